/*
 * Builds merchant and store display data from one merchant JSON object, all within the
 * constructor. name and userAccount are read from the top level, and the other four fields from
 * its nested "store" object. Every field is public and can be reassigned afterwards.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import org.json.JSONObject;

/**
 * 订单店铺信息
 */
public class OrderStoreBean extends AdapterBean {

    public String name;
    /** 账号 */
    public String userAccount;
    /** 店铺名称 */
    public String storeName;
    /** logo */
    public String logo;
    /** 店铺地址 */
    public String storeAddress;
    /** 所属地区 */
    public int areaID;

    public OrderStoreBean(JSONObject merchantObject) {
        name = JSONUtils.getString(merchantObject, "name", "");
        userAccount = JSONUtils.getString(merchantObject, "userAccount", "");

        // EMPTY_JSONOBJECT is the fallback for a missing "store" key, and each lookup below passes
        // its own "" or 0 fallback.
        JSONObject storeObject = JSONUtils.getJSONObject(merchantObject, "store", JSONUtils.EMPTY_JSONOBJECT);
        // The JSON keys differ from the field names: storeTitle feeds storeName, and address feeds
        // storeAddress.
        this.storeName = JSONUtils.getString(storeObject, "storeTitle", "");
        this.logo = JSONUtils.getString(storeObject, "logo", "");
        this.storeAddress = JSONUtils.getString(storeObject, "address", "");
        this.areaID = JSONUtils.getInt(storeObject, "areaID", 0);
    }
}
