package unnamed;

/**
 * Stand-in for the ad SDK's server addresses. The settings URL comes from the system property
 * adsdk.metadata.url and points at this machine unless that says otherwise.
 */
public class Endpoint {

    public enum Type {
        METADATA
    }

    public static final String METADATA_URL = "adsdk.metadata.url";

    public static String getUrl(Type type) {
        return System.getProperty(METADATA_URL, "http://127.0.0.1:8089/metadata");
    }
}
