// Stands in for the app's server: each user's delivery addresses.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Recepients {

    static final class Recepient {
        final long recepientID;
        final long userID;
        int areaID;
        String name;
        String mobile;
        String detail;
        String createDT = Trade.now();
        String updateDT = createDT;

        Recepient(long recepientID, long userID) {
            this.recepientID = recepientID;
            this.userID = userID;
        }

        /** As RecepientAdapterBean and the order detail's recepient read it. */
        Map<String, Object> json() {
            return Reply.object(
                    "recepientID", recepientID,
                    "guid", userID,
                    "areaID", areaID,
                    "name", name,
                    "mobile", mobile,
                    "detail", detail,
                    "createDT", createDT,
                    "updateDT", updateDT);
        }
    }

    private final Map<Long, List<Recepient>> byUser = new HashMap<Long, List<Recepient>>();
    private long lastId = 40000L;

    List<Recepient> of(long userID) {
        List<Recepient> list = byUser.get(userID);
        if (list == null) {
            list = new ArrayList<Recepient>();
            byUser.put(userID, list);
        }
        return list;
    }

    Recepient add(long userID) {
        Recepient recepient = new Recepient(++lastId, userID);
        of(userID).add(recepient);
        return recepient;
    }

    /** The user's address with this id, or null. */
    Recepient find(long userID, long recepientID) {
        for (Recepient recepient : of(userID)) {
            if (recepient.recepientID == recepientID) {
                return recepient;
            }
        }
        return null;
    }
}
