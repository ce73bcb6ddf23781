/*
 * Extends the purchase bean with which side left the evaluation and a nested bid bean, both parsed
 * from the same JSON object; parseList2 builds a list of these from a JSON array.
 */
package com.zallario.adapter.bean;

import android.content.Context;

import com.bellatro.android.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationAdapterBean extends PurchaseAdapterBean {

    public static final int VIEW_TYPE_BUYER = 0;
    public static final int VIEW_TYPE_SELLER = 1;

    private static final long serialVersionUID = 1854853295636505890L;

    /** VIEW_TYPE_BUYER, VIEW_TYPE_SELLER **/
    public int mViewType;

    public BidProductAdapterBean bidProductBean;

    public String bidCreateDT;

    /** 月日时分形式的报价“创建”时间 **/
    public String mShowBidCreateMDInfo;

    public EvaluationAdapterBean(Context context, JSONObject jsonObject) {
        super(context, jsonObject);

        // feedBackType 减 1 后对应 VIEW_TYPE_BUYER / VIEW_TYPE_SELLER
        this.mViewType = JSONUtils.getInt(jsonObject, "feedBackType", VIEW_TYPE_BUYER);
        // feedBackType 1 becomes VIEW_TYPE_BUYER and 2 VIEW_TYPE_SELLER; a missing key defaults to
        // 0 and so ends as -1.
        this.mViewType -= 1;

        this.bidCreateDT = JSONUtils.getString(jsonObject, "bidCreateDT", "").trim();

        this.mShowBidCreateMDInfo = getShowMDHMInfo(bidCreateDT);

        // The nested bean reads the same object, so its createDT falls back to this record's
        // bidCreateDT when createDT is empty.
        this.bidProductBean = new BidProductAdapterBean(jsonObject);
    }

    public static final ArrayList<EvaluationAdapterBean> parseList2(Context context, JSONArray jsonArray) {
        ArrayList<EvaluationAdapterBean> itemList = new ArrayList<EvaluationAdapterBean>();
        // A new list is returned even when the array fails JSONUtils.isNotEmpty; items failing the
        // same check are skipped, so the list can be shorter than the array.
        if (JSONUtils.isNotEmpty(jsonArray)) {
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject itemObj = jsonArray.optJSONObject(i);
                if (JSONUtils.isNotEmpty(itemObj)) {
                    itemList.add(new EvaluationAdapterBean(context, itemObj));
                }
            }
        }
        return itemList;
    }

}
