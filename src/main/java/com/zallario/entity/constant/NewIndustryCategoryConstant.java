/*
 * Holds the industry category tree in two shared static lists and answers lookups and display-text
 * requests against them. initRawIndustryCategory fills the lists, first from the device cache and
 * then from a server update, by parsing each top-level JSON object into an IndustryCategory.
 * Parsing one category also parses its four child groups into its own lists and adds untyped
 * copies of each child to ALL_CHILD_CATEGORIES. Top-level entries go into both lists, so
 * ALL_CATEGORIES answers parent lookups and ALL_CHILD_CATEGORIES answers lookups of any ID.
 * Lookups return nothing useful until a load has run, and a reload clears both lists before
 * refilling them.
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

/**
 * 该类提供有关行业类别的相关操作
 */
public final class NewIndustryCategoryConstant {

    /**
     * 当前正则加载数据(防止在处理数据的过程中脏数据读入)
     */
    static boolean _temp_is_loading = false;

    /**
     * 所有的大类
     */
    public static final ArrayList<IndustryCategory> ALL_CATEGORIES = new ArrayList<IndustryCategory>();

    /**
     * 所有的子类
     */
    public static final ArrayList<IndustryCategory> ALL_CHILD_CATEGORIES = new ArrayList<IndustryCategory>();

    /**
     * 以json格式处理行业数据
     * @param data
     */
    static void _parseIndustryCategoryData(final JSONArray data) {
        // An empty array leaves both lists as they are, so a caller that cleared them first keeps
        // them empty.
        if (JSONUtils.isEmpty(data)) {
            return;
        }
        // Entries that are not JSON objects are skipped, not treated as errors.
        JSONObject categoryItem = null;
        for (int i = 0, L = data.length(); i < L; i++) {
            categoryItem = data.optJSONObject(i);
            if (categoryItem != null) {
                // The constructor's loadChildData appends this entry's children to
                // ALL_CHILD_CATEGORIES before the entry itself is added below, so each parent
                // follows its own children in that list.
                final IndustryCategory indusstyCategory = new IndustryCategory(categoryItem);
                ALL_CATEGORIES.add(indusstyCategory);
                ALL_CHILD_CATEGORIES.add(indusstyCategory);
            }
        }
    }

    /**
     * 添加一个行业分类（不会添加子类） <br>
     * 您可以通过{@link #addCustomCategory(IndustryCategory)}方法添加子分类<br>
     * <b> 该方法通过{@link ArrayList#add(Object)}的方式进行添加 </b>
     *
     * @param categoryTarget
     */
    public final static void addCategory(IndustryCategory categoryTarget) {
        // Only ALL_CATEGORIES receives the entry, so getIndustryCategory and the ID-list display
        // method will not find it; null is ignored.
        if (categoryTarget != null) {
            ALL_CATEGORIES.add(categoryTarget);
        }
    }

    /**
     * 添加一个子集（行业大分类也属于该子类）
     *
     * @param categoryTarget 在添加非大分类时，必须设置categoryTarget的{@link IndustryCategory#type}属性。
     */
    public final static void addCustomCategory(IndustryCategory categoryTarget) {
      // The entry is not added to ALL_CHILD_CATEGORIES, so it can be listed under its parent but
      // not looked up by ID.
      if (categoryTarget == null) {
        return;
      }
      // 遍历所有行业大分类，添加子集
      for (IndustryCategory item : ALL_CATEGORIES) {
        // The match is on the entry's parentID against each top-level categoryID, and every
        // top-level category with that ID receives the entry. Example: new IndustryCategory("12",
        // 3, "X") has parentID "12" and type 3, so it is appended to the pinmings of category
        // "12".
        if (categoryTarget.parentID != null && categoryTarget.parentID.equals(item.categoryID)) {
            // 匹配父集关系，添加子类
            switch (categoryTarget.type) {
                case 1: // 供应
                    item.gongyis.add(categoryTarget);
                    break;
                case 2: // 成分
                    item.chengfens.add(categoryTarget);
                    break;
                case 3: // 品名
                    item.pinmings.add(categoryTarget);
                    break;
                case 4: // 辅料
                    item.fuliaos.add(categoryTarget);
                    break;
            }
        }
      }
    }

