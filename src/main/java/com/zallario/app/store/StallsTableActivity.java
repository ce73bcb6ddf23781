/*
 * Hosts a two-tab stalls screen. Tab 1 shows StallsListActivity, and tab 2 shows
 * MyStallsEditActivity or MyStallsActivity depending on getStalls().hasStall(). Camera and gallery
 * results are forwarded as PictureEvents, and a ProductShareEvent opens a share dialog. On resume,
 * the screen jumps to tab 2 when the message centre reports unread messages.
 */
package com.zallario.app.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.event.PictureEvent;
import com.zallario.event.ProductShareEvent;
import com.zallario.event.RefreshEvent2;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;

import java.util.ArrayList;

public class StallsTableActivity extends AbstractViewPagerIOSStyleTabViewActivityGroup{

	private int currentTab;
	private TextView countText;  //数量文字
	private ImageButton searchButton;
	
	private Intent createIntent(Class<?> activityClass, boolean refresh) {
		final Intent intent =  new Intent(StallsTableActivity.this, activityClass);
		if(!startActivityInCurrentTab(intent)){
			startActivityInTab(intent);
		}else{
			String className = intent.getComponent().getClassName();
			Activity runningActivity = getLocalActivityManager().getActivity(className);
			if (refresh &&currentTab==selectedTab && runningActivity instanceof AbstractListActivity) {
				((AbstractListActivity) runningActivity).refresh();
			}
		}
		return intent;
	}
	
	private void initViews(){
		tabView1 = findViewById(R.id.tab1);
		tabView2 = findViewById(R.id.tab2);
		countText=(TextView) findViewById(R.id.text_number);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		countText.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(searchClickListener);
	}

	@Override
	protected Intent createIntent1(boolean refresh) {
		return createIntent(StallsListActivity.class, refresh);
	}
	
	@Override
	public void onPhotoResult(int requestCode, Bitmap resultData) {
		// The first PictureEvent argument is true for camera results and false for gallery
		// results.
		EventBus.getDefault().post(new PictureEvent(true, requestCode, resultData));
	}

	@Override
	public void onGalleryResult(int requestCode, ArrayList<String> fileUris, ArrayList<Boolean> opList) {
		EventBus.getDefault().post(new PictureEvent(false, requestCode, fileUris, opList));
	}

	@Override
	public void selectTab(int position, boolean refresh) {
		super.selectTab(position, refresh);
		currentTab = position;
	}
	
	@Override
	protected int getTabCount() {
		return 2;
	}

	@Override
	protected Intent createIntent2(boolean refresh) {
		// hasStall is checked on each call, so a later call, such as one from RefreshEvent2, can
		// move tab 2 between the edit screen and the plain stall screen.
		if(getStalls().hasStall()){
			return createIntent(MyStallsEditActivity.class, refresh);
		}else{
			return createIntent(MyStallsActivity.class, refresh);
		}
	}
	
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// SearchStallsActivity.initList reads an extra with this name from its parent's
			// intent.
			startActivity(new Intent(getActivity2(), AssociativeSearchActivity.class).putExtra("extra_from_where_type", 2));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initViews assigns the tab views before
		// initTabTextViews uses them.
		super.setContentView(R.layout.tab_view_5);
		super.onCreate(savedInstanceState);
		getCommonHelper();
		initViews();
		initTabTextViews();
	}
	
	public void onEventMainThread(ProductShareEvent event) {
		if (null != event && null != event.product) {
			// Example: title T and description D give the text 【T】D.
			String desc = "【" + event.product.productTitle + "】" + event.product.productDesc;
			getPopupHelper().setShareContent(event.product.productID, 3, "分享一个商品给你", desc, event.product.productPic, null);
			getPopupHelper().showShareDialog();
		}
	}
	
	public void onEventMainThread(RefreshEvent2 event) {
		if (event != null) {
			// Runs tab 2's intent again with refresh true. The running activity is refreshed in
			// place only when it is the shown tab and a list activity.
			createIntent2(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any unread count above zero moves to tab 2 on every resume.
		if(getMessageCentre().getTotalUnreadCount()>0){
			selectTab(2, false);
		}

	}
	
}
