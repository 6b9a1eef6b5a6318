package com.miribex.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device checks made before loading web content such as ads.
 */
public class SysInfoUtil {

    /** True when the device offers no WebView, so a WebView-based view would fail to open. */
    public static boolean isWebViewMayNotOpen(Context context) {
        try {
            return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
        } catch (Exception e) {
            return true;
        }
    }

    /** True when a network is active and connected; false on any error. */
    public static boolean isConnectingToInternet(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