    /**
     * 添加多余子集(二级)
     *
     * @param categoryTargets
     */
    public final static void addCustomCategory(ArrayList<IndustryCategory> categoryTargets) {
        // Each element goes through the single-entry overload in list order; null or empty input
        // does nothing.
        if (categoryTargets != null && !categoryTargets.isEmpty()) {
            for (IndustryCategory item : categoryTargets) {
                addCustomCategory(item);
            }
        }
    }

    /**
     * 获取指定的商品行业中的子类
     *
     * @param parentCategoryName
     * @return
     */
    public final static ArrayList<IndustryCategory> getChildIndustryCategories(String parentCategoryName) {
        // Every top-level category whose name equals the argument contributes, so duplicate names
        // merge their children into one result.
        final ArrayList<IndustryCategory> results = new ArrayList<IndustryCategory>();
        for (final IndustryCategory item : ALL_CATEGORIES) {
            if (item.categoryName.equals(parentCategoryName)) {
                // Only the pinming and fuliao groups are collected, in that order; chengfen and
                // gongyi children are left out.
                if (item.pinmings != null && !item.pinmings.isEmpty()) {
                    for (IndustryCategory it : item.pinmings) {
                        results.add(it);
                    }
                }
                if (item.fuliaos != null && !item.fuliaos.isEmpty()) {
                    for (IndustryCategory it : item.fuliaos) {
                        results.add(it);
                    }
                }
            }
        }
        return results;
    }

    /**
     * 获取所有的一级行业分类名称
     *
     * @return 一级行业分类名称列表
     */
    public final static ArrayList<String> getFirstCategoryNames() {
        // First-level categories are those whose parentID is the string "0".
        return getIndustryCategoryNames(0);
    }

    /**
     * 获取所有的行业分类
     *
     * @return 一级行业分类
     */
    public final static ArrayList<IndustryCategory> getFirstIndustryCategories() {
        // Returns the shared list itself, not a copy: changes made by the caller alter the global
        // state, and a later reload clears the list the caller holds.
        return ALL_CATEGORIES;
    }

    /**
     * 获取所有的一级行业，并去除窗帘地毯和辅料两个分类
     */
    public final static ArrayList<IndustryCategory> getFirstIndustryCategoriesForRemoveOtherAndFuliao() {
        // A new list is built, so the shared list is untouched; matching is by exact name.
        final ArrayList<IndustryCategory> industryCategories = new ArrayList<IndustryCategory>();
        for (IndustryCategory item : ALL_CATEGORIES) {
            if (!item.categoryName.equals("窗帘地毯") && !item.categoryName.equals("辅料")) {
                industryCategories.add(item);
            }
        }
        return industryCategories;
    }

    /**
     * 根据指定的父级分类ID获取子行业分类列表
     *
     * @param number 父级分类ID
     * @return 行业分类列表
     */
    public final static ArrayList<IndustryCategory> getIndustryCategories(final int number) {
        final ArrayList<IndustryCategory> results = new ArrayList<IndustryCategory>();
        for (final IndustryCategory item : ALL_CATEGORIES) {
            // The number is compared as text. Example: 5 matches parentID "5" only; the (int,
            // String) constructor stores 5 as "5000", so such entries do not match 5.
            if (item.parentID.equals(String.valueOf(number))) {
                results.add(item);
            }
        }
        return results;
    }

    public final static IndustryCategory getIndustryCategory(final String categoryID){
        // Searches ALL_CHILD_CATEGORIES, which holds top-level entries as well as children, and
        // returns the first match or null. A child found here is the untyped copy, so its type is
        // 0.
        IndustryCategory rs = null;
        for (final IndustryCategory it : ALL_CHILD_CATEGORIES) {
            if (it.categoryID.equals(categoryID)) {
                rs = it;
                break;
            }
        }
        return rs;
    }

    /**
     * 根据指定的 categoryID 获取行业分类
     *
     * @param categoryID 分类ID
     * @return 无数似据则返回null
     */
    public final static IndustryCategory getIndustryCategoryForCategoryId(String categoryID) {
        // Searches only top-level categories; a child ID returns null here.
        IndustryCategory rs = null;
        for (final IndustryCategory it : ALL_CATEGORIES) {
            if (it.categoryID.equals(categoryID)) {
                rs = it;
                break;
            }
        }
        return rs;
    }

