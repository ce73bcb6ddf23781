/*
 * Shows the profile of one user passed in the intent and lets the current user request contact
 * with them or accept or reject a relation. onCreate reads the user, relation type and update time
 * from the intent, binds all views and listeners in clearNotifications, then branches. From the
 * message center it fetches details through MessageCenterCallback; otherwise it shows the intent
 * data at once and also fetches details through UserDetailCallback. Contact requests pass login
 * and profile checks before a message dialog sends the text to contractsApply. Accept and reject
 * send a relation update, and the type is also handed to UpdateRelationCallback.
 */
package com.zallario.app.same.industry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.AbstractBaseActivity;
import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.me.LoginActivity;
import com.zallario.entity.constant.MessageCenterConstant;
import com.zallario.view.TagView;
import com.bellatro.android.util.StringUtils;

public class UserDetailActivity extends AbstractBaseActivity implements View.OnClickListener {

	// bind
	ImageView avatarView;
	TextView nameText;
	TagView identityTags;
	TextView companyText;
	TextView cityText;
	LinearLayout demandSupplyRow;
	LinearLayout demandRow;
	TagView demandTags;
	LinearLayout supplyRow;
	TagView supplyTags;
	// contact
	private TextView accountText;
	private TextView telText;
	private TextView wechatText;
	private TextView qqText;
	private TextView emailText;
	private LinearLayout storeLayout;
	private TextView storeTitleText;
	private ImageView storeLogoView;
	private ImageView storeArrow;
	LinearLayout bottomBar;
	private Button rejectButton;
	private Button acceptButton;
	Button contactButton;
	Button chatButton;
	LinearLayout ratingRow;
	LinearLayout remarkRow;
	private LinearLayout accountRow;
	private LinearLayout telRow;
	private LinearLayout wechatRow;
	private LinearLayout qqRow;
	private LinearLayout emailRow;
	private ImageView telIcon;
	private ImageView wechatIcon;
	private ImageView qqIcon;

	private ImageView actionIconA;
	private ImageView actionIconB;
	private ImageView actionIconC;
	private ImageView actionIconD;
	private LinearLayout actionRow;
	Context context;
	/**
	 * Read from the "extra_obj" extra; both load paths dereference it, so the intent must carry
	 * it.
	 */
	UserBean user;
	/** true 表示从消息中心跳入*/
	boolean fromMessageCenter;
	
	/**
	 * When true, a contact click shows a toast instead of the message dialog.
	 */
	boolean requestSent = false;
	/**
	 * Copied from the user on start; in the message center path a value of 1 triggers the message
	 * entry update in onClick.
	 */
	int relationType;
	/** 消息中心用的 时间*/
	String updateTime;
	/**
	 * Relation update codes sent by updateRelation: 1 accepts, -1 rejects.
	 */
	private final int typeAccept = 1;
	private final int typeReject = -1;
	boolean followed = false;
	boolean pending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The layout is set before super.onCreate, so any view lookups made during the superclass
		// setup find this layout's views.
		setContentView(2130903157);
		super.onCreate(savedInstanceState);
		context = this;
		
