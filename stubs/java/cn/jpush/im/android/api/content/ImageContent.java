// Stands in for the IM SDK's image content: the picture stays in its local file, which also serves
// as the thumbnail.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {
    private final String localPath;

    public ImageContent(File image) {
        super(ContentType.image);
        this.localPath = image.getPath();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        download(callback);
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        download(callback);
    }

    /**
     * Nothing is fetched and the message is ignored: only the local file is checked, where the SDK
     * downloads from the server.
     */
    private void download(DownloadCompletionCallback callback) {
        File file = new File(localPath);
        if (file.exists()) {
            callback.onComplete(0, "Success", file);
        } else {
            callback.onComplete(800002, "media file not found", null);
        }
    }
}
