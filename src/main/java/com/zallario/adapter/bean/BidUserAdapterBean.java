/*
 * Builds one bid list item from a JSON object. Each field is read with a default: 0, -1 for
 * supplyType, or an empty string that is then trimmed. The picture list is gathered from the
 * "pictures" array and, if that yields nothing, falls back to the single "pic" value. Last, the
 * creation time string is turned into two display strings through inherited helpers.
 */
package com.zallario.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidUserAdapterBean extends AbstractBaseAdapter.AdapterBean {
    private static final long serialVersionUID = 5302696145429374744L;
    
    public long userBidId;
    public long userPurchaseId;
    public long userId;
    
    public String picUrl;
    public String bidDesc;
    public String voiceUrl;
    public int voiceLength;
    public double price;
    public int supplyType;
    public String contactMobile;
    public String storerName;
    public String storeTitle;
    public int storeAreaID;
    public String storeAddress;
    public String specDesc;
    public String unit;
    
    public String createDT;
    public String logo;
    
    /**
     * Raw list of picture URL strings, filled only by the constructor.
     */
    public List pictures = new ArrayList();
    
    public String mShowCreateYMDHMInfo;
    public String mShowCreateYMDInfo;

    public BidUserAdapterBean(JSONObject itemObject) {
        this.userBidId = JSONUtils.getLong(itemObject, "userBidId", 0L);
        this.userPurchaseId = JSONUtils.getLong(itemObject, "userPurchaseId", 0L);
        this.userId = JSONUtils.getLong(itemObject, "userId", 0L);

        this.picUrl = JSONUtils.getString(itemObject, "pic", "").trim();
        this.bidDesc = JSONUtils.getString(itemObject, "bidDesc", "").trim();
        this.voiceUrl = JSONUtils.getString(itemObject, "voice", "").trim();
        this.voiceLength = JSONUtils.getInt(itemObject, "voiceLength", 0);
        this.price = JSONUtils.getDouble(itemObject, "price", 0.0);
        this.supplyType = JSONUtils.getInt(itemObject, "supplyType", -1);
        this.contactMobile = JSONUtils.getString(itemObject, "contactMobile", "").trim();
        this.storerName = JSONUtils.getString(itemObject, "storerName", "").trim();
        this.storeTitle = JSONUtils.getString(itemObject, "storeTitle", "").trim();
        this.storeAreaID = JSONUtils.getInt(itemObject, "storeAreaID", 0);
        this.storeAddress = JSONUtils.getString(itemObject, "storeAddress", "").trim();
        this.specDesc = JSONUtils.getString(itemObject, "specDesc", "").trim();
        this.unit = JSONUtils.getString(itemObject, "unit", "").trim();
        this.createDT = JSONUtils.getString(itemObject, "createDT", "").trim();
        this.logo = JSONUtils.getString(itemObject, "logo", "").trim();
        
        JSONArray pictureArray = JSONUtils.getJSONArray(itemObject, "pictures", null);
        pictures.clear();
        if (JSONUtils.isNotEmpty(pictureArray)) {
            for (int i = 0, length = pictureArray.length(); i < length; i++) {
                JSONObject pictureObject = pictureArray.optJSONObject(i);
                if (JSONUtils.isNotEmpty(pictureObject)) {
                    String pictureUrl = JSONUtils.getString(pictureObject, "url", "").trim();
                    if (StringUtils.isNotEmpty(pictureUrl) && pictureUrl.startsWith("http")) {
                        pictures.add(pictureUrl);
                    }
                }
            }
        }
        // The top-level picUrl is added without the "http" check, so a bid with no valid array
        // entries still gets one picture if "pic" is non-empty.
        if (pictures.isEmpty() && StringUtils.isNotEmpty(this.picUrl)) {
            pictures.add(this.picUrl);
        }
        
        // Both display strings come from the same trimmed createDT, which is "" when the key is
        // absent.
        this.mShowCreateYMDHMInfo = getShowYMDHMInfo(this.createDT);
        this.mShowCreateYMDInfo = getShowYMDInfo(this.createDT);
    }
}
