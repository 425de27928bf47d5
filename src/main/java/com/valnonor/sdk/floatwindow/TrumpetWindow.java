/*
 * Lists the items returned by getTrumpetList in a ListView. The user can add one, rename one
 * through the row's iv_edit child, or toggle recycleButton to fetch the other list. init wires the
 * views and then calls loadTrumpets. A rename always reloads the list afterwards; an add reloads
 * it only when the server returns code 1. The recycle mode is kept only in recycleButton's
 * selected flag, and each load reads it. The sell button and the empty layout hand action ids 13
 * and 14 to ActionRouter.
 */
package com.valnonor.sdk.floatwindow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.TrumpetListAdapter;
import com.valnonor.sdk.dialog.AddSubAccountDialog;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.util.ActionRouter;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.util.List;

public class TrumpetWindow extends BaseFloatWindow implements View.OnClickListener {
	public MainWindow host;
	
	public LinearLayout emptyLayout;
	public ImageView backButton;
	
	public ListView listView;
	public TrumpetListAdapter adapter;
	public TextView addButton;
	public TextView sellButton;
	public TextView recycleButton;
	
	
	public TrumpetWindow(MainWindow host) {
		super(host.getContext());
		this.host = host;
		// This window always passes true here, while WelfareMoreWindow lets its caller choose.
		setHidesNavBar(true);
	}
	
	@Override
	public String getLayoutName() {
		return "valnonor_window_trumpet";
	}
	
	@Override
	public void init() {
		backButton = findView("iv_back");
		backButton.setOnClickListener(this);
		addButton = findView("tv_add");
		addButton.setOnClickListener(this);
		sellButton = findView("tv_sell");
		sellButton.setOnClickListener(this);
		recycleButton = findView("tv_recycle");
		recycleButton.setOnClickListener(this);
		adapter = new TrumpetListAdapter();
		listView = findView("lv");
		listView.setAdapter(adapter);
		emptyLayout = findView("ll_empty");
		emptyLayout.setOnClickListener(this);
		
		// Only taps on iv_edit inside a row reach the listener, and position identifies that row.
		adapter.setChildIds(new String[] {"iv_edit"});
		adapter.setChildClickListener(new BaseListViewAdapter.ChildClickListener() {
			
			@Override
			public void onChildClick(BaseListViewAdapter adapter, View child, final int position) {
				new AddSubAccountDialog(context).setSubmitListener(new AddSubAccountDialog.AccountSubmitListener() {
					
					@Override
					public void onSubmit(BaseDialog dialog, View v, String alias) {
						dialog.dismiss();
						// TrumpetWindow.this is needed because the listener's own parameter is
						// also named adapter. The row's username is read when the user submits,
						// not when the dialog opens.
						updateAlias(TrumpetWindow.this.adapter.getItem(position).getUsername(), alias);
					}
				}).setText("tv_title", "修改小号昵称").show();
			}
		});
		
		loadTrumpets();
	}
	
	public final void updateAlias(String username,String alias) {
		// The list is reloaded after any server response, whatever its content; only a network or
		// parse failure skips the reload.
		ApiClient.getInstance(context).updateTrumpetNickname(username, alias, new ApiCallback<ABCResult>() {

			@Override
			public void onSuccess(ABCResult result) {
				Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
				loadTrumpets();
			}

			@Override
			public void onFailure(Exception e) {
				Toast.makeText(context, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
				Logger.msg(e.getLocalizedMessage());
			}
		});
	}
	
	public final void loadTrumpets() {
		// The selected state of recycleButton is the flag that chooses which list the server
		// returns.
		ApiClient.getInstance(context).getTrumpetList(recycleButton.isSelected(), new ApiCallback<FloatTrumpetResult>() {
			
			@Override
			public void onSuccess(FloatTrumpetResult result) {
				adapter.setItems(result.getC());
				// For example, an empty result gives a count of 0, so the empty layout is VISIBLE;
				// three items hide it with GONE.
				emptyLayout.setVisibility(adapter.getCount() < 1 ? View.VISIBLE : View.GONE);
			}
			
			@Override
			public void onFailure(Exception e) {
				Logger.msg(e.getLocalizedMessage());
				// The adapter is left untouched, so the list keeps whatever rows it showed before,
				// and the empty layout is hidden.
				emptyLayout.setVisibility(View.GONE);
			}
		});
	}
	
	public final void addTrumpet(String nickname) {
		ApiClient.getInstance(context).addTrumpet(nickname, new ApiCallback<Result>() {
			
			@Override
			public void onSuccess(Result result) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				// The message is always shown, but only code 1 triggers a reload.
				if (result.getCode() == 1) {
					loadTrumpets();
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				Toast.makeText(context, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
				Logger.msg(e.getLocalizedMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			host.pushWindow(null);
		} else if (v == addButton) {
			new AddSubAccountDialog(context).setSubmitListener(new AddSubAccountDialog.AccountSubmitListener() {
				
				@Override
				public void onSubmit(BaseDialog dialog, View v, String nickname) {
					dialog.dismiss();
					addTrumpet(nickname);
				}
			}).show();
		} else if (v == sellButton) {
			Bundle bundle = new Bundle();
			// This window only supplies the numeric id; ActionRouter decides what it opens.
			bundle.putInt("actionId", 13);
			ActionRouter.startAction(getContext(), bundle);
		} else  if (v == recycleButton) {
			// Each tap flips the mode. The label reads "取消" while recycle mode is on and "回收"
			// while it is off. The adapter is cleared before the reload so rows from the other
			// mode do not stay visible while the request runs. The cast on null selects the
			// List-typed setItems.
			v.setSelected(!v.isSelected());
			recycleButton.setText(v.isSelected() ? "取消" : "回收");
			adapter.setItems((List)null);
			loadTrumpets();
		} else  if (v == emptyLayout) {
			Bundle bundle = new Bundle();
			bundle.putInt("actionId", 14);
			ActionRouter.startAction(getContext(), bundle);
		}
	}

}
