// Stands in for the IM SDK's voice content: the recording's local file and its length in seconds.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
    private final String localPath;
    private final int duration;

    public VoiceContent(File voice, int duration) {
        super(ContentType.voice);
        // Unlike the SDK, a missing file throws no FileNotFoundException here.
        this.localPath = voice.getPath();
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }
}
