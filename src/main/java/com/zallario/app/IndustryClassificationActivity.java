/*
 * Shows industry categories as four-per-row buttons split between a fabric pane and an accessories
 * ("辅料") pane behind two tabs, and hands the chosen category back to the caller. onCreate reads
 * the caller's class name, a from-type code, an optional preset category and preselected ids from
 * the Intent, picks the opening tab, then builds each section with addCategorySection, which can
 * hide categories without products for warehouse callers and registers each shown button in
 * categoryViews. Selection state lives in the button tags plus selectedCategoryIds and
 * selectedCategories, which clearSelection, refreshCategoryStates and the listeners keep in step.
 * Tapping a category commits at once: it either opens WarehouseInventoryActivity with the category
 * or posts a FactoryEditEvent, then finishes.
 */
package com.zallario.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.app.release.LookTopActivity;
import com.zallario.app.release.WarehouseInventoryActivity;
import com.zallario.event.FactoryEditEvent;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;

/**
 * 行业分类选择界面
 */
public class IndustryClassificationActivity extends AbstractBaseActivity {
    // 标记分类按钮为已选择状态的tag
    public static final Object SELECTED_TAG = new Object();
    /**
     * Panes and tab views for the two tabs: the fabric pane holds the untitled and "窗帘地毯"
     * sections, the accessories pane the "辅料" section.
     */
    private LinearLayout fabricContentLayout;
    private LinearLayout accessoriesContentLayout;
    private RelativeLayout fabricTab;
    private RelativeLayout accessoriesTab;
    private TextView fabricTabText;
    private TextView accessoriesTabText;
    /**
     * True while the fabric tab is active; refreshCategoryStates and removeIrrelevantSelections
     * read it to decide which kind of category to disable or drop.
     */
    private boolean fabricTabSelected = false;
    /**
     * Every category button built by addCategorySection, in build order; clearSelection and
     * refreshCategoryStates walk this list to restyle buttons, so a button left out of it would
     * keep a stale selected look.
     */
    private final ArrayList<TextView> categoryViews = new ArrayList<TextView>();
    /**
     * Selected categories identified by id; entries whose id is "-1" are not stored here but in
     * selectedCategories, matched by type and name.
     */
    public final ArrayList<String> selectedCategoryIds = new ArrayList<String>();
    /**
     * Selected categories matched by type plus name through hasSelectedCategory; the click handler
     * also appends each tapped category here.
     */
    public final ArrayList<NewIndustryCategoryConstant.IndustryCategory> selectedCategories = new ArrayList<NewIndustryCategoryConstant.IndustryCategory>();
    private String parentActivityClassName;
    // 指定的产品大类
    private NewIndustryCategoryConstant.IndustryCategory initialCategory;
    /**
     * Category handed back on confirm or on a category tap; a non-null initialCategory overrides
     * it at that moment.
     */
    NewIndustryCategoryConstant.IndustryCategory selectedCategory;
    /**
     * Caller-supplied code, defaulting to 8; values 8 and 7 pick which product count hides empty
     * categories in addCategorySection, and the value is passed on in FactoryEditEvent.
     */
    private int fromType;
    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A preset category from the Intent wins over any tapped one; the category click
            // handler clears initialCategory first, so the preset only applies until the user taps
            // a button.
            if (initialCategory != null) {
                selectedCategory = initialCategory;
            }
            if (selectedCategory == null) {
                getPhotoHelper().showToastMessage("请选择一个分类");
            } else {
                // Callers reached from LookTopActivity get a new WarehouseInventoryActivity
                // carrying the category under LookTopActivity.classificationStr; all other callers
                // receive it through the EventBus event.
                if (returnToWarehouse) {
                    Intent i = new Intent();
                    i.setClass(IndustryClassificationActivity.this, WarehouseInventoryActivity.class);
                    i.putExtra(LookTopActivity.classificationStr, selectedCategory);
                    startActivity(i);
                    finish();
                } else {
                    EventBus.getDefault().post(
                            new FactoryEditEvent(fromType, selectedCategory));
                    finish();
                }
            }
        }
    };
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private final View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dropping the preset keeps the override further down from replacing the category just
            // tapped.
            initialCategory = null;
            // Selection is single: every other button is reset and both selection lists emptied
            // before the tapped one is styled.
            clearSelection();
            TextView textView = (TextView) v;
            Object selectObj = textView.getTag();
            // The category model sits on the button under R.id.tag_data, put there by
            // addCategorySection, separate from the plain tag used as the selected marker.
            NewIndustryCategoryConstant.IndustryCategory category = (NewIndustryCategoryConstant.IndustryCategory) v
                    .getTag(R.id.tag_data);
            selectedCategory = category;
            String categoryId = category.categoryID;
            String parentCategory = category.parentID;
            String categoryName = category.categoryName;
            int type = category.type;
            // The plain tag holding SELECTED_TAG is what marks a button as selected; Object.equals
            // compares identity here.
            if (SELECTED_TAG.equals(selectObj)) {
                textView.setTag(null);
                textView.setBackgroundResource(R.drawable.shape_white_button_background_round_line);
                textView.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                if (selectedCategoryIds.contains(categoryId)) {
                    selectedCategoryIds.remove(categoryId);
                }
                if (hasSelectedCategory(type, categoryName)) {
                    removeSelectedCategory(type, categoryName);
                }
            } else {
                textView.setTag(SELECTED_TAG);
                textView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_focus_background);
                textView.setTextColor(Color.WHITE);
                // An id of "-1" is recorded by type and name in selectedCategories; any other id
                // goes into selectedCategoryIds, and the contains checks keep either list free of
                // repeats.
                if (categoryId.equals("-1")) {
                    if (!hasSelectedCategory(type, categoryName)) {
                        addSelectedCategory(type, categoryName);
                    }
                } else {
                    if (!selectedCategoryIds.contains(categoryId)) {
                        selectedCategoryIds.add(categoryId);
                    }
                }
            }
            // The tapped category is appended whichever branch ran above.
            selectedCategories.add(category);
            if (initialCategory != null) {
                selectedCategory = initialCategory;
            }
            // From here the tap commits like the confirm button: the same warehouse-or-event
            // choice is made and the screen finishes, so one tap ends the selection.
            if (selectedCategory == null) {
                getPhotoHelper().showToastMessage("请选择一个分类");
            } else {
                if (returnToWarehouse) {
                    Intent i = new Intent();
                    i.setClass(IndustryClassificationActivity.this, WarehouseInventoryActivity.class);
                    i.putExtra(LookTopActivity.classificationStr, selectedCategory);
                    startActivity(i);
                    finish();
                } else {
                    EventBus.getDefault().post(
                            new FactoryEditEvent(fromType, selectedCategory));
                    finish();
                }
            }
        }
    };
    /**
     * 点击上面: 面料 tab
     */
    private final View.OnClickListener fabricTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            fabricTabSelected = true;
            // Buttons are recomputed only when a fabric or accessories filter flag is set;
            // otherwise the tab switch just swaps the visible pane.
            if (hasFabricFilter || hasAccessoriesFilter) {
                refreshCategoryStates();
            }
            // The chosen tab gets the focused background and white text, the other its plain
            // background with a state-list text color, and only the chosen pane stays visible.
            fabricTab.setBackgroundResource(R.drawable.shape_nav_sub_title_left_tag_focused);
            fabricTabText.setTextColor(Color.WHITE);
            accessoriesTab.setBackgroundResource(R.drawable.shape_nav_sub_title_right_tag_background);
            accessoriesTabText.setTextColor(getResources().getColorStateList(
                    R.drawable.orange_to_white_text_color_background));
            fabricContentLayout.setVisibility(View.VISIBLE);
            accessoriesContentLayout.setVisibility(View.GONE);
        }
    };
    /**
     * 点击上面: 辅料 tab
     */
    private final View.OnClickListener accessoriesTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Same steps as the fabric tab handler with the roles of the two tabs and panes
            // swapped.
            fabricTabSelected = false;
            if (hasFabricFilter || hasAccessoriesFilter) {
                refreshCategoryStates();
            }
            fabricTab.setBackgroundResource(R.drawable.shape_nav_sub_title_left_tag_background);
            fabricTabText.setTextColor(getResources().getColorStateList(
                    R.drawable.orange_to_white_text_color_background));
            accessoriesTab.setBackgroundResource(R.drawable.shape_nav_sub_title_right_tag_focused);
            accessoriesTabText.setTextColor(Color.WHITE);
            fabricContentLayout.setVisibility(View.GONE);
            accessoriesContentLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Filter flags gating refreshCategoryStates and removeIrrelevantSelections; the tab handlers
     * check them before recomputing.
     */
    private boolean hasFabricFilter = false;
    private boolean hasAccessoriesFilter = false;
    private boolean filterByProductCount = false;
    private boolean isPurchaseListMyCategory = false;//是按采购公告我的分类筛选的布尔值
    /**
     * Set when launched from LookTopActivity: confirming then opens WarehouseInventoryActivity
     * instead of posting an event.
     */
    private boolean returnToWarehouse = false;
    /**
     * Set when launched from WarehouseInventoryActivity; combined with fromType it hides
     * categories without products.
     */
    private boolean fromWarehouseInventory = false;
    private boolean unusedFlag = false;

    /**
     * 添加分类布局
     *
     * @param title 标题, 为空时不显示标题栏
     * @param list  要显示的分类
     */
    private void addCategorySection(String title, ArrayList<NewIndustryCategoryConstant.IndustryCategory> list) {
        View view11;
        // view11 is the section header; view2 is the current four-slot row, assigned only when a
        // row starts and reused by the later slots of that row.
        View view2 = null;
        TextView button1;
        TextView button2;
        TextView button3;
        TextView button4;

        LayoutInflater layoutInflater = getLayoutInflater();

        // 添加分标题栏
        view11 = layoutInflater.inflate(R.layout.item_industry_category_1_new, null);
        // A null or empty title leaves the header row inflated but hidden, so the section shows
        // only buttons.
        if (StringUtils.isNotEmpty(title)) {
            ((TextView) view11.findViewById(R.id.text)).setText(title);
        } else {
            view11.setVisibility(View.GONE);
        }
        // Only the section titled "辅料" goes to the accessories pane; the untitled and "窗帘地毯"
        // sections both land in the fabric pane.
        if (StringUtils.isNotEmpty(title) && title.equals("辅料")) {
            accessoriesContentLayout.addView(view11);
        } else {
            fabricContentLayout.addView(view11);
        }

        // 遍历大类添加小分类
        int num = 0;
        // k is the slot within the current row and cycles 0..3; num counts categories actually
        // shown, and neither moves for a skipped category.
        int k = 0;// 当前行中的位置
        String categoryId;
        String categoryName;
        NewIndustryCategoryConstant.IndustryCategory category;
        for (int i = 0; i < list.size(); i++) {
            category = null;
            if (i < list.size()) {
                category = list.get(i);
            }

            // Warehouse callers hide empty categories: with fromType 8 a category needs
            // productCount above 0, and a warehouse-inventory caller with fromType 7 needs
            // stockProductCount above 0; other combinations show everything. For example a
            // category with productCount 0 is skipped under fromType 8 when either warehouse flag
            // is set.
            if (fromWarehouseInventory && fromType == 8) {
                if (category.productCount <= 0) {
                    continue;
                }
            } else if (returnToWarehouse && fromType == 8) {
                if (category.productCount <= 0) {
                    continue;
                }
            } else if (fromWarehouseInventory && fromType == 7) {
                if (category.stockProductCount <= 0) {
                    continue;
                }
            }

            TextView btn = null;
            // A new row is inflated at slot 0 with all four buttons invisible and plainly styled,
            // so a final partial row leaves its empty slots blank; e.g. 6 shown categories give
            // one full row and a second with slots 3 and 4 hidden.
            if (k % 4 == 0) {
                view2 = layoutInflater.inflate(R.layout.item_industry_category_2, null);
                button1 = (TextView) view2.findViewById(R.id.text_1);
                button2 = (TextView) view2.findViewById(R.id.text_2);
                button3 = (TextView) view2.findViewById(R.id.text_3);
                button4 = (TextView) view2.findViewById(R.id.text_4);
                button1.setVisibility(View.INVISIBLE);
                button2.setVisibility(View.INVISIBLE);
                button3.setVisibility(View.INVISIBLE);
                button4.setVisibility(View.INVISIBLE);
                button1.setBackgroundResource(R.drawable.shape_white_button_background_round_line_5dp);

                button1.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                button2.setBackgroundResource(R.drawable.shape_white_button_background_round_line_5dp);
                button2.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                button3.setBackgroundResource(R.drawable.shape_white_button_background_round_line_5dp);
                button3.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                button4.setBackgroundResource(R.drawable.shape_white_button_background_round_line_5dp);
                button4.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                // The row goes into the same pane as its section header.
                if (StringUtils.isNotEmpty(title) && title.equals("辅料")) {
                    accessoriesContentLayout.addView(view2);
                } else {
                    fabricContentLayout.addView(view2);
                }

                btn = (TextView) view2.findViewById(R.id.text_1);
            }
            // Slots 1 to 3 reuse the row inflated at slot 0.
            if (k % 4 == 1) {
                btn = (TextView) view2.findViewById(R.id.text_2);
            }
            if (k % 4 == 2) {
                btn = (TextView) view2.findViewById(R.id.text_3);
            }
            if (k % 4 == 3) {
                btn = (TextView) view2.findViewById(R.id.text_4);
            }
            if (i < list.size()) {
                categoryId = category.categoryID;
                categoryName = category.categoryName;
                int type = category.type;
                // The initial look follows the click handler's bookkeeping: "-1" entries are
                // checked by type and name, others by id.
                if (categoryId.equals("-1")) {
                    if (hasSelectedCategory(type, categoryName)) {
                        btn.setTag(SELECTED_TAG);
                        btn.setBackgroundResource(R.drawable.shape_orange_corner_button_focus_background);
                        btn.setTextColor(Color.WHITE);
                    } else {
                        btn.setBackgroundResource(R.drawable.shape_white_button_background_round_line_5dp);
                        btn.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                    }
                } else {
                    if (selectedCategoryIds.contains(categoryId)) {
                        btn.setTag(SELECTED_TAG);
                        btn.setBackgroundResource(R.drawable.shape_orange_corner_button_focus_background);
                        btn.setTextColor(Color.WHITE);
                    } else {
                        btn.setBackgroundResource(R.drawable.shape_white_button_background_round_line_5dp);
                        btn.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                    }
                }
                btn.setVisibility(View.VISIBLE);
                btn.setTag(R.id.tag_data, category);
                // A preset category from the Intent is also highlighted, matched by id, with the
                // same focus style the click handler uses.
                NewIndustryCategoryConstant.IndustryCategory selCategory = initialCategory;
                if (selCategory != null && selCategory.categoryID.equals(category.categoryID)) {
                    btn.setTag(SELECTED_TAG);
                    btn.setBackgroundResource(R.drawable.shape_corner_orange_border_button_focus_background);
                    btn.setTextColor(Color.WHITE);
                }
                btn.setText(category.categoryName);
                btn.setOnClickListener(categoryClickListener);
                // Registering the button lets clearSelection and refreshCategoryStates restyle it
                // later.
                categoryViews.add(btn);

            }

            k++;
            num++;
            // Wrapping k to 0 makes the next shown category start a new row.
            if (k == 4) {
                k = 0;
            }

        }
        // 没有可显示的分类时隐藏标题栏
        if (num == 0) {
            // A section whose categories were all filtered out loses its header too.
            view11.setVisibility(View.GONE);
        }


    }

    /**
     * 清除已选择的分类
     */
    private final void clearSelection() {
        // Both lists are emptied, but only buttons tagged with SELECTED_TAG are restyled.
        selectedCategoryIds.clear();
        selectedCategories.clear();
        for (TextView textView : categoryViews) {
            if (textView.getTag() == SELECTED_TAG) {
                textView.setTag(null);
                // A disabled button keeps the disabled orange look rather than the plain one, so
                // it still reads as unavailable.
                if (textView.isEnabled()) {
                    textView.setBackgroundResource(R.drawable.shape_white_button_background_round_line);
                    textView.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                } else {
                    textView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_disable_background);
                    textView.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * 更新分类状态
     */
    private final void refreshCategoryStates() {
        boolean isFuliaoSelected;

        // With nothing selected every button returns to plain and enabled, with no tab-based
        // disabling.
        if (selectedCategoryIds.isEmpty() && selectedCategories.isEmpty()) {
            for (TextView textView : categoryViews) {
                textView.setBackgroundResource(R.drawable.shape_white_button_background_round_line);
                textView.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                textView.setEnabled(true);
            }
        } else {
            // 如果当前选择的tab和已有已选择的分类有冲突
            isFuliaoSelected = false;
            boolean isFabricSelected = false;
            // Ids are classed by NewIndustryCategoryConstant.isFuliaoCategory; for the
            // type-and-name entries below, any type other than 4 counts as accessories and type 4
            // as fabric. Either flag, or both, may end up true.
            if (selectedCategoryIds != null && !selectedCategoryIds.isEmpty()) {
                for (String cid : selectedCategoryIds) {
                    if (NewIndustryCategoryConstant.isFuliaoCategory(cid)) {
                        isFuliaoSelected = true;
                    } else {
                        isFabricSelected = true;
                    }
                }
            }
            if (selectedCategories != null && !selectedCategories.isEmpty()) {
                for (NewIndustryCategoryConstant.IndustryCategory category : selectedCategories) {
                    if (category.type != 4) {
                        isFuliaoSelected = true;
                    } else {
                        isFabricSelected = true;
                    }
                }
            }
            for (TextView textView : categoryViews) {
                NewIndustryCategoryConstant.IndustryCategory category = (NewIndustryCategoryConstant.IndustryCategory) textView
                        .getTag(R.id.tag_data);
                // Each button is reset before re-marking so stale selected or disabled states from
                // an earlier pass do not survive.
                textView.setTag(null); // 先清除分类的选择状态
                textView.setBackgroundResource(R.drawable.shape_white_button_background_round_line);
                textView.setTextColor(getResources().getColor(R.color.stalls_category_text_color));
                textView.setEnabled(true);
                // 根据分类的被选择状态, 设置被选择状态(橙色)
                if (selectedCategoryIds.contains(category.categoryID) || hasSelectedCategory(category.type, category.categoryName)) {
                    textView.setTag(SELECTED_TAG);
                    textView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_focus_background);
                    textView.setTextColor(Color.WHITE);
                }

                // Disabling applies only while a filter flag is set; it keeps the selected tag set
                // above but overrides the button's look.
                if (hasFabricFilter || hasAccessoriesFilter) {
                    // 如果当前有辅料选择状态且在辅料tab时, 禁用辅料分类
                    if (isFuliaoSelected && !fabricTabSelected
                            && NewIndustryCategoryConstant.isFuliaoCategory(category.categoryID)) {
                        textView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_disable_background);
                        textView.setTextColor(Color.WHITE);
                        textView.setEnabled(false);
                    }
                    // 如果当前有面料选择状态且在面料tab时, 禁用非辅料分类
                    if (isFabricSelected && fabricTabSelected
                            && !NewIndustryCategoryConstant.isFuliaoCategory(category.categoryID)) {
                        textView.setBackgroundResource(R.drawable.shape_corner_orange_border_button_disable_background);
                        textView.setTextColor(Color.WHITE);
                        textView.setEnabled(false);
                    }
                }
            }// end.. for (TextView tv: categoryViews)
        }
    }

    /**
     * 移除当前不可以选择的分类
     */
    private void removeIrrelevantSelections() {
        // Only ids are pruned; selectedCategories is left as is. Ids to drop are gathered first
        // and removed afterwards because removing from an ArrayList during a for-each over it
        // throws ConcurrentModificationException.
        if (hasFabricFilter || hasAccessoriesFilter) {
            ArrayList<String> toRemoveCategoryIds = new ArrayList<String>();
            for (String categoryId : selectedCategoryIds) {
                // 如果通过面料页面, 则清除辅料的分类
                if (fabricTabSelected) {
                    if (NewIndustryCategoryConstant.isFuliaoCategory(categoryId)) {
                        toRemoveCategoryIds.add(categoryId);
                    }
                } else {
                    if (!NewIndustryCategoryConstant.isFuliaoCategory(categoryId)) {
                        toRemoveCategoryIds.add(categoryId);
                    }
                }
            }
            // 清除不可以选择的分类
            selectedCategoryIds.removeAll(toRemoveCategoryIds);
        }
    }

    /**
     * Matches by type and exact name, not by id, which is how "-1" entries are found; it returns
     * on the first match.
     */
    public boolean hasSelectedCategory(int type, String c) {
        boolean result = false;
        for (NewIndustryCategoryConstant.IndustryCategory category : selectedCategories) {
            if (type == category.type && category.categoryName.equals(c)) {
                return true;
            }
        }
        return result;
    }

    public void removeSelectedCategory(int type, String c) {
        // Removes only the first match; the break ends iteration right after the removal so the
        // for-each iterator never advances over the changed list.
        for (NewIndustryCategoryConstant.IndustryCategory category : selectedCategories) {
            if (type == category.type && category.categoryName.equals(c)) {
                selectedCategories.remove(category);
                break;
            }
        }
    }

    public void addSelectedCategory(int type, String c) {
        // Adds without checking for repeats; callers test hasSelectedCategory first.
        NewIndustryCategoryConstant.IndustryCategory category = new NewIndustryCategoryConstant.IndustryCategory(type, c);
        selectedCategories.add(category);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.industry_classification);

        super.onCreate(savedInstanceState);

        // 获取父activity
        this.parentActivityClassName = getIntent().getStringExtra("Base_Extra_ParentActivityClassName");
        // Preset category under WarehouseInventoryActivity.SELECTED_CATEGORY_KEY; when present it
        // is highlighted and wins on confirm until a button is tapped.
        this.initialCategory = (NewIndustryCategoryConstant.IndustryCategory) getIntent()
                .getSerializableExtra(com.zallario.app.release.WarehouseInventoryActivity.SELECTED_CATEGORY_KEY);
        // fromType defaults to 8 when the extra is absent, which turns on productCount filtering
        // for warehouse callers.
        this.fromType = getIntent().getIntExtra("extra_FromType", 8);

        // The caller is identified by fully qualified class name, ignoring case; a missing extra
        // gives null, which matches neither branch, so both warehouse flags stay false.
        if (LookTopActivity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
            filterByProductCount = true;
            returnToWarehouse = true;
        } else if (WarehouseInventoryActivity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
            fromWarehouseInventory = true;
            filterByProductCount = true;
        }

        if ((fromType == 8 || fromType == 7)) {
            filterByProductCount = true;
        }

        isPurchaseListMyCategory = getIntent().getBooleanExtra("extra_booleanIsPurchaseListMyCategory", false);

        // The back arrow just finishes without returning a category.
        getCommonHelper().showLeftBack(backClickListener);

        // 获取两个参数
        ArrayList<String> stringChoosedIndustry = getIntent().getStringArrayListExtra("extra_stringChoosedIndustry");
        // Both selection lists start empty; only the string ids from the Intent are copied in as
        // the starting selection.
        selectedCategoryIds.clear();
        ArrayList<NewIndustryCategoryConstant.IndustryCategory> chooseIndustry = (ArrayList<NewIndustryCategoryConstant.IndustryCategory>) getIntent().getSerializableExtra("extra_ChoosedIndustry");
        selectedCategories.clear();
        if (stringChoosedIndustry != null && (!stringChoosedIndustry.isEmpty())) {
            selectedCategoryIds.addAll(stringChoosedIndustry);
        }

        fabricContentLayout = (LinearLayout) findViewById(R.id.content_layout1);
        accessoriesContentLayout = (LinearLayout) findViewById(R.id.content_layout2);
        fabricTab = (RelativeLayout) findViewById(R.id.tab1);
        accessoriesTab = (RelativeLayout) findViewById(R.id.tab2);
        fabricTabText = (TextView) findViewById(R.id.tab1_text);
        accessoriesTabText = (TextView) findViewById(R.id.tab2_text);

        fabricTabText.setText(R.string.text_category_fabric);
        accessoriesTabText.setText(R.string.text_category_accessories);

        fabricTab.setOnClickListener(fabricTabClickListener);
        accessoriesTab.setOnClickListener(accessoriesTabClickListener);
        // Opening tab: with preselected ids the loop assigns the flag from each id and stops at
        // the first fabric (non-accessories) id, so it ends true if any id is fabric and false if
        // all are accessories; e.g. [accessory, fabric] gives false then true. With no ids the
        // fabric tab opens.
        this.fabricTabSelected = false;
        if (selectedCategoryIds != null && (!selectedCategoryIds.isEmpty())) {
            for (String cid : selectedCategoryIds) {
                if (fabricTabSelected = !NewIndustryCategoryConstant.isFuliaoCategory(cid)) {
                    // 如果选择的是面料时
                    break;
                }
            }
        } else {
            fabricTabSelected = true;
        }

        // When this list is non-empty each entry of chooseIndustry overwrites the flag, so the
        // last entry decides: a type other than 4 selects fabric, type 4 accessories.
        if (selectedCategories != null && !selectedCategories.isEmpty()) {
            for (NewIndustryCategoryConstant.IndustryCategory category : chooseIndustry) {
                if (category.type != 4) {
                    fabricTabSelected = true;
                } else {
                    fabricTabSelected = false;
                }
            }
        }

        // 移除当前不可以选择的分类
        removeIrrelevantSelections();

        // Only the opening tab is restyled here; the other keeps its layout-defined look until a
        // tab is tapped.
        if (fabricTabSelected) {
            // 激活面料tab
            fabricTab.setBackgroundResource(R.drawable.shape_nav_sub_title_left_tag_focused);
            fabricTabText.setTextColor(Color.WHITE);
            fabricContentLayout.setVisibility(View.VISIBLE);
            accessoriesContentLayout.setVisibility(View.GONE);
        } else {
            accessoriesTab.setBackgroundResource(R.drawable.shape_nav_sub_title_right_tag_focused);
            accessoriesTabText.setTextColor(Color.WHITE);
            fabricContentLayout.setVisibility(View.GONE);
            accessoriesContentLayout.setVisibility(View.VISIBLE);
        }

        // 添加分类列表
        ArrayList<NewIndustryCategoryConstant.IndustryCategory> firstList = NewIndustryCategoryConstant.getFirstIndustryCategoriesForRemoveOtherAndFuliao();
        // Sections are built after the preselection is settled, since addCategorySection reads the
        // selection lists to style each button; the untitled top-level list and the "窗帘地毯"
        // children go to the fabric pane, the "辅料" children to the accessories pane.
        ArrayList<NewIndustryCategoryConstant.IndustryCategory> secondList = NewIndustryCategoryConstant.getChildIndustryCategories("窗帘地毯");
        ArrayList<NewIndustryCategoryConstant.IndustryCategory> thirdList = NewIndustryCategoryConstant.getChildIndustryCategories("辅料");

        addCategorySection(null, firstList);
        // The curtain and carpet section is skipped entirely when it has no children, while the
        // accessories section is always built and hides its own header if nothing is shown.
        if (secondList.size() > 0) {
            addCategorySection("窗帘地毯", secondList);
        }
        addCategorySection("辅料", thirdList);

    }
}
