package com.zallario.support;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes and signs in users through the app's own service calls, as the register and login screens do, for the
 * tests of jobs that start from a signed-in user.
 */
public final class Accounts {

    private Accounts() {
    }

    public static ZhaobuService service() {
        return ZhaobuService.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Registers the phone with the code the server sent it, then signs in; returns the new user's id. */
    public static long signUp(Server server, String phone, String password) {
        call(Call.SMS, phone, null, null);
        call(Call.REGISTER, phone, password, server.stub.activeCode(phone));
        return signIn(phone, password);
    }

    /** Signs in with the password and loads the profile and the stall, as LoginActivity does. */
    public static long signIn(String phone, String password) {
        ApiResult login = call(Call.LOGIN, phone, password, null);
        User user = service().getCurrentUser();
        user.userAccount = phone;
        user._TOKEN = login.rawJson.optString("data");
        user.refresh();
        call(Call.PROFILE, null, null, null);
        call(Call.STORE, null, null, null);
        return user.userID;
    }

    public static void signOut() {
        User user = service().getCurrentUser();
        user.clearUserInfo();
        user.refresh();
    }

    private enum Call { SMS, REGISTER, LOGIN, PROFILE, STORE }

    private static ApiResult call(Call call, String a, String b, String c) {
        final ApiResult[] result = new ApiResult[1];
        DelegatingCallback<ApiResult> callback = new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
                result[0] = new ApiResult();
            }
        };
        switch (call) {
            case SMS: service().sendSmsCode(a, callback); break;
            case REGISTER: service().register(a, b, c, 0, callback); break;
            case LOGIN: service().login(a, b, callback); break;
            case PROFILE: service().getUserInfo(callback); break;
            default: service().loadStoreInfo(callback); break;
        }
        Server.until(() -> result[0] != null);
        if (!result[0].isSuccess()) {
            throw new AssertionError(call + " failed: " + result[0].code + " " + result[0].message);
        }
        return result[0];
    }
}
