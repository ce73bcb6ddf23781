/*
 * Builds H5 page addresses.
 */
package com.bellatro.client.android.entity.constant;

/**
 * H5页面地址
 */
public final class AppH5Constant {

    /**
     * The recommended-products page of a chat card, for the user who opens it: the card's url
     * with the user's id added to its query.
     */
    public static final String getReCommendProductListH5Url(String url, long uid) {
        // uid is appended as is: 'p' with uid 7 gives 'p?uid=7', and 'p?a=1' gives 'p?a=1&uid=7'.
        return url + (url.indexOf('?') == -1 ? "?" : "&") + "uid=" + uid;
    }
}
