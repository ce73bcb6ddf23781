// Stand-in for the upload SDK's response info under the name the project's FormUploader uses;
// it is the same object the obfuscated callers see as com.d.a.b.j.
package com.cloudstorage.sdk.http;

import com.d.a.b.j;

public class ApiResponse extends j {

    public ApiResponse(int status) {
        super(status);
    }

    public boolean isOk() {
        return a();
    }

    public boolean isSuccess() {
        return a();
    }

    /** A failed attempt goes to the backup host when the server was unreachable or failed. */
    public boolean useBackupHost() {
        return e();
    }
}