    /**
     * 根据指定的父级分类ID，获取其下的分类名称
     *
     * @param num        父级分类ID
     * @return 分类名称列表
     */
    public final static ArrayList<String> getIndustryCategoryNames(final int num) {
        return getIndustryCategoryNames(getIndustryCategories(num));
    }

    /**
     * 获取指定的行业分类列表下的分类名称
     *
     * @param icategories 行业分类列表
     * @return 行业分类名称列表
     */
    public final static ArrayList<String> getIndustryCategoryNames(final List<IndustryCategory> icategories) {
        final ArrayList<String> results = new ArrayList<String>();
        for (final IndustryCategory it : icategories) {
            results.add(it.categoryName);
        }
        return results;
    }

    /**
     * 根据子行业类别ID获取对应的父行业类别
     *
     * @param categoryID
     * @return
     */
    public final static IndustryCategory getParentIndustryCategory(final String categoryID) {
        // A top-level ID returns that category itself, not its parent.
        IndustryCategory result = getIndustryCategoryForCategoryId(categoryID);
        if (result == null) {
            // For a child ID, the child's parentID is looked up among the top-level categories;
            // null comes back when either step finds nothing.
            IndustryCategory childItem = getIndustryCategory(categoryID);
            if (childItem == null) {
                result = null;
            } else {
                result = getIndustryCategoryForCategoryId(childItem.parentID);
            }
        }
        return result;
    }

    /**
     * 根据详细行业分类IDS，获取显示界面的行业分类详情
     *
     * @param fuliaoType 要过滤的行业分类
     * @param categoryIds 详细行业分类IDS
     * @return 不存在数据则返回为空的字符串。例如："家纺、家电"
     */
    public final static String getShowChildCategory(int fuliaoType, final List<String> categoryIds) {
        // Example: with fuliaoType 0 and IDs ["A", "b1", "b2"] where "b1" is a pinming of A's
        // parent and "b2" is not, the result is b1's name alone, with no trailing separator.
        StringBuilder info = new StringBuilder();
        // 第一个ID用于确定所属的总类，其后的ID逐个与该总类的子类对比
        if (categoryIds != null && !categoryIds.isEmpty()) {
            IndustryCategory categoryTemp = getParentIndustryCategory(categoryIds.get(0));
            // The loop starts at index 1 because index 0 only picks the parent; a single-element
            // list yields an empty string.
            for (int i = 1; i < categoryIds.size(); i++) {
                String it = categoryIds.get(i);
                if (categoryTemp != null && isExistChildCategory(categoryTemp, it, fuliaoType)) {
                    // The name comes from the ALL_CHILD_CATEGORIES copy of the child, found by ID.
                    info.append(getIndustryCategory(it).categoryName).append("、");
                }
            }
        }
        if (info.length() > 0 && info.charAt(info.length() - 1) == '、') {
            info.deleteCharAt(info.length() - 1);
        }
        return info.toString();
    }

    /**
     * 主要供搜索界面 按照行业分类的区分，获取要展示的内容
     *
     * @param parentIds 行业分类IDS
     * @param chileIds  追加展示的行业分类
     * @return 展示内容，以“、”分隔
     */
    public final static String getShowFilterUseCategoryNamesInfo(final ArrayList<String> parentIds,
                                                                 final ArrayList<IndustryCategory> chileIds) {
        StringBuilder info = new StringBuilder();
        // parentIds is an ArrayList of String, so this resolves to the List<String> overload,
        // which looks names up in ALL_CHILD_CATEGORIES and already trims its trailing separator.
        info.append(getShowIndustryCategoryNamesInfo(parentIds));
        if (chileIds != null && !chileIds.isEmpty()) {
            // The joining separator is added only when there is text before it, so an empty first
            // part does not start the result with "、".
            if (info.length() > 0) {
                info.append("、");
            }
            for (IndustryCategory item : chileIds) {
                final String categoryName = item.categoryName;
                // Entries with an empty or null name are skipped so they leave no double
                // separator.
                if (StringUtils.isNotEmpty(categoryName)) {
                    info.append(categoryName).append("、");
                }
            }
            // Only needed when children were appended; otherwise the first part is already
            // trimmed.
            if (info.length() > 0 && info.charAt(info.length() - 1) == '、') {
                info.deleteCharAt(info.length() - 1);
            }
        }
        return info.toString();
    }

