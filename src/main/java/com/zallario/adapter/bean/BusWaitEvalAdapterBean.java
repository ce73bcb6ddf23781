/*
 * Turns one order record from a JSON response into a row model for a list of orders waiting for an
 * evaluation, or builds one directly from known values. The JSON constructor reads the flat order
 * fields first and then takes the counterpart's name, the picture and the title from the first
 * entry of the order's detail list. fromJsonArray runs that constructor over each element of an
 * array and collects the results. No state is shared between beans, and there is no call order to
 * follow.
 */
package com.zallario.adapter.bean;

import android.content.Context;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待评价订单列表适配数据bean
 * 
 */
public class BusWaitEvalAdapterBean extends AbstractBaseAdapter.AdapterBean {

    /** 买家身份 */
    public static final int BUYER = 0;
    /** 卖家身份 */
    public static final int SELLER = 1;

    private static final long serialVersionUID = -1428422443809666707L;

    /** 用户身份 */
    public int identity;
    
    /**图片url*/
    public String imageUrl;
    
    /** 交易目标 */
    public String title;
    
    /** 交易金额 */
    public double money;
    
    /** 用户名 */
    public String userName;
    
    /** 商家名 */
    public String storeName;
    
    /** UI页面显示的月-日，时，分信息 */
    public String formatTime;
    
    /**
     * Read from the "orderID" key, and 0 when the key gives nothing.
     */
    public long orderId;

    /**
     * Stores each argument as it is given, with no conversion. Unlike the JSON path, formatTime
     * must already be display text here.
     */
    public BusWaitEvalAdapterBean(int identity, String imageUrl, String title, double money, String userName, String storeName, String formatTime, long orderId) {
        this.identity = identity;
        this.imageUrl = imageUrl;
        this.title = title;
        this.money = money;
        this.userName = userName;
        this.storeName = storeName;
        this.formatTime = formatTime;
        this.orderId = orderId;
    }
    
    /**
     * The identity is read first because it decides where userName comes from. The "uidType" key
     * falls back to BUYER, so a record without it is handled as a buyer's order.
     */
    public BusWaitEvalAdapterBean(final Context context, final JSONObject jsonData) {
        this.identity = JSONUtils.getInt(jsonData, "uidType", BUYER);
        this.money = JSONUtils.getDouble(jsonData, "amount", 0);
        this.formatTime = getShowMDHMInfo(JSONUtils.getString(jsonData, "createDT", ""));
        this.storeName = JSONUtils.getString(jsonData, "storeTitle", "");
        this.orderId = JSONUtils.getLong(jsonData, "orderID", 0);
        JSONArray orderDetailList = JSONUtils.getJSONArray(jsonData, "orderDetailList", JSONUtils.EMPTY_JSONARRAY);
        //卖家身份时从联系人获取对方名称
        if(identity == SELLER) {
            this.userName = JSONUtils.getString(jsonData, "linkman", "");
        }
        // Only element 0 of the detail list is read. With an empty list, title and imageUrl stay
        // null, and a buyer's userName stays null too.
        if (JSONUtils.isNotEmpty(orderDetailList))
        {
            try
            {
                // Throws JSONException when element 0 is not an object. The catch below then
                // leaves title, imageUrl and a buyer's userName as null.
                final JSONObject orderDetail = orderDetailList.getJSONObject(0);
                
                // An identity other than BUYER or SELLER matches neither branch, so userName stays
                // null.
                if(identity == BUYER) {
                    this.userName = JSONUtils.getString(orderDetail, "name", "");
                }
                
                //获取到商品对象
                JSONObject product = JSONUtils.getJSONObject(orderDetail, "product", JSONUtils.EMPTY_JSONOBJECT);
                
                //拿到图片Url
                this.imageUrl = JSONUtils.getString(product, "productPic", "");
            
                //拿到商品名
                this.title = JSONUtils.getString(product, "productTitle", "");
            }
            catch (final JSONException e)
            {
                // The failure is only printed, and the half-filled bean is still returned to the
                // caller.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns a new list with one bean per usable array element, in array order.
     */
    public static Collection<? extends BusWaitEvalAdapterBean> fromJsonArray(Context context, JSONArray jsonArray) {
        final ArrayList<BusWaitEvalAdapterBean> evalBeans = new ArrayList<BusWaitEvalAdapterBean>();
            
        if(jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i ++) {
                try {
                    // An element that is not an object throws and is skipped. For example, [{...},
                    // "x", {...}] yields two beans.
                    final JSONObject jsonData = jsonArray.getJSONObject(i);
                    evalBeans.add(new BusWaitEvalAdapterBean(context, jsonData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null array gives an empty list, not null.
        return evalBeans;
    }
}
