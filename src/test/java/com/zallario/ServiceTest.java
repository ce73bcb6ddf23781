/*
 * Tests ZhaobuService, taken from getInstance, against the test server that the Server rule runs.
 * Each call goes through the static call() helper, which CachePolicyTest also uses and which turns
 * a callback into a value that the test waits for. Sign-in state lives in the service's current
 * user and in its stored UserImpl copy. The tests set or clear that state through Accounts before
 * each step, so every test picks its own phone number.
 */
package com.zallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.service.UserImpl;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The service layer as the app creates it, against the server stand-in: sign-up, login, start data, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Rule
    public Server server = new Server();

    private final ZhaobuService service = ZhaobuService.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void signsUpLogsInAndLoadsTheStartData() {
        String phone = "13900000101";
        // The server now holds a code for this phone; the test reads it from server.stub instead
        // of from an SMS.
        assertTrue(call(cb -> service.sendSmsCode(phone, cb)).isSuccess());
        String code = server.stub.activeCode(phone);
        assertTrue(call(cb -> service.register(phone, "secret1", code, 0, cb)).isSuccess());

        // as LoginActivity: the token is the data of the answer, then the profile fills the user
        ApiResult login = call(cb -> service.login(phone, "secret1", cb));
        User user = service.getCurrentUser();
        user.userAccount = phone;
        user._TOKEN = login.rawJson.optString("data");
        user.refresh();
        assertTrue(call(cb -> service.getUserInfo(cb)).isSuccess());
        assertTrue(user.isVerified());
        // A fresh UserImpl loaded from storage must see the same token and account, which shows
        // that the login was saved and not only held in memory.
        UserImpl stored = new UserImpl(RuntimeEnvironment.getApplication());
        stored.load();
        assertEquals(user._TOKEN, stored._TOKEN);
        assertEquals(phone, stored.userAccount);

        // the splash loads areas and both category lists into the tables the screens read
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash fetches its data asynchronously, so this loop waits until all three tables
        // are filled.
        Server.until(() -> !CityAreaConstant.ALL_CITIES.isEmpty()
                && NewIndustryCategoryConstant.getIndustryCategory("101") != null
                && !IndustryCategoryConstant.getIndustryCategories(1).isEmpty());
        // Area 310104 resolves to province, city and area names, each followed by a space, hence
        // the trailing space.
        assertEquals("上海市 上海市 徐汇区 ", CityAreaConstant.getShowProvinceCityAreaNameInfo(310104));
        assertEquals("汗布", NewIndustryCategoryConstant.getIndustryCategory("101").categoryName);
        assertEquals("针织面料", NewIndustryCategoryConstant.getParentIndustryCategory("101").categoryName);
        assertEquals("染色", IndustryCategoryConstant.getIndustryCategories(1).get(0).categoryName);
    }

    @Test
    public void everyCallCarriesTheSignedInUsersToken() {
        Accounts.signOut();
        // With no signed-in user the call still finishes, carrying this message rather than
        // raising an error.
        assertEquals("请先登录", call(cb -> service.getUserInfo(cb)).message);

        long userID = Accounts.signUp(server, "13900000102", "secret2");
        ApiResult profile = call(cb -> service.getUserInfo(cb));
        // The userID must match the one sign-up returned, which shows that the request carried
        // this user's token.
        assertEquals(userID, profile.data.optLong("userID"));
        assertTrue(call(cb -> service.loadStoreInfo(cb)).isSuccess());
        // a request whose URL has its own query sends the token in the form beside it
        assertTrue(call(cb -> service.requestHotGroups(1, 20, cb)).isSuccess());

        Accounts.signOut();
        // This sign-out is checked by the answer's code, 401, not by a message.
        assertEquals(401, call(cb -> service.getUserInfo(cb)).code);
    }

    @Test
    public void requestsGoToServerUrlWithTheirPathAndQuery() {
        // the filter-word call names its method and time in the query of a host of its own
        assertTrue(filterWords(0L).optJSONObject("data").optJSONArray("filterWords").length() > 0);
        assertEquals(0, filterWords(Long.MAX_VALUE).optJSONObject("data").optJSONArray("filterWords").length());

        // the server is taken from the setting at each request: another stand-in does not know this user
        Accounts.signUp(server, "13900000103", "secret3");
        // The user was registered only on the first server, so logging in against this one gets
        // "用户不存在".
        StubServer other = StubServer.start(0);
        try {
            System.setProperty("server.url", other.url());
            assertEquals("用户不存在", call(cb -> service.login("13900000103", "secret3", cb)).message);
        } finally {
            // Stops the second server even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void refusalsComeBackAsTheServersMessage() {
        Accounts.signUp(server, "13900000104", "secret4");
        // Only create() runs, so the splash is not started; it is needed only for its photo
        // helper, which shows the toasts.
        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).create().get();

        ApiResult wrong = call(cb -> service.login("13900000104", "wrong", cb));
        assertFalse(wrong.isSuccess());
        // what LoginActivity shows
        screen.getPhotoHelper().showApiError(wrong, R.string.msg_logins_fail);
        // The toast shows the server's message, 密码不正确, instead of the msg_logins_fail text.
        Server.until(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("用户不存在", call(cb -> service.login("13900000199", "secret4", cb)).message);

        // a login elsewhere replaces the token: this copy's calls are refused with a message
        String oldToken = service.getCurrentUser()._TOKEN;
        call(cb -> service.login("13900000104", "secret4", cb));
        ApiResult stale = call(cb -> service.getUserInfo(cb));
        // The second login leaves the service's token unchanged, so the service keeps sending
        // oldToken, which the server now refuses.
        assertEquals(oldToken, service.getCurrentUser()._TOKEN);
        screen.getPhotoHelper().showApiError(stale, R.string.msg_logins_fail);
        Server.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JSONObject filterWords(long lastTime) {
        JSONObject[] answer = new JSONObject[1];
        service.requestFilterWords(lastTime, new DelegatingCallback<JSONObject>() {
            @Override
            public void onFinish(JSONObject json, RequestParams params) {
                // Only onFinish is handled, and it keeps the object under the answer's "Result"
                // key.
                answer[0] = json.optJSONObject("Result");
            }
        });
        Server.until(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs one service call and waits for its result; an error fails the test. */
    static ApiResult call(Consumer<DataCallback<ApiResult>> request) {
        // Holds either the ApiResult or the Exception; a non-null value ends the wait.
        Object[] result = new Object[1];
        request.accept(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
                result[0] = e;
            }
        });
        Server.until(() -> result[0] != null);
        if (result[0] instanceof Exception) {
            // Wrapping the exception makes the test fail with the call's exception as the cause.
            throw new AssertionError((Exception) result[0]);
        }
        return (ApiResult) result[0];
    }
}
