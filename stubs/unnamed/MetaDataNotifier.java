package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the ad SDK's listener list: tells the app, by a broadcast within it, that the
 * settings were looked at.
 */
public class MetaDataNotifier {

    public static final String ACTION = "unnamed.MetaData.UPDATED";

    public static void notifyListeners(Context context) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()));
    }
}
