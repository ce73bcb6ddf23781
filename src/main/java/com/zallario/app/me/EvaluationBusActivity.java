/*
 * Lets the current user rate a trade-market order, using the rating buttons, selected tag,
 * comment, rating and submit callback it inherits. onCreate reads the order bean that
 * WaitEvaluationBusListActivity passes in. It then picks the buyer or seller texts, icon and
 * evaluation codes for the five buttons. submitEvaluation sends the chosen code as a comma-joined
 * string with the order id, rating, comment and the buyer flag. Without a bean the screen closes
 * at once.
 */
package com.zallario.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BusWaitEvalAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.zallario.voice.ImageUrlUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 交易市场评价界面
 */
public class EvaluationBusActivity extends AbstractEvaluationActivity {

    @ViewInject(R.id.text_name)
    private TextView nameView;
    @ViewInject(R.id.iv_split_line)
    private ImageView splitLine;
    @ViewInject(R.id.text_store_name)
    private TextView storeNameView;

    @ViewInject(R.id.image)
    private SimpleDraweeView avatarView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_money)
    private TextView moneyView;

    @ViewInject(R.id.ic_evaluation)
    private ImageView evaluationIcon;

    private BusWaitEvalAdapterBean bean;

    /** 当前用户在这笔交易中是否为买家 */
    boolean isBuyer;

    /** 是否匿名评价，本页不提供匿名选项 */
    int anonymous;

    /**
     * 选中的评价项代码。评价项是单选的，未选时为空列表。
     */
    ArrayList<Integer> getSelectedTypes() {
        ArrayList<Integer> types = new ArrayList<Integer>();
        // A tagValue of 0 or below counts as no selection, which yields an empty list and an empty
        // ids string.
        if (tagValue > 0) {
            types.add(tagValue);
        }
        return types;
    }

    protected boolean useDefaultLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_evaluation);
        super.onCreate(savedInstanceState);
        // This key must match the one WaitEvaluationBusListActivity uses when it opens this
        // screen.
        bean = (BusWaitEvalAdapterBean) getIntent().getSerializableExtra("extra_object_bus_wait_eval_adapter_bean");
        if (bean != null) {
            isBuyer = bean.identity == 1 ? true : false;//bean.identity  1代表买家
            nameView.setText(bean.userName);
            // INVISIBLE rather than GONE hides the store name for a buyer while keeping its space
            // in the layout.
            splitLine.setVisibility(isBuyer ? View.INVISIBLE : View.VISIBLE);
            storeNameView.setVisibility(isBuyer ? View.INVISIBLE : View.VISIBLE);
            storeNameView.setText(bean.storeName);
            ImageUrlUtil.setImageUri(avatarView, bean.imageUrl);
            titleView.setText(bean.title);
            moneyView.setText(NumberUtils.toThousandSymbolString(bean.money));
            evaluationIcon.setImageResource(isBuyer ? R.drawable.ic_evaluation_buyer : R.drawable.ic_evaluation_seller);
            ratingButton1.setText(isBuyer ? R.string.bus_evalu_buyer_1 : R.string.bus_evalu_seller_1);
            ratingButton2.setText(isBuyer ? R.string.bus_evalu_buyer_2 : R.string.bus_evalu_seller_2);
            ratingButton3.setText(isBuyer ? R.string.bus_evalu_buyer_3 : R.string.bus_evalu_seller_3);
            ratingButton4.setText(isBuyer ? R.string.bus_evalu_buyer_4 : R.string.bus_evalu_seller_4);
            ratingButton5.setText(isBuyer ? R.string.bus_evalu_buyer_5 : R.string.bus_evalu_seller_5);
            ratingButton5.setVisibility(View.VISIBLE);

            // Each button stores its evaluation code under R.id.column1. The codes are 4, 6, 7, 8
            // and 9 for a buyer, and 1 to 5 for a seller.
            ratingButton1.setTag(R.id.column1, isBuyer ? 4 : 1);
            ratingButton2.setTag(R.id.column1, isBuyer ? 6 : 2);
            ratingButton3.setTag(R.id.column1, isBuyer ? 7 : 3);
            ratingButton4.setTag(R.id.column1, isBuyer ? 8 : 4);
            ratingButton5.setTag(R.id.column1, isBuyer ? 9 : 5);
        } else {
            // With no bean nothing is set up, so the screen is closed rather than shown with empty
            // views.
            finish();
        }
    }

    @Override
    public void submitEvaluation() {
        ArrayList<Integer> choices = getSelectedTypes();
        String ids = "";
        // Joins the codes with commas and no trailing comma; for example, [6] gives "6" and [4, 6]
        // gives "4,6".
        for (int i = 0; i < choices.size(); i++){
            ids += (choices.get(i) + (i < (choices.size() - 1) ? "," : ""));
        }
        getPhotoHelper().showLoading();
        // Nothing in this class assigns anonymous, so it is sent as its default 0. The buyer flag
        // is sent as 1 or 0.
        getUserService().submitBusEvaluation(ids, comment, bean.orderId, rating, anonymous, isBuyer ? 1 : 0, submitCallback);

    }
}
