package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the ad SDK's HTTP client: a GET carrying the loader's parameters. An error
 * status or a failed connection throws; otherwise the body comes back as text.
 */
public class HttpConnector {

    public static String request(Context context, String url, MetaDataLoader loader,
                                 Map<String, String> headers) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(url + '?' + loader.query()).openConnection();
        try {
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
