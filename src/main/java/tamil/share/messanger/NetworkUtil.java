/*
 * Reports the current network as one of three app-level codes: WiFi, mobile or none. It also gives
 * a matching status string. Any network type other than WiFi or mobile is reported as none.
 */
package tamil.share.messanger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * These codes belong to this class and are separate from ConnectivityManager's own type
     * constants. Callers must compare against these fields.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;

    public static int getConnectionType(Context ctx) {
        int retVal = TYPE_NONE;

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which leaves the result as
        // TYPE_NONE.
        NetworkInfo activeNet = cm.getActiveNetworkInfo();

        if (activeNet != null) {
            int nType = activeNet.getType();
            if (nType == ConnectivityManager.TYPE_WIFI)
                retVal = TYPE_WIFI;
            else if (nType == ConnectivityManager.TYPE_MOBILE)
                retVal = TYPE_MOBILE;
        }
        return retVal;
    }

    public static String getConnectionStatus(Context ctx) {
        int conn = getConnectionType(ctx);
        String status = null;

        // WiFi and mobile both map to "CONNECTED". So a caller can tell connected from not
        // connected here, but not which kind of network is in use.
        if (conn == TYPE_WIFI)
            status = "CONNECTED";
        else if (conn == TYPE_MOBILE)
            status = "CONNECTED";
        else if (conn == TYPE_NONE)
            status = "NOT_CONNECTED";

        return status;
    }
}
