/*
 * Lets the user pick industry categories from a grid of tappable labels split into a normal tab
 * and a fuliao tab, then posts the choice on the EventBus as an IndustryParam and finishes.
 * onCreate reads the caller's class name and the preselected entries from the intent, sets at most
 * one from* flag, chooses the starting tab and builds the label rows through addSection. The click
 * listeners, onAdded and refreshCategoryViews share two lists as the selection state:
 * selectedCategoryIds for regular ids and selectedCategories for entries whose id is "-1", matched
 * by type and name. A label counts as selected when its plain tag is the selectedTag sentinel.
 */
package com.zallario.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.app.me.PerfectProfileActivity;
import com.zallario.app.purchase.PurchaseListActivity;
import com.zallario.app.release.AgainReleaseDemandActivity;
import com.zallario.app.release.ReleaseDemandActivity;
import com.zallario.app.release.TabView1Activity;
import com.zallario.app.store.StallsListActivity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant.IndustryCategory;
import com.zallario.param.IndustryParam;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.qiniu.CommonListeners;

import java.util.ArrayList;

public class IndustryCategoryActivity extends AbstractBaseActivity {
    // ====================================================================== Fields

    public static final Object selectedTag = new Object();

    RelativeLayout tabNormal;
    RelativeLayout tabFuliao;
    TextView tabNormalText;
    TextView tabFuliaoText;
    /**
     * True while the normal tab is showing; set by onCreate and the two tab listeners, and read by
     * refreshCategoryViews and filterSelectedIds to decide which side is disabled or filtered.
     */
    boolean normalMode = false;

    LinearLayout normalContainer;
    LinearLayout fuliaoContainer;

    /**
     * Read from the intent with a default of 1 and passed unchanged into every IndustryParam this
     * screen posts.
     */
    int fromType;

    /**
     * Compared case-insensitively in onCreate against known activity class names to set one from*
     * flag; if it matches none, every flag stays false.
     */
    private String parentActivityClassName;

    // 所有分类视图，用于刷新选中或禁用状态
    private final ArrayList<TextView> categoryViews = new ArrayList<>();

    /**
     * 保存用户选择的行业
     */
    public final ArrayList<String> selectedCategoryIds = new ArrayList<>();

    /**
     * 用户选择的自定义分类
     */
    public final ArrayList<IndustryCategory> selectedCategories = new ArrayList<>();

    /**
     * 确定按钮的回调
     */
    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {

        // The same list objects held in the fields are handed to IndustryParam, so the receiver
        // sees ids and custom entries in the order they were tapped; confirming never asks for
        // confirmation.
        @Override
        public void onClick(final View view) {


            // 返回结果
            EventBus.getDefault().post(new IndustryParam(fromType, selectedCategoryIds, selectedCategories));

            // 关闭activity
            finish();
        }
    };

    // 是否为采购单列表中的我的分类
    private boolean isPurchaseListMyCategory = false;

