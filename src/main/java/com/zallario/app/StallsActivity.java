/*
 * Shows a paged list of stalls, narrowed by the industries picked in a chooser screen and placed
 * by a location. doLoad asks LocationHelper for updates while no location is held, and otherwise
 * calls loadStalls. loadStalls joins the selected industry ids and requests the next page from the
 * user service. A successful chooser result replaces the selection, shows the names highlighted
 * and refreshes the list.
 */
package com.zallario.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.adapter.StallsAdapter;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.voice.LocationHelper;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stall list filtered by the chosen industries and the current location.
 */
public class StallsActivity extends AbstractListActivity {

    StallsAdapter stallAdapter;
    LocationHelper loader;

    boolean refreshing;

    private EditText searchInput;
    private TextView industryText;

    private Button clearButton;
    private ImageView clearIcon;

    private LinearLayout industryLayout;
    
    /**
     * Stays null until assigned elsewhere, and while it is null doLoad requests location updates
     * instead of loading. loadStalls reads its members for the request.
     */
    com.tencent.b.a.b_2 locationInfo;

    /**
     * 选择的行业分类
     */
    ArrayList selectedIndustryIds = new ArrayList<>();

    /**
     * Listeners are field initializers, so they exist before onCreate runs initViews, even those
     * declared further down the class.
     */
    private AdapterView.OnItemClickListener itemClickListener = new StallsItemClickListener(this);

    public void initViews() {
        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setVisibility(View.GONE);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setHint(getString(R.string.zb_hint_search_content_default));
        // Removing the key listener keeps the keyboard from editing the field, so it only reacts
        // to clicks through editClickListener.
        searchInput.setKeyListener(null);
        searchInput.setOnClickListener(editClickListener);

        clearIcon = (ImageView) findViewById(R.id.clear_icon);
        clearIcon.setVisibility(View.GONE);
        
        industryLayout = (LinearLayout) findViewById(R.id.industry_layout);
        industryLayout.setOnClickListener(layoutClickListener);

        industryText = (TextView) findViewById(R.id.industry_text);

        stallAdapter = new StallsAdapter(this, getListView());
        this.setAdapter(stallAdapter);

        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    public void doLoad(boolean isRefreshingData) {
        // the location has to be known before stalls can be requested
        if (null == locationInfo) {
            loader.startUpdates(new LoadWorkLocationHandler(this, isRefreshingData));
        } else {
            loadStalls(isRefreshingData);
        }
    }

    /**
     * Precondition: locationInfo must be non-null, since its values are read for the request.
     * doLoad only calls this directly when it is set.
     */
    public void loadStalls(boolean isRefreshingData) {
        refreshing = isRefreshingData;
        onLoadStart(refreshing);

        String categoryIdInfo = "";
        // Joins ids in selection order, so [3, 12, 7] becomes "3,12,7" and an empty selection
        // sends "". Each element is cast to Integer, matching the integer list the chooser
        // returns.
        for (int i = 0; i < selectedIndustryIds.size(); i++) {
            int categoryId = (Integer) selectedIndustryIds.get(i);
            if (i == 0) {
                categoryIdInfo += categoryId;
            } else {
                categoryIdInfo += ("," + categoryId);
            }
        }
        // The app-wide coordinates are reported first, only for a verified user and only when both
        // strings are non-empty. No callback is passed.
        if (getCurrentUser().isVerified() && StringUtils.isNotEmpty(ZhaobuApp.getInstance().longitude) && StringUtils.isNotEmpty(ZhaobuApp.getInstance().latitude)) {
            getUserService().updateLocation(ZhaobuApp.getInstance().longitude, ZhaobuApp.getInstance().latitude, null);
        }

        // The page index comes from incrementPageIndex with the refresh flag. The third argument,
        // which carries the keyword on the search screen, is empty here.
        getUserService().getStallList(incrementPageIndex(refreshing), categoryIdInfo, "", String.valueOf(locationInfo.c()), String.valueOf(locationInfo.b()), new GetStallsHandler(this));
    }
    
    @Override
    public Activity getActivity2() {
        return this.getParent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // result of the industry chooser
        if (requestCode == 225 && resultCode == Activity.RESULT_OK) {
            ArrayList arrayList = intent.getIntegerArrayListExtra("result_stringChoosedIndustry");
            // The old selection is cleared even for an empty result, but then the label keeps its
            // previous text and no refresh runs.
            selectedIndustryIds.clear();
            if (null != arrayList && !arrayList.isEmpty()) {
                selectedIndustryIds.addAll(arrayList); 

                String infoStr = IndustryCategoryConstant.getShowIndustryCategoryNamesInfo((List<Integer>) selectedIndustryIds);
                SpannableString mSpannableString = new SpannableString(infoStr);
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.zhaobu_text_hot_or_ready));
                mSpannableString.setSpan(mForegroundColorSpan, 0, infoStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                industryText.setText(mSpannableString);

                refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.main2_stalls);
        super.onCreate(savedInstanceState);

        initViews();

        loader = new LocationHelper(this);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private View.OnClickListener editClickListener = new StallsSearchEntryClickListener(this);

    private final View.OnClickListener layoutClickListener = new StallsIndustryClickListener(this);
}
