/*
 * Parses one bid or supply record from a JSON object into public fields in a single constructor,
 * trimming most strings and defaulting missing numbers to 0. Several fields try a second key when
 * the first is missing or empty, and userBidUnit overrides unit when present. The display strings
 * are derived last from the final createDT and updateDT, and the raw JSON text is kept alongside
 * the parsed values.
 */
package com.zallario.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidProductAdapterBean extends AdapterBean {

    private static final long serialVersionUID = 5302696145429374744L;

    public long userBidId;

    public long userPurchaseId;

    public long userId;

    public long storeID;

    public long bidUserId;

    public long productId;

    public String picUrl;

    public String bidDesc;

    /** 供应类型 **/
    public int supplyType;

    public String contactMobile;

    /** 店铺联系人的名称 **/
    public String storerName;

    /** 采购联系人姓名 **/
    public String contactUserName;

    public String storeTitle;

    public int storeAreaID;

    public String storeAddress;

    public String specDesc;

    public String unit;

    /** 报价时商品的状态 */
    public int ProductStatus;

    public double price;

    public String createDT;

    public String logo;

    public String updateDT;

    public String bidFeedBackDT;

    public String purchaseFeedBackDT;

    /** 反馈类型，0：未反馈；1：好评；2：差评 **/
    public int feedback;

    /**
     * Display copies built by the constructor; mShowContactMobile stays null when contactMobile is
     * shorter than 3 characters.
     */
    public String mShowCreateYMDHMInfo;

    public String mShowCreateYMDInfo;

    public String mShowContactMobile;

    /** 月日时分形式的“创建”时间 **/
    public String mShowCreateMDInfo;

    /** 月日时分形式的“更新”时间 **/
    public String mShowUpdateMDInfo;

    /**
     * Raw JSON text of the source object, taken before any parsing.
     */
    public String mOriginalJsonObject;

    /** 音频存储地址url **/
    public String voiceUrl;

    /** 音频时长 **/
    public int voiceLength;

    /** 备注标签 **/
    public String tagName;

    /** 备注身份 **/
    public String identity;

    /** 详情的图片 **/
    public ArrayList<String> pictures = new ArrayList<String>();

    @SuppressWarnings("deprecation")
    public BidProductAdapterBean(JSONObject jsonObject) {
        mOriginalJsonObject = jsonObject.toString();

        // 竞标/供应ID
        userBidId = JSONUtils.getLong(jsonObject, "userBidId", 0);

        // 采购ID
        userPurchaseId = JSONUtils.getLong(jsonObject, "userPurchaseId", 0);

        // 用户ID
        userId = JSONUtils.getLong(jsonObject, "userId", 0);

        // 店铺ID
        storeID = JSONUtils.getLong(jsonObject, "storeID", 0);

        // 竞标店铺用户ID
        bidUserId = JSONUtils.getLong(jsonObject, "bidUserId", 0);

        // 产品ID
        productId = JSONUtils.getLong(jsonObject, "productID", 0);

        // 产品图片URL
        picUrl = JSONUtils.getString(jsonObject, "pic", "").trim();

        // 竞标/供应描述
        bidDesc = JSONUtils.getString(jsonObject, "bidDesc", "").trim();

        // 音频存储地址url
        voiceUrl = JSONUtils.getString(jsonObject, "voice", "").trim();

        // 音频时长
        voiceLength = JSONUtils.getInt(jsonObject, "voiceLength", 0);

        // 价格
        price = JSONUtils.getDouble(jsonObject, "price", 0);
        // A missing or non-positive price falls back to userBidPrice, e.g. price 0 with
        // userBidPrice 12.5 gives 12.5; if both are absent the price stays 0.
        if (price <= 0) {
            price = JSONUtils.getDouble(jsonObject, "userBidPrice", 0);
        }

        // 供应类型
        supplyType = JSONUtils.getInt(jsonObject, "supplyType", -1);
        // -1 marks a missing supplyType so bidSupplyType is tried; an explicit 0 is kept.
        if (supplyType == -1) {
            supplyType = JSONUtils.getInt(jsonObject, "bidSupplyType", -1);
        }

        // 用户联系电话
        contactMobile = JSONUtils.getString(jsonObject, "contactMobile", "").trim();

        // 店铺联系人名称
        storerName = JSONUtils.getString(jsonObject, "storerName", "").trim();

        // 用户联系姓名
        contactUserName = JSONUtils.getString(jsonObject, "contactUserName", "").trim();

        // 店铺名称
        storeTitle = JSONUtils.getString(jsonObject, "storeTitle", "").trim();

        // 区域ID
        storeAreaID = JSONUtils.getInt(jsonObject, "storeAreaID", 0);

        // 店铺地址
        storeAddress = JSONUtils.getString(jsonObject, "storeAddress", "").trim();

        // 规格描述
        specDesc = JSONUtils.getString(jsonObject, "specDesc", "").trim();

        // 单位
        unit = JSONUtils.getString(jsonObject, "unit", "").trim();

        // 状态
        ProductStatus = JSONUtils.getInt(jsonObject, "ProductStatus", 0);

        // Unlike the other fallbacks, a non-empty userBidUnit replaces unit even when unit was
        // present.
        String unitDesc = JSONUtils.getString(jsonObject, "userBidUnit", "").trim();
        if(StringUtils.isNotEmpty(unitDesc)){
            unit = unitDesc;
        }

        // 创建时间
        createDT = JSONUtils.getString(jsonObject, "createDT", "").trim();

        // This fallback has to precede the display strings at the end, which are all derived from
        // createDT.
        if(StringUtils.isEmpty(createDT)){
            createDT = JSONUtils.getString(jsonObject, "bidCreateDT", "").trim();
        }

        // 更新时间
        updateDT = JSONUtils.getString(jsonObject, "updateDT", "").trim();

        // 店铺LOGO
        logo = JSONUtils.getString(jsonObject, "logo", "").trim();

        // 反馈类型 0：未反馈；1：好评；2：差评
        feedback = JSONUtils.getInt(jsonObject, "feedback", 0);

        // These two times, tagName and identity are not trimmed, unlike the other strings.
        bidFeedBackDT = JSONUtils.getString(jsonObject, "bidFeedBackDT", "");
        purchaseFeedBackDT = JSONUtils.getString(jsonObject, "purchaseFeedBackDT", "");

        // 备注标签
        tagName = JSONUtils.getString(jsonObject, "tagName", "");

        // 备注身份
        identity = JSONUtils.getString(jsonObject, "identity", "");

        // 保留前3位和后2位，中间以******遮挡
        if (StringUtils.isNotEmpty(contactMobile) && contactMobile.length() >= 3) {
            // For "13812345678" this gives "138******78"; with 3 or 4 characters the kept ends
            // overlap, so "1234" becomes "123******34".
            mShowContactMobile = contactMobile.substring(0, 3)
                    + "******"
                    + contactMobile.substring(contactMobile.length() - 2,
                    contactMobile.length());
        }

        // 解析“详情”信息
        JSONArray picturesArray = JSONUtils.getJSONArray(jsonObject, "pictures", null);
        pictures.clear();

        // Only entries with a non-empty url starting with "http" are kept; elements failing
        // JSONUtils.isNotEmpty are skipped.
        if (JSONUtils.isNotEmpty(picturesArray)) {
            int length = picturesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemImageObj = picturesArray.optJSONObject(i);
                if (JSONUtils.isNotEmpty(itemImageObj)) {
                    String picUrl = JSONUtils.getString(itemImageObj, "url", "").trim();
                    if (StringUtils.isNotEmpty(picUrl) && picUrl.startsWith("http")) {
                        pictures.add(picUrl);
                    }
                }
            }
        }

        if (pictures.isEmpty() && StringUtils.isNotEmpty(picUrl)) {
            // (pictures为空&&picUrl不为空)来添加“图片地址”到“详情”里
            pictures.add(picUrl);
        }

        // The three create-time strings share createDT and differ only in which AdapterBean helper
        // formats it.
        mShowCreateYMDHMInfo = getShowYMDHMInfo(createDT);

        mShowCreateYMDInfo = getShowYMDInfo(createDT);

        mShowCreateMDInfo = getShowMDHMInfo(createDT);

        mShowUpdateMDInfo = getShowMDHMInfo(updateDT);
    }

}
