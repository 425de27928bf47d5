package com.valnonor.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;

/**
 * Where the SDK's taps lead: actions (a Bundle with "actionId") are carried out by the box app,
 * the platform's own app; without it the player is sent to the box app's page.
 */
public class ActionRouter {

    public static final String BOX_PACKAGE = "com.game8k.gamebox";

    /** Carries out an action for the signed-in account. */
    public static void route(Context context, Bundle bundle) {
        if (!bundle.containsKey("username")) {
            bundle.putString("username", ValnonorSDKAppService.userInfo.username);
        }
        startAction(context, bundle);
    }

    /** Hands the action to the box app, or opens the box app's page when it is not installed. */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BOX_PACKAGE);
        if (intent == null) {
            Toast.makeText(context, "请先安装盒子", Toast.LENGTH_SHORT).show();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.sdk-host.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agent));
        } else {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.msg(e.getLocalizedMessage());
        }
    }

    /** Opens the service (客服) page for the signed-in account. */
    public static void openService(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", "客服");
        intent.putExtra("url", "http://api.sdkportal.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username=" + ValnonorSDKAppService.userInfo.username
                + "&type=android&cpsId=" + ValnonorSDKAppService.cpsId + "&appid=" + ValnonorSDKAppService.appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Loads an image from the url; type 1 is the floating ball, which shows its own icon until then. */
    public static void loadImage(String url, ImageView imageView, int type) {
        RequestOptions options = new RequestOptions();
        if (type == 1) {
            int icon = MResource.getIdByName(imageView.getContext(), "drawable", "valnonor_float_icon");
            options = options.placeholder(icon).error(icon);
        }
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("simple text", text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
