// Stands in for the app's server: the home tab's paths — /zml/common/getBannerActives (banners from
// banners.json beside this class), /zml/dynamic/... (dynamics kept in memory) and
// /zml/store/logStoreVisit.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomePaths {

    /** The tag of a user's own post (FeedBackBean: 3 我的时刻). */
    static final int TAG_MOMENT = 3;

    /** The file host the app's uploader names (QiniuUploader.baseUrl). */
    static final String PICTURE_HOST = "http://cdn.example/";

    private final State state;
    /** [{pic, url}] */
    private final JsonArray banners = readBanners();

    HomePaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/common/getBannerActives", this::getBannerActives);
        routes.put("/zml/dynamic/postDynamic", this::postDynamic);
        routes.put("/zml/dynamic/getDynamicList", this::getDynamicList);
        routes.put("/zml/dynamic/getMyDynamics", this::getMyDynamics);
        routes.put("/zml/dynamic/getUserDynamics", this::getUserDynamics);
        routes.put("/zml/store/logStoreVisit", this::logStoreVisit);
    }

    /** → data: [{pic, url}]. */
    Reply getBannerActives(Request request) {
        return Reply.ok(banners);
    }

    /** token, content, pics (a JSON array of picture URLs) → data: the new dynamic's id. */
    Reply postDynamic(Request request) throws ApiError {
        Account account = state.signedIn(request);
        String words = request.optional("content", "").trim();
        List<String> pictures = new ArrayList<String>();
        try {
            for (JsonElement url : JsonParser.parseString(request.optional("pics", "[]")).getAsJsonArray()) {
                if (!url.isJsonNull() && url.getAsString().length() > 0) {
                    pictures.add(url.getAsString());
                }
            }
        } catch (RuntimeException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：pics");
        }
        if (words.length() == 0 && pictures.isEmpty()) {
            throw new ApiError(Codes.MISSING_FIELD, "缺少参数：content");
        }
        return Reply.ok(state.feed.post(account.userID, words, pictures).id);
    }

    /** page, pageSize → data: [{saySomething}], everyone's dynamics, the newest first. */
    Reply getDynamicList(Request request) throws ApiError {
        return Reply.ok(page(state.feed.newestFirst(0), request));
    }

    /** token, page, pageSize → data: [{saySomething}], the user's own dynamics. */
    Reply getMyDynamics(Request request) throws ApiError {
        Account account = state.signedIn(request);
        return Reply.ok(page(state.feed.newestFirst(account.userID), request));
    }

    /** userID, page, pageSize → data: [{saySomething}], that user's dynamics. */
    Reply getUserDynamics(Request request) throws ApiError {
        long userID = request.requireLong("userID");
        if (state.accounts.byId(userID) == null) {
            throw new ApiError(Codes.NO_USER, "用户不存在");
        }
        return Reply.ok(page(state.feed.newestFirst(userID), request));
    }

    /** storeID, position → the visit is counted. */
    Reply logStoreVisit(Request request) throws ApiError {
        state.feed.visit(request.requireLong("storeID"));
        return Reply.ok(null);
    }

    private List<Map<String, Object>> page(List<Feed.Dynamic> dynamics, Request request) throws ApiError {
        int page = (int) Math.max(1, request.requireLong("page"));
        int size = (int) Math.max(1, request.requireLong("pageSize"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * size; i < dynamics.size() && i < page * size; i++) {
            list.add(Reply.object("saySomething", saySomething(dynamics.get(i))));
        }
        return list;
    }

    /** A dynamic as DynamicAdapterBean reads it, with its author's name, company, avatar and city. */
    private Map<String, Object> saySomething(Feed.Dynamic dynamic) {
        Account author = state.accounts.byId(dynamic.userID);
        Store store = state.stores.ofUser(dynamic.userID);
        List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
        for (String url : dynamic.pictureUrls) {
            // An uploaded key is shown under the file host; an address is kept as it came.
            pictures.add(Reply.object("url", url.startsWith("http") ? url : PICTURE_HOST + url));
        }
        return Reply.object(
                "id", dynamic.id,
                "userID", dynamic.userID,
                "areaID", store == null ? 0 : store.areaID,
                "tag", TAG_MOMENT,
                "tagName", "",
                "words", dynamic.words,
                "name", author.name,
                "company", author.company,
                "avatar", author.avatar,
                "createDT", MessagePaths.dateTime(dynamic.time),
                "pictures", pictures);
    }

    private static JsonArray readBanners() {
        InputStream in = HomePaths.class.getResourceAsStream("banners.json");
        if (in == null) {
            throw new IllegalStateException("missing data file banners.json");
        }
        try {
            try {
                return JsonParser.parseReader(new InputStreamReader(in, Request.UTF_8)).getAsJsonArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
