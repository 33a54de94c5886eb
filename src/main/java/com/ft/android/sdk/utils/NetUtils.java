/*
 * Reports the SIM operator name and the current connection as one of four int constants.
 * getNetworkType reads the active network's NetworkCapabilities on API 23 and above, and the older
 * NetworkInfo below that.
 */
package com.ft.android.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 网络工具
 */

public class NetUtils {
    // 无网络
    public static final int NETWORK_NONE = 0;

    // Wifi
    public static final int NETWORK_WIFI = 1;

    // 2G/3G/4G移动网路
    public static final int NETWORK_MOBILE = 2;

    // 未知网络
    public static final int NETWORK_UNKNOW = 3;

    /**
     * 获取运营商名字
     */
    public static String getOperatorName(Context context) {
        String operatorName = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM provider's name, which is empty without a SIM, and "" if the call
            // throws.
            operatorName = tm.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports
                    // reports NETWORK_WIFI; any other transport, such as Ethernet, gives
                    // NETWORK_UNKNOW.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return NETWORK_WIFI;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return NETWORK_MOBILE;
                    } else {
                        return NETWORK_UNKNOW;
                    }
                } else {
                    return NETWORK_NONE;
                }

            } else {
                // A missing ConnectivityManager gives NETWORK_UNKNOW on API 23 and above, but
                // NETWORK_NONE below it.
                return NETWORK_UNKNOW;
            }
        } else {
            if (connectivityManager == null) {
                return NETWORK_NONE;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // Below API 23 the active network's type decides: mobile data gives MOBILE, and
                // Wi-Fi gives WIFI when it is connected or connecting.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return NETWORK_MOBILE;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state != null) {
                        if (state == NetworkInfo.State.CONNECTED ||
                                state == NetworkInfo.State.CONNECTING) {
                            return NETWORK_WIFI;
                        }
                    }
                }
                // Other network types, and Wi-Fi that is neither connected nor connecting, end
                // here.
                return NETWORK_UNKNOW;
            } else {
                return NETWORK_NONE;
            }
        }
    }
}
