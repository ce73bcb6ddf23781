// Stands in for the IM SDK's user: user name, nickname and avatar file, one object per IM user.
package cn.jpush.im.android.api.model;

public class UserInfo {

    /** The fields that updateMyInfo can change. */
    public enum Field {
        nickname
    }

    private final String userName;
    private String nickname;
    private String avatar;

    /** Made by JMessageClient when a user registers. */
    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized String getNickname() {
        return nickname;
    }

    public synchronized void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Path of the avatar file last uploaded, or null. */
    public synchronized String getAvatar() {
        return avatar;
    }

    /** Set by JMessageClient.updateUserAvatar. */
    public synchronized void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Single chats have no no-disturb switch here: always 0 (off). */
    public int getNoDisturb() {
        // The JMessage UserInfo reports the user's own no-disturb setting (1 when it is on); this
        // stub never does.
        return 0;
    }
}
