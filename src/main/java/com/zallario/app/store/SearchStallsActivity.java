/*
 * Loads stall search results page by page into a StallsAdapter and lets the user sort them by
 * credit or by quotation count. The keyword arrives in a StallSearchEvent, which
 * SearchResultActivity posts when its stall tab is checked. Sort button changes and refreshing
 * events both end in refresh, which leads to doLoad. Each doLoad builds its own callback, which
 * parses the response and posts the adapter update to mHandler.
 */
package com.zallario.app.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallario.R;
import com.zallario.adapter.StallsAdapter;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.event.StallSearchEvent;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStallsActivity extends AbstractListActivity {
	
	private StallsAdapter stallsAdapter;
	private boolean isRefreshing;
	String keyword;
	/**
	 * pageSize and pageNo go to searchStalls next to the literal 20. initList replaces pageSize
	 * with the parent intent's extra_from_where_type, or 1 if that extra is absent.
	 */
	int pageSize = 1, pageNo = 2, filterType = 0, creditSort = 0, quotationSort = 0;
	double latitude = 0.0, longitude =0.0;

    RadioGroup sortGroup;
    RadioButton allStallRadio, creditRadio, quotationRadio;

	@Override
	public void doLoad(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
		onLoadStart(this.isRefreshing);
        getUserService().searchStalls(incrementPageIndex(this.isRefreshing), 20, pageSize, pageNo, keyword, latitude, longitude, filterType, creditSort, quotationSort, new ResponseCallback() {
			// Each call has its own list. On a failed response the list stays empty, but the
			// runnable is still posted and completes the load as empty.
			final ArrayList<StallsAdapterBean> stalls = new ArrayList<StallsAdapterBean>();
			final Runnable updateRunnable = new Runnable() {
				@Override
				public void run() {
					// Clearing reads the field when the runnable runs, which a later doLoad may
					// have changed. onLoadComplete gets the value passed to this call.
					if (SearchStallsActivity.this.isRefreshing) {
						stallsAdapter.clearBeans();
					}
					stallsAdapter.addBeans(stalls);
					stallsAdapter.notifyDataSetChanged();
					onLoadComplete(isRefreshing, stalls.isEmpty());
					stalls.clear();
				}
			};

			public void handleResponse(ApiResult response, ApiService.RequestType requestType) throws JSONException {
				if (response.isSuccess()) {
					// Cleared first so only this response's stalls are added.
					stalls.clear();
					JSONArray dataArray = response.dataArray;
					if (null != dataArray && dataArray.length() > 0) {
						JSONObject object = null;

						for (int i = 0; i < dataArray.length(); i++) {
							object = (JSONObject) dataArray.get(i);
							// Elements without a store key are skipped, so the list can be shorter
							// than dataArray.
							if (object.has("store")) {
								JSONObject storeJSON = JSONUtils.getJSONObject(object, "store", JSONUtils.EMPTY_JSONOBJECT);
								stalls.add(new StallsAdapterBean(storeJSON));
							}

						}
					}
				}
				// The adapter is changed only inside updateRunnable, run through mHandler.
				mHandler.post(updateRunnable);
			}

			@Override
			public void onFinish(Object resultObj, ApiService.RequestType requestType) throws JSONException {
				handleResponse((ApiResult) resultObj, requestType);
			}

			@Override
			public void onError(Exception error) {
				onLoadError(error);
			}

		});
	}

    private void initSortGroup() {
        sortGroup = (RadioGroup) findViewById(R.id.radioGroup_two);
        allStallRadio = (RadioButton) findViewById(R.id.rb_all_stall);
        creditRadio = (RadioButton) findViewById(R.id.rb_credit);
        quotationRadio = (RadioButton) findViewById(R.id.rb_quotation_number);
        sortGroup.setOnCheckedChangeListener(sortCheckedListener);
    }

    RadioGroup.OnCheckedChangeListener sortCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Credit and quotation sort exclude each other: at most one of them is 1, and the all
            // button sets both to 0. Every change refreshes the list, including a change back to
            // all.
            switch (checkedId) {
                case R.id.rb_all_stall:
                    resetSort();
                    break;
                case R.id.rb_credit:
                    creditSort = 1;
                    quotationSort = 0;
                    break;
                case R.id.rb_quotation_number:
                    creditSort = 0;
                    quotationSort = 1;
                    break;
            }
            refresh();
        }
    };

    /**
     * Checking allStallRadio fires sortCheckedListener only when another button was checked. In
     * that case the listener also calls refresh.
     */
    private void resetSort(){
        allStallRadio.setChecked(true);
        creditSort = 0;
        quotationSort = 0;
    }


	public void initList() {
		// The parent is the activity that hosts this one as a tab, so the extra is read from the
		// intent that opened that host.
		pageSize = getParent().getIntent().getIntExtra("extra_from_where_type", 1);
		stallsAdapter = new StallsAdapter(getActivity2(), getListView());
		setAdapter(stallsAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 摊位点击事件监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Takes the item from the AdapterView's own adapter at the clicked position and opens
			// the detail screen with its storeID.
			StallsAdapterBean item = (StallsAdapterBean) parent.getAdapter().getItem(position);
			final Intent intent = new Intent(SearchStallsActivity.this, StallsDetailActivity.class);
			intent.putExtra("extra_longStoreId", item.storeID);
			startActivity(intent);
		}
	};

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.text_empty_search);
	}

	@Override
	protected boolean isPullToRefreshEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.stalls_search_result);
		super.onCreate(savedInstanceState);

        initSortGroup();
		initList();
        // This runs after the listener is attached. If another sort button was checked, it fires
        // sortCheckedListener and so refresh.
        resetSort();
	}

	public void onEventMainThread(StallSearchEvent event) {
		if (event != null) {
			// The keyword is stored even when refresh is false, so the next load of any kind uses
			// it. With refresh true, resetSort may trigger a refresh through the listener before
			// the explicit call.
			keyword = event.keyword;
			if (event.refresh) {
                resetSort();
                refresh();
			}
		}
	}

}
