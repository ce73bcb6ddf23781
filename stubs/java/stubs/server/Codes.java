// Stands in for the app's server: the codes it answers with (the app's own table is
// com.zallario.entity.ResponseErrorCode; codes it does not name are marked).
package stubs.server;

/**
 * Result codes of the JSON envelope {code, data, message}. 0 is success.
 */
final class Codes {

    static final int OK = 0;

    /** 请先发送验证码 */
    static final int NO_CODE_SENT = 100001;

    /** 验证码不正确 */
    static final int WRONG_CODE = 100002;

    /** 验证码输入错误次数已经超过3次 */
    static final int CODE_TRIES_EXCEEDED = 100003;

    /** 用户不存在 */
    static final int NO_USER = 100005;

    /** 密码不正确 (not in the app's table, which has no text for it) */
    static final int WRONG_PASSWORD = 100006;

    /** 手机号已注册 (RegistrActivity offers to log in on it) */
    static final int USER_EXISTS = 100014;

    /** 缺少参数或参数不正确 (ResponseErrorCode.ERR_400) */
    static final int MISSING_FIELD = 400;

    /** 未登录或登录已失效 (not in the app's table) */
    static final int BAD_TOKEN = 401;

    private Codes() {
    }
}
