// Stands in for the app's server: the devices the app registers at its start (saveDeviceInfo).
package stubs.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps registered devices in memory, each given the next id from 1 in the order added; byId gives
 * null for an unknown id.
 */
final class Devices {

    static final class Device {
        final long id;
        final String mobileType;
        final String versionID;
        final String channelID;

        Device(long id, String mobileType, String versionID, String channelID) {
            this.id = id;
            this.mobileType = mobileType;
            this.versionID = versionID;
            this.channelID = channelID;
        }
    }

    private final Map<Long, Device> byId = new HashMap<Long, Device>();
    private long lastId;

    Device add(String mobileType, String versionID, String channelID) {
        Device device = new Device(++lastId, mobileType, versionID, channelID);
        byId.put(device.id, device);
        return device;
    }

    Device byId(long id) {
        return byId.get(id);
    }
}
