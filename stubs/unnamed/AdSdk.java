package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;

/**
 * Stand-in for the ad SDK's entry: it keeps the app id where the settings refresh reads it and
 * starts that refresh. It shows no ads.
 */
public class AdSdk {

    public static void init(Activity activity, String appId, boolean returnAds) {
        SharedPrefs.putString(activity, "shared_prefs_appId", appId);
        activity.startService(new Intent(activity, PeriodicMetaDataService.class));
    }
}
