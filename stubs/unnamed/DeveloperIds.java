package unnamed;

/**
 * Stand-in for the ad SDK's pair of ids that every request carries.
 */
public class DeveloperIds {

    final String devId;
    final String appId;

    public DeveloperIds(String devId, String appId) {
        this.devId = devId;
        this.appId = appId;
    }
}
