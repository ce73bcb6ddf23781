// Stand-in for the upload SDK's upload options (obfuscated name); it is the project's
// UploadOptions under that name.
package com.d.a.upload;

import java.util.Map;

public class h extends UploadOptions {

    public h(Map<String, String> customVars, String mimeType, boolean checkCrc, f progressListener,
             CancelSignal cancelSignal) {
        super(customVars, mimeType, checkCrc, progressListener, cancelSignal);
    }
}
