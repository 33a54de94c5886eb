/*
 * Gathers device details for statistics. Four methods return FTSDKUtils' answers unchanged,
 * getPhoneIp scans the network interfaces, and getResolutionSize formats the display size.
 */
package com.uu.gamestatics.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ft.android.sdk.utils.FTSDKUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 统计用的工具方法; 配置、meta-data、版本和设备 id 与 FTSDKUtils 读同一处
 */
public class AnalyticsUtil {

    public static String getPropertiesParameter(Context context, String key) {
        return FTSDKUtils.getPropertiesParameter(context, key);
    }

    public static String getMetaParam(Context context, String key) {
        return FTSDKUtils.getMetaParam(context, key);
    }

    public static String getVersionCode(Context context) {
        return FTSDKUtils.getVersionCode(context);
    }

    public static String getDeviceID(Context context) {
        return FTSDKUtils.getDeviceID(context);
    }

    /**
     * 第一个启用的非回环 IPv4 地址, 没有或出错时为 ""
     */
    public static String getPhoneIp() {
        try {
            // Interfaces that are down are skipped. The first non-loopback IPv4 address in
            // enumeration order wins, so on a device with several active networks the pick depends
            // on that order. A null enumeration makes Collections.list throw, which the catch
            // turns into "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getResolutionSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in pixels; for example, 1080 wide and 2340 high gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
