// Stands in for the IM SDK's message states.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_success, send_fail, receive_success, receive_fail
}
