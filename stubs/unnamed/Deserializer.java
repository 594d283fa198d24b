package unnamed;

import com.google.gson.Gson;

/**
 * Stand-in for the ad SDK's JSON binding, on Gson.
 */
public class Deserializer {

    public static <T> T deserialize(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
