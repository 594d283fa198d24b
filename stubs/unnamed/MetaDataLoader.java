package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's settings request: it gathers the parameters that the request
 * carries.
 */
public class MetaDataLoader {

    public enum Type {
        PERIODIC
    }

    final Map<String, String> params = new LinkedHashMap<>();

    public MetaDataLoader(Context context, Type type) {
        params.put("metadataType", type.name());
    }

    /** The app's own parameters. */
    public void load(Context context, DeveloperIds ids, boolean secured) {
        params.put("packageId", context.getPackageName());
        params.put("secured", String.valueOf(secured));
    }

    /** The ids of this request; a missing developer id is left out. */
    public void prepare(DeveloperIds ids, Context context) {
        params.put("appId", ids.appId);
        if (ids.devId != null) {
            params.put("devId", ids.devId);
        }
    }

    /** The parameters as a URL query, without the leading '?'. */
    String query() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().getEncodedQuery();
    }
}
