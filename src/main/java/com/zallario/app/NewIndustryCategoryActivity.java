/*
 * Lets the user pick industry categories: first-level categories fill a left column, and the
 * sub-categories of the chosen one fill a right-hand grid of sections, three buttons to a row. The
 * launching activity's class name picks the mode. Release mode ties the chosen ids to a single
 * parent id, purchase mode returns the first tapped item at once, and factory form changes the
 * event type posted on confirm. Chosen ids and custom entries (id "-1", matched by type and name)
 * live in two lists that are preloaded from the intent and posted over EventBus on confirm. Each
 * button's selected state is marked by the shared selectedTag object.
 */
package com.zallario.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.app.me.PerfectProfileActivity;
import com.zallario.app.product.ProductEditActivity;
import com.zallario.app.purchase.PurchaseListActivity;
import com.zallario.app.release.AgainFactoryCustomActivity;
import com.zallario.app.release.AgainReleaseDemandActivity;
import com.zallario.app.release.FactoryCustomActivity;
import com.zallario.app.release.ReleaseDemandActivity;
import com.zallario.app.release.TabView1Activity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant.IndustryCategory;
import com.zallario.event.FactoryEditEvent;
import com.zallario.param.IndustryParam;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;

/**
 * 行业分类new
 */
public class NewIndustryCategoryActivity extends AbstractBaseActivity{
	
	/**
	 * Left column of first-level items; contentContainer is the right-hand area that addSection
	 * fills.
	 */
	private LinearLayout firstLevelContainer;
	LinearLayout contentContainer;
	/**
	 * Set in addFirstLevelCategories when an item matches selectedCategory;
	 * firstLevelClickListener needs it set before the first tap.
	 */
	TextView selectedFirstLevelView;
	/** 被点击的左边分类 */
	IndustryCategory selectedCategory;
	/** 来自类型 */
	int fromType;
	private String parentActivityClassName;
	/**
	 * Stays "0" until a category is tapped in release mode; compared with the newly tapped parent
	 * to decide whether earlier ids are dropped.
	 */
	String parentCategoryId = "0";
	/**
	 * Grows with every sub-category button added by addSection; resetSelection walks it to clear
	 * selected looks.
	 */
	private final ArrayList<TextView> categoryViews = new ArrayList<TextView>();
	/** 选中的行业ID列表 */
	public final ArrayList<String> selectedCategoryIds = new ArrayList<String>();
	/** 选中的自定义分类列表 */
	public final ArrayList<IndustryCategory> customCategories = new ArrayList<IndustryCategory>();
	
	/**
	 * 14dp converted to pixels in onCreate.
	 */
	int itemPadding;

