/*
 * Shows a paged list of purchase orders filtered by industry category codes, with a header row of
 * tag buttons: my industries, clear filter, up to five hot industries and a "more" button. Tag
 * clicks, the onEventMainThread handlers and onResume change selectedTags and selectedTagId, then
 * call refreshDelayed. doLoad sends selectedTags with each page request, and its callback posts a
 * runnable that fills the adapter and re-highlights the tags. lastIndustryKey holds the stall's
 * category codes, as JSON, from the last doLoad, so onResume reloads only when those codes have
 * changed.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.WelcomeGuideActivity;
import com.zallario.adapter.PurchaseAdapter2;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.param.CancelParam;
import com.zallario.param.IndustryParam;
import com.zallario.param.CountFlagParam;
import com.zallario.param.SummaryParam;
import com.zallario.entity.constant.InitializationDataConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant.IndustryCategory;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.ZhaobuService;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 采购列表
 */
public class PurchaseListActivity extends AbstractListActivity {

    // 同类的PurchaseListActivity数据不变更,不刷新数据
    public String lastIndustryKey = null;

    /**
     * Wired to the title bar's right-hand text in onCreate; opens the user's own bid list.
     */
    private View.OnClickListener myBidClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {

            Intent intent = new Intent(PurchaseListActivity.this,
                    MyBidListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Header label that shows the chosen industry names. It stays null until the header is built,
     * which is why setTipText checks for null.
     */
    private TextView tipView;

    /**
     * Hint inside the header, shown after a load when the adapter holds no rows. It is null until
     * addHotIndustryHeader builds the header.
     */
    TextView emptyView4;

    // 热门标签上的高亮列表
    private ArrayList<TextView> tagViews = new ArrayList<TextView>();
    /**
     * Vertical padding in pixels for tag views, converted from 5 dp in onCreate before the header
     * is built. setTagSelected reapplies it after every background change.
     */
    private int tagPadding;

    // 采购单列表
    PurchaseAdapter2 adapter5;

    // 用户选择和希望关注的行业们
    ArrayList<String> selectedTags = new ArrayList<String>();

    // 行业分类选择器中用户选中的行业们
    ArrayList<String> chosenIndustries = new ArrayList<String>();
    /**
     * Id of the highlighted tag: "-1" my industries, "-3" clear filter, "-2" more, otherwise a
     * category id. The starting "0" matches none of the fixed tag ids.
     */
    String selectedTagId = "0";

    /**
     * Edit button in the header. Verified users open the industry picker preloaded with
     * chosenIndustries; other users are sent to the welcome guide instead.
     */
    private final View.OnClickListener industryClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (getCurrentUser().isVerified()) {
                Intent intent = new Intent(getActivity2(),
                        IndustryCategoryActivity.class);
                intent.putStringArrayListExtra(
                        "extra_stringChoosedIndustry",
                        chosenIndustries);
                intent.putExtra(
                        "extra_FromType",
                        3);
                intent.putExtra(
                        "extra_booleanIsPurchaseListMyCategory", true);
                startActivity(intent);

            }
            else {
                Intent intent = new Intent(PurchaseListActivity.this,
                        WelcomeGuideActivity.class);
                intent.putExtra("extra_fromType",
                        2);
                startActivityWithAnim(intent);
            }
        }
    };