    /**
     * 根据一级行业分类IDS，获取显示界面的行业分类
     *
     * @param count    要处理的ID个数（从列表开头算起）
     * @param cids     一级行业分类IDS
     * @return 不存在数据则返回为空的字符串。例如："家纺、家电"
     */
    public final static String getShowIndustryCategoryNamesInfo(final int count, final ArrayList<String> cids) {
        StringBuilder info = new StringBuilder();
        // Reads cids by index, so count must not exceed cids.size(). Example: count 2 with ["1",
        // "2", "3"] uses only "1" and "2".
        for (int i = 0; i < count; i++) {
            for (final IndustryCategory it : ALL_CATEGORIES) {
                // Only top-level categories are searched; IDs with no match add nothing.
                if (it.categoryID.equals(cids.get(i))) {
                    info.append(it.categoryName).append("、");
                }
            }
        }
        if (info.length() > 0 && info.charAt(info.length() - 1) == '、') {
            info.deleteCharAt(info.length() - 1);
        }
        return info.toString();
    }

    /**
     * 获取展示的行业分类列表详情
     *
     * @param categories 行业分类列表
     * @return 以“、”分隔的分类名称，无数据则返回空字符串
     */
    public final static String getShowIndustryCategoryNamesInfo(final ArrayList<IndustryCategory> categories) {
        final StringBuilder info = new StringBuilder();
        // Names are joined in list order with no lookup, so the entries themselves supply the
        // text.
        if (categories != null && !categories.isEmpty()) {
            for (final IndustryCategory category : categories) {
                info.append(category.categoryName).append("、");
            }
        }
        // Every helper here appends a separator after each name and removes the last one, so
        // "a、b、" becomes "a、b".
        if (info.length() > 0 && info.charAt(info.length() - 1) == '、') {
            info.deleteCharAt(info.length() - 1);
        }
        return info.toString();
    }

    /**
     * 获取展示的行业分类列表详情
     *
     * @param categoryIDS 行业分类ID列表
     * @return 以“、”分隔的分类名称，无数据则返回空字符串。例如：家纺、家电
     */
    public final static String getShowIndustryCategoryNamesInfo(final List<String> categoryIDS) {
        final StringBuilder info = new StringBuilder();
        // 在所有分类（含子类）中查找
        if (categoryIDS != null && !categoryIDS.isEmpty()) {
            // Output follows the order of the given IDs; every entry in ALL_CHILD_CATEGORIES with
            // a matching ID adds its name, so an ID stored more than once there appears more than
            // once.
            for (final String categoryID : categoryIDS) {
                for (final IndustryCategory category : ALL_CHILD_CATEGORIES) {
                    if (category.categoryID.equals(categoryID)) {
                        info.append(category.categoryName).append("、");
                    }
                }
            }
        }
        if (info.length() > 0 && info.charAt(info.length() - 1) == '、') {
            info.deleteCharAt(info.length() - 1);
        }
        return info.toString();
    }

    /**
     * 获取展示的一级行业分类列表详情
     *
     * @return 以“，”分隔的分类名称，无数据则返回空字符串。例如：家纺，家电
     */
    public final static String getShowIndustryCategoryNamesInfoTo(final List<String> categoryIDS) {
        final StringBuilder info = new StringBuilder();
        if (categoryIDS != null && !categoryIDS.isEmpty()) {
            for (final String categoryID : categoryIDS) {
                // Only top-level categories are searched, and names are joined with the full-width
                // comma "，" rather than "、".
                for (final IndustryCategory category : ALL_CATEGORIES) {
                    if (category.categoryID.equals(categoryID)) {
                        info.append(category.categoryName).append("，");
                    }
                }
            }
        }
        if (info.length() > 0 && info.charAt(info.length() - 1) == '，') {
            info.deleteCharAt(info.length() - 1);
        }
        return info.toString();
    }

