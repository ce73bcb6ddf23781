// Stands in for the app's server: its fixed data (areas, categories, hot lists, filter words),
// read from the JSON files beside this class.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DataFiles {

    /** {lastTime, allArea: [{areaID, parentID, areaName, parentArea, child: [...]}]} */
    final JsonObject areas = read("areas.json").getAsJsonObject();
    /** {lastTime, allCategory: [{categoryId, parentId, categoryCode, categoryName, orderNo, childCategory: {pinming, chengfen, gongyi, fuliao}}]} */
    final JsonObject categories = read("categories.json").getAsJsonObject();
    /** {lastTime, allCategory: [{categoryID, parentID, categoryName, childCategory: [...]}]}: the tag groups 工艺, 成分, 用途, 辅料, 品种 */
    final JsonObject categoryTags = read("category-tags.json").getAsJsonObject();
    final JsonArray hotCities = read("hot-cities.json").getAsJsonArray();
    /** [{code, name}] */
    final JsonArray identities = read("identities.json").getAsJsonArray();
    final JsonArray hotTags = read("hot-tags.json").getAsJsonArray();
    /** categoryIds of categories.json */
    final JsonArray hotCategories = read("hot-categories.json").getAsJsonArray();
    /** {lastTime, filterWords: [...]} */
    final JsonObject filterWords = read("filter-words.json").getAsJsonObject();

    /**
     * The file's data when it is newer than what the app holds, else the same with an empty list:
     * the app keeps its cache when the list is empty.
     */
    static JsonObject since(JsonObject file, String listName, long clientTime) {
        if (clientTime < file.get("lastTime").getAsLong()) {
            return file;
        }
        JsonObject unchanged = new JsonObject();
        unchanged.add("lastTime", file.get("lastTime"));
        unchanged.add(listName, new JsonArray());
        return unchanged;
    }

    /** "a,b,c" from a JSON array of strings. */
    static String joined(JsonArray names) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement name : names) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(name.getAsString());
        }
        return sb.toString();
    }

    /** The hot categories, each without its children (the app would count them twice). */
    List<JsonObject> hotCategoryList() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement id : hotCategories) {
            JsonObject category = findCategory(id.getAsString());
            if (category != null) {
                JsonObject copy = category.deepCopy();
                copy.remove("childCategory");
                list.add(copy);
            }
        }
        return list;
    }

    /** A category or sub-category of categories.json by its categoryId, or null. */
    JsonObject findCategory(String categoryId) {
        for (JsonElement top : categories.getAsJsonArray("allCategory")) {
            JsonObject industry = top.getAsJsonObject();
            if (categoryId.equals(industry.get("categoryId").getAsString())) {
                return industry;
            }
            for (Map.Entry<String, JsonElement> kind : industry.getAsJsonObject("childCategory").entrySet()) {
                for (JsonElement child : kind.getValue().getAsJsonArray()) {
                    if (categoryId.equals(child.getAsJsonObject().get("categoryId").getAsString())) {
                        return child.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonElement read(String name) {
        InputStream in = DataFiles.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        try {
            try {
                return JsonParser.parseReader(new InputStreamReader(in, Request.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
