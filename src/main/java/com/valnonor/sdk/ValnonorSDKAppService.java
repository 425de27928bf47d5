package com.valnonor.sdk;

import com.almevio.wmly.domain.RoleInfo;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;

/**
 * The SDK's state while a player is signed in, filled by the start and read by the SDK's screens.
 */
public class ValnonorSDKAppService {

    /** the signed-in account */
    public static ValnonorUserInfo userInfo = new ValnonorUserInfo();
    /** the role the game last reported, or null */
    public static RoleInfo roleInfo;
    public static DeviceInfo deviceInfo = new DeviceInfo();
    public static boolean isLogin = false;
    /** set when the player has just logged out, so that quick login waits for a tap */
    public static boolean justLoggedOut = false;
    public static OnLogoutListener logoutListener;

    /** the game and channel ids, from the manifest */
    public static String gameId = "";
    public static String appId = "";
    public static String agent = "";
    public static String cpsId = "";

    public static boolean floatEnabled = true;
    public static boolean quickLogin = true;
    /** the platform coins the user center last showed */
    public static int ptbMoney = 0;
    /** minor-protection values from the real-name answer */
    public static int nrz = 0;
    public static int frz = 0;
    public static double lmit = 0;

    public static class DeviceInfo {
        public String imeil = "";
    }
}