	private final View.OnClickListener subCategoryClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			//只选中了一个非辅料分类时清空
			if(selectedCategoryIds != null && selectedCategoryIds.size()>0) {
				// Only the first id is checked, which after onAdded is the parent id.
				boolean isFuliao = NewIndustryCategoryConstant.isFuliaoCategory(selectedCategoryIds.get(0));
				// Example: in release mode a tap adds the parent "12" and child "55", then an
				// untap removes "55", leaving ["12"]; that single parent id is cleared before
				// posting.
				if(selectedCategoryIds.size() == 1 && !isFuliao) {
					selectedCategoryIds.clear();
				}
			}
			// This is posted even when the list is empty. Receivers tell requests apart by
			// fromType; the factory custom form takes its own event.
			if(isFactoryForm) {
				EventBus.getDefault().post(new FactoryEditEvent(fromType, selectedCategoryIds, customCategories));
			} else {
				EventBus.getDefault().post(new IndustryParam(fromType, selectedCategoryIds, customCategories));
			}
			StatisticsUtils.onEvent(getActivity2(), "v1_Classifyconfirm", "v1_16308_分类_确定");
			finish();
		}
	};
	
	private final View.OnClickListener backClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			/** 直接返回结束 */
			finish();
		}
	};
	
	/** 一级分类，点击事件 */
	private final View.OnClickListener firstLevelClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag holds the IndustryCategory attached in addFirstLevelCategories.
			IndustryCategory category = (IndustryCategory) v.getTag(R.id.industy_select_tag_id);
			if(category != null){
				selectedCategory = category;
				// Restores the unselected look on the previous item; setBackgroundResource applies
				// the drawable's own padding, so the vertical padding is set again.
				selectedFirstLevelView.setBackgroundResource(R.drawable.roundedcorner_borders_btn_green);
				selectedFirstLevelView.setTextColor(getResources().getColor(R.color.green));
				selectedFirstLevelView.setPadding(0, itemPadding, 0, itemPadding);
				// The tapped item gets the same background resource used for the default selection
				// in addFirstLevelCategories.
				v.setBackgroundResource(2131296334);
				((TextView)v).setTextColor(Color.WHITE);
				
				selectedFirstLevelView = (TextView) v;
				
				// The right side is emptied and rebuilt from the new selectedCategory.
				contentContainer.removeAllViews();
				
				showSubCategories();
			}
		}
	};
	
	/** 用作自定义的tag Object*/
	public static final Object selectedTag = new Object();
	
	/** 标签点击事件 */
	private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView btn = (TextView) v;
			Object tag = btn.getTag();
			//获取行业ID
			IndustryCategory category = (IndustryCategory) v.getTag(R.id.industy_select_confirm_id);
			// The IndustryCategory comes from the tag that addSection attached to this button.
			String id = category.categoryID;
			String name = category.categoryName;
			String parentID = category.parentID;
			int type = category.type;
			
			//如果选中则取消选中
			if(selectedTag.equals(tag)){
				btn.setTag(null);
				btn.setBackgroundResource(R.drawable.bt_area_border_1);
				btn.setTextColor(getResources().getColor(R.color.green));
				// remove(Object) drops the first equal id.
				if(selectedCategoryIds.contains(id)) {
					selectedCategoryIds.remove(id);
				}
				if(hasCustomCategory(type, name)) {
					removeCustomCategory(type, name);
				}
			} else {
				//采购模式下直接返回所选分类
				if(isPurchaseMode) {
					// Purchase mode posts just this category, built with type 0, and finishes
					// without using the selection lists.
					EventBus.getDefault().post(new IndustryParam(fromType, new IndustryCategory(id, parentID, name,0)));
					finish();
				}else {
					if(isReleaseMode){
						//如果新的是辅料
						if(selectedCategory.categoryName.equals("辅料")) {
							resetSelection();
							onAdded();
						}else{
							//新的不是辅料
							if(!parentCategoryId.equals(selectedCategory.categoryID)) {
								selectedCategoryIds.clear();
							}
							onAdded();
						}
						parentCategoryId = selectedCategory.categoryID;
					}
					btn.setTag(selectedTag);
					btn.setBackgroundResource(R.drawable.rect_basic_btn_selector);
					btn.setTextColor(Color.WHITE);
					// Id "-1" marks a custom entry, which is stored by type and name in
					// customCategories instead of by id.
					if(!id.equals("-1")) {
						if(!selectedCategoryIds.contains(id)){
							selectedCategoryIds.add(id);
						}
					}else {
						if(!hasCustomCategory(type, name)){
							addCustomCategory(type, name);
						}
					}
				}
			}
		}
	};
	/**发布模式：需要选择发布行业*/
	boolean isReleaseMode = false;
	/** 选择采购界面 */
	boolean isPurchaseMode = false;
	/** 工厂定制表单 */
	boolean isFactoryForm = false;
	/**是否为查看我的分类*/
	private boolean isMyCategory = false;
	/**
	 * 清除当前选中的行业
	 */
	final void resetSelection() {
		// Empties both lists and returns every button tagged selected to its unselected look;
		// disabled buttons get the gray style.
		selectedCategoryIds.clear();
		customCategories.clear();
		for (TextView textView : categoryViews) {
			// Identity check against the shared marker object.
			if(textView.getTag() == selectedTag) {
				textView.setTag(null);
				if(textView.isEnabled()) {
					textView.setBackgroundResource(R.drawable.bt_area_border_1);
					textView.setTextColor(getResources().getColor(R.color.green));
				}else {
					textView.setBackgroundResource(R.drawable.shape_select_gray);
					textView.setTextColor(Color.WHITE);
				}
			}
		}
	}
	
	/**
	 * 初始化一级分类
	 */
	private void addFirstLevelCategories() {
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<IndustryCategory> categories = NewIndustryCategoryConstant.getFirstIndustryCategories();
		
		for(IndustryCategory cat : categories){
			TextView itemView = (TextView) inflater.inflate(R.layout.industy_select_first_item, null);
			itemView.setText(cat.categoryName);
			itemView.setTag(R.id.industy_select_tag_id, cat);
			itemView.setOnClickListener(firstLevelClickListener);
			
			firstLevelContainer.addView(itemView);
			//默认选择
			if(selectedCategory != null && selectedCategory.categoryID.equals(cat.categoryID)){
				itemView.setBackgroundResource(2131296334);
				itemView.setTextColor(Color.WHITE);
				selectedFirstLevelView = itemView;
			}
		}
	}
	
	/**
	 * 显示右边分类分区
	 */
	final void showSubCategories() {
		// Up to four sections are added, each only when its list is non-empty, in the order
		// pinmings, chengfens, gongyis, fuliaos.
		if(selectedCategory != null){
			if(selectedCategory.pinmings != null && !selectedCategory.pinmings.isEmpty()){
				
				// When fromType is 4, the parent category itself is added as the first pinmings
				// entry. The name check stops it being added twice on later visits, since the
				// insert changes the category's own list.
				if(fromType == 4){
					if(!selectedCategory.pinmings.get(0).categoryName.equals(selectedCategory.categoryName)){
						selectedCategory.pinmings.add(0, selectedCategory);
					}
				}
				addSection("品名",selectedCategory.pinmings);
			}
			
			if(selectedCategory.chengfens != null && !selectedCategory.chengfens.isEmpty()){
				addSection("成分",selectedCategory.chengfens);
			}
			
			if(selectedCategory.gongyis != null && !selectedCategory.gongyis.isEmpty()){
				addSection("工艺",selectedCategory.gongyis);
			}
			
			if(selectedCategory.fuliaos != null && !selectedCategory.fuliaos.isEmpty()){
				addSection("辅料",selectedCategory.fuliaos);
			}
		}
	}
	
	/**
	 * 增加分组分类
	 * @param name
	 * @param categories
	 */
	private void addSection(String name, ArrayList<IndustryCategory> categories){
		LayoutInflater inflater = getLayoutInflater();
		/** 加入分组标签 */
		View titeView = inflater.inflate(R.layout.industy_select_section, null);
		TextView titleTv = (TextView) titeView.findViewById(R.id.matching_section_title);
		titleTv.setText(name);
		contentContainer.addView(titeView);
		
		View itemView = null;
		// Three items per row: each index divisible by 3 inflates a new row with all slots hidden
		// and styled unselected, and the next two indices reuse that row. For example, 5 items
		// fill rows [0,1,2] and [3,4], with the third slot left hidden.
		for(int i=0; i<categories.size(); i++){
			IndustryCategory cat = null;
			if(i < categories.size()){
				cat = categories.get(i);
			}
		
			TextView itemContainer = null;

			if(i % 3 == 0){
				itemView = inflater.inflate(R.layout.industy_select_item, null);
				TextView itemTv1 = (TextView) itemView.findViewById(R.id.item_1);
				TextView itemTv2 = (TextView) itemView.findViewById(R.id.item_2);
				TextView itemTv3 = (TextView) itemView.findViewById(R.id.item_3);
				
				itemTv1.setVisibility(View.INVISIBLE);
				itemTv2.setVisibility(View.INVISIBLE);
				itemTv3.setVisibility(View.INVISIBLE);
				
				itemTv1.setBackgroundResource(R.drawable.bt_area_border_1);
				itemTv1.setTextColor(getResources().getColor(R.color.green));
				itemTv2.setBackgroundResource(R.drawable.bt_area_border_1);
				itemTv2.setTextColor(getResources().getColor(R.color.green));
				itemTv3.setBackgroundResource(R.drawable.bt_area_border_1);
				itemTv3.setTextColor(getResources().getColor(R.color.green));

				contentContainer.addView(itemView);
			
				itemContainer = (TextView) itemView.findViewById(R.id.item_1);
			}
			
			if(i % 3 == 1){
				itemContainer = (TextView) itemView.findViewById(R.id.item_2);
			}
			if(i % 3 == 2){
				itemContainer = (TextView) itemView.findViewById(R.id.item_3);
			}
			
			if(i < categories.size()){
				//详细的行业ID
				String id = cat.categoryID;
				String type = cat.categoryName;
				int choosetype = cat.type;
				//如果id为-1，则为自定义行业
				if(id.equals("-1")){
					if(hasCustomCategory(choosetype, type)) {
						itemContainer.setTag(selectedTag);
						itemContainer.setBackgroundResource(R.drawable.rect_basic_btn_selector);
						itemContainer.setTextColor(Color.WHITE);
					}else {
						itemContainer.setBackgroundResource(R.drawable.bt_area_border_1);
						itemContainer.setTextColor(getResources().getColor(R.color.green));
					}
				}else if(selectedCategoryIds.contains(id)){
					Log.i("WDK", "id-"+id);
					/** 已选择 */
					itemContainer.setTag(selectedTag);
					itemContainer.setBackgroundResource(R.drawable.rect_basic_btn_selector);
					itemContainer.setTextColor(Color.WHITE);
				}else{
					itemContainer.setBackgroundResource(R.drawable.bt_area_border_1);
					itemContainer.setTextColor(getResources().getColor(R.color.green));
				}

				// Only slots that get an item become visible; leftover slots in the last row stay
				// invisible.
				itemContainer.setVisibility(View.VISIBLE);
				
				itemContainer.setTag(R.id.industy_select_confirm_id, cat);
				itemContainer.setText(cat.categoryName);
				itemContainer.setOnClickListener(confirmClickListener);
				
				categoryViews.add(itemContainer);
			}
		}
	}
	
	/**
	 * 自定义行业是否已存在
	 * @param type 大标签ID
	 * @param categoryName 二级标签名称
	 * @return true 存在 ; false 不存在
	 */
	public boolean hasCustomCategory(int type, String categoryName) {
		// A match needs both the same type and the same name.
		for (IndustryCategory item : customCategories) {
			if(type == item.type) {
				if(item.categoryName.equals(categoryName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 移除自定义行业
	 * @param type 大标签ID
	 * @param categoryName 二级标签名称
	 */
	public void removeCustomCategory(int type, String categoryName) {
		// Removes the first match, then stops; the break also ends the for-each before it would
		// read the list after it changed.
		for (IndustryCategory item : customCategories) {
			if(type == item.type) {
				if(item.categoryName.equals(categoryName)) {
					customCategories.remove(item);
					break;
				}
			}
		}
	}
	
	/**
	 * 添加一个自定义行业
	 */
	public void addCustomCategory(int type, String categoryName) {
		// Adds without checking for duplicates; callers check hasCustomCategory first.
		customCategories.add(new IndustryCategory(type, categoryName));
	}
	
	/**
	 * 发布所需的父类判断
	 */
	public void onAdded() {
		// Keeps selectedCategory's id at index 0. Example: ["55"] with parent "12" becomes
		// ["12","55"]; ["12"] stays as it is; an empty list becomes ["12"].
		if(selectedCategoryIds != null && !selectedCategoryIds.isEmpty()){
			if(!selectedCategoryIds.get(0).equals(selectedCategory.categoryID)) {
				selectedCategoryIds.add(0,selectedCategory.categoryID);
			}
		}else {
			selectedCategoryIds.add(selectedCategory.categoryID);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.new_industry_cateogry_load_view);
		super.onCreate(savedInstanceState);
		
		// The caller's class name picks the mode; the PerfectProfileActivity branch leaves all
		// three flags false.
		parentActivityClassName = getIntent().getStringExtra("Base_Extra_ParentActivityClassName");
		// Defaults to 1 when the intent carries no from-type.
		fromType = getIntent().getIntExtra("extra_FromType", 1);
		if(PerfectProfileActivity.class.getName().equalsIgnoreCase(parentActivityClassName)){
		}else if(ReleaseDemandActivity.class.getName().equalsIgnoreCase(parentActivityClassName)
				||AgainReleaseDemandActivity.class.getName().equalsIgnoreCase(parentActivityClassName)
				||TabView1Activity.class.getName().equalsIgnoreCase(parentActivityClassName)
				||ProductEditActivity.class.getName().equalsIgnoreCase(parentActivityClassName)){
			isReleaseMode = true;
		}else if(FactoryCustomActivity.class.getName().equalsIgnoreCase(parentActivityClassName)
				||AgainFactoryCustomActivity.class.getName().equalsIgnoreCase(parentActivityClassName)){
			isReleaseMode = true;
			isFactoryForm = true;
		}else if(PurchaseListActivity.class.getName().equalsIgnoreCase(parentActivityClassName)) {
			isPurchaseMode = true;
		}
		// The my-category flag turns purchase mode back off, so the confirm button is shown and
		// taps toggle selection.
		isMyCategory = getIntent().getBooleanExtra("extra_booleanIsPurchaseListMyCategory", false);
		if(isMyCategory){
			isPurchaseMode = false;
		}
		getCommonHelper().titleText.setText(R.string.industy_select_activity_title);
		getCommonHelper().showLeftBack(backClickListener);
		// Purchase mode gets no confirm button, because a tap returns its result at once.
		if(!isPurchaseMode){
			getCommonHelper().showRightText(R.string.confirm, subCategoryClickListener);
		}
		/** 加入已经选择的项目 */
		ArrayList<String> choosedIndustryList4string = getIntent().getStringArrayListExtra("extra_stringChoosedIndustry");
		selectedCategoryIds.clear();
		
		customCategories.clear();
		ArrayList<IndustryCategory> cusCategories = (ArrayList<IndustryCategory>) getIntent().getSerializableExtra("extra_ChoosedIndustry");
		if(choosedIndustryList4string != null && !choosedIndustryList4string.isEmpty()){
			selectedCategoryIds.addAll(choosedIndustryList4string);
			// The first preselected id picks the first-level category. Outside purchase mode its
			// parent id is put first: ["55"] under parent "12" becomes ["12","55"], and
			// parentCategoryId becomes "12".
			selectedCategory = NewIndustryCategoryConstant.getParentIndustryCategory(selectedCategoryIds.get(0));
			if(selectedCategory != null){
				parentCategoryId = selectedCategory.categoryID;
				//如果默认不是选中父类，则先增加父类
				if(!isPurchaseMode && !selectedCategoryIds.get(0).equals(selectedCategory.categoryID)){
					selectedCategoryIds.add(0,selectedCategory.categoryID);
				}
			}else{
				// When no parent is found, the first first-level category is shown instead.
				selectedCategory = NewIndustryCategoryConstant.getFirstIndustryCategories().get(0);
			}
		}else{
			selectedCategory = NewIndustryCategoryConstant.getFirstIndustryCategories().get(0);
		}
		if(cusCategories != null && !cusCategories.isEmpty()) {
			customCategories.addAll(cusCategories);
			// Preselected custom entries are kept in customCategories and also passed to
			// NewIndustryCategoryConstant.
			NewIndustryCategoryConstant.addCustomCategory(cusCategories);
		}
		/**增加自定义行业到常量中 */
		if(isReleaseMode) {
			// In release mode the current user's custom categories are passed to
			// NewIndustryCategoryConstant as well.
			NewIndustryCategoryConstant.addCustomCategory(getCurrentUser().getCustomCategories());
		}
		// The views are built last, because addFirstLevelCategories needs selectedCategory and
		// showSubCategories reads both selection lists to mark buttons.
		contentContainer = (LinearLayout) findViewById(R.id.right_line_container);
		firstLevelContainer = (LinearLayout) findViewById(R.id.left_line_container);
		itemPadding = DisplayUtil.dip2px(14, getResources().getDisplayMetrics().density);
		addFirstLevelCategories();
		showSubCategories();
	}
	
}
