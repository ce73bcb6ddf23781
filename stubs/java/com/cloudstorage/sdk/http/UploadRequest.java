// Stand-in for the upload SDK's request: form fields plus the content (bytes or a file).
package com.cloudstorage.sdk.http;

import java.io.File;
import java.util.Map;

public final class UploadRequest {

    public String key;
    public byte[] data;
    public File file;
    public String mimeType;
    public Map<String, String> params;
}
