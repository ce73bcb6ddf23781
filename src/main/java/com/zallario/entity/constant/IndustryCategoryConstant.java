/*
 * Keeps one process-wide, flat list of industry categories and answers lookups against it.
 * initRawIndustryCategory fills ALL_CATEGORIES first from the device cache and then from the
 * server. Both sources go through _parseIndustryCategoryData, which flattens nested childCategory
 * arrays, so the tree survives only through each entry's parentID. Entries whose categoryID is -1
 * are user-added tags: addCategory inserts them, isExistAddCustomCategory keeps them unique by
 * type and name, and clearAddCategory strips them out again. The remaining methods scan the list
 * linearly to find entries by id or parent, find the "用途" entry, and join selected names into
 * display strings.
 */
package com.zallario.entity.constant;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IndustryCategoryConstant {

    /**
     * One category node. categoryID stays -1 unless a constructor sets it, and that value is how
     * custom tags are told apart from server entries throughout this class.
     */
    public static final class IndustryCategory implements Serializable {
        private static final long serialVersionUID = -472504613933786565L;
        /**
         * [分类编号]
         */
        public int categoryID = -1;
        /**
         * [父级编号]
         */
        public int parentID;
        /**
         * [分类名称]
         */
        public String categoryName;
        /**
         * [类别--1工艺	2成份	3用途	4类别	5品种]
         */
        public int type;
        public int storeId;

        /**
         * Builds a custom tag under a given parent. categoryID keeps its default -1 and storeId
         * stays 0.
         */
        public IndustryCategory(int parent_id, int type, String name) {
            this.parentID = parent_id;
            this.type = type;
            this.categoryName = name;
        }

        /**
         * Builds a custom tag whose parentID comes from type: type 3 gives parentID 3, while type
         * 5 is remapped to parentID 5000. categoryID stays -1.
         */
        public IndustryCategory(int type, String name) {
            this.categoryName = name;
            this.type = type;
            this.parentID = type;
            if (type == 5) {
                this.parentID = 5000;
            }
        }

        /**
         * Server-side form. type is not set here and stays 0, so type checks such as
         * getFilterUseAddCategory treat these entries as type 0.
         */
        public IndustryCategory(int category_id, int parent_id, String name, int wfkID) {
            this.categoryID = category_id;
            this.parentID = parent_id;
            this.categoryName = name;
            this.storeId = wfkID;
        }

        /**
         * optInt turns missing integer keys into 0, and a missing name becomes an empty string
         * before trim. An entry lacking parentID therefore lands among the first-level categories.
         */
        public IndustryCategory(JSONObject json) {
            this(json.optInt("categoryID"), json.optInt("parentID"),
                    json.optString("categoryName").trim(), json.optInt("storeId"));
        }

        /**
         * Writes only the four server fields and leaves type out, so an object rebuilt from this
         * JSON has type 0.
         */
        public JSONObject toJSONObject() throws JSONException {
            return new JSONObject().put("categoryID", categoryID).put("parentID", parentID).put(
                    "categoryName", categoryName).put("storeId", storeId);
        }

        /**
         * Returns just the name, so converting a category to a string shows its label.
         */
        public String toString() {
            return categoryName;
        }

    }

    /**
     * [行业分类]
     */
    public static final ArrayList<IndustryCategory> ALL_CATEGORIES = new ArrayList<IndustryCategoryConstant.IndustryCategory>();

    /**
     * 
     * 将JSON数组解析为行业分类信息（含子分类）
     * 
     * @param json_array
     */
    static void _parseIndustryCategoryData(final JSONArray json_array) {
        // Walks depth-first: each object is added before recursing into its childCategory. For
        // example, [{1, children [11, 12]}, {2}] adds 1, 11, 12, 2 in that order. Non-object
        // elements are skipped. Nothing is cleared here, so callers clear ALL_CATEGORIES first
        // when they replace it.
        if (!JSONUtils.isEmpty(json_array)) {
            for (int i = 0; i < json_array.length(); i++) {
                final JSONObject json_obj = json_array.optJSONObject(i);
                if (json_obj != null) {
                    final IndustryCategory category = new IndustryCategory(json_obj);
                    ALL_CATEGORIES.add(category);
                    JSONArray child_category_array = json_obj.optJSONArray("childCategory");
                    if (JSONUtils.isNotEmpty(child_category_array)) {
                        _parseIndustryCategoryData(child_category_array);
                    }
                }
            }
        }
    }

    /**
     * 
     * 添加数据到行业分类缓存
     * 
     * @param category
     */
    public static final void addCategory(IndustryCategory category) {
        // Unlike the list overload, this one makes no duplicate check.
        if (category != null) {
            ALL_CATEGORIES.add(category);
        }
    }

    /**
     * 
     * 添加数据到行业分类缓存
     * 
     * @param list
     */
    public static final void addCategory(ArrayList<IndustryCategory> list) {
        // Each item is checked against the list as it grows, so two equal custom tags in the same
        // input add only the first.
        if (list != null && !list.isEmpty()) {
            for (IndustryCategory category : list) {
                //已存在相同的自定义分类则不再添加
                if (isExistAddCustomCategory(category)) {
                    continue;
                }
                ALL_CATEGORIES.add(category);
            }
        }
    }

    /**
     * 
     * 清空添加的分类
     * 
     */
    public static final void clearAddCategory() {

        // Survivors are copied to a new list and then swapped in, because removing from
        // ALL_CATEGORIES inside this for-each would throw ConcurrentModificationException.
        ArrayList<IndustryCategory> list = new ArrayList<IndustryCategory>();
        for (IndustryCategory category : ALL_CATEGORIES) {
            //categoryID = -1代表是自定义自主添加的标签
            if (category.categoryID != -1) {
                list.add(category);
            }
        }
        ALL_CATEGORIES.clear();
        ALL_CATEGORIES.addAll(list);
    }

    /**
     * 
     * 是否存在某个分类编号的分类信息
     * 
     * @param category_id
     * @return
     */
    public static final boolean exists(final int category_id) {
        boolean _is_exists = false;
        for (IndustryCategory obj : ALL_CATEGORIES) {
            if (obj.categoryID == category_id) {
                _is_exists = true;
                break;
            }
        }
        return _is_exists;
    }

    /**
     * 
     * 判断是否属于自主添加的分类标签
     * 
     * @param category_id
     * @return 0不是添加分类 1工艺 2成分 3用途 4辅料 5品种
     */
    public static final int getAddCategoryType(final int category_id) {
        // The code is chosen from the entry's name, not its type field: an entry named "用途" gives
        // 3. A matching id with any other name leaves the value at 0 and the scan goes on, so 0
        // also means the id is absent.
        int add_type = 0;
        for (IndustryCategory obj : ALL_CATEGORIES) {
            if (obj.categoryID == category_id) {
                if (obj.categoryName.equals("工艺")) {
                    add_type = 1;
                } else if (obj.categoryName.equals("成分")) {
                    add_type = 2;
                } else if (obj.categoryName.equals("用途")) {
                    add_type = 3;
                } else if (obj.categoryName.equals("辅料")) {
                    add_type = 4;
                } else if (obj.categoryName.equals("品种")) {
                    add_type = 5;
                }
                if (add_type != 0) {
                    break;
                }
            }
        }
        return add_type;
    }

    /**
     * 
     * 本地搜索需要过滤掉用途标签的数据
     * 
     * @param all_custome_list
     * @return
     */
    public static final ArrayList<IndustryCategory> getFilterUseAddCategory(
            ArrayList<IndustryCategory> all_custome_list) {
        ArrayList<IndustryCategory> list = new ArrayList<IndustryCategory>();
        for (IndustryCategory category : all_custome_list) {
            // Type 3 is the "用途" type in the field's numbering. Entries built from server JSON
            // have type 0 and always pass.
            if (category.type != 3) {
                list.add(category);
            }
        }
        return list;
    }

    /**
     * 
     * 检索搜索需要过滤掉其他二级用途标签的数据
     * 
     * @param selected_iid_list
     * @return
     */
    public static final ArrayList<Integer> getFilterUseCategory(ArrayList<Integer> selected_iid_list) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // If no entry is named "用途", use_id is 0, and the ids of first-level categories (parentID
        // 0) are dropped instead. Each id must exist in ALL_CATEGORIES, because the lookup result
        // is dereferenced directly.
        int use_id = IndustryCategoryConstant.getUseCategoryId();
        for (int id : selected_iid_list) {
            if (getIndustryCategoryForCategoryId(id).parentID != use_id) {
                list.add(id);
            }
        }
        return list;
    }

    /**
     * 
     * 获取“用途”标签的id
     * 
     * @return
     */
    public static final int getUseCategoryId() {
        // 0 doubles as the not-found value, and the first match wins.
        int id = 0;
        for (IndustryCategory obj : ALL_CATEGORIES) {
            if (obj.categoryName.equals("用途")) {
                id = obj.categoryID;
                break;
            }
        }
        return id;
    }

    /**
     * 
     * 获取一级分类对象
     * 
     * @return
     */
    public static final ArrayList<IndustryCategory> getFirstIndustryCategories() {
        // parentID 0 marks a first-level entry, which includes server entries whose JSON lacks
        // parentID.
        return IndustryCategoryConstant.getIndustryCategories(0);
    }

    /**
     * 
     * 获取一级分类名称
     * 
     * @return
     */
    public static final ArrayList<String> getFirstCategoryNames() {
        return IndustryCategoryConstant.getIndustryCategoryNames(0);
    }

    /**
     * 
     * 获取行业分类对象数据
     * 
     * @param parent_category_id
     * @return
     */
    public static final ArrayList<IndustryCategory> getIndustryCategories(final int parent_category_id) {
        // Keeps ALL_CATEGORIES order and returns a new list on each call.
        final ArrayList<IndustryCategory> _val_industryCategories = new ArrayList<IndustryCategoryConstant.IndustryCategory>();
        for (IndustryCategory industryCategory : ALL_CATEGORIES) {
            if (industryCategory.parentID == parent_category_id) {
                _val_industryCategories.add(industryCategory);
            }
        }
        return _val_industryCategories;
    }

    /**
     * 
     * 获取指定行业分类编号的对象
     * 
     * @param category_id
     * @return
     */
    public static final IndustryCategory getIndustryCategoryForCategoryId(final int category_id) {
        // Returns null when no entry has the id. If ids repeat, the first match wins.
        IndustryCategory _val_return = null;
        for (IndustryCategory _val_industryCategory : ALL_CATEGORIES) {
            if (_val_industryCategory.categoryID == category_id) {
                _val_return = _val_industryCategory;
                break;
            }
        }
        return _val_return;
    }

    /**
     * 
     * 获取行业分类名称
     * 
     * @param parent_category_id
     * @return
     */
    public static final ArrayList<String> getIndustryCategoryNames(final int parent_category_id) {
        return IndustryCategoryConstant.getIndustryCategoryNames(IndustryCategoryConstant
                .getIndustryCategories(parent_category_id));
    }

    /**
     * 
     * 获取行业分类名称
     * 
     * @param industry_categories
     * @return
     */
    public static final ArrayList<String> getIndustryCategoryNames(
            List<IndustryCategory> industry_categories) {
        final ArrayList<String> _val_industryCategoryNames = new ArrayList<String>();
        for (IndustryCategory industryCategory : industry_categories) {
            _val_industryCategoryNames.add(industryCategory.categoryName);
        }
        return _val_industryCategoryNames;
    }

    /**
     * 
     * 把选择的所有分类标签ID显示为名称
     * 
     * @param type_num_list
     * @param custome_category_list
     * @return
     */
    public static final String getShowFilterUseCategoryNamesInfo(
            ArrayList<Integer> type_num_list, ArrayList<IndustryCategory> custome_category_list) {

        // Names for the ids come first, then custom names, all joined with "、". Example: ids [11,
        // 12] naming A and B plus custom [C] give "A、B、C". With no id matches, the separator
        // before the custom part is skipped, and custom entries with empty names are left out.
        StringBuilder sb = new StringBuilder();
        sb.append(IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(type_num_list));
        if (custome_category_list != null && !custome_category_list.isEmpty()) {

            if (sb.length() > 0) {
                sb.append("、");
            }

            for (IndustryCategory category : custome_category_list) {
                String name = category.categoryName;
                if (StringUtils.isNotEmpty(name)) {
                    sb.append(name).append("、");
                }
            }
            // Removes the single trailing separator. If every custom name was empty, this also
            // removes the separator added after the id part.
            if (sb.length() > 0) {
                if (sb.charAt(sb.length() - 1) == '、') {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
        }
        return sb.toString();

    }

    /**
     * 
     * 显示已经选择的多个行业分类名称
     * 
     * @param count 选择的个数
     * @param type_num_list 分类ID
     * @return
     */
    public static final String getShowIndustryCategoryNamesInfo(final int count,
            final ArrayList<Integer> type_num_list) {
        final StringBuilder sb = new StringBuilder();
        // count must not exceed the list size. Each of the first count ids is matched against
        // every entry, so an id present twice in ALL_CATEGORIES adds its name twice, and unknown
        // ids add nothing.
        for (int i = 0; i < count; i++) {
            for (IndustryCategory obj : ALL_CATEGORIES) {

                // 获取分类编号
                int category_id = type_num_list.get(i);
                if (obj.categoryID == category_id) {
                    sb.append(obj.categoryName).append("、");
                }
            }
        }
        if (sb.length() > 0) {
            if (sb.charAt(sb.length() - 1) == '、') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * 传递选择的自定义分类数据
     * 
     * @param selected_category
     * @return
     */
    public static final String getShowIndustryCategoryNamesInfo(
            ArrayList<IndustryCategory> selected_category) {
        // Joins names straight from the given objects, with no lookup in ALL_CATEGORIES.
        final StringBuilder sb = new StringBuilder();
        if (selected_category != null && !selected_category.isEmpty()) {
            for (IndustryCategory obj : selected_category) {
                sb.append(obj.categoryName).append("、");
            }
        }
        if (sb.length() > 0) {
            if (sb.charAt(sb.length() - 1) == '、') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();

    }

    /**
     * 传递选择的标签ID
     * 
     * @param selected_category_id
     * @return
     */
    public static final String getShowIndustryCategoryNamesInfo(List<Integer> selected_category_id) {
        final StringBuilder sb = new StringBuilder();
        if (selected_category_id != null && !selected_category_id.isEmpty()) {
            // Output order follows the given ids, not ALL_CATEGORIES. Ids with no entry are
            // skipped: [5, 99] with only 5 known gives just its name.
            for (int id : selected_category_id) {
                for (IndustryCategory obj : ALL_CATEGORIES) {
                    if (obj.categoryID == id) {
                        sb.append(obj.categoryName).append("、");
                    }
                }
            }
        }
        if (sb.length() > 0) {
            if (sb.charAt(sb.length() - 1) == '、') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * 传递选择的标签ID
     * 
     * @param selected_category_id
     * @return
     */
    public static final String getShowIndustryCategoryNamesInfoTo(List<Integer> selected_category_id) {
        // Same as the List overload of getShowIndustryCategoryNamesInfo, but uses the full-width
        // comma "，" as separator, which the trailing check must match.
        final StringBuilder sb = new StringBuilder();
        if (selected_category_id != null && !selected_category_id.isEmpty()) {
            for (int id : selected_category_id) {
                for (IndustryCategory obj : ALL_CATEGORIES) {
                    if (obj.categoryID == id) {
                        sb.append(obj.categoryName).append("，");
                    }
                }
            }
        }
        if (sb.length() > 0) {
            if (sb.charAt(sb.length() - 1) == '，') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * 
     * 判断自定义添加的分类标签是否存在，防止重复添加
     * 
     * @param set_category
     * @return
     */
    public static final boolean isExistAddCustomCategory(IndustryCategory set_category) {
        boolean _is_exists = false;
        if (set_category != null) {
            // Only existing entries with categoryID -1 count, matched on type and exact name. The
            // scan does not stop at the first hit, but the result is the same.
            for (IndustryCategory obj : ALL_CATEGORIES) {
                //categoryID = -1代表是自定义自主添加的标签
                if (obj.categoryID == -1 && obj.type == set_category.type
                        && obj.categoryName.equals(set_category.categoryName)) {
                    _is_exists = true;
                }
            }
        }
        return _is_exists;
    }

    /**
     * 
     * 判断分类的父级编号是否不为4
     * 
     * @param category_id
     * @return
     */
    public static final boolean isFabricTab(final int category_id) {

        boolean is_fabric = false;
        // Only the first entry with the id decides. It returns true when that entry's parentID is
        // not 4, and false when it is 4 or when no entry has the id. Example: an entry with
        // parentID 2 gives true.
        for (IndustryCategory obj : ALL_CATEGORIES) {
            if (obj.categoryID == category_id) {
                if (obj.parentID != 4) {
                    is_fabric = true;
                }
                break;
            }
        }
        return is_fabric;
    }

    /**
     * [是否正在加载行业分类]
     */
    static boolean _temp_is_loading = false;

    /**
     * 
     * 初始化行业分类
     * 
     * @param activity
     * @param is_refresh 是否刷新
     */
    public static final void initRawIndustryCategory(final AbstractBaseActivity activity,
            boolean is_refresh) {
        // _temp_is_loading stops overlapping loads. It is set below and reset only in the
        // callback's onComplete.
        if (_temp_is_loading) {
            return;
        }
        // Without is_refresh, a non-empty list is kept as is. With it, the cache and the server
        // are read again.
        if (!ALL_CATEGORIES.isEmpty() && !is_refresh) {
            return;
        }
        _temp_is_loading = true;
        //先用本地缓存初始化分类信息
        final JSONObject cacheData = activity.getDeviceHelper().getCategoryTagCache();
        final JSONObject data_jsobj = JSONUtils.getJSONObject(cacheData, "data",
                JSONUtils.EMPTY_JSONOBJECT);
        final long last_time = JSONUtils.getLong(data_jsobj, "lastTime", 0L);
        final JSONArray category_array = JSONUtils.getJSONArray(data_jsobj, "allCategory",
                JSONUtils.EMPTY_JSONARRAY);
        // Clearing drops custom tags too, so they have to be added again after each
        // initialisation.
        ALL_CATEGORIES.clear();
        IndustryCategoryConstant._parseIndustryCategoryData(category_array);
        // The cached lastTime is sent with the request. The cached entries stay in place until a
        // reply replaces them.
        activity.getUserService().loadIndustryCategories(last_time, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult result_data, RequestParams requestParams) {

                if (result_data.isSuccess() && JSONUtils.isNotEmpty(result_data.data)) {
                    JSONArray category_array = JSONUtils.getJSONArray(result_data.data,
                            "allCategory", JSONUtils.EMPTY_JSONARRAY);
                    // Only a non-empty allCategory replaces the list and rewrites the cache, so an
                    // empty or failed reply keeps the cached entries.
                    if (JSONUtils.isNotEmpty(category_array)) {
                        ALL_CATEGORIES.clear();
                        IndustryCategoryConstant._parseIndustryCategoryData(category_array);
                        activity.getDeviceHelper().saveCategoryTagCache(result_data.rawJson);
                    }
                }
            }

            @Override
            public void onComplete() {
                _temp_is_loading = false;
            }
        });
    }
}
