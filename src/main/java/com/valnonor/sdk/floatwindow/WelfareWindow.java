/*
 * Tabbed page that swaps gift and coupon sub-pages inside its body container. A tab tap marks
 * which tab is selected and calls showWindow. showWindow clears the container, pushes the page
 * onto pageStack, and attaches the root view of the top page; passing null pops instead. The gift
 * page is built in init with this window as its parent. The coupon page is built on its first tap
 * with the host as its parent. Both are reused afterwards.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;

import java.util.Stack;

public class WelfareWindow extends BaseFloatWindow implements View.OnClickListener {
	public final MainWindow host;
	
	public FrameLayout container;
	public TextView giftTab;
	public TextView couponTab;
	public Stack<BaseFloatWindow> pageStack;
	public GiftWindow giftPage;
	public CouponWindow couponPage;
	
	public WelfareWindow(MainWindow host) {
		super(host.getContext());
		this.host = host;
	}
	
	
	@Override
	public String getLayoutName() {
		return "valnonor_window_welfare";
	}
	
	@Override
	public void init() {
		pageStack = new Stack<BaseFloatWindow>();
		giftTab = findView("tv_gift");
		giftTab.setOnClickListener(this);
		giftTab.setSelected(true);
		couponTab = findView("tv_coupon");
		couponTab.setOnClickListener(this);
		container = findView("body");
		giftPage = new GiftWindow(this);
		showWindow(giftPage);
	}
	
	@Override
	public void onClick(View v) {
		if (v == giftTab) {
			giftTab.setSelected(true);
			couponTab.setSelected(false);
			showWindow(giftPage);
		} else if (v == couponTab) {
			giftTab.setSelected(false);
			couponTab.setSelected(true);
			if (couponPage == null) {
				couponPage = new CouponWindow(host);
			}
			showWindow(couponPage);
		}
	}

	public void showWindow(BaseFloatWindow window) {
		Logger.msg("addWindowToStack");
		// The container is cleared first so it holds a single page view. This also lets a page
		// that was shown before be attached again without its root view still having a parent.
		container.removeAllViews();
		
		if(window == null){
            // This needs at least two entries on the stack, because Stack.pop and the peek below
            // throw EmptyStackException on an empty stack.
            pageStack.pop();     // 返回上一级
        }else{
            pageStack.push(window);
        }
		
		container.addView(pageStack.peek().getRootView());
	}

}
