/*
 * Shows the evaluation screen for a purchase request, using the rating buttons of
 * AbstractEvaluationActivity. onCreate reads the purchase bean and the related id from the intent
 * and relabels buttons 2 to 6. It gives the six buttons the tag values 1 to 6 under R.id.column1,
 * then fills the purchase summary: picture, category, a voice clip or a description or a fallback
 * tip, and the quantity with its unit.
 */
package com.zallario.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;


public class EvaluationBuyerActivity extends AbstractEvaluationActivity {
    private TextView descText ;	    //求购描述
    private View voiceView ;			//语音模块的view
    private TextView voiceLengthText;  //语音时长
    private TextView countText ;	//	采购数量
    private SimpleDraweeView picImage ;	//求购图片
    private TextView categoryText ; 	//本次求采购的产品
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_evaluation_buyer);
        super.onCreate(savedInstanceState);
        // purchase and relatedId are assigned here but not declared in this class. relatedId falls
        // back to 0 when the extra is missing.
        purchase = (PurchaseAdapterBean)getIntent().getSerializableExtra("extra_beanPurchase");
        relatedId = getIntent().getLongExtra("extra_LongUserBidId", 0);			//拿到关联id
        ratingButton2.setText(R.string.label_evaluation_superior);				//好评标签
        ratingButton3.setText(R.string.label_evaluation_fair);				    //中评标签
        ratingButton4.setText(R.string.label_evaluation_inferior);				//差评标签
        ratingButton5.setText(R.string.label_evaluation_not_deal);				//无交易标签
        ratingButton5.setVisibility(View.VISIBLE);							        		//设置无交易标签为显示
        ratingButton6.setText(R.string.label_feedback_report);				    //我要举报标签
        ratingButton6.setVisibility(View.VISIBLE);							        	//设置我要举报措施为显示
        // Each button carries its own value under the R.id.column1 key, from 1 to 6 in button
        // order. ratingButton1 keeps the label set by the base class.
        ratingButton1.setTag(R.id.column1,1);
        ratingButton2.setTag(R.id.column1,2);

        ratingButton3.setTag(R.id.column1,3);
        ratingButton4.setTag(R.id.column1,4);
        ratingButton5.setTag(R.id.column1,5);
        ratingButton6.setTag(R.id.column1,6);

        picImage = (SimpleDraweeView)findViewById(R.id.img_purchase_icon);
        categoryText = (TextView)findViewById(R.id.text_request_product_category);
        descText = (TextView)findViewById(R.id.text_bid_desc) ;
        voiceView =  findViewById(R.id.view_voice);
        voiceLengthText = (TextView)findViewById(R.id.text_voice_length) ; //语音的时长
        countText = (TextView)this.findViewById(R.id.text_count);

        // purchase.picUrl is read before the null check below, so the extra must hold a bean by
        // this point.
        ImageUrlUtil.setResizedImageUri(picImage, purchase.picUrl, 120, 120);
        if(purchase!=null){
            categoryText.setText(purchase.mShowCategoryInfo);
            categoryText.setVisibility(StringUtils.isEmpty(purchase.mShowCategoryInfo)?View.GONE:View.VISIBLE);//对采购分类进行展示
            //默认三者状态
            descText.setVisibility(View.GONE);//描述文字不显示
            voiceView.setVisibility(View.GONE);//语音不显示
            voiceLengthText.setVisibility(View.GONE);
            // The description area shows the voice clip first, then the text description, and
            // otherwise the tip string. The length label appears only for a positive voiceLength;
            // for example, 12 shows as "12”".
            if (StringUtils.isNotEmpty(purchase.voiceUrl) ) {//存在语音文件
                voiceView.setVisibility(View.VISIBLE);
                getMediaHelper().bindVoice(voiceView,purchase.voiceUrl,purchase.voiceLength);
                if(purchase.voiceLength>0){
                    voiceLengthText.setVisibility(View.VISIBLE);
                    voiceLengthText.setText(purchase.voiceLength + "”");
                }
            } else if(StringUtils.isNotEmpty(purchase.purchaseDesc)){
                descText.setVisibility(View.VISIBLE);
                descText.setText(purchase.purchaseDesc);
            } else{
                descText.setVisibility(View.VISIBLE);
                descText.setText(R.string.value_purchase_tips);
            }


            StringBuilder builder = new StringBuilder();
            // The text is "采购 " plus the count plus the unit when there is one, for example "采购
            // 50米". The view is hidden when the count is 0 or less.
            builder.append("采购 ").append(purchase.purchaseCount);
            if(StringUtils.isNotEmpty(purchase.unit)){
                builder.append(purchase.unit);
            }
            countText.setText(builder.toString());
            countText.setVisibility(purchase.purchaseCount>0?View.VISIBLE:View.GONE);
        }
    }
}