    /**
     * Each header tag carries its id in tag_1 and its type in tag_2, set by setupTagView, or in
     * addHotIndustryHeader for the more button.
     */
    private View.OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectedTagType = ((Integer) v
                    .getTag(R.id.tag_2));
            String selectedTagIdTemp = (String) v.getTag(R.id.tag_1);
            // The more tag only opens a picker, so the current highlight stays. Every other type
            // moves the highlight to the clicked view before the filter changes.
            if (selectedTagType != 3) {
                TextView tagView = (TextView) v;
                clearTagSelection();
                setTagSelected(true, tagView);
            }
            // 标签类型: 1 与我相关, 2 热门行业, 3 更多, 4 清除行业筛选
            switch (selectedTagType) {
                case 1:
                    if (getCurrentUser().isVerified()) {
                        StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListTagMine", "v1_151203_抢单列表_与我相关");
                        selectedTags.clear();
                        // The filter becomes the stall's own category codes, so this tag follows
                        // the user's registered industries.
                        selectedTags = getStalls().getCategoryCodes();
                        refreshDelayed();
                    }
                    else {
                        // Unverified users go to registration and the filter list is left as it
                        // was, although the highlight and selectedTagId still move to this tag.
                        Intent intent = new Intent(PurchaseListActivity.this,
                                RegistrActivity.class);
                        intent.putExtra("extra_fromType", 2);
                        startActivityWithAnim(intent);
                    }
                    break;

                case 2:
                    StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListTagCommon", "v1_151203_抢单列表_热门标签");
                    selectedTags.clear();
                    // A hot tag filters on its single category id; for example, a tag whose tag_1
                    // is "12" gives selectedTags ["12"].
                    selectedTags.add(selectedTagIdTemp);
                    refreshDelayed();
                    break;

                case 3:
                    StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListTagMore", "v1_151203_抢单列表_更多");
                    Intent intent = new Intent(getActivity2(), NewIndustryCategoryActivity.class);
                    // The picker gets the current filter only when that filter is non-empty and
                    // differs from the stall's codes, compared as JSON strings. From the
                    // my-industries filter it therefore opens with nothing preselected.
                    if (!(selectedTags == null || selectedTags.isEmpty()) && !ZhaobuService.toJsonString(selectedTags).equals(ZhaobuService.toJsonString(getStalls().getCategoryCodes()))) {
                        intent.putStringArrayListExtra("extra_stringChoosedIndustry", selectedTags);
                    }
                    intent.putExtra("extra_FromType", 4);
                    startActivity(intent);
                    break;

                case 4:
                    // An empty selectedTags is what requestPurchaseList receives for the
                    // clear-filter tag.
                    selectedTags.clear();
                    refreshDelayed();
                    break;
            }

