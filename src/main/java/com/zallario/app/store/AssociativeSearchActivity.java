/*
 * Lets the user enter a search keyword while showing server suggestions as they type. It also
 * shows hot-search tags and a recent-search history, kept as one comma-separated string in
 * preferences. Typing non-empty text swaps the tag view for the suggestion list and calls
 * loadSuggestions. Picking a suggestion or a tag, or pressing the button, sets keyword, records it
 * through refreshHistory where applicable and calls startSearch. startSearch either posts a
 * KeywordChangeEvent back to the search screen that opened this one or starts
 * SearchResultActivity, and it finishes this screen in both cases.
 */
package com.zallario.app.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.bean.KeyWordAdapterBean;
import com.zallario.adapter.KeywordAdapter;
import com.zallario.event.KeywordChangeEvent;
import com.zallario.util.PreferenceHelper;
import com.zallario.widget.TagCloudView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 联想查询界面
 */
public class AssociativeSearchActivity extends AbstractBaseActivity {
    /**
     * Preference key for the comma-separated history. clearHistoryListener writes the same key as
     * a literal string.
     */
    private static final String SEARCH_HISTORY = "searchHistory";

    /**输入框中的删除按钮**/
    private ImageView clearIcon;
    /**输入框下面的删除按钮**/
    private ImageView deleteIcon;
    /**搜索输入框**/
    private EditText searchInput;
    /**搜索按钮**/
    private Button searchButton;
    /**热门搜索的标签**/
    private TagCloudView hotTagView;
    /**最近搜索的标签**/
    private TagCloudView recentTagView;
    /**联想搜索结果Listview**/
    private ListView resultListView;
    /**搜索默认界面的布局**/
    private LinearLayout contentGroup;
    /**搜索联想界面的布局**/
    private LinearLayout listContent;
    /**
     * Written by typing, the search button, tags and suggestion clicks. It is not cleared when the
     * input is emptied, so it keeps the last non-empty text.
     */
    private String keyword;//联想搜索的关键字
    List<String> hotWords = new ArrayList<String>();//热门搜索标签关键字列表
    List<String> recentWords = new ArrayList<String>();//最近搜索标签关键字列表
    List<KeyWordAdapterBean> keywordBeans = new ArrayList<KeyWordAdapterBean>();//联想搜索的联想列表
    KeywordAdapter keywordAdapter;
    private View historyLayout;
    /**
     * Read from the intent in onCreate. It decides whether startSearch hands the keyword back by
     * event or opens a result screen.
     */
    private boolean isFromSearch = false;
    private String initialKeyword = "";
    /**
     * Forwarded unchanged to SearchResultActivity; defaults to 1 when the extra is absent.
     */
    int fromWhereType = 1;

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.keyword_search);
        super.onCreate(savedInstanceState);
        getCommonHelper().showBackButton();
        getCommonHelper().rightText.setVisibility(View.GONE);

        initViews();
        loadHotWords();

        isFromSearch = getIntent().getBooleanExtra("extra_is_from_search", false);
        initialKeyword = getIntent().getStringExtra("extra_from_search_str");
        fromWhereType = getIntent().getIntExtra("extra_from_where_type", 1);
        // Setting the text fires textWatcher, so an initial keyword immediately switches to the
        // suggestion list and requests suggestions.
        applyInitialKeyword(isFromSearch);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
            }
        }, 250L);
    }

    private void applyInitialKeyword(boolean isFromSearch) {
        // Needs both the flag and a non-empty keyword; the cursor is then placed after the last
        // character.
        if (isFromSearch && initialKeyword.length() > 0) {
            searchInput.setText(initialKeyword);
            searchInput.setSelection(initialKeyword.length());
        }
    }

    private void loadHotWords() {
        getUserService().getHotSearchWords(new ResponseCallback() {
            final Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    hotTagView.setTags(hotWords);
                    refreshHistory();
                }
            };

            /**获取热门搜索标签关键字**/
            @Override
            public void onFinish(Object data, ApiService.RequestType requestType) throws JSONException {
                parseResponse((ApiResult) data, requestType);
            }

            private void parseResponse(ApiResult response, ApiService.RequestType requestType) throws JSONException {
                // Every non-empty string in dataArray becomes a hot word, in server order. The
                // list is cleared first, so a repeated load does not duplicate tags.
                JSONArray array = response.dataArray;
                hotWords.clear();
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    if (item != null && item.length() > 0) {
                        hotWords.add(item);
                    }
                }
            }

            @Override
            public void onComplete() {
                // Tags are drawn through mHandler rather than inside the callback. refreshRunnable
                // also calls refreshHistory.
                mHandler.post(refreshRunnable);
            }
        });
    }

    public void initViews() {
        clearIcon = (ImageView) findViewById(R.id.icon_clear);
        deleteIcon = (ImageView) findViewById(R.id.imageView_del);
        searchInput = (EditText) findViewById(R.id.input_search);
        searchButton = (Button) findViewById(R.id.btn_search);
        hotTagView = (TagCloudView) findViewById(R.id.tag_cloud_view);
        recentTagView = (TagCloudView) findViewById(R.id.tag_Lately_view);
        historyLayout = findViewById(R.id.ll_history);
        resultListView = (ListView) findViewById(R.id.listView);

        // 搜索按钮事件
        searchButton.setOnClickListener(searchClickListener);
        // 搜索输入框输入变化事件
        searchInput.addTextChangedListener(textWatcher);
        CommonListeners.bindClearButton(searchInput, clearIcon);

        contentGroup = (LinearLayout) findViewById(R.id.content_group);
        listContent = (LinearLayout) findViewById(R.id.content_listView);

        // The boolean tells TagClickListener which list a tag position indexes: false for
        // hotWords, true for recentWords.
        hotTagView.setOnTagClickListener(new TagClickListener(false));
        recentTagView.setOnTagClickListener(new TagClickListener(true));
        deleteIcon.setOnClickListener(clearHistoryListener);

        keywordAdapter = new KeywordAdapter(this, resultListView);
        resultListView.setAdapter(keywordAdapter);
        resultListView.setOnItemClickListener(itemClickListener);
    }

    /**显示最近搜索的标签**/
    private void refreshHistory() {
        // The history defaults to an empty string; a value such as "shirt,jeans" yields two tags.
        String history = (String) PreferenceHelper.getValue(this, SEARCH_HISTORY, "");

        // A non-empty keyword not already in the history is prepended. With history "shirt,jeans"
        // and keyword "coat", the stored value becomes "coat,shirt,jeans". Keyword "jeans" leaves
        // it unchanged and does not move it to the front. Because the hot-word load also calls
        // this method, whatever keyword the input held when hot words arrived is recorded as well.
        if (keyword != null && keyword.length() > 0) {
            boolean notExist = true;
            String[] historyArray = history.split(",");
            for (int i = 0; i < historyArray.length; ++i) {
                if (historyArray[i] != null && historyArray[i].equals(keyword)) {
                    notExist = false;
                }
            }

            if (notExist) {
                if (history.length() > 0) {
                    history = keyword + "," + history;
                } else {
                    history = history + keyword;
                }

                PreferenceHelper.putValue(this, SEARCH_HISTORY, history);
            }
        }

        // Empty split entries are skipped, so an empty history gives no tags and hides
        // historyLayout. A keyword containing a comma is stored whole but shows as separate tags.
        String[] historyArray = history.split(",");
        recentWords.clear();
        for (int i = 0; i < historyArray.length; ++i) {
            if (historyArray[i] != null && historyArray[i].length() > 0) {
                recentWords.add(historyArray[i]);
            }
        }
        recentTagView.setTags(recentWords);
        historyLayout.setVisibility(recentWords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**搜索输入框输入变化事件**/
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed text decides the mode, so input of only spaces counts as empty and shows
            // the default tag view again.
            String searchKeyword = searchInput.getText().toString().trim();
            if (StringUtils.isNotEmpty(searchKeyword)) {
                keyword = searchKeyword;
                searchButton.setText(R.string.text_search);

                contentGroup.setVisibility(View.GONE);
                listContent.setVisibility(View.VISIBLE);
                getCommonHelper().rightText.setVisibility(View.VISIBLE);
                // 联想搜索查询
                loadSuggestions();
            } else {
                // With empty input the button reads cancel, matching searchClickListener, which
                // finishes the activity on empty text.
                searchButton.setText(R.string.text_cancel);
                getCommonHelper().rightText.setVisibility(View.GONE);
                // Clearing is queued on mHandler, so it runs after any suggestion update already
                // posted there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        keywordAdapter.clearBeans();
                        keywordAdapter.notifyDataSetChanged();
                    }
                });
                contentGroup.setVisibility(View.VISIBLE);
                listContent.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**联想搜索查询**/
    private void loadSuggestions() {
        // Both the list that item clicks index and the adapter are emptied before the request, so
        // stale rows do not stay visible while typing.
        keywordBeans.clear();
        keywordAdapter.clearBeans();
        keywordAdapter.notifyDataSetChanged();
        // requestKeyword pins the keyword this request was made for. run compares it with the
        // current keyword to drop out-of-date replies, for example a reply for "sh" arriving after
        // the input became "shi".
        final String requestKeyword = keyword;
        getUserService().getAssociativeKeywords(keyword, new ResponseCallback() {
            // Each request gets its own results list, so overlapping requests do not mix their
            // suggestions.
            private final List<KeyWordAdapterBean> results = new ArrayList<KeyWordAdapterBean>();

            /**解析联想搜索结果**/
            @Override
            public void onFinish(Object data, ApiService.RequestType requestType) throws JSONException {
                parseResponse((ApiResult) data, requestType);
            }

            private void parseResponse(ApiResult response, ApiService.RequestType requestType) throws JSONException {
                JSONArray array = response.dataArray;
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    if (item != null && item.length() > 0) {
                        results.add(new KeyWordAdapterBean(item));
                    }
                }
            }

            @Override
            public void onComplete() {
                // The callback posts itself. run() copies this request's results into keywordBeans
                // and the adapter, unless the keyword has changed since.
                mHandler.post(this);
            }

            @Override
            public void run() {
                if (requestKeyword == null || !requestKeyword.equals(keyword)) {
                    return;
                }
                // keywordBeans must mirror the adapter rows, because itemClickListener looks up
                // the clicked keyword in it by position.
                keywordBeans.clear();
                keywordBeans.addAll(results);
                keywordAdapter.clearBeans();
                keywordAdapter.addBeans(keywordBeans);
                keywordAdapter.notifyDataSetChanged();
            }
        });
    }

    /**搜索按钮事件**/
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the untrimmed text, unlike textWatcher, so surrounding spaces stay part of the
            // searched keyword.
            keyword = searchInput.getText().toString();
            if (StringUtils.isNotEmpty(keyword)) {
                getPhotoHelper().hideKeyboard(v);
                listContent.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.GONE);
                refreshHistory();
                startSearch();
            } else {
                // Empty input makes the button act as cancel and close the screen.
                finish();
            }
        }
    };

    /**标签点击事件**/
    class TagClickListener implements TagCloudView.OnTagClickListener {
        private boolean isRecent = false;

        public TagClickListener(boolean isRecent) {
            this.isRecent = isRecent;
        }

        @Override
        public void onTagClick(int position) {
            // The position is checked against the list size, so an index outside it is ignored.
            // Hot tags are recorded in history; recent tags are not, since they already come from
            // it.
            if (!isRecent) {
                if (hotWords != null && hotWords.size() > position && StringUtils.isNotEmpty(hotWords.get(position))) {
                    keyword = hotWords.get(position);
                    refreshHistory();
                    getPhotoHelper().hideKeyboard(hotTagView);
                    startSearch();
                }
            } else {
                if (recentWords != null && recentWords.size() > position &&
                        StringUtils.isNotEmpty(recentWords.get(position))) {
                    keyword = recentWords.get(position);
                    getPhotoHelper().hideKeyboard(hotTagView);
                    startSearch();
                }
            }
        }
    }

    /**联想搜索结果点击事件**/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            keyword = keywordBeans.get(position).keyWord;
            refreshHistory();
            startSearch();
        }
    };

    private void startSearch() {
        // Both branches finish this screen. When opened from a search screen, the keyword goes
        // back as a KeywordChangeEvent with its flag true. Otherwise a new result screen receives
        // the keyword and fromWhereType.
        if (isFromSearch) {
            EventBus.getDefault().post(new KeywordChangeEvent(keyword, true));
            finish();
        } else {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("extra_from_search_str", keyword);
            intent.putExtra("extra_from_where_type", fromWhereType);
            startActivity(intent);
            finish();
        }
    }

    /**清空最近搜索事件**/
    View.OnClickListener clearHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same key as SEARCH_HISTORY. The tag views are removed directly instead of calling
            // setTags with the emptied list.
            PreferenceHelper.putValue(AssociativeSearchActivity.this, "searchHistory", "");
            recentWords.clear();
            historyLayout.setVisibility(recentWords.isEmpty() ? View.GONE : View.VISIBLE);
            recentTagView.removeAllViews();
            recentTagView.clearAnimation();
        }
    };
}
