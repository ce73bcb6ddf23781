// Stands in for the IM SDK's message: one copy in each conversation that holds it, with its own
// id, direction and status.
package cn.jpush.im.android.api.model;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int id = nextId.getAndIncrement();
    private final MessageContent content;
    private final ConversationType targetType;
    private final Object targetInfo;
    private final UserInfo fromUser;
    private final MessageDirect direct;
    private final long createTime;
    private MessageStatus status;
    private BasicCallback sendCompleteCallback;

    /** Made by JMessageClient; targetInfo is the conversation's target (UserInfo or GroupInfo). */
    public Message(MessageContent content, ConversationType targetType, Object targetInfo, UserInfo fromUser,
            MessageDirect direct, MessageStatus status, long createTime) {
        this.content = content;
        this.targetType = targetType;
        this.targetInfo = targetInfo;
        this.fromUser = fromUser;
        this.direct = direct;
        this.status = status;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public synchronized MessageStatus getStatus() {
        return status;
    }

    /** Set by JMessageClient while the message is sent. */
    public synchronized void setStatus(MessageStatus status) {
        this.status = status;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public synchronized void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }

    public synchronized boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    /** Ends a send: sets the status and calls the send-complete callback once (it is then cleared). */
    public void sendComplete(int responseCode, String responseMessage) {
        BasicCallback callback;
        synchronized (this) {
            status = responseCode == 0 ? MessageStatus.send_success : MessageStatus.send_fail;
            callback = sendCompleteCallback;
            sendCompleteCallback = null;
        }
        if (callback != null) {
            callback.gotResult(responseCode, responseMessage);
        }
    }
}
