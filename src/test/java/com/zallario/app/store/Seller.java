/*
 * Builds test data by calling the app's service the way its editors do. signUp makes the account,
 * saveStoreInfo makes the stall, and publish makes two products, reading each id from the reply's
 * productID field. Only the first product is approved through the stub server, so one is listed
 * and the other stays under review. Signing out at the end leaves the next signUp or signIn to
 * decide the active account.
 */
package com.zallario.app.store;

import static com.zallario.support.Accounts.call;

import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A seller made through the app's own service calls, as the stall and product editors make them: a stall in
 * 针织面料 and 梭织面料 in 上海 黄浦区, a listed product in 针织面料 / 汗布 and a product in 梭织面料 still under
 * review, each with 300 in stock. Signs the seller out again.
 */
public final class Seller {

    public static final String STALL = "Silk House";
    public static final String LISTED = "Cotton Jersey";
    public static final String NOT_LISTED = "Cotton Twill";

    public final long userId;
    public final long listedId;
    public final long notListedId;

    private Seller(long userId, long listedId, long notListedId) {
        this.userId = userId;
        this.listedId = listedId;
        this.notListedId = notListedId;
    }

    public static Seller open(Server server, String phone) {
        long userId = Accounts.signUp(server, phone, "abc12345");
        // call waits for the callback-style request and returns its reply; the stall's two
        // category values and its street are saved here.
        call(cb -> Accounts.service().saveStoreInfo(new ArrayList<String>(), list("1", "2"), STALL,
                "No. 5 Cloth Road", 310101, cb));
        // The two products get different category lists; price 12.5, stock 300 and width 150 are
        // the values the detail and amount tests read back.
        long listed = publish(LISTED, list("1", "101"));
        long notListed = publish(NOT_LISTED, list("2"));
        // Only the first product is approved, which is what makes it the listed one.
        server.stub.reviewProduct(listed, true);
        Accounts.signOut();
        return new Seller(userId, listed, notListed);
    }

    private static long publish(String title, ArrayList<String> categories) {
        return call(cb -> Accounts.service().requestAction(0, new ArrayList<String>(), categories, title, "",
                "米", 12.5, 300, 150, cb)).data.optLong("productID");
    }

    static ArrayList<String> list(String... items) {
        // A fresh ArrayList copy is returned, so callers may add to it, which the fixed-size
        // Arrays.asList view would not allow.
        return new ArrayList<String>(Arrays.asList(items));
    }
}
