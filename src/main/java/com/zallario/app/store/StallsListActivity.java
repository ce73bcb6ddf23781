/*
 * Lists all stores page by page, filtered by the chosen industry categories. doLoad requests a
 * page for selectedCategories and fills a per-call list, then posts a Runnable that applies it to
 * the adapter. Tapping the filter row opens IndustryCategoryActivity with the current selection
 * and type 6. The chosen result comes back as an IndustryParam with the same type, which replaces
 * the selection, relabels the row and refreshes. A DetailParam triggers a delayed refresh.
 * onResume shows filterButton as an add-store entry only when getStalls().isTitleEmpty() is true.
 */
package com.zallario.app.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.StallsAdapter;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.DetailParam;
import com.zallario.param.IndustryParam;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * 展示所有店铺的列表
 *
 */
public class StallsListActivity extends AbstractListActivity {

    /** 添加店铺点击事件 */
    private View.OnClickListener addStallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(StallsListActivity.this, MyStallsEditActivity.class));
        }
    };

    /** 我的店铺点击事件 */
    private View.OnClickListener myStallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Users for whom isInfoIncomplete is true (no title or no area) go to the edit screen; everyone else opens
            // MyStallsActivity.
            if (getStalls().isInfoIncomplete()) {
                Intent intent = new Intent(StallsListActivity.this, MyStallsEditActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(StallsListActivity.this, MyStallsActivity.class));
            }
        }
    };

    private final View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toChoiceCategory();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through parent.getAdapter() rather than the field, so positions still
            // match if the list wraps the adapter.
            StallsAdapterBean storeBean = (StallsAdapterBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(StallsListActivity.this, StallsDetailActivity.class);
            // Passes the store id under the key that StallsDetailActivity.onCreate reads.
            intent.putExtra("extra_longStoreId", storeBean.storeID);
            startActivity(intent);
        }
    };

    /** 过滤条件 */
    private TextView categoryTextView;

    StallsAdapter adapter;
    /**
     * Current category filter. It is sent with every doLoad request and handed to the category
     * picker, and only onEventMainThread(IndustryParam) replaces it.
     */
    ArrayList<String> selectedCategories = new ArrayList<String>();
    /**
     * Flag of the latest doLoad call, read later by the posted Runnable.
     */
    boolean isRefresh;
    private LinearLayout categoryContainer;
    private Button filterButton;

    @Override
    public void doLoad(final boolean isRefresh) {
        this.isRefresh = isRefresh;
        onLoadStart(this.isRefresh);
        // One page of stores for this call; the Runnable moves it into the adapter and then clears
        // it.
        final ArrayList<StallsAdapterBean> stalls = new ArrayList<StallsAdapterBean>();
        final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                // The field is read when the post runs, so the latest doLoad call decides
                // whether the adapter is cleared first.
                if (StallsListActivity.this.isRefresh) {
                    adapter.clearBeans();
                }
                adapter.addBeans(stalls);
                adapter.notifyDataSetChanged();

                onLoadComplete(StallsListActivity.this.isRefresh, stalls.isEmpty());
                stalls.clear();
            }
        };
        getUserService().getStoreList(selectedCategories, incrementPageIndex(this.isRefresh),
                new DelegatingCallback() {

                    // A failed result leaves stalls empty, but the Runnable still runs and reports
                    // an empty page.
                    public void onSuccess(ApiResult result, RequestParams args) {
                        if (result.isSuccess()) {
                            stalls.clear();
                            stalls.addAll(StallsAdapterBean.parseList(result.dataArray));
                        }
                        mHandler.post(updateRunnable);
                    }

                    @Override
                    public void onFinish(Object result, RequestParams args) {
                        // Sends onFinish through the same handling as onSuccess.
                        onSuccess((ApiResult) result, args);
                    }

                    @Override
                    public void onError(Exception error) {
                        onLoadError(error);
                    }
                });
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // 过滤
        categoryContainer = (LinearLayout) findViewById(2131427881);
        // Tapping anywhere on the filter row opens the category picker.
        categoryContainer.setOnClickListener(categoryClickListener);
        categoryTextView = (TextView) findViewById(2131427882);
        // 添加
        filterButton = (Button) findViewById(R.id.filterButton);
        // 列表
        adapter = new StallsAdapter(getActivity2(), getListView());
        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    public Activity getActivity2() {
        // Returns the parent activity hosting this screen. The adapter and the picker intent use
        // it as context, so they depend on this screen being embedded in a parent, since getParent
        // is null otherwise.
        return getParent();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.empty_stalls_hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_stalls);
        super.onCreate(savedInstanceState);

        getCommonHelper().titleText.setText(R.string.stalls_lbl_title);
        // 添加我的店铺按钮
        getCommonHelper().showRightText(R.string.commons_title_lbl_my_stalls,
            myStallClickListener);

        initViews();
    }

    /**
     * 类目变更
     */
    public void onEventMainThread(IndustryParam event) {
        if (event != null) {
            // Applies only events of type 6, the same value toChoiceCategory sends as
            // extra_FromType, so selections made for other screens are ignored.
            if (event.type == 6) {
                ArrayList<String> industryNames = event.industryNames;
                selectedCategories.clear();
                // A non-empty selection shows its category names fully coloured red through a
                // span. An empty or null one clears the filter and shows the "all" label in red.
                if (industryNames != null && !industryNames.isEmpty()) {
                    selectedCategories.addAll(industryNames);
                    String text = NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(selectedCategories);
                    SpannableString spannableString = new SpannableString(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.font_red));
                    spannableString.setSpan(span, 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    categoryTextView.setText(spannableString);
                } else {
                    categoryTextView.setText(R.string.commons_lbl_choice_all);
                    categoryTextView.setTextColor(getResources().getColor(R.color.font_red));
                }
                // Reloads the list so the next request uses the new selectedCategories.
                refresh();
            }
        }
    }

    /**
     * 监听详细界面
     */
    public void onEventMainThread(DetailParam event) {
        if (event != null) {
            // Any non-null DetailParam schedules a delayed reload of the list.
            refreshDelayed();
        }
    }

    private void toChoiceCategory() {
        // 行业类别
        Intent intent = new Intent(getActivity2(), IndustryCategoryActivity.class);
        // Sends the current selection so the picker opens with it pre-checked, plus type 6 so its
        // reply is recognised here.
        intent.putStringArrayListExtra("extra_stringChoosedIndustry",
            selectedCategories);
        intent.putExtra("extra_FromType",
            6);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so coming back from MyStallsEditActivity re-evaluates whether
        // the add-store button is shown.
        if (getStalls().isTitleEmpty()) {
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(addStallClickListener);
        } else {
            filterButton.setVisibility(View.GONE);
        }
    }
}
