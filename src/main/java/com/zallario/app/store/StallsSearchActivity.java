/*
 * Searches stalls by keyword and shows the results in a paged list, with hot tags offered as
 * one-tap searches. Typing changes the button between search and cancel, and clearing the text
 * empties the results and brings back the hint layout. Pressing search or a tag stores the
 * keyword, switches to the result layout and calls refresh(); doLoad, the base list activity's
 * load hook, hands off to doSearch only when a keyword is set. doSearch sends the page, keyword
 * and app-wide coordinates; its callback parses each response into a list and posts a task that
 * writes that list into the adapter. Tapping a result opens that store's detail page in a web
 * view.
 */
package com.zallario.app.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.adapter.StallsAdapter;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.app.WebContentActivity;
import com.zallario.entity.constant.InitializationDataConstant;
import com.zallario.voice.LocationHelper;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档口搜索
 */
public class StallsSearchActivity extends AbstractListActivity {

	/**
	 * 搜索内容框
	 */
	EditText searchInput;
	/**
	 * 搜索按钮
	 */
	Button searchButton;
	/**
	 * Last submitted search text, set only by the search button and tag clicks; the text watcher
	 * uses its own local of the same name, so typing alone never changes it.
	 */
	String keyword;
	/**
	 * Copied from doSearch's argument so the posted refreshTask can tell a fresh search (clear old
	 * rows) from a next page (append).
	 */
	boolean isRefresh;

	private ImageView clearButton;
	private LinearLayout resultContainer;

	LinearLayout hintLayout;
	LinearLayout resultLayout;
	StallsAdapter adapter;
	LocationHelper helper;

