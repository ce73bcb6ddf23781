// Stands in for the app's server: the fixed data the app loads at its start (areas, categories,
// hot cities, identities, hot categories) and the filter-word config call.
package stubs.server;

import java.util.Map;

final class CommonPaths {

    private final State state;

    CommonPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/common/getAllArea.do", this::getAllArea);
        routes.put("/zml/common/getCategory.do", this::getCategory);
        routes.put("/zml/common/getCategory", this::getCategoryTags);
        routes.put("/zml/common/getHotCategory", this::getHotCategory);
        routes.put("/zml/userContracts/getHotCity", this::getHotCity);
        routes.put("/zml/userContracts/getIdentity", this::getIdentity);
        routes.put("/sys/config.do", this::config);
    }

    /** lastModifyTime → data: {lastTime, allArea}; allArea is empty when the app is up to date. */
    Reply getAllArea(Request request) throws ApiError {
        return Reply.ok(DataFiles.since(state.data.areas, "allArea", request.requireLong("lastModifyTime")));
    }

    /**
     * lastModifyTime, flag → data: {lastTime, allCategory} by industry (NewIndustryCategoryConstant),
     * each category with its counts of listed products.
     */
    Reply getCategory(Request request) throws ApiError {
        return Reply.ok(DataFiles.since(state.products.counted(state.data.categories), "allCategory",
                request.requireLong("lastModifyTime")));
    }

    /** lastModifyTime → data: {lastTime, allCategory} by tag group (IndustryCategoryConstant). */
    Reply getCategoryTags(Request request) throws ApiError {
        return Reply.ok(DataFiles.since(state.data.categoryTags, "allCategory", request.requireLong("lastModifyTime")));
    }

    /** → data: [category] without children. */
    Reply getHotCategory(Request request) {
        return Reply.ok(state.data.hotCategoryList());
    }

    /** → data: the hot city names, "a,b,c". */
    Reply getHotCity(Request request) {
        return Reply.ok(DataFiles.joined(state.data.hotCities));
    }

    /** → data: [{code, name}]. */
    Reply getIdentity(Request request) {
        return Reply.ok(state.data.identities);
    }

    /**
     * method=getSysFilterWord, lastTime → {"Result": {code, data: {lastTime, filterWords}, message}};
     * filterWords is empty when the app is up to date.
     */
    Reply config(Request request) throws ApiError {
        if (!"getSysFilterWord".equals(request.require("method"))) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：method");
        }
        Object data = DataFiles.since(state.data.filterWords, "filterWords", request.requireLong("lastTime"));
        return Reply.json(200, Reply.object("Result", Reply.envelope(Codes.OK, data, "")));
    }
}
