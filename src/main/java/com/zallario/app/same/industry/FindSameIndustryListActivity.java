/*
 * Shows a paged list of peer contacts filtered by industry IDs and, optionally, by city, with two
 * tab headers, a city filter panel and an identity filter panel. onCreate sets the layout, creates
 * the loader and reads the current city, then initView wires the views, adapter and listeners.
 * Each load joins the selected industry IDs into a comma-separated string and passes it to
 * findContacts, together with the page, city and stored coordinates; results arrive in
 * IndustryListCallback. A refresh also runs the AsyncDataLoader with LoadListCallback. The filter
 * listeners and the back key open and close the two filter panels.
 */
package com.zallario.app.same.industry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.AbstractListActivity;
import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.adapter.ListAdapter2;
import com.zallario.entity.constant.IdentityHotCityTagConstant;
import com.zallario.loader.AsyncDataLoader;
import com.zallario.view.CityFilterListener;
import com.zallario.view.CityFilterView;
import com.zallario.view.IdentityFilterListener;
import com.zallario.view.IdentityFilterView;
import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;

/**
 * 发现同行-列表
 */
public class FindSameIndustryListActivity extends AbstractListActivity {

    private LinearLayout tabLayoutA;
	private LinearLayout tabLayoutB;
	
	CityFilterView cityFilterView;
	IdentityFilterView identityFilterView;
	
	/**
	 * Last refresh flag given to loadList; it is passed on to startLoading and nextPage.
	 */
	boolean loading2;
	ListAdapter2 adapter;
	/**
	 * Index 0 holds the icon of tab B and index 1 the icon of tab A, matching the positions
	 * tabClickListener passes to selectTab.
	 */
	ImageView[] tabIcons = new ImageView[2];
	
	
	/** 行业所有id */ 
    ArrayList industryIds = new ArrayList();
    /**
     * City read from the app at creation; it is sent to the server only when allCities is false,
     * otherwise an empty city string is sent.
     */
    String cityName;
    /** 显示所有城市不过滤*/
    boolean allCities = true;
    
