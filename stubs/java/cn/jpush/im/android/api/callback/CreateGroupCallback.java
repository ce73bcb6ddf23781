// Stands in for the IM SDK's group-creation callback (gives the new group's id).
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {

    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
