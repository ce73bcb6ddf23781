// Stands in for the app's server: a user's application to join a group, and its review.
package stubs.server;

final class GroupApplication {

    static final int PENDING = 0;
    static final int APPROVED = 1;
    static final int REJECTED = 2;

    final long id;
    final long groupId;
    final long userID;
    /** Who invited the applicant; 0 without an invitation. */
    final long fromUid;
    final long time;
    int reviewStatus = PENDING;

    GroupApplication(long id, long groupId, long userID, long fromUid, long time) {
        this.id = id;
        this.groupId = groupId;
        this.userID = userID;
        this.fromUid = fromUid;
        this.time = time;
    }
}
