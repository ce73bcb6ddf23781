// Stands in for the app's server: what it keeps of users beyond their profile — open ids bound by
// third-party sign-in, the last GPS position, feedback, and the contacts between users.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class People {

    /** A position sent with saveUserProfileGPS / saveUserProfile, as the app sends it. */
    static final class Position {
        final double longitude;
        final double latitude;

        Position(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        /** Great-circle distance in meters. */
        int metersTo(Position other) {
            double lat1 = Math.toRadians(latitude);
            double lat2 = Math.toRadians(other.latitude);
            double dLat = lat2 - lat1;
            double dLon = Math.toRadians(other.longitude - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return (int) Math.round(6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        }

        /** null unless both are numbers. */
        static Position parse(String longitude, String latitude) {
            try {
                return new Position(Double.parseDouble(longitude.trim()), Double.parseDouble(latitude.trim()));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** A feedback text and who sent it. */
    static final class Feedback {
        final long userID;
        final String content;

        Feedback(long userID, String content) {
            this.userID = userID;
            this.content = content;
        }
    }

    private final Map<String, Long> wxBindings = new HashMap<String, Long>();
    private final Map<String, Long> qqBindings = new HashMap<String, Long>();
    private final Map<Long, Position> positions = new HashMap<Long, Position>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final Contacts contacts = new Contacts();

    /** The user an open id is bound to, or null; a WeChat id is looked up before a QQ id. */
    Long boundUser(String wxID, String qqID) {
        if (wxID.length() > 0 && wxBindings.containsKey(wxID)) {
            return wxBindings.get(wxID);
        }
        if (qqID.length() > 0 && qqBindings.containsKey(qqID)) {
            return qqBindings.get(qqID);
        }
        return null;
    }

    void bind(long userID, String wxID, String qqID) {
        if (wxID.length() > 0) {
            wxBindings.put(wxID, userID);
        }
        if (qqID.length() > 0) {
            qqBindings.put(qqID, userID);
        }
    }

    void moveTo(long userID, Position position) {
        if (position != null) {
            positions.put(userID, position);
        }
    }

    Position positionOf(long userID) {
        return positions.get(userID);
    }
}
