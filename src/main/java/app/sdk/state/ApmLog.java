/*
 * Two logcat wrappers under the tag apmLog: debug prints only when SDKConstant reports testing,
 * info only when the static enabled flag is set.
 */
package app.sdk.state;

import android.util.Log;

import com.galravex.lib.constant.SDKConstant;

public class ApmLog {

    public static boolean enabled = false;

    public static void debug(String msg) {
        if (SDKConstant.INSTANCE.isTesting()) {
            Log.d("apmLog", msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("apmLog", msg);
        }
    }

}