	// 搜索/取消 点击事件
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty input means the button currently reads cancel, so this press closes the screen
			// instead of searching.
			keyword = searchInput.getText().toString();
			if(StringUtils.isNotEmpty(keyword))
			{
				getPhotoHelper().hideKeyboard(v);
				resultLayout.setVisibility(View.VISIBLE);
				hintLayout.setVisibility(View.GONE);
				refresh();
			}
			else
			{
				finish();
			}
		}
	};

	//搜索内容变化监听
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trimmed, so text made only of spaces counts as empty here and shows the hint layout
			// again.
			String keyword = searchInput.getText().toString().trim();
			if(StringUtils.isNotEmpty(keyword))
			{
				searchButton.setText(R.string.search);
			}
			else
			{
				searchButton.setText(R.string.cancel);
				// Old results are dropped as soon as the box is cleared, not when the next search
				// is made.
				adapter.clearBeans();
				adapter.notifyDataSetChanged();

				hintLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Lays tags out four to a row: a new row is inflated whenever j%4 is 0 and all four cells
	 * start INVISIBLE, then the cell for j%4 is filled and shown. For example, six tags give two
	 * rows, and the second row shows only cells 1 and 2. INVISIBLE cells keep their space, so a
	 * short last row stays aligned with full rows. i and j always move together.
	 */
	private  final void addTagViews(String str_tags)
	{
		// A null or empty tag string adds no rows.
		if(StringUtils.isEmpty(str_tags)) return;
		LayoutInflater inflater = getLayoutInflater();
		String tags[] = str_tags.split(",");
		View tmp_tag_table = null;
		for(int i=0,j=0;i < tags.length ;i++,j++)
		{
			String tag = tags[i];
			TextView tv = null;
			if(j%4 == 0)
			{
				tmp_tag_table= inflater.inflate(R.layout.tag_item_table, null);
				TextView tv_1 = (TextView) tmp_tag_table.findViewById(R.id.textview1);
				TextView tv_2 = (TextView) tmp_tag_table.findViewById(R.id.textview2);
				TextView tv_3 = (TextView) tmp_tag_table.findViewById(R.id.textview3);
				TextView tv_4 = (TextView) tmp_tag_table.findViewById(R.id.textview4);
				tv_1.setVisibility(TextView.INVISIBLE);
				tv_2.setVisibility(TextView.INVISIBLE);
				tv_3.setVisibility(TextView.INVISIBLE);
				tv_4.setVisibility(TextView.INVISIBLE);
				resultContainer.addView(tmp_tag_table);
			}
			if(j%4 == 0)
			{
				tv = (TextView) tmp_tag_table.findViewById(R.id.textview1);
			}
			if(j%4 == 1)
			{
				tv = (TextView) tmp_tag_table.findViewById(R.id.textview2);
			}
			if(j%4 == 2)
			{
				tv = (TextView) tmp_tag_table.findViewById(R.id.textview3);
			}
			if(j%4 == 3)
			{
				tv = (TextView) tmp_tag_table.findViewById(R.id.textview4);
			}
			tv.setVisibility(TextView.VISIBLE);
			tv.setTag(tag);
			tv.setText(tag);
			tv.setOnClickListener(tagClickListener);
		}
	}
	private final android.view.View.OnClickListener tagClickListener = new android.view.View.OnClickListener() {
		public void onClick(View view) {

			// The tag text was stored on the view by addTagViews.
			String tag = (String) view.getTag();
			if(StringUtils.isNotEmpty(tag))
			{
				keyword = tag;
				// setText fires textWatcher, which turns the button back to search because the
				// text is now non-empty.
				searchInput.setText(keyword);
				resultLayout.setVisibility(View.VISIBLE);
				hintLayout.setVisibility(View.GONE);
				getPhotoHelper().hideKeyboard(view);
				refresh();
			}
		}
	};

   // ListView项被点击
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Taken from the parent's adapter rather than the field, so position matches what was
			// tapped even if the list wraps its adapter.
			StallsAdapterBean bean = (StallsAdapterBean) parent.getAdapter().getItem(position);

			Intent intent = new Intent(StallsSearchActivity.this, WebContentActivity.class);
			// The detail address carries this bean's storeID and storeCategoryIds as query values
			// and is passed under the extra_url key.
			intent.putExtra("extra_url", "http://api.market-host.example/store/getStoreDetail?storeId="+bean.storeID+"&storeCategoryIds="+bean.storeCategoryIds+"&isApp=true");
			startActivity(intent);
		}
	};

	@Override
	public void doLoad(boolean isRefresh) {
		// With no keyword nothing is requested, so a load started by the base class before any
		// search does nothing.
		if(StringUtils.isEmpty(keyword));
		else
		{
			doSearch(isRefresh);
		}
	}


	public void initViews() {

		clearButton = (ImageView)findViewById(R.id.clear_button);
		searchInput = (EditText)findViewById(R.id.search_input);
		searchInput.setHint(getString(R.string.search_stalls_hint));
		searchButton = (Button)findViewById(R.id.search_button);
		searchButton.setOnClickListener(searchClickListener);
		searchInput.addTextChangedListener(textWatcher);

		// Passes an empty TextWatcher array; textWatcher was already added to the input just
		// above.
		CommonListeners.bindClearButton(searchInput,clearButton, new TextWatcher[0]);
		hintLayout = (LinearLayout)findViewById(R.id.hint_layout);
		resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultContainer = (LinearLayout)findViewById(R.id.listContainer);

		// The adapter needs the list view, so it is made only after the layout is set and is then
		// registered with the base class.
		adapter = new StallsAdapter(this, getListView());
		setAdapter(adapter);
		getListView().setOnItemClickListener(itemClickListener);
	}
	public void doSearch(boolean isRefresh) {

		// Stored in the field because refreshTask runs later on the handler and reads it from
		// there.
		this.isRefresh = isRefresh;
		onLoadStart(this.isRefresh);
		// The base class picks the page from isRefresh; the location comes from the app
		// singleton's current longitude and latitude.
		getUserService().getStallList(
				incrementPageIndex(this.isRefresh),
				"",
				keyword,
				ZhaobuApp.getInstance().longitude,
				ZhaobuApp.getInstance().latitude,

				new DelegatingCallback()
				{
					// Filled by parseStalls for this request only and read by refreshTask.
					final ArrayList<StallsAdapterBean> stalls = new ArrayList<StallsAdapterBean>();

					// Posted through mHandler so that all adapter changes happen there: a refresh
					// clears before adding, while a later page is appended.
					final Runnable refreshTask = new Runnable() {
						public void run() {
							if (StallsSearchActivity.this.isRefresh)
								adapter.clearBeans();

							adapter.addBeans(stalls);

							// refresh done
							onLoadComplete(StallsSearchActivity.this.isRefresh, stalls.isEmpty());
							if (adapter.isEmpty()) {
							}

						}
					};

					public void onComplete() {
						mHandler.post(refreshTask);
					}

					public void onError(Exception e) {
						// On error refreshTask is not posted from here, so the adapter keeps
						// whatever it showed before.
						onLoadError(e);
					}

					public void onFinish(Object responseObject, RequestParams requestParams) throws JSONException {
						ApiResult result = (ApiResult) responseObject;
						parseStalls(result, requestParams);
					}

					public void parseStalls(ApiResult result, RequestParams params) throws JSONException{

						// A missing or empty array leaves stalls empty. Null entries are skipped,
						// and each bean is given the keyword.
						final JSONArray dataArray = result.dataArray;
						if (JSONUtils.isNotEmpty(dataArray)) {
							stalls.clear();
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject dataObject = dataArray.getJSONObject(i);
								if (JSONUtils.isNotEmpty(dataObject)) {
									StallsAdapterBean stall = new StallsAdapterBean(StallsSearchActivity.this, dataObject, null, keyword);
									stalls.add(stall);
								}
							}
						}
					}

				}
		);
	}

	public void loadHotTags()
	{
		addTagViews(InitializationDataConstant.mHotTag);
	}

	@Override
	protected int getListMode() {
		return 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The content view is set before super.onCreate so its views already exist while the base
		// class initializes.
		setContentView(R.layout.activity_stalls_search);
		super.onCreate(savedInstanceState);
		helper = new LocationHelper(this);
		initViews();
		loadHotTags();
		// Opens the soft keyboard on the search box 250 ms after creation so the user can type
		// straight away.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm= (InputMethodManager)searchInput.getContext().getSystemService(StallsSearchActivity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput, 0);
			}
		}, 250);


	}

	@Override
	protected boolean isAutoLoadOnResume() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
