/*
 * Lets the user search stalls by keyword, with hot tags laid out below the input as shortcuts.
 * onCreate binds the views, creates the AsyncDataLoader and draws the tags from
 * IdentityHotCityTagConstant.mHotTag. Automatic loading is turned off, and loadData does nothing
 * while keyword is empty. With a keyword, it starts the loader and requests the next page of
 * stalls for that keyword, using the app-wide latitude and longitude.
 */
package com.zallario.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.AbstractListActivity;
import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.adapter.StallListAdapter;
import com.zallario.entity.constant.IdentityHotCityTagConstant;
import com.zallario.helper.AsyncDataLoader;
import com.zallario.helper.SearchInputBinder;
import com.bellatro.android.util.StringUtils;

/**
 * Stall search by keyword, with the hot tags as shortcuts.
 */
public class StallsSearchActivity extends AbstractListActivity {

    StallListAdapter stallAdapter;
    AsyncDataLoader loader;

    boolean refreshing;

    EditText keywordInput;
    Button searchButton;

    private ImageView clearIcon;
    private LinearLayout tagContainer;

    LinearLayout categoryLayout;
    LinearLayout sortLayout;

    /**
     * Search term for loadData; requests are sent only when it is non-empty.
     */
    String keyword;

    View.OnClickListener searchClickListener = new StallsSearchButtonClickListener(this);

    TextWatcher keywordWatcher = new StallsKeywordWatcher(this);

    /** Lays out the comma separated tags, four per row. */
    private final void showTags(String hotText) {
        // Null or empty text adds nothing. Tokens fill four slots per row, so "a,b,c,d,e" puts a
        // to d in the first row and e in the first slot of a second row. That row's other three
        // slots stay INVISIBLE, so they keep their space.
        if (!StringUtils.isEmpty(hotText)) {
            LayoutInflater inflater = getLayoutInflater();
            // String.split drops trailing empty tokens but keeps inner ones, so "a,,b" yields an
            // empty middle tag.
            String[] groups = hotText.split(",");
            View row = null;
            for (int i = 0; i < groups.length; i++) {
                String value = groups[i];
                TextView textView = null;
                // A new row starts at every index divisible by four, and the later branches reuse
                // that row, so row is never null when they run.
                if (i % 4 == 0) {
                    row = inflater.inflate(R.layout.zhaobu_tags_4, null);
                    TextView textView01 = (TextView) row.findViewById(R.id.textView01);
                    TextView textView02 = (TextView) row.findViewById(R.id.textView02);
                    TextView textView03 = (TextView) row.findViewById(R.id.textView03);
                    TextView textView04 = (TextView) row.findViewById(R.id.textView04);

                    textView01.setVisibility(View.INVISIBLE);
                    textView02.setVisibility(View.INVISIBLE);
                    textView03.setVisibility(View.INVISIBLE);
                    textView04.setVisibility(View.INVISIBLE);

                    tagContainer.addView(row);
                    textView = (TextView) row.findViewById(R.id.textView01);
                }

                if (i % 4 == 1) {
                    textView = (TextView) row.findViewById(R.id.textView02);
                }

                if (i % 4 == 2) {
                    textView = (TextView) row.findViewById(R.id.textView03);
                }

                if (i % 4 == 3) {
                    textView = (TextView) row.findViewById(R.id.textView04);
                }

                textView.setVisibility(View.VISIBLE);
                // Each tag view carries its own text as the view tag, and all of them share one
                // click listener.
                textView.setTag(value);
                textView.setText(value);
                textView.setOnClickListener(tagClickListener);
            }
        }

    }

    private final View.OnClickListener tagClickListener = new StallsHotTagClickListener(this);

    private AdapterView.OnItemClickListener resultClickListener = new StallsSearchItemClickListener(this);

    public void initViews() {
        clearIcon = (ImageView) findViewById(R.id.clear_icon);

        keywordInput = (EditText) findViewById(R.id.search_input);
        keywordInput.setHint(getString(R.string.zb_hint_search_content_default));

        // The view with the clear_button id serves here as the search button.
        searchButton = (Button) findViewById(R.id.clear_button);
        searchButton.setOnClickListener(searchClickListener);

        keywordInput.addTextChangedListener(keywordWatcher);
        // The keyword watcher is added before SearchInputBinder binds the input to the clear icon,
        // with no extra watchers passed.
        SearchInputBinder.bind(keywordInput, clearIcon, new TextWatcher[0]);
        
        categoryLayout = (LinearLayout) findViewById(R.id.suppliesSearchCategoryLayout);
        sortLayout = (LinearLayout) findViewById(R.id.suppliesSearchSortLayout);
        tagContainer = (LinearLayout) findViewById(R.id.suppliesSearchTagContainer);
        
        stallAdapter = new StallListAdapter(this, getListView());
        setListAdapter(stallAdapter);

        getListView().setOnItemClickListener(resultClickListener);
    }

    public void loadHotTags() {
        showTags(IdentityHotCityTagConstant.mHotTag);
    }

    @Override
    public void loadData(boolean isRefreshingData) {
        if (!StringUtils.isEmpty(keyword)) {
            // The loader and the result request start in the same call; loadSearchResults does not
            // wait for the loader.
            loader.load(new LoadSearchLocationHandler(this, isRefreshingData));

            loadSearchResults(isRefreshingData);
        }
    }

    public void loadSearchResults(boolean isRefreshingData) {
        refreshing = isRefreshingData;
        startLoading(refreshing);
        // Category is empty and the keyword fills the next slot. Latitude goes before longitude,
        // and the page index comes from nextPage with the refresh flag.
        getUserService().getStallList(nextPage(refreshing), "", keyword, ZhaobuApp.getInstance().latitude, ZhaobuApp.getInstance().longitude, new GetSearchStallsHandler(this));
    }

    @Override
    protected int getTransitionType() {
        return 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initViews binds it, and loadHotTags needs
        // tagContainer from initViews.
        this.setContentView(R.layout.stalls_search);
        super.onCreate(savedInstanceState);
        
        loader = new AsyncDataLoader(this);
        
        initViews();

        loadHotTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // The focus task runs 250 ms after every resume.
        handler.postDelayed(new StallsSearchFocusRunnable(this), 250L);
    }

    @Override
    protected boolean shouldAutoLoad() {
        return false;
    }
}
