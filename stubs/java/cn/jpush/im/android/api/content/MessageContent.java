// Stands in for the IM SDK's message content: the body of a message plus its string, number and
// boolean extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent implements Cloneable {
    private final ContentType contentType;
    private HashMap<String, String> stringExtras = new HashMap<String, String>();
    private HashMap<String, Number> numberExtras = new HashMap<String, Number>();
    private HashMap<String, Boolean> booleanExtras = new HashMap<String, Boolean>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public synchronized String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    public synchronized Number getNumberExtra(String key) {
        return numberExtras.get(key);
    }

    public synchronized Boolean getBooleanExtra(String key) {
        return booleanExtras.get(key);
    }

    public synchronized void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    public synchronized void setNumberExtra(String key, Number value) {
        numberExtras.put(key, value);
    }

    public synchronized void setBooleanExtra(String key, Boolean value) {
        booleanExtras.put(key, value);
    }

    /** A copy with its own extras, for the receiver's side of a message. */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized MessageContent clone() {
        try {
            MessageContent copy = (MessageContent) super.clone();
            copy.stringExtras = (HashMap<String, String>) stringExtras.clone();
            copy.numberExtras = (HashMap<String, Number>) numberExtras.clone();
            copy.booleanExtras = (HashMap<String, Boolean>) booleanExtras.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
