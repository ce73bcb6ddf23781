/*
 * Shows the evaluation screen for a seller's bid, using the rating buttons of
 * AbstractEvaluationActivity. onCreate reads the bid product and the bidder's user id from the
 * intent, tags five buttons under R.id.column1, and shows the bid's description, price and unit.
 * When the bean lacks either the contact name or the store title, loadUserInfo fetches the user's
 * details and fills both views on mHandler.
 */
package com.zallario.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;


/**
 * 评价模块
 * 对评价人进行服务评价  商家评价
 */
public class EvaluationSellerActivity extends AbstractEvaluationActivity {
    private TextView bidDescText;//商务描述
    private TextView priceText ;//报价对象
    private TextView unitText;// 单位（吨,公斤）
    TextView storerNameText ;	//商家联系人
    TextView storeTitleText;	//商家商铺的名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_evaluation_seller);
        super.onCreate(savedInstanceState);
        bidProduct = (BidProductAdapterBean)getIntent().getSerializableExtra("extra_beanBidProduct");		//拿到投标信息对象
        // relatedUserId falls back to 0 when the extra is missing, and loadUserInfo sends this id
        // as it is.
        relatedUserId =  getIntent().getLongExtra("extra_LongBidUserId", 0);
        storerNameText = (TextView) findViewById(R.id.text_storer_name);
        storeTitleText = (TextView)findViewById(R.id.text_store_title);
        bidDescText = (TextView) findViewById(R.id.text_bid_desc);
        priceText = (TextView)findViewById(R.id.text_bid_price);//价格
        unitText = (TextView)findViewById(R.id.text_unit);//价格单位

        // Tag values here are 5, 2, 3, 6 and 7, which differ from the buyer screen's 1 to 6.
        // ratingButton6 gets no tag in this class.
        ratingButton1.setTag(R.id.column1,5);
        ratingButton2.setTag(R.id.column1,2);
        ratingButton3.setTag(R.id.column1,3);
        ratingButton4.setTag(R.id.column1,6);
        ratingButton5.setTag(R.id.column1,7);

        ratingButton5.setVisibility(View.VISIBLE);


        if(bidProduct!=null){
            bidDescText.setText(bidProduct.bidDesc);	//设置报价内容
            // The description is set first and then replaced by the tip string when it is empty.
            if (StringUtils.isEmpty(bidProduct.bidDesc)){ //为报价内容做提示
                bidDescText.setText(R.string.value_bid_tips);
            }
            // The price is formatted with thousands separators, and the unit is shown after a
            // slash, for example "/吨".
            priceText.setText(NumberUtils.toThousandSymbolString(bidProduct.price) ); //设置报价对象
            unitText.setText("/" + bidProduct.unit);
            // If either the name or the title is missing, both are loaded from the server. The
            // bean's values are shown only when both are present.
            if (StringUtils.isEmpty(bidProduct.storerName) || StringUtils.isEmpty(bidProduct.storeTitle)){
                loadUserInfo();
            }else{
                storerNameText.setText(bidProduct.storerName);
				storeTitleText.setText(bidProduct.storeTitle);
            }
        }
    }

    /**
     * 请求联系人信息和企业名称
     */
    private void loadUserInfo() {

        this.getUserService().getUserDetail(relatedUserId,new DelegatingCallback() {
            public void onResult(ApiResult data, RequestParams request) {
                // A result that is not a success changes nothing, so the two views keep their
                // layout text.
                if(data.isSuccess()){
                    // Missing keys give "". The name comes from the top level and storeTitle from
                    // the nested "store" object. A missing store becomes an empty object, so the
                    // title ends up "".
                    final String name = JSONUtils.getString(data.data,"name","");
                    JSONObject storeObject = JSONUtils.getJSONObject(data.data,"store", JSONUtils.EMPTY_JSONOBJECT);
                    final String title = JSONUtils.getString(storeObject,"storeTitle","");
                    // Both views are updated together in a single Runnable posted to mHandler.
                    EvaluationSellerActivity.this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            storerNameText.setText(name);
                            storeTitleText.setText(title);
                        }
                    });
                }
            }
            @Override
            public void onFinish(Object result, RequestParams request) {
                onResult((ApiResult) result, request);
            }
        });
    }
}
