/*
 * Holds the SDK's process-wide state in static fields: login, user, game and channel info objects
 * plus a cached device identifier. init must run before any getter is used, because it creates the
 * info objects that getConfig then fills from the app's manifest meta-data. Calling getConfig
 * before init would dereference a null gameInfo. The network layer reads these objects to build
 * request bodies, and login writes server results back into the user info.
 */
package com.almevio.wmly.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almevio.wmly.domain.ChannelInfo;
import com.almevio.wmly.domain.GameInfo;
import com.almevio.wmly.domain.LoginInfo;
import com.almevio.wmly.domain.UserInfo;

public class UConstants {

    public static final String URL_BASE = "https://sdk.gamesdk.example/sdkstandard/";

    private static LoginInfo loginInfo;
    private static UserInfo userInfo;
    private static GameInfo gameInfo;
    private static ChannelInfo channelInfo;
    /**
     * Starts as an empty string and keeps that value until init or setWsdkImei runs, so callers
     * see "" rather than null.
     */
    private static String WsdkImei = "";

    /**
     * Order matters: the four info objects are created before getConfig writes into gameInfo and
     * channelInfo. Calling init again replaces them with fresh objects and discards any login or
     * user data stored earlier.
     */
    public static void init(Activity act) {
        loginInfo = new LoginInfo();
        userInfo = new UserInfo();
        gameInfo = new GameInfo();
        channelInfo = new ChannelInfo();
        getConfig(act);
        WsdkImei = Imei(act);
    }

    /**
     * Returns "" on API levels above P, or when READ_PHONE_STATE is not granted; on those paths no
     * telephony call is made.
     */
    public static String Imei(Context context) {
        String deviceId = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            int hasPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        }
        return deviceId;
    }

    public static String getandroidId(Context context) {
        String androidid = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("sdk androidid:", androidid);
        return androidid;
    }

    public static String getWsdkImei() {
        return WsdkImei;
    }

    public static void setWsdkImei(String wsdkImei) {
        WsdkImei = wsdkImei;
    }

    public static GameInfo getGameInfo() {
        return gameInfo;
    }

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(LoginInfo loginInfo) {
        UConstants.loginInfo = loginInfo;
    }


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        UConstants.userInfo = userInfo;
    }


    /**
     * The game id is read as an int meta-data value and turned into text, so a missing key yields
     * "0" from Bundle.getInt's default. The channel id is set to an empty string here, while the
     * channel name comes from meta-data and is null when absent. If the package lookup fails, the
     * info objects keep whatever they already held.
     */
    public static void getConfig(Context ctx) {

        PackageManager packageManager = ctx.getPackageManager();
        try {

            ApplicationInfo appInfo = packageManager
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                gameInfo.setGameid(bundle.getInt("Wmlysdk_GameId")+"");
                channelInfo.setChannelID("");
                channelInfo.setChannelName(bundle.getString("Wmlysdk_ChannelName"));
                Log.e("Wsdk", gameInfo.getGameid() + "    " + channelInfo.getChannelID());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Wsdk", "gameid or ChannelId 获取失败");
            e.printStackTrace();
        }

    }
}
