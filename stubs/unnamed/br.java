package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Stand-in for the support library's local broadcast registry: it hands on to the framework's
 * receiver registration on the application context, for broadcasts sent within the app.
 */
public class br {

    private final Context context;

    private br(Context context) {
        this.context = context;
    }

    public static br a(Context context) {
        return new br(context.getApplicationContext());
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void a(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
