// Stands in for the app's server: list fields as the app sends them, and one page of a list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class Lists {

    private static final int PAGE_SIZE = 20;

    /** A JSON array of strings ("[\"a\",\"b\"]") or a comma list ("a,b"); blanks are left out. */
    static List<String> of(String value) {
        List<String> items = new ArrayList<String>();
        String text = value.trim();
        if (text.startsWith("[")) {
            JsonArray array = JsonParser.parseString(text).getAsJsonArray();
            for (JsonElement item : array) {
                if (!item.isJsonNull() && item.getAsString().trim().length() > 0) {
                    items.add(item.getAsString().trim());
                }
            }
        } else {
            for (String item : text.split(",")) {
                if (item.trim().length() > 0) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** The page the request names (1-based, in the field pageField) of pageSize items. */
    static <T> List<T> page(List<T> all, Request request, String pageField) {
        int page = number(request.optional(pageField, "1"), 1);
        int size = number(request.optional("pageSize", ""), PAGE_SIZE);
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int number(String value, int defaultValue) {
        try {
            int n = Integer.parseInt(value.trim());
            return n > 0 ? n : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private Lists() {
    }
}
