/*
 * Shows the user's delivery recipients as a list, loaded through getUserService().getRecepientList
 * with recepientCallback. The callback buffers each successful result in its items list and posts
 * itself to mHandler, where run copies the buffer into the adapter, replacing or appending
 * depending on needRefresh. Tapping an entry posts it on the EventBus as a RecipientEvent and
 * closes the screen. A long press asks for confirmation and then deletes the entry and reloads. A
 * received ConfirmParam event also triggers a reload.
 */
package com.bellatro.client.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.adapter.RecipientAdapter;
import com.zallario.app.product.OrderRecepientEditActivity;
import com.zallario.param.ConfirmParam;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;
import main.com.bellatro.order_lib.event.RecipientEvent;

/**
 * 
 * @descrip 收货地址管理
 *
 */
public class OrderRecepientListActivity extends AbstractListActivity {

	/** 收货地址列表适配器 */
	public RecipientAdapter adapter;

	/**
	 * Set by doLoad before each request and read in run: true replaces the list, false appends to
	 * it.
	 */
	public boolean needRefresh;

	/** 点击收货地址条目事件监听 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			RecepientAdapterBean adapterBean = (RecepientAdapterBean) adapterView.getItemAtPosition(position);
			// A position with no bean does nothing and the screen stays open.
			if (adapterBean != null) {
				EventBus.getDefault().post(new RecipientEvent(adapterBean));
				finish();
			}
		}
	};

	/** 长按item点击事件 */
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, final long id) {
			final RecepientAdapterBean itemAtPosition = (RecepientAdapterBean) adapterView.getItemAtPosition(position);
			if (itemAtPosition != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
				builder.setMessage(R.string.tips_deleteRecepient);
				// Together with setCanceledOnTouchOutside(false) below, only the two buttons can
				// close the dialog.
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteRecepient(itemAtPosition.recepientID);
					}
				});

				builder.setNegativeButton(R.string.label_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
				AlertDialog dialog = builder.show();
				dialog.setCanceledOnTouchOutside(false);
			}
			// Returns true even when no bean is found, so the long press is always consumed and no
			// item click follows it.
			return true;
		}
	};

	/** 添加收货地址点击事件 */
	private View.OnClickListener addButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 进入添加收货地址页面
			Intent intent = new Intent(OrderRecepientListActivity.this, OrderRecepientEditActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 请求收货地址列表事件监听回调
	 */
	public final DelegatingCallback<ApiResult> recepientCallback = new DelegatingCallback() {
		// Buffer shared by onStart, handleResult and run; it holds one response between the
		// network callback and the handler post.
		public final ArrayList<RecepientAdapterBean> items = new ArrayList<RecepientAdapterBean>();

		public void handleResult(ApiResult result, RequestParams params) {
			// On failure the load is reported as an error and run() is not posted, so the
			// list keeps its current contents.
			if (result.isSuccess()) {
				items.clear();
				items.addAll(RecepientAdapterBean.convertData(result.dataArray));
			} else {
				onLoadError(new Exception("getRecepientList failed"));
				return;
			}
			// Posting this callback runs run() through mHandler, so the adapter is changed there
			// and not in the result callback.
			mHandler.post(this);
		}

		@Override
		public void onError(Exception e) {
			onLoadError(e);
		};

		@Override
		public void onFinish(Object data, RequestParams params) {
			handleResult((ApiResult) data, params);
		}

		@Override
		public void onStart() {
			// Drops anything left from an earlier request before a new load starts.
			items.clear();
		}

		@Override
		public void run() {
			if (needRefresh) {
				// A refresh replaces the list; otherwise the new items are added after the
				// existing ones.
				adapter.clearBeans();
			}
			adapter.addBeans(items);
			adapter.notifyDataSetChanged();
			onLoadComplete(needRefresh, true);
			// Emptying the buffer after use keeps the same items from being added again.
			items.clear();
		}
	};

	public void deleteRecepient(long recepientID) {
		getPhotoHelper().showLoading();
		getUserService().deleteRecepient(recepientID, new DelegatingCallback() {

			public void handleResult(ApiResult result, RequestParams params) {
				getPhotoHelper().dismissProgress();
				// A failed result only closes the progress indicator, with no message and no
				// reload.
				if (result.isSuccess()) {
					getPhotoHelper().showToast(R.string.common_success);
					/** 重新请求收货地址列表 */
					refreshDelayed();
				}
			}

			@Override
			public void onError(Exception e) {
				getPhotoHelper().handleException(e);
			}

			@Override
			public void onFinish(Object data, RequestParams params) {
				handleResult((ApiResult) data, params);
			}
		});
	}

	/**
	 * 请求数据
	 */
	@Override
	public void doLoad(boolean refresh) {
		// needRefresh is set before the request is sent, so run() sees the mode of this load.
		this.needRefresh = refresh;
		onLoadStart(needRefresh);
		getUserService().getRecepientList(recepientCallback);
	}

	/** 获取提示空数据信息 */
	@Override
	protected String getEmptyMessage() {
		return getString(R.string.tips_empty_recepient);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views, including addBtn, already exist
		// for the base class and for the lookups below.
		setContentView(R.layout.order_recepient_list);
		super.onCreate(savedInstanceState);
		getCommonHelper().titleText.setText(R.string.Recepient_title);
		getCommonHelper().hideShareButton();
		findViewById(R.id.addBtn).setOnClickListener(addButtonClickListener);

		this.adapter = new RecipientAdapter(this, getListView());
		setAdapter(this.adapter);
		getListView().setOnItemClickListener(itemClickListener);
		getListView().setOnItemLongClickListener(itemLongClickListener);
	}

	public void onEventMainThread(ConfirmParam param) {
		// Any non-null ConfirmParam reloads the list. With EventBus's onEventMainThread naming,
		// this runs on the main thread.
		if (param != null) {
			refreshDelayed();
		}
	}

}
