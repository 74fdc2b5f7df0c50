/*
 * Classifies an Android NetworkInfo as mobile, Wi-Fi or unknown, and renders each constant as a
 * lowercase name through toString.
 */
package pl.evdedex.wo.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType {
    UNKNOWN("unknown"),
    MOBILE("mobile"),
    WIFI("wifi");

    /**
     * Returned by toString instead of the constant name, so WIFI prints as "wifi".
     */
    String _jsName;

    private NetworkType(String jsName) {
        _jsName = jsName;
    }

    @Override
    public String toString() {
        return _jsName;
    }

    public static NetworkType getNetworkType(NetworkInfo info) {
        final NetworkType type;

        if (info == null) {
            type = UNKNOWN;
        } else {
            // All listed mobile subtypes map to MOBILE and WiMAX counts as WIFI; any other type,
            // like a null info, gives UNKNOWN.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    type = MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    type = WIFI;
                    break;
                default:
                    type = UNKNOWN;
            }
        }

        return type;
    }
}
