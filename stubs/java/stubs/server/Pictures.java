// Stands in for the app's server: the address a stored picture key is shown under.
package stubs.server;

final class Pictures {

    /** The file host the app's uploader names (QiniuUploader.baseUrl). */
    static final String BASE_URL = "http://cdn.example/";

    /** A key as uploaded ("store_show_..."), or an address kept as it came. */
    static String url(String key) {
        return key.startsWith("http") ? key : BASE_URL + key;
    }

    private Pictures() {
    }
}
