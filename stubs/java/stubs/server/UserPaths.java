// Stands in for the app's server: /zml/user/... (device, verification codes, sign-up, login, profile).
package stubs.server;

import java.util.Map;

final class UserPaths {

    private final State state;

    UserPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/user/saveDeviceInfo", this::saveDeviceInfo);
        routes.put("/zml/user/sendActiveCode", this::sendActiveCode);
        routes.put("/zml/user/sendVoiceActiveCode.do", this::sendActiveCode);
        routes.put("/zml/user/register", this::register);
        routes.put("/zml/user/loginWithPwd", this::loginWithPwd);
        routes.put("/zml/user/getUserProfile", this::getUserProfile);
    }

    /** mobileType, versionID, channelID → data: the new device id (the app's preRegisterID). */
    Reply saveDeviceInfo(Request request) throws ApiError {
        Devices.Device device = state.devices.add(request.require("mobileType"),
                request.require("versionID"), request.require("channelID"));
        return Reply.ok(device.id);
    }

    /** userAccount → a new code for the phone, by SMS or by voice call. */
    Reply sendActiveCode(Request request) throws ApiError {
        state.activeCodes.send(request.require("userAccount"));
        return Reply.ok(null);
    }

    /** userAccount, passWord, activeCode, preRegisterID → data: the login token. */
    Reply register(Request request) throws ApiError {
        String phone = request.require("userAccount");
        String password = request.require("passWord");
        String code = request.require("activeCode");
        long preRegisterID = request.requireLong("preRegisterID");
        if (state.accounts.byPhone(phone) != null) {
            throw new ApiError(Codes.USER_EXISTS, "该手机号已注册，请直接登录");
        }
        state.activeCodes.use(phone, code);
        Account account = state.accounts.add(phone, password);
        account.preRegisterID = preRegisterID;
        state.stores.add(account.userID);
        return Reply.ok(state.sessions.open(account.userID));
    }

    /** userAccount, passWord → data: the login token. */
    Reply loginWithPwd(Request request) throws ApiError {
        String phone = request.require("userAccount");
        String password = request.require("passWord");
        Account account = state.accounts.byPhone(phone);
        if (account == null) {
            throw new ApiError(Codes.NO_USER, "用户不存在");
        }
        if (!account.passwordMatches(password)) {
            throw new ApiError(Codes.WRONG_PASSWORD, "密码不正确");
        }
        return Reply.ok(state.sessions.open(account.userID));
    }

    /** token → data: the profile. */
    Reply getUserProfile(Request request) throws ApiError {
        return Reply.ok(state.signedIn(request).profile());
    }
}
