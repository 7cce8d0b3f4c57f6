// Stand-in for zuo.biao.library.util.CommonUtil (the outside zuo.biao.library framework, which no registry
// serves): only the members the app calls.
package zuo.biao.library.util;

import android.content.Context;
import android.location.LocationManager;

public class CommonUtil {

    /** True when the phone's location service (GPS or network) is on. */
    public static boolean checkGpsIsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
