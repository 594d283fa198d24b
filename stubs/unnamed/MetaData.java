package unnamed;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Stand-in for the ad SDK's settings document, as the ad server sends it. The one in use is
 * kept in the SDK's preferences as JSON.
 */
public class MetaData {

    private static final String KEY = "metaData";
    private static MetaData instance = new MetaData();

    /** Where ads are asked for. */
    public String adPlatformHost;
    /** Minutes between two periodic refreshes. */
    public int periodicIntervalMinutes;

    private transient boolean loaded;

    public static MetaData getInstance() {
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Reads the saved settings back; with none saved, the instance is an empty one. */
    public static void init(Context context) {
        String json = SharedPrefs.getString(context, KEY, null);
        instance = json == null ? new MetaData() : Deserializer.deserialize(json, MetaData.class);
        instance.loaded = json != null;
    }

    public static void save(Context context, MetaData metaData) {
        SharedPrefs.putString(context, KEY, new Gson().toJson(metaData));
        metaData.loaded = true;
        instance = metaData;
    }
}