    /**
     * 获取本地缓存的品名信息
     *
     * @param activity
     * @param forceLoad 是否需要后台再去更想原始数据
     */
    public final static void initRawIndustryCategory(final AbstractBaseActivity activity, boolean forceLoad) {
        // Runs when nothing is loaded yet or a reload is forced, and never while a load is
        // pending; the flag is set first so later calls skip until the server callback completes.
        if ((ALL_CATEGORIES.isEmpty() || forceLoad) && !_temp_is_loading) {
            _temp_is_loading = true;
            // The cache holds the same response that saveIndustryCategoryCache stores below;
            // missing "data", "lastTime" or "allCategory" fall back to an empty object, 0 and an
            // empty array.
            final JSONObject aListJSONString = activity.getDeviceHelper().getIndustryCategoryCache();
            final JSONObject rawJson = JSONUtils.getJSONObject(aListJSONString, "data", JSONUtils.EMPTY_JSONOBJECT);
            // 更新时间(当前版本缓存有的最后更新时间)
            final long lastTime = JSONUtils.getLong(rawJson, "lastTime", 0L);
            // 原始数据
            final JSONArray rawArray = JSONUtils.getJSONArray(rawJson, "allCategory", JSONUtils.EMPTY_JSONARRAY);
            // 先清空所有数据, 再添加数据
            ALL_CATEGORIES.clear();
            // Both lists are cleared together because lookups rely on every top-level entry being
            // in both; with an empty cache they stay empty until the server replies.
            ALL_CHILD_CATEGORIES.clear();
            // 获取并添加数据
            _parseIndustryCategoryData(rawArray);
            // 从后台检查数据是否需要更新
            activity.getUserService().checkIndustryCategoryUpdate(lastTime, new DelegatingCallback<ApiResult>() {
                // The flag is cleared only here, so if this callback never runs, later calls are
                // skipped for good.
                @Override
                public void onComplete() {
                    _temp_is_loading = false;
                }

                @Override
                public void onFinish(ApiResult apiResult, RequestParams requestParams) {
                    // The cached lists are replaced only on success with a non-empty "allCategory"
                    // array; a failure or an empty array keeps the data loaded from the cache.
                    if (apiResult.isSuccess()) {
                        if (JSONUtils.isNotEmpty(apiResult.data)) {
                            // 品名原始数据显示数据
                            final JSONArray rawArray = JSONUtils.getJSONArray(apiResult.data, "allCategory", JSONUtils.EMPTY_JSONARRAY);
                            if (JSONUtils.isNotEmpty(rawArray)) {
                                // 先清空所有数据, 再添加数据
                                ALL_CATEGORIES.clear();
                                ALL_CHILD_CATEGORIES.clear();
                                // 获取并添加数据
                                _parseIndustryCategoryData(rawArray);
                                // 缓存JSON字符串
                                activity.getDeviceHelper().saveIndustryCategoryCache(apiResult.rawJson);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断指定的详细分类ID是否属于指定的主分类下
     *
     * @param categoryPerant
     * @param categoryID
     * @param fuliaoTye      过滤的行业分类
     * @return
     */
    public final static boolean isExistChildCategory(final IndustryCategory categoryPerant, final String categoryID, int fuliaoTye) {
        // The filter codes differ from the child type codes: 0 checks the pinming and fuliao
        // groups, 1 gongyi, 2 chengfen, and any other value, including 3 and 4, returns false.
        switch (fuliaoTye) {
            case 0:
                for (IndustryCategory it : categoryPerant.pinmings) {
                    if (it.categoryID.equals(categoryID)) {
                        return true;
                    }
                }
                for (IndustryCategory it : categoryPerant.fuliaos) {
                    if (it.categoryID.equals(categoryID)) {
                        return true;
                    }
                }
                break;
            case 2:
                for (IndustryCategory it : categoryPerant.chengfens) {
                    if (it.categoryID.equals(categoryID)) {
                        return true;
                    }
                }
                break;
            case 1:
                for (IndustryCategory it : categoryPerant.gongyis) {
                    if (it.categoryID.equals(categoryID)) {
                        return true;
                    }
                }
                break;
            default:
        }
        return false;
    }

    /**
     * 判断是否是辅料分类
     *
     * @param categoryID
     * @return
     */
    public final static boolean isFuliaoCategory(final String categoryID) {
        // Every top-level category named "辅料" is scanned and the loop does not stop early; the
        // result is only whether any of their fuliao children has this ID.
        boolean isExists = false;
        for (IndustryCategory item : ALL_CATEGORIES) {
            if (item.categoryName.equals("辅料")) {
                final ArrayList<IndustryCategory> fuliaos = item.fuliaos;
                if (fuliaos != null && !fuliaos.isEmpty()) {
                    for (IndustryCategory itemFuliao : fuliaos) {
                        if (itemFuliao.categoryID.equals(categoryID)) {
                            isExists = true;
                        }
                    }
                }
            }
        }
        return isExists;
    }

    /**
     * 判断是否存在辅料分类
     *
     * @param categoryIds
     * @return
     */
    public final static boolean isHasFuliao(final ArrayList<String> categoryIds) {
        // True when at least one of the given IDs is a fuliao child of a category named "辅料"; an
        // empty ID list gives false.
        boolean isExists = false;
        for (IndustryCategory item : ALL_CATEGORIES) {
            if (item.categoryName.equals("辅料")) {
                final ArrayList<IndustryCategory> fuliaos = item.fuliaos;
                if (fuliaos != null && !fuliaos.isEmpty()) {
                    for (IndustryCategory itemFuliao : fuliaos) {
                        for (String categroyID : categoryIds) {
                            if (itemFuliao.categoryID.equals(categroyID)) {
                                isExists = true;
                            }
                        }
                    }
                }
            }
        }
        return isExists;
    }

    /**
     * 定义一个行业类别
     */
    public final static class IndustryCategory implements Serializable {

        /**
         * A fixed value keeps serialized instances readable as long as the field layout stays
         * compatible.
         */
        private static final long serialVersionUID = 2862819572672178735L;

        /**
         * 品名
         */
        public ArrayList<IndustryCategory> pinmings = new ArrayList<IndustryCategory>();

        /**
         * 成分
         */
        public ArrayList<IndustryCategory> chengfens = new ArrayList<IndustryCategory>();

        /**
         * 供应
         */
        public ArrayList<IndustryCategory> gongyis = new ArrayList<IndustryCategory>();

        /**
         * 辅料
         */
        public ArrayList<IndustryCategory> fuliaos = new ArrayList<IndustryCategory>();

        /**
         * 行业类别的ID
         */
        public String categoryID = "-1";

        /**
         * 行业类别的父ID
         */
        public String parentID;

        /**
         * 类别名称
         */
        public String categoryName;

        /**
         * 分类码
         */
        public String categoryCode;

        /**
         * 排序号
         */
        public int orderNo;
        /**
         * 子类类型：1 供应(gongyi)，2 成分(chengfen)，3 品名(pinming)，4 辅料(fuliao)
         */
        public int type;

        /**
         * storeId
         */
        public int storeId;

        /**
         * 该类别下的商品数、库存商品数
         */
        public int productCount;

        public int stockProductCount;

        /**
         * categoryID stays "-1". A parentID of 5 is stored as "5000"; any other value is stored as
         * its decimal text, for example 3 becomes "3".
         */
        public IndustryCategory(int parentID, String categoryName) {
            this.categoryName = categoryName;
            this.parentID = String.valueOf(parentID);
            if (parentID == 5) {
                this.parentID = String.valueOf(5000);
            }
        }

        /**
         * The first argument becomes parentID and categoryID keeps "-1"; the type picks the list
         * that addCustomCategory attaches the entry to.
         */
        public IndustryCategory(String categoryID, int type, String categoryName) {
            this.parentID = categoryID;
            this.type = type;
            this.categoryName = categoryName;
        }

        /**
         * type stays 0 and the four child lists stay empty, so addCustomCategory would drop this
         * entry unless type is set.
         */
        public IndustryCategory(String categoryID, String parentID, String categoryName, int storeId) {
            this.categoryID = categoryID;
            this.parentID = parentID;
            this.categoryName = categoryName;
            this.storeId = storeId;
        }

        /**
         * Missing string keys become "" and missing numbers 0. When "childCategory" is present,
         * construction also adds to the static ALL_CHILD_CATEGORIES, so building an instance from
         * JSON changes the shared state.
         */
        public IndustryCategory(JSONObject jsonObject) {
            // 分类ID
            categoryID = JSONUtils.getString(jsonObject, "categoryId", "");
            // 父ID
            parentID = JSONUtils.getString(jsonObject, "parentId", "");
            // 类型码
            categoryCode = JSONUtils.getString(jsonObject, "categoryCode", "");
            // 类型名称
            categoryName = JSONUtils.getString(jsonObject, "categoryName", "");
            // 排序号
            orderNo = JSONUtils.getInt(jsonObject, "orderNo", 0);
            // storeId
            storeId = JSONUtils.getInt(jsonObject, "storeId", 0);
            productCount = JSONUtils.getInt(jsonObject, "productCount", 0);
            stockProductCount = JSONUtils.getInt(jsonObject, "stockProductCount", 0);
            // 子集数据
            final JSONObject rawChildJson = JSONUtils.getJSONObject(jsonObject, "childCategory", JSONUtils.EMPTY_JSONOBJECT);
            if (JSONUtils.isNotEmpty(rawChildJson)) {
                loadChildData(rawChildJson);
            }
        }

        /**
         * The JSON constructor runs first, so any children it parses are added before type is set.
         */
        public IndustryCategory(JSONObject categoryItem, int type) {
            this(categoryItem);
            // 设置子类类型
            this.type = type;
        }

        /**
         * 解析 childCategory 中的子分类，并将每个子分类添加到
         * {@link NewIndustryCategoryConstant#ALL_CHILD_CATEGORIES} 中
         *
         * @param arrayChild
         */
        public void loadChildData(final JSONObject arrayChild) {
            // For each entry, two separate objects are built: a typed one for this category's
            // group list and an untyped one (type 0) for ALL_CHILD_CATEGORIES. Group keys and type
            // codes are pinming 3, chengfen 2, gongyi 1 and fuliao 4, processed in that order.
            JSONArray childArray = null;
            try {
                if (JSONUtils.isNotEmpty(arrayChild)) {
                    // 品名
                    childArray = JSONUtils.getJSONArray(arrayChild, "pinming", JSONUtils.EMPTY_JSONARRAY);
                    if (JSONUtils.isNotEmpty(childArray)) {
                        for (int i = 0; i < childArray.length(); i++) {
                            this.pinmings.add(new IndustryCategory(childArray.getJSONObject(i), 3));
                            // 将此条加入子集分离数组
                            ALL_CHILD_CATEGORIES.add(new IndustryCategory(childArray.getJSONObject(i)));
                        }
                    }
                    // 成份
                    childArray = JSONUtils.getJSONArray(arrayChild, "chengfen", JSONUtils.EMPTY_JSONARRAY);
                    if (JSONUtils.isNotEmpty(childArray)) {
                        for (int i = 0; i < childArray.length(); i++) {
                            this.chengfens.add(new IndustryCategory(childArray.getJSONObject(i), 2));
                            // 将此条加入子集分离数组
                            ALL_CHILD_CATEGORIES.add(new IndustryCategory(childArray.getJSONObject(i)));
                        }
                    }
                    // 供应
                    childArray = JSONUtils.getJSONArray(arrayChild, "gongyi", JSONUtils.EMPTY_JSONARRAY);
                    if (JSONUtils.isNotEmpty(childArray)) {
                        for (int i = 0; i < childArray.length(); i++) {
                            this.gongyis.add(new IndustryCategory(childArray.getJSONObject(i), 1));
                            // 将此条加入子集分离数组
                            ALL_CHILD_CATEGORIES.add(new IndustryCategory(childArray.getJSONObject(i)));
                        }
                    }
                    // 辅料
                    childArray = JSONUtils.getJSONArray(arrayChild, "fuliao", JSONUtils.EMPTY_JSONARRAY);
                    if (JSONUtils.isNotEmpty(childArray)) {
                        for (int i = 0; i < childArray.length(); i++) {
                            this.fuliaos.add(new IndustryCategory(childArray.getJSONObject(i), 4));
                            // 将此条加入子集分离数组
                            ALL_CHILD_CATEGORIES.add(new IndustryCategory(childArray.getJSONObject(i)));
                        }
                    }
                }
            } catch (JSONException e) {
                // getJSONObject throws on a non-object element; entries added before it stay, and
                // the remaining elements and groups are skipped.
                e.printStackTrace();
            }
        }

        /**
         * 转换成json数据
         *
         * @return
         */
        public JSONObject toJSONObject() throws JSONException {
            // Only four fields are written; the child lists, counts, type and code are not
            // included.
            return new JSONObject()
                    .put("categoryID", this.categoryID)
                    .put("parentID", this.parentID)
                    .put("categoryName", this.categoryName)
                    .put("storeId", this.storeId);
        }

        @Override
        public String toString() {
            // String conversion of an entry gives its name, or null when no name was set.
            return categoryName;
        }
    }
}
