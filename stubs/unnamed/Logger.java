package unnamed;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: writes to Android's log at the given priority.
 */
public class Logger {

    private static final String TAG = "AdSdk";

    public static void log(int level, String message) {
        Log.println(level, TAG, message);
    }

    public static void log(int level, String message, Throwable throwable) {
        Log.println(level, TAG, message + '\n' + Log.getStackTraceString(throwable));
    }
}
