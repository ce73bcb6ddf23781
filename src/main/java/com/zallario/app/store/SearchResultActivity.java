/*
 * Hosts a two-tab search result screen: tab 1 runs SearchProductActivity and tab 2 runs
 * SearchStallsActivity, switched through a radio group whose listener calls selectTab(int,
 * boolean). The keyword comes from the launching intent, is shown in the text box and is posted on
 * the EventBus. A KeywordChangeEvent replaces the keyword. The keywordChanged flag tells
 * StallSearchEvent receivers whether the stall list must reload.
 */
package com.zallario.app.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.event.KeywordChangeEvent;
import com.zallario.event.SearchKeywordEvent;
import com.zallario.event.StallSearchEvent;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;

/**
 * 搜索结果 Activity
 */
public class SearchResultActivity extends AbstractViewPagerIOSStyleTabViewActivityGroup {

	private int tabType,currentTab;
	TextView searchInput;  //关键字文本框
	String searchKeyword;
    RadioGroup radioGroup;
    RadioButton shopRadio, stallRadio;

	/**
	 * Uses startActivityInCurrentTab when it accepts the intent, and startActivityInTab otherwise.
	 * The intent is returned either way.
	 */
	private Intent createIntent(Class<?> activityClass, boolean refresh) {
		final Intent intent =  new Intent(SearchResultActivity.this, activityClass);
		if(!startActivityInCurrentTab(intent)){
			startActivityInTab(intent);
		}
		return intent;
	}

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_first);
        shopRadio = (RadioButton) findViewById(R.id.rb_shop);
        stallRadio = (RadioButton) findViewById(R.id.rb_stall);
        radioGroup.setOnCheckedChangeListener(tabCheckedListener);
    }

	@Override
	protected Intent createIntent1(boolean refresh) {
		tabType = 1;
		return createIntent(SearchProductActivity.class, refresh);
	}


    /**
     * Switches tabs by checking a radio button, not directly. A change of the checked button fires
     * tabCheckedListener, which does the switch and posts the keyword. Any index other than 1
     * checks the stall button.
     */
    protected void selectTab(int index) {
        if (index == 1)
            shopRadio.setChecked(true);
        else
            stallRadio.setChecked(true);
    }

    @Override
    public void selectTab(int index, boolean animated) {
        super.selectTab(index, animated);
        currentTab = index;
        tabType = index;
    }

    @Override
	protected int getTabCount() {
		return 2;
	}

	@Override
	protected Intent createIntent2(boolean refresh) {
		tabType = 2;
		return createIntent(SearchStallsActivity.class, refresh);
	}

	public void initSearch(){
		getCommonHelper().showBackButton();
		searchInput=(TextView) findViewById(R.id.input_search);
		initViews();

		searchKeyword = getIntent().getStringExtra("extra_from_search_str");
		if(searchKeyword!=null && searchKeyword.length()>0){
			searchInput.setText(searchKeyword);
		}
		searchInput.setOnClickListener(searchClickListener);
		selectTab(1, false);
		EventBus.getDefault().post(new SearchKeywordEvent(searchKeyword, true));
	}
	
	@Override
	public Activity getActivity2() {
		return this;
	}

	protected int getDefaultTab() {
		return 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initSearch runs after it, so the views
		// initSearch looks up belong to this layout.
		setContentView(R.layout.stalls_search_result_table);
		super.onCreate(savedInstanceState);
		initSearch();
	}

	/**
	 * Opens AssociativeSearchActivity to edit the keyword. The current keyword is passed only when
	 * it is non-empty, and a flag marks the call as coming from search.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			if(searchKeyword != null && searchKeyword.length() > 0){
				intent.putExtra("extra_from_search_str", searchKeyword);
			}
			intent.putExtra("extra_is_from_search", true);
			intent.setClass(getActivity2(), AssociativeSearchActivity.class);
			startActivity(intent);
		}
	};

    RadioGroup.OnCheckedChangeListener tabCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_shop:
                    selectTab(1, true);
                    EventBus.getDefault().post(new SearchKeywordEvent(searchKeyword, keywordChanged));
                    break;
                case R.id.rb_stall:
                    selectTab(2, true);
                    EventBus.getDefault().post(new StallSearchEvent(searchKeyword, keywordChanged));
                    // Only the stall branch clears the flag, so the stall list is asked to reload
                    // once per keyword. Example: the flag starts true, so the first stall check
                    // posts true and then sets it false. Later stall checks post false until a
                    // KeywordChangeEvent sets it true again.
                    if (keywordChanged)
                        keywordChanged = keywordChanged ? false : true;
                    break;
            }
        }
    };

	boolean keywordChanged = true;
	public void onEventMainThread(KeywordChangeEvent event) {
		// A null current keyword counts as a change, so any non-null event is accepted then. An
		// equal keyword is ignored.
		if (event != null && (searchKeyword == null || !searchKeyword.equals(event.keyword))) {
			searchKeyword = event.keyword;
			searchInput.setText(searchKeyword);
			keywordChanged = true;
            // When tabType is 2 and the shop button was not already checked, checking it fires
            // tabCheckedListener. That switches to tab 1 and posts its own SearchKeywordEvent
            // before the one below.
            if (tabType == 2)
                shopRadio.setChecked(true);
			EventBus.getDefault().post(new SearchKeywordEvent(searchKeyword, keywordChanged));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
