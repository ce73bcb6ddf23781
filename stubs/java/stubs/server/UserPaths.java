// Stands in for the app's server: /zml/user/... (device, verification codes, sign-up, login, third-party
// sign-in, passwords, identity and profile), with the stall categories, feedback and share links the same
// screens ask for.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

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
        routes.put("/zml/user/thirdPartyEntrance", this::thirdPartyEntrance);
        routes.put("/zml/user/bindUserAccount", this::bindUserAccount);
        routes.put("/zml/user/forgetPassWord", this::forgetPassWord);
        routes.put("/zml/user/verifyOldPassWord", this::verifyOldPassWord);
        routes.put("/zml/user/setNewPassWord", this::setNewPassWord);
        routes.put("/zml/user/saveUserIdentity", this::saveUserIdentity);
        routes.put("/zml/user/saveBaseProfile", this::saveBaseProfile);
        routes.put("/zml/user/saveUserProfile", this::saveUserProfile);
        routes.put("/zml/user/saveProfile", this::saveProfile);
        routes.put("/zml/user/saveAppSalesCode", this::saveAppSalesCode);
        routes.put("/zml/user/saveUserProfileGPS", this::saveUserProfileGPS);
        routes.put("/zml/store/saveStoreCategory", this::saveStoreCategory);
        routes.put("/zml/feed/feedback", this::feedback);
        routes.put("/zml/share/shareLink", this::shareLink);
    }

    /** 无法绑定 (ResponseErrorCode.ERR_100004): the open id is bound to another phone already. */
    static final int CANNOT_BIND = 100004;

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

    /** bindWxID or bindQqID → data: the login token of the user the id is bound to, or "" when none is. */
    Reply thirdPartyEntrance(Request request) throws ApiError {
        String wxID = request.optional("bindWxID", "");
        String qqID = request.optional("bindQqID", "");
        if (wxID.length() == 0 && qqID.length() == 0) {
            throw new ApiError(Codes.MISSING_FIELD, "缺少参数：bindWxID");
        }
        Long userID = state.people.boundUser(wxID, qqID);
        return Reply.ok(userID == null ? "" : state.sessions.open(userID));
    }

    /**
     * userAccount, preRegisterID, activeCode, bindWxID or bindQqID → data: the login token. A phone
     * not registered yet becomes a new user without a password.
     */
    Reply bindUserAccount(Request request) throws ApiError {
        String phone = request.require("userAccount");
        String code = request.require("activeCode");
        long preRegisterID = request.requireLong("preRegisterID");
        String wxID = request.optional("bindWxID", "");
        String qqID = request.optional("bindQqID", "");
        Account account = state.accounts.byPhone(phone);
        Long bound = state.people.boundUser(wxID, qqID);
        if (bound != null && (account == null || bound != account.userID)) {
            throw new ApiError(CANNOT_BIND, "该账号已绑定其他手机号");
        }
        state.activeCodes.use(phone, code);
        if (account == null) {
            account = state.accounts.add(phone, "");
            account.preRegisterID = preRegisterID;
            state.stores.add(account.userID);
        }
        state.people.bind(account.userID, wxID, qqID);
        return Reply.ok(state.sessions.open(account.userID));
    }

    /** userAccount, passWord, activeCode → data: the login token with the new password. */
    Reply forgetPassWord(Request request) throws ApiError {
        String phone = request.require("userAccount");
        String password = request.require("passWord");
        String code = request.require("activeCode");
        Account account = state.accounts.byPhone(phone);
        if (account == null) {
            throw new ApiError(Codes.NO_USER, "用户不存在");
        }
        state.activeCodes.use(phone, code);
        account.passwordHash = Account.hash(password);
        return Reply.ok(state.sessions.open(account.userID));
    }

    /** token, passWord → the signed-in user's password is this one. */
    Reply verifyOldPassWord(Request request) throws ApiError {
        Account account = state.signedIn(request);
        if (!account.passwordMatches(request.require("passWord"))) {
            throw new ApiError(Codes.WRONG_PASSWORD, "原密码不正确");
        }
        return Reply.ok(null);
    }

    /** token, passWord → the signed-in user's new password. */
    Reply setNewPassWord(Request request) throws ApiError {
        Account account = state.signedIn(request);
        account.passwordHash = Account.hash(request.require("passWord"));
        return Reply.ok(null);
    }

    /** token, userIdentitys (10 buyer, 11 supplier). */
    Reply saveUserIdentity(Request request) throws ApiError {
        Account account = state.signedIn(request);
        account.userIdentitys = (int) request.requireLong("userIdentitys");
        return Reply.ok(null);
    }

    /** token and any of name, avatar, company, othertel, qq, wechat, email: only those sent change. */
    Reply saveBaseProfile(Request request) throws ApiError {
        Account account = state.signedIn(request);
        account.name = request.optional("name", account.name);
        account.avatar = avatarUrl(request.optional("avatar", account.avatar));
        account.company = request.optional("company", account.company);
        account.othertel = request.optional("othertel", account.othertel);
        account.qq = request.optional("qq", account.qq);
        account.wechat = request.optional("wechat", account.wechat);
        account.email = request.optional("email", account.email);
        return Reply.ok(null);
    }

    /**
     * token, name, avatar, company, userIdentitys, othertel, qq, wechat, email, demandInfos, supplyInfos
     * (comma separated), longitude and latitude when known: the whole profile.
     */
    Reply saveUserProfile(Request request) throws ApiError {
        Account account = state.signedIn(request);
        account.name = request.require("name");
        account.avatar = avatarUrl(request.optional("avatar", ""));
        account.company = request.optional("company", "");
        account.userIdentitys = (int) request.requireLong("userIdentitys");
        account.othertel = request.optional("othertel", "");
        account.qq = request.optional("qq", "");
        account.wechat = request.optional("wechat", "");
        account.email = request.optional("email", "");
        account.demandInfos = request.optional("demandInfos", "");
        account.supplyInfos = request.optional("supplyInfos", "");
        state.people.moveTo(account.userID, People.Position.parse(request.optional("longitude", ""),
                request.optional("latitude", "")));
        return Reply.ok(null);
    }

    /** token, name, storeCategoryCodes (JSON array), storeTitle, address, areaID: the name and the stall. */
    Reply saveProfile(Request request) throws ApiError {
        Account account = state.signedIn(request);
        String name = request.require("name");
        String categories = categoryCodes(request.optional("storeCategoryCodes", "[]"));
        Store store = state.stores.ofUser(account.userID);
        account.name = name;
        store.storeCategoryCodes = categories;
        store.storeTitle = request.optional("storeTitle", "");
        store.address = request.optional("address", "");
        store.areaID = (int) request.requireLong("areaID");
        return Reply.ok(null);
    }

    /** token, appSalesCode. */
    Reply saveAppSalesCode(Request request) throws ApiError {
        Account account = state.signedIn(request);
        account.appSalesCode = request.require("appSalesCode");
        return Reply.ok(null);
    }

    /** token, longitude, latitude: where the user is now. */
    Reply saveUserProfileGPS(Request request) throws ApiError {
        Account account = state.signedIn(request);
        People.Position position = People.Position.parse(request.require("longitude"), request.require("latitude"));
        if (position == null) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：longitude");
        }
        state.people.moveTo(account.userID, position);
        return Reply.ok(null);
    }

    /** token, storeCategoryCodes (JSON array): the main industries of the user's stall. */
    Reply saveStoreCategory(Request request) throws ApiError {
        Account account = state.signedIn(request);
        state.stores.ofUser(account.userID).storeCategoryCodes = categoryCodes(request.require("storeCategoryCodes"));
        return Reply.ok(null);
    }

    /** token, userId, content. */
    Reply feedback(Request request) throws ApiError {
        Account account = state.signedIn(request);
        state.people.feedback.add(new People.Feedback(account.userID, request.require("content")));
        return Reply.ok(null);
    }

    /**
     * resourceID (none for the app itself), channel (wx, pyq, qq, kj, wb, sms, email), clientType, shareType
     * → data: the page to share, on the app's web host.
     */
    Reply shareLink(Request request) throws ApiError {
        String channel = request.require("channel");
        long shareType = request.requireLong("shareType");
        String resourceID = request.optional("resourceID", "0");
        return Reply.ok("http://api.fabric-market.example/share/" + shareType + "/" + resourceID + "?channel=" + channel);
    }

    /** The app sends the key of an uploaded avatar; it is kept, and shown to everyone, under its address. */
    private static String avatarUrl(String key) {
        return key.length() == 0 ? "" : Pictures.url(key);
    }

    /** ["1","2"] → "1,2" (how the stall keeps them). */
    private static String categoryCodes(String jsonArray) throws ApiError {
        StringBuilder sb = new StringBuilder();
        try {
            for (JsonElement code : JsonParser.parseString(jsonArray).getAsJsonArray()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(code.getAsString());
            }
        } catch (RuntimeException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：storeCategoryCodes");
        }
        return sb.toString();
    }
}