	AsyncDataLoader presenter;
	TextView tipView;

	
	@Override
	public Activity getActivity2() {
		// Returns the hosting activity when this one is embedded in another; Activity.getParent
		// gives null otherwise.
		return getParent();
	}
	final void showLocationPermissionTip(){
		// Only prompts when no latitude is stored; the button listener is empty, so pressing it
		// just closes the dialog.
		if(StringUtils.isEmpty(ZhaobuApp.getInstance().latitude)){

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("请允许应用获取位置信息");
	        builder.setPositiveButton(2131099663, new DialogInterface.OnClickListener(){
	        	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	            
	        }).show();
			
			
		}
		
	}
	private final void selectTab(int position) {

		
		// Highlights the tab at position and dims the other; the bound 2 matches the array length,
		// so position must be 0 or 1, e.g. 1 highlights icon_a and dims icon_b.
		for(int i=0;i<2;i++){
			if(i == position){
				tabIcons[i].setImageResource(2130837529);
			}else{
				tabIcons[i].setImageResource(2130837528);
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The layout is set before super.onCreate, so any view lookups made during the superclass
		// setup find this layout's views.
		setContentView(2130903121);
		super.onCreate(bundle);
		
		presenter = new AsyncDataLoader(this);
		
		cityName = ZhaobuApp.getInstance().city;
		
        initView();
	}
	
	public void initView() {
		
		getDialogHelper().titleText.setText(2131099769);

		cityFilterView = (CityFilterView) findViewById(R.id.identify_city_filter);
        cityFilterView.setHotCities(IdentityHotCityTagConstant.mHotCityList);
        cityFilterView.setOnclick(cityFilterListener);
        cityFilterView.setFilterClickListener(filterClickListener);
        
        identityFilterView = (IdentityFilterView) findViewById(R.id.identity_filter);
        identityFilterView.setIdentities(IdentityHotCityTagConstant.mIdentityList);
        identityFilterView.setFilterClickListener(filterClickListener);
        identityFilterView.setOnclick(identityFilterListener);
        tabIcons[0] =(ImageView) findViewById(R.id.icon_b);
		tabIcons[1] = (ImageView) findViewById(R.id.icon_a);
		
		tabLayoutA = (LinearLayout) findViewById(R.id.layout_a);
        tabLayoutB = (LinearLayout) findViewById(R.id.layout_b);
        tipView = (TextView) findViewById(R.id.collect_desc);
        
        tabLayoutA.setOnClickListener(tabClickListener);
        tabLayoutB.setOnClickListener(tabClickListener);
        
        adapter = new ListAdapter2(this,getListView());
		setListAdapter(adapter);
		getListView().setOnItemClickListener(itemClickListener);
        
	}
	final private View.OnClickListener filterClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opening the identity panel closes the city panel; clicks on the city filter area,
			// the panel title or the container close the identity panel, and the filter button
			// does nothing here.
			switch (v.getId()){
				case R.id.identity_filter_layout:
					
					identityFilterView.setVisibility(View.VISIBLE);
					
					cityFilterView.hide();
					
					
					break;
				case R.id.identify_city_filter_layout:
					
					identityFilterView.hide();
					
					break;
				case R.id.identity_filter_button:
					break;
				case R.id.identity_filter_title:
				case R.id.layout_container:
					
					identityFilterView.hide();
					break;
			}
			
		}
	};
	final private View.OnClickListener tabClickListener = new View.OnClickListener() {

    	
		@Override
		public void onClick(View v) {
			int position = 0;
			switch (v.getId()) {
			case R.id.layout_a:
				position = 1;
				selectTab(position);
				break;
			case R.id.layout_b:
				position=0;
				
				selectTab(position);
				// Only switching to tab B also closes the identity panel.
				identityFilterView.hide();
				
				break;
			
			}
			
			
		}
	};
    final public IdentityFilterListener identityFilterListener = new IdentityFilterChangeListener(this);
    final public CityFilterListener cityFilterListener = new CityFilterChangeListener(this);
    @Override
	public void loadData(boolean isRefresh) {
		// A refresh also restarts the AsyncDataLoader with LoadListCallback before the list
		// request; paging requests skip it.
		if (isRefresh)
			presenter.load(new LoadListCallback(this));
		loadList(isRefresh);
	}
    public void loadList(boolean newflag){
    	loading2 = newflag;
    	startLoading(loading2);
    	String industry = "";
    	// Joins the IDs with commas and no trailing separator, e.g. [3, 7, 12] gives "3,7,12"; an
    	// empty list sends an empty string. Each element must be an Integer or the cast throws.
    	for(int i=0;i<industryIds.size();i++){
    		int id = (Integer) industryIds.get(i);
    		if(i ==0){
    			industry +=id;
    		}else{
    			industry+=","+id;
    		}
    	}
    	
    	// The stored location is pushed to the server only for a logged-in user with both
    	// coordinates present; the null callback means the result is ignored.
    	if(getCurrentUser().isLoggedIn()&&StringUtils.isNotEmpty(ZhaobuApp.getInstance().longitude)&&StringUtils.isNotEmpty(ZhaobuApp.getInstance().latitude))
    		getUserService().updateLocation(ZhaobuApp.getInstance().longitude,ZhaobuApp.getInstance().latitude,null);

    	
    	getUserService().findContacts(nextPage(loading2),  industry,allCities ? "" :cityName,ZhaobuApp.getInstance().longitude, ZhaobuApp.getInstance().latitude,new IndustryListCallback(this));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes an open city panel first and finishes the activity otherwise; false is
    	// returned for every key, so the event is reported as not consumed and super.onKeyDown is
    	// never called.
    	if (keyCode == KeyEvent.KEYCODE_BACK && cityFilterView != null) {
    		if(cityFilterView.getVisibility() == View.VISIBLE){
    			cityFilterView.hide();
    		}else{
    			this.finish();
    		}
    		
    	}
    	return false;
    }
    
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    
}
