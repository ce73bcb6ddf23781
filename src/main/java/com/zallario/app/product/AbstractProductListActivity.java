/*
 * Shows a paged list of one store's products and lets the user open or delete each entry. doLoad
 * records whether the load is a refresh and asks the user service for a page of 20 products, with
 * listCallback receiving the result. The callback buffers the parsed beans, then posts itself to
 * mHandler, where run() merges them into the shared adapter and reports completion. A tap opens
 * ProductDetailActivity with the product id, and a long press asks for confirmation before
 * deleteProduct runs.
 */
package com.zallario.app.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.ProductAdapter;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

public abstract class AbstractProductListActivity extends AbstractListActivity {
    public ProductAdapter adapter;
    
    /**
     * Shows a loading indicator and asks the user service to delete the product. On a successful
     * result it shows a toast and calls refreshDelayed; an unsuccessful result only dismisses the
     * progress.
     */
    public void deleteProduct(long productId){
    	getPhotoHelper().showLoading();
    	getUserService().deleteProduct(productId, new DelegatingCallback<ApiResult>(){

			@Override
			public void onFinish(ApiResult result, RequestParams params)
			{
				getPhotoHelper().dismissProgress();
				if(result.isSuccess()){
					getPhotoHelper().showToast(R.string.delete_success);
					refreshDelayed();
				}
			}

			@Override
			public void onError(Exception ex)
			{
				getPhotoHelper().handleException(ex);
			}
    	});
    }

    /**
     * Returning true consumes the long press, so the item click listener does not also open the
     * detail screen, even when the row has no bean.
     */
    private final AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final ProductAdapterBean itemAtPosition = (ProductAdapterBean) parent
                    .getItemAtPosition(position);
            if (itemAtPosition != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
                builder.setMessage(R.string.msg_confirm_delete_product);
                // Together with setCanceledOnTouchOutside(false), this means only the yes or no
                // button can close the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The bean is captured as final when the long press happens, so the id
                    	// deleted is the one that was pressed.
                    	deleteProduct(itemAtPosition.productID);
                    }
                });
                builder.setNegativeButton(R.string.btn_no, CommonListeners.CLOSE_CLICK_LISTENER);
                builder.show().setCanceledOnTouchOutside(false);
            }
            return true;
        }
    };
    /**
     * The product id goes under the key "extra_productId", and the detail screen must read that
     * same key.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final ProductAdapterBean candidateBean = (ProductAdapterBean) parent
                    .getItemAtPosition(position);
            if (candidateBean != null) {
                Intent intent = new Intent(AbstractProductListActivity.this,
                        ProductDetailActivity.class);
                intent.putExtra("extra_productId",
                		candidateBean.productID);
                startActivity(intent);
            }
        }
    };
    
	protected int getLayoutId() {
		return R.layout.layout_product_list_frag;
	}

	/**
	 * True only during a finger-driven scroll; the idle and fling states both clear it.
	 */
	boolean scrolling = false;
    private final AbsListView.OnScrollListener scrollListener2 = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;// 结束滚动状态
                if (getListView().getLastVisiblePosition() == getListView().getCount() - 1) {
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;// 进入滚动状态
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性滚动
                scrolling = false;
                break;
            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    };
	
	public int getFirstPage(){
		return 1;
	}
	
	public boolean refreshing;

	/**
	 * A single shared instance serves every page request, and its products list holds one response
	 * from onFinish until run(). onFinish refills the buffer only on success, so a failed result
	 * still posts run() with an empty buffer. In that case onLoadComplete is reported with
	 * empty=true.
	 */
	public final DelegatingCallback<ApiResult> listCallback = new DelegatingCallback<ApiResult>(){
		final ArrayList<ProductAdapterBean> products = new ArrayList<ProductAdapterBean>();

		@Override
		public void onStart() {
			products.clear();
		}

		@Override
		public void onFinish(ApiResult result, RequestParams params) {
			if(result.isSuccess()){
				products.clear();
				products.addAll(ProductAdapterBean.fromJSONArray(result.dataArray));
			}

			mHandler.post(this);
		}

		@Override
		public void onError(Exception ex) {
			onLoadError(ex);
		}

		@Override
		public void run() {
			// refreshing is read when run() executes, not when the request was sent, so a doLoad
			// call made in between decides whether old rows are cleared. If it is true, page rows
			// replace the list; if false, they are appended.
			if(refreshing){
				adapter.clearBeans();
			}

			adapter.addBeans(products);
			adapter.notifyDataSetChanged();

			onLoadComplete(refreshing, products.isEmpty());

			// Empties the shared buffer so the next request starts from nothing even if onStart is
			// not called.
			products.clear();
		}
	};
	
	public int getSearchType(){
		return 1;
	}

	/**
	 * The page number comes from incrementPageIndex(refresh) and the page size is fixed at 20. The
	 * store id comes from getStalls().
	 */
	@Override
	public void doLoad(boolean refresh) {
		refreshing = refresh;
		onLoadStart(refreshing);
		getUserService().getStoreProducts(getStalls().storeID, 
				getSearchType(), incrementPageIndex(refreshing), 20, listCallback);
	}

    /**
     * getParent() is non-null only when this activity is embedded in another. Dialogs such as the
     * delete confirmation are built on that host.
     */
    @Override
    public Activity getActivity2() {
        return getParent();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.info_empty_product_msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The layout from getLayoutId is set before super.onCreate runs; subclasses change the
    	// screen by overriding getLayoutId.
    	super.setContentView(getLayoutId());
        super.onCreate(savedInstanceState);

        getCommonHelper().contentGroup.setVisibility(View.GONE);
        findViewById(R.id.btn_refresh).setVisibility(View.GONE);

        // getFirstPage() is handed to the adapter, so a subclass that overrides it changes the
        // starting page number.
        adapter = new ProductAdapter(this, getListView(), getFirstPage());
        setAdapter(adapter);

        getListView().setOnItemClickListener(itemClickListener);
        getListView().setOnItemLongClickListener(longClickListener);
    }
}
