// Stands in for the app's server: a registered user and his profile.
package stubs.server;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

final class Account {

    final long userID;
    final String userAccount;
    String passwordHash;
    /** The device record the app registered before signing up (preRegisterID). */
    long preRegisterID;

    String name = "";
    String company = "";
    String avatar = "";
    String othertel = "";
    String wechat = "";
    String qq = "";
    String email = "";
    String demandInfos = "";
    String supplyInfos = "";
    String lastAppVersion = "";
    String appSalesCode = "";
    int userIdentitys;
    String paymentPasswordHash = "";

    Account(long userID, String userAccount, String password) {
        this.userID = userID;
        this.userAccount = userAccount;
        this.passwordHash = hash(password);
    }

    boolean passwordMatches(String password) {
        return passwordHash.equals(hash(password));
    }

    /**
     * The profile as getUserProfile answers it (UserImpl.loadFromJson reads these names).
     * passWord carries the password's hash: the app only tests whether one is set.
     */
    Map<String, Object> profile() {
        return Reply.object(
                "userID", userID,
                "userAccount", userAccount,
                "passWord", passwordHash,
                "name", name,
                "company", company,
                "avatar", avatar,
                "othertel", othertel,
                "wechat", wechat,
                "qq", qq,
                "email", email,
                "demandInfos", demandInfos,
                "supplyInfos", supplyInfos,
                "lastAppVersion", lastAppVersion,
                "appSalesCode", appSalesCode,
                "userIdentitys", userIdentitys,
                "hasPaymentPWD", paymentPasswordHash.length() > 0);
    }

    /** SHA-256 as hex; an empty password gives "". */
    static String hash(String password) {
        if (password == null || password.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
