package main.com.bellatro.order_lib.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.entity.MsgBean;
import com.bellatro.client.android.event.ChatRefreshEvent;

import main.com.bellatro.client.android.app.AbstractViewPagerOrangeOrderParentStyleTabViewActivityGroup;

public class TabParentOrderList_Activity extends AbstractViewPagerOrangeOrderParentStyleTabViewActivityGroup {

    private int currentIndex;

    private ImageView backButton;
    private TextView sellerBadge;
    private TextView buyerBadge;
    private int childTabIndex;

    @Override
    protected int getTabCount() {
        // Two tabs: buyer first, seller second.
        return 2;
    }

    @Override
    protected Intent createIntent1(boolean isFirst) {
        return createIntent(TabOrderBuyer_Activity.class, isFirst);
    }

    @Override
    public void selectTab(int i, boolean isAnimation) {
        super.selectTab(i, isAnimation);
        currentIndex = i;

    }

    @Override
    protected Intent createIntent2(boolean isFirst) {
        return createIntent(TabOrderSeller_Activity.class, isFirst);
    }

    @Override
    public Activity getActivity2() {
        // Returns itself, while the child tab groups return their parent.
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.jt_act_tab_parent_orderlist);
        super.onCreate(savedInstanceState);
        initViews();
        // Read after the views are set up. Defaults to 1 when the extra is missing. Forwarded to
        // the child group as "extra_tabbarIndex".
        childTabIndex = getIntent().getIntExtra("extra_childTabbarIndex", 1);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_buyer_or_seller);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabView1 = findViewById(R.id.tab_one_layout);
        tabView2 = findViewById(R.id.tab_two_layout);
        sellerBadge = (TextView) findViewById(R.id.tv_seller_badge);
        buyerBadge = (TextView) findViewById(R.id.tv_buyer_badge);
        initTabTextViews();
        refreshBadges();
    }

    private void refreshBadges() {
        // Buyer badge = shipped + price-changed + refund messages. For example, 2 + 1 + 0 shows 3.
        int unReadCount = getMessageCentre().getBuyerShippedMsgs().size() + getMessageCentre().getBuyerPriceChangedMsgs().size();
        final int buyerNoticeCount = unReadCount + getMessageCentre().getBuyerRefundMsgs().size();

        // INVISIBLE hides a zero badge but keeps its space in the layout.
        buyerBadge.setVisibility(buyerNoticeCount > 0 ? View.VISIBLE : View.INVISIBLE);
        buyerBadge.setText(String.valueOf(buyerNoticeCount));

        // Seller badge sums six message lists: new order, paid, refund, received, cancelled and
        // closed.
        final int sellerNoticeCount = getMessageCentre().getSellerNewOrderMsgs().size() + getMessageCentre().getSellerPaidMsgs().size() + getMessageCentre().getSellerRefundMsgs().size() + getMessageCentre().getSellerReceivedMsgs().size() + getMessageCentre().getSellerCancelMsgs().size() + getMessageCentre().getSellerClosedMsgs().size();
        sellerBadge.setVisibility(sellerNoticeCount > 0 ? View.VISIBLE : View.INVISIBLE);
        sellerBadge.setText(String.valueOf(sellerNoticeCount));
    }

    public void onEventMainThread(ChatRefreshEvent event) {
        if (event != null) {
            refreshBadges();
        }
    }

    private Intent createIntent(Class<?> clz, boolean isFirst) {
        // Opening the buyer tab hides its badge and clears the three buyer message sets that
        // refreshBadges counts.
        if (clz.equals(TabOrderBuyer_Activity.class)) {
            buyerBadge.setVisibility(View.INVISIBLE);
            getMessageCentre().setBuyerShippedMsg(null);
            getMessageCentre().setBuyerPriceChangedMsg(null);
            getMessageCentre().setBuyerRefundMsg(null);
        }

        if (clz.equals(TabOrderSeller_Activity.class)) {
            sellerBadge.setVisibility(View.INVISIBLE);
            // The cast picks one overload of the setter when null is passed.
            getMessageCentre().setSellerNewOrderMsg((MsgBean) null);
            getMessageCentre().setSellerPaidMsg(null);
            getMessageCentre().setSellerRefundMsg(null);
            getMessageCentre().setSellerReceivedMsg(null);
            getMessageCentre().setSellerCancelMsg(null);
            getMessageCentre().setSellerClosedMsg(null);
        }
        Intent intent = new Intent(this, clz);
        intent.putExtra("extra_tabbarIndex", childTabIndex);
        if (!startActivityInCurrentTab(intent)) {
            startActivityInTab(intent);
        }
        return intent;
    }
}