    /**
     * 取消按钮的回调
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {

            // The give-up dialog appears only when regular ids are selected and the caller is not
            // the stalls list; a selection made only of custom entries closes at once without
            // asking.
            if (!selectedCategoryIds.isEmpty() && !fromStallsList) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(IndustryCategoryActivity.this.getActivity2());
                builder.setMessage(R.string.pro_industries_give_up_confirm_message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.base_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // 关闭当前界面
                        finish();
                    }
                });
                // The negative button only closes the dialog, so the user stays here with the
                // selection untouched.
                builder.setNegativeButton(R.string.pro_industries_continue_chose, CommonListeners.CLOSE_CLICK_LISTENER);

                final AlertDialog annoyingDialog = builder.show();
                // Together with setCancelable(false) this means the dialog can be closed only
                // through one of its two buttons.
                annoyingDialog.setCanceledOnTouchOutside(false);
            } else {
                // 关闭当前界面
                finish();
            }
        }
    };

    /**
     * 分类的点击回调
     */
    private final View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {

            final TextView currentCategoryView = (TextView) view;

            // 找到点击视图的tag，如果是被选中的视图，那么可以根据标志判断是否被选中
            final Object tag = currentCategoryView.getTag();

            // Every label built by addSection carries its IndustryCategory under this key, so the
            // cast assumes the view came from addSection.
            final IndustryCategory currentIndustryCategory = (IndustryCategory) view.getTag(R.id.xTagIndustryCategory);

            final String currentCategoryId = currentIndustryCategory.categoryID;

            final String currentParentId = currentIndustryCategory.parentID;

            final String currentCategoryName = currentIndustryCategory.categoryName;

            final int currentCtype = currentIndustryCategory.type;

            // 判断当前点击分类是否被选中
            if (selectedTag.equals(tag)) {
                // 如果被选中了，那么点击以后取消选中

                // 清理标志
                currentCategoryView.setTag(null);

                // 修改文本视图的UI
                currentCategoryView.setBackgroundResource(R.drawable.ib_recruit_tag_normal);
                currentCategoryView.setTextColor(getResources().getColor(R.color.ig_black_text_normal));

                // 删除分类
                if (selectedCategoryIds.contains(currentCategoryId)) {
                    // Deselecting clears both lists independently: the id leaves
                    // selectedCategoryIds, and an entry with the same type and name leaves
                    // selectedCategories; removeCategory drops only the first such entry.
                    selectedCategoryIds.remove(currentCategoryId);
                }
                if (containsCategory(currentCtype, currentCategoryName)) {
                    removeCategory(currentCtype, currentCategoryName);
                }
            } else {
                // 如果没有选中是，需要判断是否为从采购单进入的该界面
                if (fromPurchaseList) {
                    // 从采购单进入的，需要点击以后直接返回
                    // 构建返回的数据
                    final IndustryCategory industryCategory = new IndustryCategory(currentCategoryId, currentParentId, currentCategoryName, 0);

                    // 返回结果
                    EventBus.getDefault().post(new IndustryParam(fromType, industryCategory));

                    // 关闭activity
                    finish();
                } else {

                    // 从发布页面进入时，点击辅料分类以后，所有分类全部置为初始状态
                    if (fromRelease && NewIndustryCategoryConstant.isFuliaoCategory(currentCategoryId)) {
                        // Clearing first means a fuliao pick from the release screen replaces
                        // everything chosen before it rather than adding to it.
                        onAdded();
                    }

                    // 标记为选中状态
                    currentCategoryView.setTag(selectedTag);

                    // 修改文本视图的UI
                    currentCategoryView.setBackgroundResource(R.drawable.ib_purchase_selected_tag);
                    // The view is styled as selected even when the pick is a duplicate, because
                    // the lists below ignore repeats.
                    currentCategoryView.setTextColor(Color.WHITE);

                    // 保存选中的分类
                    if (!currentCategoryId.equals("-1")) {
                        // Regular ids are kept unique; an id of "-1" goes to selectedCategories
                        // instead, keyed by type and name, so two "-1" labels of type 4 with
                        // different names become two separate entries.
                        if (!selectedCategoryIds.contains(currentCategoryId)) {
                            selectedCategoryIds.add(currentCategoryId);
                        }
                    } else if (!containsCategory(currentCtype, currentCategoryName)) {
                        addCategory(currentCtype, currentCategoryName);
                    }
                }
            }
        }
    };

    private final View.OnClickListener normalTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            normalMode = true;
            // normalMode is assigned first because refreshCategoryViews reads it to choose which
            // side to disable; only profile and release callers get this re-render, other callers
            // keep label styles as they are.
            if (fromPerfectProfile || fromRelease) {
                refreshCategoryViews();
            }


            // Switching tabs changes only tab styling and which container is visible; the
            // selection lists are not touched.
            tabNormal.setBackgroundResource(R.drawable.ib_recruit_tag_interval_left_normal1);
            tabNormalText.setTextColor(Color.WHITE);
            tabFuliao.setBackgroundResource(R.drawable.ib_recruit_tag_interval_right_normal);
            tabFuliaoText.setTextColor(getResources().getColorStateList(R.drawable.selector_tab_text_color));

            normalContainer.setVisibility(View.VISIBLE);
            fuliaoContainer.setVisibility(View.GONE);
        }
    };

    private final View.OnClickListener fuliaoTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            normalMode = false;
            // Mirror of the normal tab listener with normalMode false, so a refresh here disables
            // fuliao labels when a fuliao category is already chosen.
            if (fromPerfectProfile || fromRelease) {
                refreshCategoryViews();
            }

            tabNormal.setBackgroundResource(R.drawable.ib_recruit_tag_interval_left_selected);
            tabNormalText.setTextColor(getResources().getColorStateList(R.drawable.selector_tab_text_color));
            tabFuliao.setBackgroundResource(R.drawable.ib_recruit_tag_interval_right_selected);
            tabFuliaoText.setTextColor(Color.WHITE);

            normalContainer.setVisibility(View.GONE);
            fuliaoContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 是否来自于个人中心完善资料
     */
    boolean fromPerfectProfile = false;

    /**
     * 是否来自于发布页面编辑
     */
    boolean fromRelease = false;

    /**
     * 是否来自于采购单详情标签页面
     */
    boolean fromPurchaseList = false;

    /**
     * 是否来自于求档地摊列表界面
     */
    boolean fromStallsList = false;

    // ====================================================================== Methods
    final void onAdded() {
        // Clears both lists, then visits only labels whose tag is the sentinel and drops that tag;
        // enabled ones return to the normal style, while disabled ones are painted in the dark
        // selected style and stay disabled.
        selectedCategoryIds.clear();
        selectedCategories.clear();
        for (final TextView categoryView : categoryViews) {
            if (categoryView.getTag() == selectedTag) {
                categoryView.setTag(null);
                if (categoryView.isEnabled()) {
                    categoryView.setBackgroundResource(R.drawable.ib_recruit_tag_normal);
                    categoryView.setTextColor(getResources().getColor(R.color.ig_black_text_normal));
                } else {
                    categoryView.setBackgroundResource(R.drawable.ib_purchase_black_selected_tag);
                    categoryView.setTextColor(Color.WHITE);
                }
            }

        }

    }

    /**
     * 添加行业和辅料区域
     * 
     * @param title 标题
     * @param categoryArray 分类
     */
    private void addSection(final String title, final ArrayList<IndustryCategory> categoryArray) {
        // Adds a header view and then rows of four labels to one of the two containers; a null or
        // empty title hides the header, but its rows are still added to normalContainer.
        final LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.industry_category_section_view, null);
        if (StringUtils.isNotEmpty(title)) {
            final TextView sectionTitle = (TextView) view.findViewById(R.id.xSectionTitle);
            sectionTitle.setText(title);
        } else {
            view.setVisibility(View.GONE);
        }

        // 如果是辅料分类，需要加入到辅料里面
        if (StringUtils.isNotEmpty(title) && title.equals("\u8f85\u6599")) {
            // The title alone decides the container: only the title matched here goes to
            // fuliaoContainer, and every other section, including the untitled first one, goes to
            // normalContainer.
            fuliaoContainer.addView(view);
        } else {
            normalContainer.addView(view);
        }

        // 用来保存行标签视图的对象
        View rowLayout = null;

        // Index i fills column i % 4 of the current row, and a new row is inflated whenever i % 4
        // is 0. With 6 categories, row one holds indices 0 to 3 and row two shows 4 and 5 in its
        // first two slots.
        for (int i = 0; i < categoryArray.size(); i++) {

            IndustryCategory industryCategory = null;
            if (i < categoryArray.size()) {
                industryCategory = categoryArray.get(i);
            }

            TextView categoryView = null;
            if (i % 4 == 0) {
                // 每行的第一个分类需要新的布局视图保存
                rowLayout = layoutInflater.inflate(R.layout.industry_category_row_generalized_view, null);
                final TextView tv1 = (TextView) rowLayout.findViewById(R.id.xLabel1);
                final TextView tv2 = (TextView) rowLayout.findViewById(R.id.xLabel2);
                final TextView tv3 = (TextView) rowLayout.findViewById(R.id.xLabel3);
                final TextView tv4 = (TextView) rowLayout.findViewById(R.id.xLabel4);
                // All four slots start invisible and unselected-styled, so a short last row shows
                // only the slots that get a category.
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                tv4.setVisibility(View.INVISIBLE);

                tv1.setBackgroundResource(R.drawable.ib_purchase_not_chose_tag_bg);
                tv1.setTextColor(getResources().getColor(R.color.ig_black_text_normal));

                tv2.setBackgroundResource(R.drawable.ib_purchase_not_chose_tag_bg);
                tv2.setTextColor(getResources().getColor(R.color.ig_black_text_normal));

                tv3.setBackgroundResource(R.drawable.ib_purchase_not_chose_tag_bg);
                tv3.setTextColor(getResources().getColor(R.color.ig_black_text_normal));

                tv4.setBackgroundResource(R.drawable.ib_purchase_not_chose_tag_bg);
                tv4.setTextColor(getResources().getColor(R.color.ig_black_text_normal));

                // 如果是辅料分类，需要加入到辅料里面
                if (StringUtils.isNotEmpty(title) && title.equals("\u8f85\u6599")) {
                    fuliaoContainer.addView(rowLayout);
                } else {
                    normalContainer.addView(rowLayout);
                }

                // 获取每一行的第一个视图
                categoryView = (TextView) rowLayout.findViewById(R.id.xLabel1);
            }

            if (i % 4 == 1) {
                // For columns 1 to 3, rowLayout is still the row inflated at the previous multiple
                // of four; the first category of each row is what creates it.
                categoryView = (TextView) rowLayout.findViewById(R.id.xLabel2);
            }

            if (i % 4 == 2) {
                categoryView = (TextView) rowLayout.findViewById(R.id.xLabel3);
            }

            if (i % 4 == 3) {
                categoryView = (TextView) rowLayout.findViewById(R.id.xLabel4);
            }

            if (i < categoryArray.size()) {
                final String categoryId = industryCategory.categoryID;
                final String categoryName = industryCategory.categoryName;
                final int ctype = industryCategory.type;
                boolean contains = false;
                // Initial state comes from the lists: "-1" entries are looked up in
                // selectedCategories by type and name, other entries by id in selectedCategoryIds.
                if (categoryId.equals("-1")) {
                    contains = containsCategory(ctype, categoryName);
                    if (contains) {
                        categoryView.setTag(selectedTag);
                        categoryView.setBackgroundResource(R.drawable.ib_recruit_tag_selected);
                        categoryView.setTextColor(Color.WHITE);
                    } else {
                        categoryView.setBackgroundResource(R.drawable.ib_purchase_not_chose_tag_bg);
                        categoryView.setTextColor(getResources().getColor(R.color.ig_black_text_normal));
                    }
                } else if (selectedCategoryIds.contains(categoryId)) {
                    categoryView.setTag(selectedTag);
                    categoryView.setBackgroundResource(R.drawable.ib_recruit_tag_selected);
                    categoryView.setTextColor(Color.WHITE);
                } else {
                    categoryView.setBackgroundResource(R.drawable.ib_purchase_not_chose_tag_bg);
                    categoryView.setTextColor(getResources().getColor(R.color.ig_black_text_normal));
                }

                categoryView.setVisibility(View.VISIBLE);
                // The category rides under its own key apart from the plain tag, so clearing the
                // selected sentinel never loses the data that the click listener and
                // refreshCategoryViews read back.
                categoryView.setTag(R.id.xTagIndustryCategory, industryCategory);
                categoryView.setText(industryCategory.categoryName);
                categoryView.setOnClickListener(categoryClickListener);
                // categoryViews holds every label in build order; onAdded and refreshCategoryViews
                // work only on this list.
                categoryViews.add(categoryView);
            }
        }
    }

    /**
     * 根据用户的选择刷新分类视图的状态
     */
    final void refreshCategoryViews() {
        // 如果用户没有选择分类，那么恢复为初始化状态
        if (selectedCategoryIds.isEmpty() && selectedCategories.isEmpty()) {
            // With nothing selected every label is re-enabled and given the normal style; plain
            // tags are left as they are in this branch.
            for (final TextView categoryView : categoryViews) {
                categoryView.setBackgroundResource(R.drawable.ib_recruit_tag_normal);
                categoryView.setTextColor(getResources().getColor(R.color.ig_black_text_normal));
                categoryView.setEnabled(true);
            }
        } else {
            // Both flags can end up true when the selection mixes sides; regular ids are sorted
            // with isFuliaoCategory.
            boolean hasFuliao = false;
            boolean hasNormal = false;
            if (selectedCategoryIds != null && !selectedCategoryIds.isEmpty()) {
                for (final String id : selectedCategoryIds) {
                    if (NewIndustryCategoryConstant.isFuliaoCategory(id)) {
                        hasFuliao = true;
                    } else {
                        hasNormal = true;
                    }
                }
            }
            if (selectedCategories != null && !selectedCategories.isEmpty()) {
                for (final IndustryCategory ic : selectedCategories) {
                    // Custom categories of type 4 (辅料) count as fuliao. Any other type counts as
                    // normal, which is the same rule onCreate uses to pick the tab.
                    if (ic.type == 4) {
                        hasFuliao = true;
                    } else {
                        hasNormal = true;
                    }
                }
            }

            // 根据用户的选择刷新界面
            for (final TextView categoryView : categoryViews) {
                // Each label is reset to the enabled normal state before being restyled, so
                // selected or disabled states from an earlier call do not carry over.
                final IndustryCategory ic = (IndustryCategory) categoryView.getTag(R.id.xTagIndustryCategory);

                // 恢复为初始化状态
                categoryView.setTag(null);
                categoryView.setBackgroundResource(R.drawable.ib_recruit_tag_normal);
                categoryView.setTextColor(getResources().getColor(R.color.ig_black_text_normal));
                categoryView.setEnabled(true);

                // 选择的行业应该显示为选择的样式
                if (selectedCategoryIds.contains(ic.categoryID) || containsCategory(ic.type, ic.categoryName)) {
                    categoryView.setTag(selectedTag);
                    categoryView.setBackgroundResource(R.drawable.ib_purchase_selected_tag);
                    categoryView.setTextColor(Color.WHITE);
                }

                // 从用户中心完善资料及发布采购单界面进入，做特殊处理
                if (fromPerfectProfile || fromRelease) {
                    // 如果用户选择了辅料，并且当前为辅料模式，辅料视图需要禁用
                    if (hasFuliao && !normalMode && NewIndustryCategoryConstant.isFuliaoCategory(ic.categoryID)) {
                        categoryView.setBackgroundResource(R.drawable.ib_purchase_black_selected_tag);
                        categoryView.setTextColor(Color.WHITE);
                        categoryView.setEnabled(false);
                    }

                    // 如果用户选择了常规，并且当前为常规模式，常规视图需要禁用
                    if (hasNormal && normalMode && !NewIndustryCategoryConstant.isFuliaoCategory(ic.categoryID)) {
                        categoryView.setBackgroundResource(R.drawable.ib_purchase_black_selected_tag);
                        categoryView.setTextColor(Color.WHITE);
                        categoryView.setEnabled(false);
                    }
                }

            }
        }
    }

    private void filterSelectedIds() {
        // Only profile and release callers are filtered; ids from the side not shown are collected
        // and removed. Example: ids [A normal, B fuliao] with normalMode true leave [A].
        // selectedCategories is never filtered here.
        if (fromPerfectProfile || fromRelease) {
            final ArrayList<String> list = new ArrayList<>();
            for (final String id : selectedCategoryIds) {
                if (normalMode) {
                    if (NewIndustryCategoryConstant.isFuliaoCategory(id)) {
                        list.add(id);
                    }
                } else {
                    if (!NewIndustryCategoryConstant.isFuliaoCategory(id)) {
                        list.add(id);
                    }
                }
            }

            selectedCategoryIds.removeAll(list);
        }
    }

    /**
     * Linear search matching both type and name; ids are not compared, so entries with the same
     * name but different types are distinct.
     */
    public boolean containsCategory(final int ctype, final String name) {
        for (final IndustryCategory ic : selectedCategories) {
            if (ctype == ic.type && ic.categoryName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void removeCategory(final int ctype, final String name) {
        for (final IndustryCategory ic : selectedCategories) {
            if (ctype == ic.type && ic.categoryName.equals(name)) {
                // The break right after the removal stops the for-each before its iterator
                // advances over the changed list, and it means only the first match is removed.
                selectedCategories.remove(ic);
                break;
            }
        }
    }

    public void addCategory(final int ctype, final String name) {
        // No duplicate check is made here; the click listener calls containsCategory before
        // adding.
        selectedCategories.add(new IndustryCategory(ctype, name));
    }

    // ====================================================================== Super Methods

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The findViewById lookups below depend on this layout being in place.
        super.setContentView(R.layout.industry_category_container_view);
        super.onCreate(savedInstanceState);
        parentActivityClassName = getIntent().getStringExtra("Base_Extra_ParentActivityClassName");
        fromType = getIntent().getIntExtra("extra_FromType", 1);
        // The checks run in order and the first match wins. A purchase-list caller is later
        // switched back to the confirm-button flow when the my-category extra is true.
        if (PerfectProfileActivity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
            fromPerfectProfile = true;
        } else if (ReleaseDemandActivity.class.getName().equalsIgnoreCase(parentActivityClassName)
                || AgainReleaseDemandActivity.class.getName().equalsIgnoreCase(parentActivityClassName)
                || TabView1Activity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
            fromRelease = true;
        } else if (PurchaseListActivity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
            fromPurchaseList = true;
        } else if (StallsListActivity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
            fromStallsList = true;
        }

        isPurchaseListMyCategory = getIntent().getBooleanExtra("extra_booleanIsPurchaseListMyCategory", false);

        if (isPurchaseListMyCategory) {
            // Turning off fromPurchaseList here makes taps multi-select with a confirm button
            // instead of posting a single category and closing.
            fromPurchaseList = false;
        }

        // 设置布局的标题
        getCommonHelper().titleText.setText(R.string.pro_industries_title_tip);

        // 设置取消按钮
        getCommonHelper().showLeftBack(cancelClickListener);

        // 采购单列表进入的行业分类取消确定按钮
        if (!fromPurchaseList) {
            // 添加确定按钮
            getCommonHelper().showRightText(R.string.confirm, confirmClickListener);
        }

        // Either extra may be absent or empty, in which case the matching list stays empty after
        // the clears below.
        final ArrayList<String> selectedIds = getIntent().getStringArrayListExtra("extra_stringChoosedIndustry");

        final ArrayList<IndustryCategory> selectedCateories = (ArrayList<IndustryCategory>) getIntent().getSerializableExtra("extra_ChoosedIndustry");

        // The lists are emptied before filling, so only the intent's entries count as the starting
        // selection.
        selectedCategoryIds.clear();
        selectedCategories.clear();

        if (selectedIds != null && !selectedIds.isEmpty()) {
            selectedCategoryIds.addAll(selectedIds);
        }

        if (selectedCateories != null && !selectedCateories.isEmpty()) {
            selectedCategories.addAll(selectedCateories);
        }

        normalContainer = (LinearLayout) findViewById(R.id.xNormalContainer);
        fuliaoContainer = (LinearLayout) findViewById(R.id.xFuliaoContainer);

        tabNormal = (RelativeLayout) findViewById(R.id.xTabNormal);
        tabFuliao = (RelativeLayout) findViewById(R.id.xTabFuliao);
        tabNormalText = (TextView) findViewById(R.id.xTabNormalText);
        tabFuliaoText = (TextView) findViewById(R.id.xTabFuliaoText);
        tabNormal.setOnClickListener(normalTabClickListener);
        tabFuliao.setOnClickListener(fuliaoTabClickListener);

        // 选中常规或者辅料
        normalMode = false;
        // With ids present, normalMode becomes true as soon as one non-fuliao id is found and
        // otherwise ends false; with no ids it defaults to true. Example: ids [fuliao, normal] end
        // true after the second id.
        if (selectedCategoryIds != null && !selectedCategoryIds.isEmpty()) {
            // 只要选择了一个非辅料行业即为常规
            for (final String categoryId : selectedCategoryIds) {
                normalMode = !NewIndustryCategoryConstant.isFuliaoCategory(categoryId);
                if (normalMode) {
                    break;
                }
            }
        } else {
            normalMode = true;
        }

        // Custom entries override the id-based choice, and the last entry of the intent list
        // decides: [type 1, type 4] ends in fuliao mode. The loop reads the intent list, which
        // holds the same entries copied into selectedCategories above.
        if (selectedCategories != null && !selectedCategories.isEmpty()) {
            for (final IndustryCategory ic : selectedCateories) {
                if (ic.type != 4) {
                    normalMode = true;
                } else {
                    normalMode = false;
                }
            }
        }

        // Runs once normalMode is settled, so for profile and release callers ids of the other
        // side are dropped before addSection marks the labels.
        filterSelectedIds();

        // Only the active tab is restyled; the inactive tab keeps the look given by the layout
        // until a tab is tapped.
        if (normalMode) {
            tabNormal.setBackgroundResource(R.drawable.ib_recruit_tag_interval_left_normal1);
            tabNormalText.setTextColor(Color.WHITE);

            normalContainer.setVisibility(View.VISIBLE);
            fuliaoContainer.setVisibility(View.GONE);
        } else {
            tabFuliao.setBackgroundResource(R.drawable.ib_recruit_tag_interval_right_selected);
            tabFuliaoText.setTextColor(Color.WHITE);

            normalContainer.setVisibility(View.GONE);
            fuliaoContainer.setVisibility(View.VISIBLE);
        }

        // 加载一级行业分类
        addSection(null, NewIndustryCategoryConstant.getFirstIndustryCategoriesForRemoveOtherAndFuliao());

        // 加载窗帘地毯分类
        addSection("\u7a97\u5e18\u5730\u6bef", NewIndustryCategoryConstant.getChildIndustryCategories("\u7a97\u5e18\u5730\u6bef"));

        // 加载辅料分类
        addSection("\u8f85\u6599", NewIndustryCategoryConstant.getChildIndustryCategories("\u8f85\u6599"));
    }
}