		user = (UserBean) getIntent().getSerializableExtra("extra_obj");
		if(user != null){
			relationType = user.relationType;
			updateTime = user.updateDT;
		}
		// The flag is read before clearNotifications because that method picks the title bar mode
		// from it.
		fromMessageCenter = getIntent().getBooleanExtra("extra_message_center", false);
		clearNotifications();
		// Message center entries fetch details first and bind nothing from the intent; other
		// entries show the intent data right away while details load.
		if(fromMessageCenter){
			loadMessageCenterUser();
		}else{
			bindUserData();
			bindUserDataView();
		}
	}
	
	/**
	 * Sets the title and title bar mode, looks up every view and registers the click listeners; it
	 * must run before any binding method touches these fields.
	 */
	public void clearNotifications() {
		getDialogHelper().titleText.setText(2131099832);
		if(fromMessageCenter){
			getDialogHelper().setMessageCenterMode();
		}else{
			getDialogHelper().setNormalMode();
		}
		avatarView = (ImageView) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.name);
		identityTags = (TagView) findViewById(R.id.identity_tags);
		
		companyText = (TextView) findViewById(R.id.company);
		cityText = (TextView) findViewById(R.id.city);
		
		demandTags = (TagView) findViewById(R.id.demand_tags);
		supplyTags = (TagView) findViewById(R.id.supply_tags);
		demandSupplyRow = (LinearLayout) findViewById(R.id.demand_supply_info_row);
		demandRow = (LinearLayout) findViewById(R.id.demand_row);
		supplyRow = (LinearLayout) findViewById(R.id.supply_row);
		
		accountText = (TextView) findViewById(R.id.account);
		telText = (TextView) findViewById(R.id.phone);
		wechatText = (TextView) findViewById(R.id.wechat);
		qqText = (TextView) findViewById(R.id.qq);
		emailText = (TextView) findViewById(R.id.email);
		storeArrow = (ImageView) findViewById(R.id.store_arrow);
		storeLayout = (LinearLayout) findViewById(R.id.store_card);
		storeLayout.setOnClickListener(storeClickListener);
		storeTitleText = (TextView) findViewById(R.id.store_title);
		storeLogoView = (ImageView) findViewById(R.id.storeLogoImageView);
		chatButton =(Button) findViewById(R.id.chat_button);
		chatButton.setOnClickListener(contactClickListener);
		
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		rejectButton = (Button) findViewById(R.id.reject);
		acceptButton = (Button) findViewById(R.id.accept);
		contactButton = (Button) findViewById(R.id.contact);
		rejectButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		
		ratingRow = (LinearLayout) findViewById(R.id.ratingRow);
		remarkRow = (LinearLayout) findViewById(R.id.remarkRow);
		
		accountRow = (LinearLayout) findViewById(R.id.accountRow);
		telRow = (LinearLayout) findViewById(R.id.phoneRow);
		wechatRow = (LinearLayout) findViewById(R.id.wechatRow);
		qqRow = (LinearLayout) findViewById(R.id.qqRow);
		emailRow = (LinearLayout) findViewById(R.id.emailRow);
		
		telIcon =(ImageView) findViewById(R.id.imageView1);
		wechatIcon = (ImageView) findViewById(R.id.imageView2);
		qqIcon = (ImageView) findViewById(R.id.imageView3);
		actionIconA = (ImageView) findViewById(R.id.item_remark);
		actionIconB = (ImageView) findViewById(R.id.item_edit);
		actionIconC = (ImageView) findViewById(R.id.item_pull);
		actionIconD = (ImageView) findViewById(R.id.item_delete);
		actionRow = (LinearLayout) findViewById(R.id.actionRow);
		
		// All four action icons and their row share this activity's onClick, where they lead into
		// the contact request flow.
		actionIconA.setOnClickListener(this);
		actionIconB.setOnClickListener(this);
		actionIconC.setOnClickListener(this);
		actionIconD.setOnClickListener(this);
		actionRow.setOnClickListener(this);
		
	}

	public void bindUserDataView() {
		imageLoader.get(user.avatar, createImageListener(avatarView, 2130837783, context));
		nameText.setText(user.name);
		companyText.setText(user.company);
		cityText.setText(user.gpsCity);
		// Hides the city text when the GPS city is empty.
		cityText.setVisibility(StringUtils.isEmpty(user.gpsCity) ? View.GONE : View.VISIBLE);
		identityTags.setIdentityTags(user.userIdentitys);
		demandTags.setDemandTags(user.demandInfos);
		supplyTags.setSupplyTags(user.supplyInfos);
		// Both lists empty hides the whole demand and supply block; one empty hides only its row.
		// Rows are only ever hidden here, so a shown row depends on the layout's default.
		if (StringUtils.isEmpty(user.demandInfos) && StringUtils.isEmpty(user.supplyInfos)){
			demandSupplyRow.setVisibility(View.GONE);
		}else if (StringUtils.isEmpty(user.demandInfos)){
			demandRow.setVisibility(View.GONE);
		}else if (StringUtils.isEmpty(user.supplyInfos)){
			supplyRow.setVisibility(View.GONE);
		}
		
		// With a logo, the padding is removed and a background colour set before the image is
		// loaded into the view.
		if (StringUtils.isNotEmpty(user.storeLogo)) {
			storeLogoView.setPadding(0, 0, 0, 0);
			storeLogoView.setBackgroundColor(getResources().getColor(2131165190));
			imageLoader.get(user.storeLogo, createImageListener(storeLogoView, 2130837689, context));
		}
		
		// The store card and its arrow appear only when both the store title and store ID are
		// present.
		if (StringUtils.isNotEmpty(user.storeTitle) && StringUtils.isNotEmpty(user.storeId)){
			storeTitleText.setText(user.storeTitle);
			storeLayout.setVisibility(View.VISIBLE);
			storeArrow.setVisibility(View.VISIBLE);
		} else {
			storeLayout.setVisibility(View.GONE);
			storeArrow.setVisibility(View.GONE);
		}
	}
	
	/**处理请求*/
	private void updateRelation(int type){
		getUserService().updateRelation(user.userID,type,new UpdateRelationCallback(this, type));
		
	}
	View.OnClickListener storeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	View.OnClickListener contactClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_remark:
		case R.id.item_edit:
		case R.id.item_pull:
		case R.id.item_delete:
		case R.id.actionRow:
			// From the message center with relation type 1, updateMessageCenterUserBean is called
			// with 2 first; there is no break, so every action icon then runs the contact flow
			// below.
			if(fromMessageCenter){
				if(relationType == 1){
					MessageCenterConstant.updateMessageCenterUserBean(updateTime, user.userID, getCurrentUser().userID, 2, this);
				}
			}
			// continues with the contact request
		case R.id.contact:
			// Guests are sent to login for a result with request code 227 and no request is made.
			if (!getCurrentUser().isLoggedIn()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResultWithAnim(intent, 227);
				break;
			}
			// A current user without a name or company gets the confirm dialog; with both set, a
			// request already sent shows a toast, otherwise the message dialog opens.
			if (StringUtils.isEmpty(getUserService().getCurrentUser().name) || StringUtils.isEmpty(getUserService().getCurrentUser().company)) {
				createConfirmDialog().show();
			} else {
				if (requestSent) {
					Toast.makeText(context, getString(2131100006),Toast.LENGTH_LONG).show();
				} else {
					createEditDialog().show();
				}
			}
			break;
		case R.id.reject:
			// Reject and accept also require login, but they open the login screen without waiting
			// for a result.
			if (!getCurrentUser().isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			updateRelation(typeReject);
			break;
		case R.id.accept:
			if (!getCurrentUser().isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			updateRelation(typeAccept);
			// followed is set as soon as the request is sent, before its callback reports the
			// outcome.
			followed = true;
			break;
		}
	}
	
	/**发送消息*/
	private void sendMessage(String s){
		// Sends the text typed in the message dialog, which may be empty, as the contact
		// application for this user.
		getUserService().contractsApply(user.userID,s, new SendMessageCallback(this));
	}
	/**
	 * Both fetch methods show the loading indicator and request the same user details; only the
	 * callback differs.
	 */
	private void loadMessageCenterUser(){
		getPhotoHelper().showLoading();
		getUserService().getUserDetail(user.userID, new MessageCenterCallback(this));
	}
	
	private void bindUserData() {
		getPhotoHelper().showLoading();
		getUserService().getUserDetail(user.userID, new UserDetailCallback(this));
	}
	/**显示联系方式*/
	final void showContactInfo() {
		// count covers only the wechat, qq and email fields; the account and phone rows do not add
		// to it.
		int count = 0;
		// Rows are only turned visible, never hidden, so an empty field keeps the layout's default
		// visibility.
		if (StringUtils.isNotEmpty(user.userAccount)) {
			accountText.setText(user.userAccount);
			accountRow.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isNotEmpty(user.othertel)) {
			telText.setText(user.othertel);
			telRow.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isNotEmpty(user.wechat)) {
			wechatText.setText(user.wechat);
			wechatRow.setVisibility(View.VISIBLE);
			count++;
		}
		if (StringUtils.isNotEmpty(user.qq)) {
			qqText.setText(user.qq);
			qqRow.setVisibility(View.VISIBLE);
			count++;
		}
		if (StringUtils.isNotEmpty(user.email)) {
			emailText.setText(user.email);
			emailRow.setVisibility(View.VISIBLE);
			count++;
		}
		// Icons are revealed by count, not by which fields exist: e.g. wechat and email present
		// give count 2, which shows telIcon and wechatIcon. A count of 0 leaves all three
		// unchanged.
		if(count == 1){
			telIcon.setVisibility(View.VISIBLE);
		}else if(count == 2){
			telIcon.setVisibility(View.VISIBLE);
			wechatIcon.setVisibility(View.VISIBLE);
		}else if(count == 3){
			telIcon.setVisibility(View.VISIBLE);
			wechatIcon.setVisibility(View.VISIBLE);
			qqIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private Dialog createEditDialog() {
		// A fresh title-less dialog with a transparent window is built on each call, and touching
		// outside does not close it.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View confirmView = LayoutInflater.from(context).inflate(2130903046, null);
		final EditText editText = (EditText) confirmView.findViewById(R.id.edit_text);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		confirmView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		confirmView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The message is sent before the dialog closes, with no check on the text.
				sendMessage(editText.getText().toString());
				dialog.dismiss();
			}
		});
		dialog.addContentView(confirmView, lp);
		return dialog;
	}
	private Dialog createConfirmDialog() {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View confirmView = LayoutInflater.from(context).inflate(2130903045, null);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		confirmView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		// Confirm only dismisses the dialog, the same as cancel.
		confirmView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.addContentView(confirmView, lp);
		return dialog;
	}
}
