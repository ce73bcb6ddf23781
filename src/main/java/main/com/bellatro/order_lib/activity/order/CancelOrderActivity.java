/*
 * Lists the reasons for cancelling an order in a selectable list with a header and a footer, and
 * cancels the order with the selected reason when the footer's confirm button is clicked. Reasons
 * are fetched in doLoad through the user service and parsed with Gson into CancelEntity. The order
 * key comes from the launching intent, and the cancel request itself goes through
 * CancelOrderHelper.
 */
package main.com.bellatro.order_lib.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import main.com.bellatro.order_lib.adapter.SelectableStringAdapter;
import main.com.bellatro.order_lib.adapter.bean.CancelEntity;
import main.com.bellatro.order_lib.presenter.CancelOrderHelper;
import main.com.bellatro.order_lib.view.callback.CancelOrderView;

/**
 * Desc: 取消订单界面
 */
public class CancelOrderActivity extends AbstractListActivity implements View.OnClickListener, CancelOrderView {

    /**
     * The header and footer are inflated once in onCreate and also serve as injection roots for
     * the annotated fields.
     */
    private View headerView, footerView2;
    SelectableStringAdapter reasonAdapter;
    private String orderKey;

    @ViewInject(R.id.confirm_button) Button confirmButton;

    private CancelOrderHelper cancelPresenter;

    /**
     * The reason list is loaded without pull-to-refresh.
     */
    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    public void onCancelComplete(ApiResult result, boolean succ) {

    }

    /**
     * onLoadStart is paired with onLoadComplete after any server response, success or failure, and
     * with onLoadError when the request throws.
     */
    @Override
    public void doLoad(boolean refreshOnly) {
        onLoadStart(refreshOnly);
        getUserService().getCancelReasons(new DelegatingCallback() {
            public void handleResult(ApiResult result, RequestParams p) {
                if(result.isSuccess()){
                    Gson gson = new Gson();
                    // The raw JSON is parsed as a whole into CancelEntity, and its data list
                    // replaces the adapter's items.
                    CancelEntity entity = gson.fromJson(result.rawJson.toString(), CancelEntity.class);
                    reasonAdapter.setItems(entity.getData());
                } else{
                    getPhotoHelper().showApiError(result, "获取取消原因失败");
                }
                onLoadComplete(refreshOnly, true);
            }
            @Override
            public void onError(Exception e) {
                onLoadError(e);
            }

            @Override
            public void onFinish(Object data, RequestParams requestParams) {
                handleResult((ApiResult) data, requestParams);
            }
        });
    }

    /**
     * The header is inflated without a parent, and then its views are injected into this
     * activity's annotated fields.
     */
    public View createHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.listitem_cancelorder_header, null);
        ViewUtils.inject(this, headerView);
        return headerView;
    }

    /**
     * This parses the result the same way doLoad does, for reasons delivered through the helper's
     * callback.
     */
    @Override
    public void onCancelReasonsLoaded(ApiResult result, boolean succ) {
        if(result.isSuccess()){
            Gson gson = new Gson();
            CancelEntity entity = gson.fromJson(result.rawJson.toString(), CancelEntity.class);
            reasonAdapter.setItems(entity.getData());
        } else{
            getPhotoHelper().showApiError(result, "获取取消原因失败");
        }
    }

    /**
     * confirmButton is injected from the footer layout, so click wiring can only happen after
     * inflation; cancelPresenter must already exist at this point.
     */
    public View createFooterView() {
        footerView2 = LayoutInflater.from(this).inflate(R.layout.listitem_cancelorder_footer, null);
        ViewUtils.inject(this, footerView2);
        cancelPresenter.setClickListeners(confirmButton);
        return footerView2;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.confirm_button:
                // The empty check keeps get() from running on an empty list; the reason at the
                // adapter's selectedPosition is the one sent.
                if(reasonAdapter.getItems().size() > 0) {
                    cancelPresenter.cancelOrder(orderKey, reasonAdapter.getItems().get(reasonAdapter.selectedPosition));
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the base class's onCreate runs with this
        // content view.
        setContentView(R.layout.activity_cancel_order_layout);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.cancel_order_format);
        getCommonHelper().showBackButton();
        orderKey = getIntent().getStringExtra("order_key");
        // The helper is created before createFooterView, which uses it to wire the confirm button.
        cancelPresenter = new CancelOrderHelper(this, this);
        reasonAdapter = new SelectableStringAdapter(this, getListView());
        // The header and footer are added before setAdapter, the order ListView expects for header
        // and footer views.
        getListView().addHeaderView(createHeaderView());
        getListView().addFooterView(createFooterView());
        setAdapter(reasonAdapter);
    }
}
