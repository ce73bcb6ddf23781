// Stand-in for the upload SDK's configuration: the host uploads are posted to
// (the Java system property server.url redirects it, see HttpClient).
package com.cloudstorage.sdk.config;

public final class UploadConfig {

    /** Host of the upload server; FormUploader posts to "https://" + upHost. */
    public static String upHost = "upload.example";
}
