// Stands in for the IM SDK's message direction (seen from the conversation's owner).
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
