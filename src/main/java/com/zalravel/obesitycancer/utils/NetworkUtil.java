/*
 * Static helpers: a connection label that the login flow compares by exact text, a date-of-birth
 * reorder, and a timestamp in the device's time zone.
 */
package com.zalravel.obesitycancer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkUtil {

    /**
     * "Wifi" or "Mobile" when connected that way, another text when there is no connection.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or a connected one that is neither Wifi nor Mobile, ends at the
        // fallback text.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wifi";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Mobile";
            }
        }
        return "Not connected to Internet";
    }

    /**
     * Turns a DD/MM/YYYY date of birth into the server's YYYY-MM-DD.
     */
    public static String getDOB(String dob) {
        // For 1/2/3 the parts are reordered to 3-2-1. Any other part count gives an empty string,
        // including input with trailing empty parts, which split drops.
        String[] parts = dob.split("/");
        if (parts.length == 3) {
            return parts[2] + "-" + parts[1] + "-" + parts[0];
        }
        return "";
    }

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device's language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
