/*
 * Creates demands, quotes and profile data on the test server by calling the app's service
 * directly as the signed-in user, so a test can start from that state without driving the screens.
 * Every helper hands its request a callback through call, which waits in Accounts for a successful
 * answer. answer waits the same way but also returns refusals, for tests that expect them. Sign
 * the right account in first, because the server records whoever is signed in as the sender.
 */
package com.zallario.app.purchase;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.zallario.support.Accounts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Puts purchases and quotes on the server through the app's own service calls (as the publish and quote screens
 * send them), for the tests of the jobs that start from them. The signed-in user is the sender.
 */
public final class Purchasing {

    /** An area the stand-in knows (a district of Shanghai). */
    public static final int AREA = 310101;

    private Purchasing() {
    }

    /** Publishes a demand in the categories (parent id first) and returns its id. */
    public static long publish(String desc, int count, String... categoryIds) {
        // Category ids are passed in the order given, so callers list the parent before the child,
        // as in "1", "101".
        ApiResult result = call(cb -> Accounts.service().releasePurchase(0, new ArrayList<String>(Arrays.asList("buy_pic")), null, 0,
                Arrays.asList(categoryIds), null, desc, "米", count, 1, AREA, cb));
        // A publish answer carries the new id directly as data in the raw JSON, while a quote
        // answer nests it under userBidId.
        return result.rawJson.optLong("data");
    }

    /** Quotes a price on a purchase with a picture key, and returns the quote's id. */
    public static long quote(long purchaseId, String price) {
        ApiResult result = call(cb -> Accounts.service().submitQuote(purchaseId, 0, new ArrayList<String>(
                Arrays.asList("bid_pic")), null, 0, price, 0, "现货供应", "米", "", cb));
        return result.data.optLong("userBidId");
    }

    /** Completes the signed-in user's profile and stall as the profile gate sends them (name, categories, title, address, area). */
    public static void completeProfile(String name, String storeTitle, String... categoryIds) {
        // Sends the fixed address and AREA with the caller's name, categories and stall title.
        call(cb -> Accounts.service().updateProfile(name, new ArrayList<String>(Arrays.asList(categoryIds)),
                storeTitle, "轻纺城1号", AREA, cb));
    }

    /** Runs one service call and waits for its answer, which must be a success. */
    public static ApiResult call(Consumer<DataCallback<ApiResult>> request) {
        return Accounts.call(request::accept);
    }

    /** Runs one service call and returns its answer, success or refusal. */
    public static ApiResult answer(Consumer<DataCallback<ApiResult>> request) {
        // Unlike call, a refused answer comes back here, so tests can assert on isSuccess.
        return Accounts.answer(request::accept);
    }
}
