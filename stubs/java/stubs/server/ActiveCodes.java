// Stands in for the app's server: the verification codes sent by SMS or voice, one per phone.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

final class ActiveCodes {

    /** A code is void after this many wrong tries (ResponseErrorCode.ERR_100003). */
    static final int MAX_TRIES = 3;

    private static final class Sent {
        final String code;
        int wrongTries;

        Sent(String code) {
            this.code = code;
        }
    }

    private final Map<String, Sent> byPhone = new HashMap<String, Sent>();

    /** Makes a new six-digit code for the phone; an earlier one is replaced. */
    String send(String phone) {
        Sent sent = new Sent(Ids.digits(6));
        byPhone.put(phone, sent);
        return sent.code;
    }

    /** The code last sent to the phone, or null. */
    String of(String phone) {
        Sent sent = byPhone.get(phone);
        return sent == null ? null : sent.code;
    }

    /** Accepts only the code sent to this phone and uses it up. */
    void use(String phone, String code) throws ApiError {
        Sent sent = byPhone.get(phone);
        if (sent == null) {
            throw new ApiError(Codes.NO_CODE_SENT, "请先发送验证码");
        }
        if (!sent.code.equals(code)) {
            sent.wrongTries++;
            if (sent.wrongTries >= MAX_TRIES) {
                byPhone.remove(phone);
                throw new ApiError(Codes.CODE_TRIES_EXCEEDED, "验证码输入错误次数已经超过3次，请重新获取");
            }
            throw new ApiError(Codes.WRONG_CODE, "验证码不正确");
        }
        byPhone.remove(phone);
    }
}
