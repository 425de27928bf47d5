/*
 * Bottom sheet that lists deductions through DeductionListAdapter and reports the tapped one to a
 * CouponSelectListener. Its window spans the full screen width, with the height 200 pixels short
 * of the screen. A separate button closes the sheet and opens the floating window.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnonor.sdk.adapter.DeductionListAdapter;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.floatwindow.FloatManager;

import java.util.List;

public class CouponDialog extends BaseDialog {
    public CouponDialog(final Context context, List<DeductionInfo> deductions, final CouponSelectListener listener) {
        super(context);

        setLayout("valnonor_dialog_coupon");
        setGravity(Gravity.BOTTOM);

        // Zero decor padding lets the window reach the screen edges, and setAttributes applies the
        // new size. On a 1080 by 1920 screen the window is 1080 wide and 1720 high.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.height = d.heightPixels - 200; //高度比屏幕少200像素
        lp.width = d.widthPixels; // 宽度持平
        getWindow().setAttributes(lp);


        final ListView lv = findViewByName("lv");

        final DeductionListAdapter adapter = new DeductionListAdapter(context, deductions);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before the callback. position indexes the adapter's own list, and
                // listener must be non-null.
                dismiss();
                listener.onSelect(adapter.getDeductions().get(position));
            }
        });


        findViewByName("tv_go").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Builds a new FloatManager from the same context on each tap.
                FloatManager floatManager = new FloatManager(context);
                floatManager.showWindow(1);
            }
        });

        findViewByName("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

    }


    public interface CouponSelectListener {
        void onSelect(DeductionInfo info);
    }
}
