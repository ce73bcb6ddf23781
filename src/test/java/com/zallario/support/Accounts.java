/*
 * Creates and signs in test users by calling the app's ZhaobuService directly, then blocks until
 * each asynchronous answer arrives. signUp asks for an SMS code, reads that code back from the
 * stub server and registers, then signs in. signIn puts the phone and token on the shared current
 * User and loads the profile and stall. call and answer turn the callback API into a return value
 * by polling the main looper through Server.until.
 */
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
        // The stub server records the code it sent, so activeCode can read it back for register.
        call(cb -> service().sendSmsCode(phone, cb));
        call(cb -> service().register(phone, password, server.stub.activeCode(phone), 0, cb));
        return signIn(phone, password);
    }

    /** Signs in with the password and loads the profile and the stall, as LoginActivity does. */
    public static long signIn(String phone, String password) {
        ApiResult login = call(cb -> service().login(phone, password, cb));
        User user = service().getCurrentUser();
        user.userAccount = phone;
        // The token is the raw data string of the login answer.
        user._TOKEN = login.rawJson.optString("data");
        user.refresh();
        call(cb -> service().getUserInfo(cb));
        call(cb -> service().loadStoreInfo(cb));
        return user.userID;
    }

    public static void signOut() {
        User user = service().getCurrentUser();
        user.clearUserInfo();
        user.refresh();
    }

    /** One of the app's service calls, sending its answer to the callback. */
    public interface Request {
        /**
         * Each lambda passed to call or answer implements this one method.
         */
        void send(DelegatingCallback<ApiResult> callback);
    }

    /** Runs the call and waits for its answer, which must be a success. */
    public static ApiResult call(Request request) {
        ApiResult result = answer(request);
        // A refusal fails the test with the server's code and message; use answer where a refusal
        // is expected.
        if (!result.isSuccess()) {
            throw new AssertionError("failed: " + result.code + " " + result.message);
        }
        return result;
    }

    /** Runs the call and returns its answer, success or refusal. */
    public static ApiResult answer(Request request) {
        // A one-slot array lets the callback write the answer that the polling loop in until
        // reads.
        final ApiResult[] result = new ApiResult[1];
        request.send(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
                // An error still fills the slot with an empty result, so the wait ends instead of
                // timing out.
                result[0] = new ApiResult();
            }
        });
        // Fails after 20 s if neither callback fires.
        Server.until(() -> result[0] != null);
        return result[0];
    }
}
