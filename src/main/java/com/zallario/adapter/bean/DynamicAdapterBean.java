/*
 * Builds one feed entry from a JSON object that carries either a "saySomething" (user post)
 * section, an "advertising" (store advert) section, or both. The constructor calls parseObject,
 * which sets baseType and hands the section to parseSaySomething or parseAdvertising. It then
 * derives cityName from the areaID that whichever parser ran last has left behind. Both parsers
 * write into the same instance, and some fields (areaID, avatar) are shared by the two kinds of
 * entry.
 */
package com.zallario.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说说说和企业广告适配器
 * 
 */
public class DynamicAdapterBean extends AbstractBaseAdapter.AdapterBean {
    private static final long serialVersionUID = 530245455429374744L;

    /**
     * baseType is compared against these two values, 1 for a post and 2 for an advert.
     */
    public static int BASE_TYPE_SAYSOMING = 1;

    public static int BASE_TYPE_ADVERTISING = 2;

    /**
     * Starts as the post type, so an object with neither section keeps type 1 with every other
     * field at its default.
     */
    public int baseType = BASE_TYPE_SAYSOMING;

    /**是否是招拓动态 **/
    public boolean isSpreading;

    /** 发动态的用户所在城市 **/
    public String cityName;

    /** 动态列表 **/
    public int position;

    // ///////////////////////////////////////////
    // /////////////saysomings///////////////////
    // ///////////////////////////////////////////
    public long id;

    public long userID;

    /**
     * Written by both parsers and read afterwards to work out cityName.
     */
    public int areaID;

    // 用于判断动态所属动态身份 例如 采购动态 销售动态...等的标签
    public int tag;

    // 动态标签名称 例如 【采购动态】【出售动态】...等标签名称
    public String tagName;

    // 用户动态内容
    public String words;

    public String company;

    public String name;

    public String userIdentities;

    // 用户在动态页显示的头象
    public String avatar;

    // 动态图
    public ArrayList<String> pictures;

    // ///////////////////////////////////////////
    // /////////////adversories//////////////////
    // ///////////////////////////////////////////
    public long storeID;

    /**
     * Filled only by the advert branch, while userIdentities above is filled only by the post
     * branch. They are separate fields.
     */
    public String userIdentitys;

    public String picUrl;

    public String storeTitle;

    public String description;

    public String storeCategoryString;

    public String userName;

    public String userAccount;

    public String storeLogo;
    
    public String companyName;
    
    public ArrayList<String> imageList;

    /**
     * All parsing happens inside the constructor, so a bean is complete as soon as it exists.
     */
    public DynamicAdapterBean(JSONObject mJSONObject) {
        parseObject(mJSONObject);
    }

    private void parseObject(JSONObject mJSONObject) {
        // Nothing is parsed, and cityName stays null, unless StringUtils reports the object as
        // non-empty.
        if (StringUtils.isNotEmpty(mJSONObject)) {
            if (mJSONObject.has("saySomething")) {
                baseType = BASE_TYPE_SAYSOMING;
                JSONObject saySomething = JSONUtils.getJSONObject(mJSONObject, "saySomething",
                        JSONUtils.EMPTY_JSONOBJECT);
                parseSaySomething(saySomething);
            }

            // Runs after the post branch. When both keys are present, baseType ends as
            // ADVERTISING, and areaID and avatar take the advert's values.
            if (mJSONObject.has("advertising")) {
                baseType = BASE_TYPE_ADVERTISING;
                isSpreading = true;
                JSONObject advertising = JSONUtils.getJSONObject(mJSONObject, "advertising",
                        JSONUtils.EMPTY_JSONOBJECT);
                parseAdvertising(advertising);
            }
            // 设置动态城市名
            cityName = CityAreaConstant.getShowCityNameInfo(areaID);
            
        }
    }

    private void parseSaySomething(JSONObject saySomething) {
        id = JSONUtils.getLong(saySomething, "id", 0);
        areaID = JSONUtils.getInt(saySomething, "areaID", 0);
        tag = JSONUtils.getInt(saySomething, "tag", 0);
        userID = JSONUtils.getLong(saySomething, "userID", 0);
        // Each string is looked up with "" as the fallback and then trimmed, so surrounding spaces
        // from the server are dropped.
        words = JSONUtils.getString(saySomething, "words", "").trim();
        company = JSONUtils.getString(saySomething, "company", "").trim();
        name = JSONUtils.getString(saySomething, "name", "").trim();
        userIdentities = JSONUtils.getString(saySomething, "userIdentities", "").trim();
        tagName = JSONUtils.getString(saySomething, "tagName", "").trim();
        avatar = JSONUtils.getString(saySomething, "avatar", "").trim();

        // 动态图片
        JSONArray array = JSONUtils.getJSONArray(saySomething, "pictures", JSONUtils.EMPTY_JSONARRAY);
        // pictures is only created when the array has entries; otherwise it stays null rather than
        // empty.
        if (JSONUtils.isNotEmpty(array)) {
            pictures = new ArrayList<String>();
            for (int j = 0; j < array.length(); j++) {
                // optJSONObject gives null for a non-object entry, and the check below skips it.
                // For example, [{"url":" a.jpg "}, 5] yields ["a.jpg"].
                JSONObject parObject = array.optJSONObject(j);
                if (JSONUtils.isNotEmpty(parObject)) {
                    // An object without "url" still adds "", so the list keeps one slot per object
                    // entry.
                    String pictureUrl = JSONUtils.getString(parObject, "url", "").trim();
                    pictures.add(pictureUrl);
                }
            }
        }
    }

    private void parseAdvertising(JSONObject advertising) {
        position = JSONUtils.getInt(advertising, "position", 0);
        storeID = JSONUtils.getLong(advertising, "storeID", 0);

        userIdentitys = JSONUtils.getString(advertising, "userIdentitys", "").trim();

        // 广告图
        picUrl = JSONUtils.getString(advertising, "picUrl", "").trim();

        // 名称
        storeTitle = JSONUtils.getString(advertising, "storeTitle", "").trim();

        // 描述
        description = JSONUtils.getString(advertising, "description", "").trim();

        // 关键字(经营范围)
        storeCategoryString = JSONUtils.getString(advertising, "storeCategoryString", "")
                .trim();

        // 用户名
        userName = JSONUtils.getString(advertising, "userName", "").trim();

        // 用户帐号
        userAccount = JSONUtils.getString(advertising, "userAccount", "").trim();

        // 店标
        storeLogo = JSONUtils.getString(advertising, "storeLogo", "").trim();

        // 公司名称
        companyName = JSONUtils.getString(advertising, "companyName", "").trim();

        // 地区
        areaID = JSONUtils.getInt(advertising, "areaID", 0);

        // Copies the store logo into avatar, so an advert shows its logo through the same field
        // that a post uses for the user's picture.
        avatar = storeLogo;
    }
}
