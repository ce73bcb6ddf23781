// Stands in for the app's server and its file store: upload tokens, resource keys and the stored files.
package stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Uploads {

    static final class File {
        final String contentType;
        final byte[] data;

        File(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, File> files = new HashMap<String, File>();
    private long lastKey;

    String newToken() {
        String token = Ids.randomHex(16);
        tokens.add(token);
        return token;
    }

    void expireTokens() {
        tokens.clear();
    }

    boolean isToken(String token) {
        return token != null && tokens.contains(token);
    }

    /**
     * A fresh key for a resource of the given type, named as QiniuUploader.extractPath expects:
     * 1 purchase pictures "buy_", 5 avatars "user_avatar", 7 stall pictures "store_show",
     * 8 product pictures "product_show".
     */
    String newKey(int type, long userID) {
        String prefix;
        switch (type) {
            case 1:
                prefix = "buy";
                break;
            case 2:
                prefix = "bid";
                break;
            case 5:
                prefix = "user_avatar";
                break;
            case 7:
                prefix = "store_show";
                break;
            case 8:
                prefix = "product_show";
                break;
            default:
                prefix = "res" + type;
                break;
        }
        return prefix + "_" + userID + "_" + (++lastKey);
    }

    void put(String key, String contentType, byte[] data) {
        files.put(key, new File(contentType, data));
    }

    File get(String key) {
        return files.get(key);
    }
}