            // Runs after the switch for every type, including more ("-2") and the unverified
            // my-industries case.
            selectedTagId = selectedTagIdTemp;
        }
    };

    /**
     * Stops the base class from loading on create. For a verified user the first load comes from
     * onResume, because lastIndustryKey starts as null and so never equals the JSON of the codes.
     */
    protected boolean isAutoLoadOnCreate() {
        return false;
    }

    @Override
    public Activity getActivity2() {
        // This list runs inside a parent activity. Intents and statistics events that use
        // getActivity2 go through that parent.
        return getParent();
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.app_tab_purchase_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchase_list);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.btn_n2_purchase_my_purchase);
        getCommonHelper().showRightText(R.string.btn_my_purchase,
                myBidClickListener);

        // Must be set before addHotIndustryHeader, because setupTagView calls setTagSelected,
        // which applies this padding.
        tagPadding = DisplayUtil.dip2px(5, getResources().getDisplayMetrics().density);

        getMediaHelper().attach(this);

        adapter5 = new PurchaseAdapter2(this, getListView());
        adapter5.displayMode = 0;
        setAdapter(adapter5);

        getListView().setOnItemClickListener(itemClickListener);

        addHotIndustryHeader();
        // Verified users start filtered on their own industries. If the header was already built
        // with id "0", the my-industries tag is highlighted later by highlightSelectedTag in the
        // load runnable.
        if (getCurrentUser().isVerified()) {
            selectedTags = getStalls().getCategoryCodes();
            selectedTagId = "-1";
        }
    }

    /**
     * If the hot industry list is not loaded yet, shows a loading indicator and requests the data.
     * Only on success does the callback dismiss the indicator and call this method again to build
     * the header.
     */
    public void addHotIndustryHeader() {

        ArrayList<IndustryCategory> mHotIndustryList = InitializationDataConstant.mHotIndustryList;
        if (mHotIndustryList == null || mHotIndustryList.isEmpty()) {
            getPhotoHelper().showLoading();
            InitializationDataConstant.initRawHotIndustryData(this, true,
                    new DelegatingCallback() {

                        public void handleResult(ApiResult rawBean, RequestParams params) {
                            if (rawBean.isSuccess()) {
                                getPhotoHelper().dismissProgress();
                                addHotIndustryHeader();
                            }
                        }

                        @Override
                        public void onFinish(Object any, RequestParams params) {
                            handleResult((ApiResult) any, params);
                        }
                    });
            // Returning here means the header is built only once the data exists, and is added
            // only by the successful retry.
            return;
        }

        View header = getLayoutInflater().inflate(R.layout.header_category_industry, null);

        header.findViewById(R.id.btn_edit).setOnClickListener(industryClickListener);
        tipView = (TextView) header.findViewById(R.id.tipIndustry);

        reloadIndustryNames();

        emptyView4 = (TextView) header.findViewById(R.id.emptyHint);
        TextView tagMine = (TextView) header.findViewById(R.id.indus_tag1_mycate);
        TextView tagFresh = (TextView) header.findViewById(R.id.indus_tag2_newtrun);
        TextView hotTag1 = (TextView) header.findViewById(R.id.indus_tag3_common1);
        TextView hotTag2 = (TextView) header.findViewById(R.id.indus_tag4_common2);
        TextView hotTag3 = (TextView) header.findViewById(R.id.indus_tag5_common3);
        TextView hotTag4 = (TextView) header.findViewById(R.id.indus_tag6_common4);
        TextView hotTag5 = (TextView) header.findViewById(R.id.indus_tag6_common5);
        ViewGroup moreHorizontal = (ViewGroup) header.findViewById(R.id.indus_tag7_more);

        // The order of setupTagView calls fixes positions in tagViews: my industries at 0, clear
        // at 1, hot tags from 2. showCategoryTag relies on index 2.
        setupTagView(tagMine, 1, "-1", null);
        setupTagView(tagFresh, 4, "-3", null);
        // The more button is a ViewGroup and is never added to tagViews, so clearTagSelection and
        // highlightSelectedTag leave its style alone.
        moreHorizontal.setTag(R.id.tag_1, "-2");
        moreHorizontal.setTag(R.id.tag_2, 3);
        moreHorizontal.setVisibility(View.VISIBLE);
        moreHorizontal.setOnClickListener(tagClickListener);
        // Only the first five hot industries get a view; entries past index 4 fall through the
        // switch. With fewer than five, the unused hot tag views keep whatever the layout gives
        // them.
        if (!(mHotIndustryList == null || mHotIndustryList.isEmpty())) {
            for (int i = 0; i < mHotIndustryList.size(); i++) {
                IndustryCategory cate = mHotIndustryList.get(i);
                switch (i) {
                    case 0:
                        setupTagView(hotTag1, 2, cate.categoryID, cate.categoryName);
                        break;

                    case 1:
                        setupTagView(hotTag2, 2, cate.categoryID, cate.categoryName);
                        break;

                    case 2:
                        setupTagView(hotTag3, 2, cate.categoryID, cate.categoryName);
                        break;

                    case 3:
                        setupTagView(hotTag4, 2, cate.categoryID, cate.categoryName);
                        break;

                    case 4:
                        setupTagView(hotTag5, 2, cate.categoryID, cate.categoryName);
                        break;
                }
            }
        }
        getListView().addHeaderView(header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getCurrentUser().isVerified()) {
            // A store with no categories gets the empty hint and the set-category dialog on each
            // resume until it has codes.
            if (getStalls().storeID > 0
                    && getStalls().getCategoryCodes().isEmpty()) {
                setTipText(getString(R.string.category_null_hint));
                getPhotoHelper().getSetCategoryDialog().show();
            }
            // Refreshes only when not already loading and the stall's codes differ from those
            // recorded by the last doLoad. For example, after categories are edited elsewhere,
            // returning here triggers one reload.
            if (!isLoading()
                    && !ZhaobuService.toJsonString(getStalls().getCategoryCodes()).equals(
                            lastIndustryKey)) {
                reloadIndustryNames();
                refreshDelayed();
            }
        }
        else {
            setTipText("");
        }
    }

    /**
     * Copies the stall's codes into chosenIndustries and shows their names. An empty list replaces
     * the names text with the empty-category hint.
     */
    public void reloadIndustryNames() {
        chosenIndustries.clear();
        chosenIndustries.addAll(getStalls().getCategoryCodes());
        setTipText(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo((List) chosenIndustries));
        if (chosenIndustries.isEmpty()) {
            setTipText(getString(R.string.category_null_hint));
        }
    }

    public void clearTagSelection() {
        for (TextView tv : tagViews) {
            setTagSelected(false, tv);
        }
    }

    /**
     * Selected tags get the filled background and white text; others get the plain background and
     * gray text. Padding is set again because setBackgroundResource can replace a view's padding
     * with the drawable's.
     */
    public void setTagSelected(boolean isSelection, TextView slectTagView) {
        if (isSelection) {
            slectTagView
                    .setBackgroundResource(R.drawable.bg_category_recommendation3);
            slectTagView.setTextColor(0xFFFFFFFF);
        }
        else {
            slectTagView
                    .setBackgroundResource(R.drawable.bg_category_recommendation);
            slectTagView.setTextColor(getResources().getColor(
                    R.color.font_gray_1));
        }
        slectTagView.setPadding(0, tagPadding, 0, tagPadding);
    }

    /**
     * Only hot-industry tags (type 2) take their text from tagName; the others keep the layout's
     * text. Each call appends to tagViews, so that list follows call order.
     */
    public void setupTagView(TextView targetView, int tagIdType, String tagId, String tagName) {

        if (tagIdType == 2) {
            targetView.setText(tagName);
        }

        targetView.setTag(R.id.tag_1, tagId);
        targetView.setTag(R.id.tag_2, tagIdType);
        targetView.setVisibility(View.VISIBLE);
        tagViews.add(targetView);
        // This is a reference comparison. It matches when both are the same String object, as with
        // the "-1" literal set in onCreate and the "-1" literal passed for the my-industries tag.
        if (selectedTagId == tagId) {
            setTagSelected(true, targetView);
        }
        targetView.setOnClickListener(tagClickListener);
    }

    /**
     * Shows a picked non-hot industry by relabeling the tag at index 2, the first hot tag. Its
     * type stays 2, so a later click on it filters on the new category id.
     */
    public void showCategoryTag(IndustryCategory cate) {
        if (tagViews == null || tagViews.isEmpty()) {
            return;
        }
        TextView userTag = tagViews.get(2);
        userTag.setText(cate.categoryName);
        userTag.setTag(R.id.tag_1, cate.categoryID);
        setTagSelected(true, userTag);
    }

    /**
     * Compares ids by value, unlike setupTagView, and is meant to run after clearTagSelection.
     */
    public void highlightSelectedTag() {
        for (TextView tv : tagViews) {
            String tagId = (String) tv.getTag(R.id.tag_1);
            if (tagId.equals(selectedTagId)) {
                setTagSelected(true, tv);
            }
        }
    }

    public void setTipText(String text) {
        if (tipView != null) {
            tipView.setText(text);
        }
    }

    /**
     * With a header attached, getItemAtPosition returns null for the header row, so the bean check
     * skips header taps.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PurchaseAdapterBean bean = (PurchaseAdapterBean) parent.getItemAtPosition(position);

            if (bean != null) {
                StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListDetail", "v1_151203_采购详情查看");
                Intent intent = new Intent(PurchaseListActivity.this, PurchaseDetailActivity.class);
                intent.putExtra("extra_purchaseId", bean.userPurchaseId);
                startActivity(intent);
            }
        }
    };

    /**
     * Only the header's industry names are refreshed; the list is not reloaded.
     */
    public void onEventMainThread(SummaryParam sp) {
        if (sp == null) {
            return;
        }
        reloadIndustryNames();
    }

    public void onEventMainThread(CancelParam cp) {
        if (cp == null) {
            return;
        }
        refreshDelayed();
    }

    /**
     * Type 4 carries one industry, which becomes the only filter. Type 3 carries a new list of
     * chosen industries, which replaces the stall's categories.
     */
    public void onEventMainThread(IndustryParam ip) {
        if (ip == null) {
            return;
        }
        if (ip.type == 4) {
            IndustryCategory industry = ip.industry;
            selectedTagId = industry.categoryID;
            selectedTags.clear();
            selectedTags.add(selectedTagId);
            clearTagSelection();
            // A hot industry already has a tag, which highlightSelectedTag finds by id. Any other
            // industry relabels the first hot tag through showCategoryTag.
            if (InitializationDataConstant
                    .isHotIndustryCategory(industry)) {
                highlightSelectedTag();
            }
            else {
                showCategoryTag(industry);
            }
            InitializationDataConstant.setHotIndustryCategory(industry);
            refreshDelayed();
        }
        else if (ip.type == 3) {

            ArrayList<String> industryNames = ip.industryNames;
            chosenIndustries.clear();
            if (!(industryNames == null || industryNames.isEmpty())) {
                chosenIndustries.addAll(industryNames);
            }
            // The sort is by string order, so ["3","20"] becomes ["20","3"].
            Collections.sort(chosenIndustries);
            setTipText(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo((List) chosenIndustries));

            // ArrayList.toString gives "[20, 3]", and stripping the brackets stores "20, 3".
            getStalls().storeCategoryCodes = chosenIndustries.toString().replace("[", "").replace("]", "").trim();
            getStalls().save();

            // Codes are saved locally first, then sent to the server with no callback. The filter
            // then switches to my industries with the new list.
            getUserService().updateStoreCategories(chosenIndustries, null);
            selectedTagId = "-1";
            selectedTags.clear();
            selectedTags.addAll(chosenIndustries);
            refreshDelayed();
        }
    }

    public void onEventMainThread(CountFlagParam cfp) {
        // The filter is reset to the stall's codes only when the flag is enabled and count is 2;
        // other counts are ignored.
        if (cfp != null) {
            if (!cfp.enabled) {
                return;
            }
            if (cfp.count == 2) {
                selectedTags.clear();
                selectedTags = getStalls().getCategoryCodes();
                selectedTagId = "-1";
                refreshDelayed();
            }
        }
    }

    // 是否正在刷新
    boolean refreshing;

    @Override
    public void doLoad(boolean isFirstPage) {
        // The callback and the runnable read the refreshing field when they run; they do not
        // capture it. A first-page load resets the push count to 0.
        refreshing = isFirstPage;

        if (refreshing) {
            getMessageCentre().setPushCount(0);
        }
        onLoadStart(refreshing);
        // Records the codes at request time, so onResume compares against the codes used by the
        // latest load.
        lastIndustryKey = ZhaobuService.toJsonString(getStalls().getCategoryCodes());
        // Sends the current selectedTags and a page size of 20 with the keyword from
        // getFilterKeyword.
        getUserService().requestPurchaseList(selectedTags,
                incrementPageIndex(refreshing), 20,
                getFilterKeyword(), new DelegatingCallback() {
                    // A buffer filled by handleBids and emptied by uiUpdater after its rows are
                    // added to the adapter.
                    final ArrayList<PurchaseAdapterBean> bidResults = new ArrayList<PurchaseAdapterBean>();

                    public void handleBids(ApiResult rawBean, RequestParams params) {
                        if (rawBean.isSuccess()) {
                            // The page-flip event is logged only when getPageIndex() exceeds 2.
                            if (getPageIndex() > 2) {
                                StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListPageFlip", "v1_151203_抢单列表翻页");
                            }
                            bidResults.clear();
                            bidResults.addAll(PurchaseAdapterBean.parseList(
                                    PurchaseListActivity.this, rawBean.dataArray));
                            // On refresh null is passed, since the adapter will be cleared. On
                            // later pages the adapter's current purchases are passed, so rows it
                            // already holds can be excluded.
                            PurchaseAdapterBean.excludeExisting(refreshing ? null : adapter5.getPurchases(),
                                    bidResults);
                        }
                        else {
                            getPhotoHelper()
                                    .showApiError(rawBean,
                                            R.string.load_error);
                        }
                        // Posted on failure too. The runnable then runs with an empty buffer and
                        // still finishes the load state and empty hint.
                        mHandler.post(uiUpdater);
                    }

                    @Override
                    public void onFinish(Object any, RequestParams params) {
                        handleBids((ApiResult) any, params);
                    }

                    @Override
                    public void onError(Exception err) {
                        // Errors go to onLoadError; uiUpdater is not posted for them.
                        onLoadError(err);
                    }

                    final Runnable uiUpdater = new Runnable() {
                        @Override
                        public void run() {
                            if (refreshing) {
                                adapter5.clearBeans();
                            }
                            adapter5.addBeans(bidResults);

                            adapter5.notifyDataSetChanged();

                            // The highlight is rebuilt from selectedTagId after each load, which
                            // also shows the "-1" set in onCreate.
                            clearTagSelection();

                            highlightSelectedTag();

                            // Gets whether this page was empty, while the empty hint below depends
                            // on the whole adapter.
                            onLoadComplete(refreshing, bidResults.isEmpty());
                            if (emptyView4 != null) {
                                if (adapter5.isEmpty()) {
                                    emptyView4.setVisibility(View.VISIBLE);
                                }
                                else {
                                    emptyView4.setVisibility(View.GONE);
                                }
                            }

                            bidResults.clear();

                            // The parent is told only after first-page loads, and only when it is
                            // a MainActivity.
                            if (refreshing) {
                                if (getActivity2() instanceof MainActivity) {
                                    (((MainActivity) getActivity2())).onPurchaseListRefreshed();
                                }
                            }
                        }
                    };
                });
    }

    /**
     * 按行业选择页带回的行业筛选，并重新加载。
     */
    public void setIndustries(ArrayList<Integer> industries) {
        // Integer ids become strings, so [5, 12] gives ["5","12"]; a null list clears the filter.
        // selectedTagId is not changed here.
        selectedTags.clear();
        if (industries != null) {
            for (Integer industry : industries) {
                selectedTags.add(String.valueOf(industry));
            }
        }
        refreshDelayed();
    }


    /**
     * doLoad passes this as the keyword on each request; here it is always null.
     */
    public String getFilterKeyword() {
        return null;
    }

}
