package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's set-up before a settings request: it makes sure the saved settings
 * have been read.
 */
public class MetaDataInitializer {

    public static void initialize(Context context) {
        if (!MetaData.getInstance().isLoaded()) {
            MetaData.init(context);
        }
    }
}
