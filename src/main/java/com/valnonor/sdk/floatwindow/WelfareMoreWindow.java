/*
 * Static page with a back button that returns through host.pushWindow(null) and one image. A tap
 * on the image routes action id 8 through ActionRouter, using the host's context. The caller
 * decides through the constructor flag whether the navigation bar is hidden.
 */
package com.valnonor.sdk.floatwindow;

import android.os.Bundle;
import android.view.View;

import com.valnonor.sdk.util.ActionRouter;

public class WelfareMoreWindow extends BaseFloatWindow {
	public final MainWindow host;
	
	public WelfareMoreWindow(MainWindow host, boolean hidesNavBar) {
		super(host.getContext());
		this.host = host;
		setHidesNavBar(hidesNavBar);
	}
	
	
	@Override
	public String getLayoutName() {
		return "valnonor_window_welfare_more";
	}
	
	@Override
	public void init() {
		findView("iv_back").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				host.pushWindow(null);
			}
		});
		findView("iv").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("actionId", 8);
				ActionRouter.startAction(host.getContext(), bundle);
			}
		});
	}
	
}
