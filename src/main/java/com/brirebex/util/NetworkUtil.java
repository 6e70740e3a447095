package com.brirebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network facts for diagnostics, and the Wi-Fi lock held while a background request runs.
 */
public class NetworkUtil {

    /**
     * The first non-loopback IPv4 address, or "" when there is none.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Analytics.logException("ex_local_ip", e);
        }
        return "";
    }

    /**
     * Every address of every interface, as "interface: address".
     */
    public static JSONArray getAllIps() throws SocketException {
        JSONArray ips = new JSONArray();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                ips.put(ni.getName() + ": " + address.getHostAddress());
            }
        }
        return ips;
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "NONE" without one.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * Returns an acquired lock; the caller releases it.
     */
    public static WifiManager.WifiLock acquireWifiLock(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "se_wifi_lock");
        lock.setReferenceCounted(false);
        lock.acquire();
        return lock;
    }
}
