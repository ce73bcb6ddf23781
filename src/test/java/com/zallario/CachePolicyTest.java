/*
 * Tests how ZhaobuService.requestJson uses its cache under two LoadPolicy values, on the profile
 * request. Each test signs up its own user; rename() changes the name on the server, so the name
 * an event carries shows which copy answered. load() records the callbacks in order until
 * onComplete. cacheFlags is read by key, and that key is built from PROFILE, POST and params(),
 * the same arguments requestJson receives.
 */
package com.zallario;

import static com.bellatro.android.http.HttpMethod.POST;
import static org.junit.Assert.assertEquals;

import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.LoadPolicy;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.ZhaobuService;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The load policies of BaseHttpService.requestWithCachePolicy, on the signed-in user's profile (its name marks
 * which copy an answer is): what arrives from the cache, what from the server, and what the cache then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CachePolicyTest {

    /**
     * This URL is part of the cache key built in the first test, so it must match the one load()
     * requests.
     */
    private static final String PROFILE = "http://api.fabric-market.example/zml/user/getUserProfile";

    @Rule
    public Server server = new Server();

    private final ZhaobuService service = ZhaobuService.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void lastCacheAnswersFromTheCacheAndRefreshesItOncePerRun() {
        Accounts.signUp(server, "13900000201", "secret1");
        // The cache starts empty, so only onFinish fires. The name is empty because a fresh user
        // has none yet and optString returns "" for a missing key.
        assertEquals(Arrays.asList("finish:"), load(LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE));
        rename("甲");
        // refreshed once in this run already: the cache answers and stays as it is
        assertEquals(Arrays.asList("cache:", "finish:"), load(LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE));
        assertEquals(Arrays.asList("cache:", "finish:"), load(LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE));

        // at the app's next start the cache still answers first, and is refreshed behind it
        service.cacheFlags.clear();
        // The cache still holds the unnamed profile, so both events carry an empty name even
        // though the server now has "甲".
        assertEquals(Arrays.asList("cache:", "finish:"), load(LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE));
        // Waits until the refresh behind that load has put the key back into cacheFlags; only then
        // does the cache hold "甲".
        Server.until(() -> service.cacheFlags.containsKey(service.buildCacheKey(PROFILE, POST, params())));
        assertEquals(Arrays.asList("cache:甲", "finish:甲"), load(LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE));
    }

    @Test
    public void lastModifiedAnswersFromTheCacheThenFromTheServer() {
        Accounts.signUp(server, "13900000202", "secret2");
        assertEquals(Arrays.asList("finish:"), load(LoadPolicy.LAUNCH_DATA_WITH_LAST_MODIFIED));
        rename("乙");
        // Under this policy the stale copy comes first and the server's current name second.
        assertEquals(Arrays.asList("cache:", "finish:乙"), load(LoadPolicy.LAUNCH_DATA_WITH_LAST_MODIFIED));

        // the server's answer was kept: the cache-only load gives it without asking the server again
        rename("丙");
        assertEquals(Arrays.asList("cache:乙", "finish:乙"), load(LoadPolicy.LAUNCH_DATA_IN_ONLY_CACHE));
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        service.addCommonParams(params);
        return params;
    }

    /** One load of the profile; its events up to onComplete, as "cache:name" / "finish:name" / "error". */
    private List<String> load(LoadPolicy policy) {
        // A synchronized list lets callbacks add events from another thread while the test thread
        // waits. The copy returned at the end fixes their order.
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // A one-element array lets the callback set a flag that the Server.until lambda can read,
        // because captured locals must be effectively final.
        boolean[] complete = new boolean[1];
        service.requestJson(PROFILE, policy, POST, params(), new DelegatingCallback<JSONObject>() {
            @Override
            public void onCache(JSONObject json, RequestParams params) {
                // Only data.name is recorded, so two answers that differ in any other field look
                // the same here.
                events.add("cache:" + json.optJSONObject("data").optString("name"));
            }

            @Override
            public void onFinish(JSONObject json, RequestParams params) {
                events.add("finish:" + json.optJSONObject("data").optString("name"));
            }

            @Override
            public void onError(Exception e) {
                events.add("error");
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }
        });
        Server.until(() -> complete[0]);
        return new ArrayList<String>(events);
    }

    private void rename(String name) {
        // Sends only the name and leaves the other fields null. A code other than 0 fails the test
        // at this point.
        assertEquals(0, ServiceTest.call(cb -> service.updateUserInfo(name, null, null, null, null, null, null, cb)).code);
    }
}
