/*
 * Shows another user's profile and lets the current user change their friend relation with them.
 * onCreate reads an optional UserBean and user id from the launching Intent, binds views and
 * listeners in onAdded, then calls loadUserDetail. On success, that call replaces user with the
 * server's copy and posts refreshRunnable to mHandler, which fills the views and picks one of
 * three bottom areas from the relation: friend or self (then updateContactRunnable fills contact
 * rows), pending request (add/remove buttons), or stranger (add-friend row). Taps go through
 * onClick to a friend-request dialog, changeRelation or the purchase list. changeRelation redraws
 * through the same refreshRunnable. The shared state is user, relationType, updateTime and
 * applied.
 */
package com.zallario.app.contacts;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Intents.Insert;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.bean.UserTradeItem;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.LookImageActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.entity.constant.MessageCenterConstant;
import com.zallario.param.FlagCountParam;
import com.zallario.view.TagView;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

public class UserDetailActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	/**
	 * The profile on screen. It starts as the Intent's "extra_obj" bean, which may be null, and is
	 * replaced wholesale when loadUserDetail succeeds. The runnables and most listeners read it
	 * without a null check.
	 */
	UserBean user;
	/**
	 * Relation value copied from the Intent's bean in onCreate. refreshRunnable checks it
	 * alongside user.relationType, so a pending state known to the launching screen still shows
	 * the action buttons after the reloaded bean replaces user. changeRelation sets both to 2 or
	 * 0.
	 */
	int relationType;
	/**
	 * The Intent bean's updateDT, kept so changeRelation can pass it to
	 * MessageCenterConstant.updateMessageCenterUserBean.
	 */
	String updateTime;

	/**
	 * Sent to updateRelation to add a friend, and compared with both relation fields in
	 * refreshRunnable to detect a pending request.
	 */
	private final int RELATION_ADD = 1;
	/**
	 * Sent to updateRelation when removing a friend; changeRelation treats any value other than
	 * RELATION_ADD as removal.
	 */
	private final int RELATION_NONE = -1;
	/**
	 * Set once a friend-request dialog reports back; later request taps only show a toast. It
	 * lives in memory only, so a new instance of the activity starts at false again.
	 */
	boolean applied = false;

	/**
	 * From "extra_longUserId", defaulting to -1. loadUserDetail uses it when positive, and
	 * refreshRunnable compares it with the current user's id to detect the user's own profile.
	 */
	long userId;

	SimpleDraweeView avatarView;
	private SimpleDraweeView sellImage1;
	private SimpleDraweeView sellImage2;
	private SimpleDraweeView sellImage3;
	private SimpleDraweeView buyImage1;
	private SimpleDraweeView buyImage2;
	private SimpleDraweeView buyImage3;
	private TextView sellText1;
	private TextView sellText2;
	private TextView sellText3;
	private TextView buyText1;
	private TextView buyText2;
	private TextView buyText3;
	private ViewGroup sellLayout;
	private ViewGroup buyLayout;
	TextView nameView;
	TextView companyView;
	TextView cityView;
	TagView demandTagView;
	TagView supplyTagView;
	TextView factoryView;
	LinearLayout demandLayout;
	LinearLayout demandEmptyLayout;
	LinearLayout supplyEmptyLayout;
	TextView accountView;
	TextView phoneView;
	TextView wechatView;
	TextView qqView;
	TextView emailView;
	LinearLayout storeLayout;
	TextView storeTitleView;
	TextView storeAddressView;
	SimpleDraweeView storeLogoView;
	TextView identityView1;
	TextView identityView2;
	TextView tagNameView;
	RatingBar starRatingBar;
	TextView purchaseNumView;
	TextView bidNumView;
	TextView goodFeedbackNumView;

	Button sendButton;
	ViewGroup followLayout;
	LinearLayout actionLayout;
	/**
	 * 联系方式
	 */
	LinearLayout contactLayout;

	/**
	 * 保存联系人
	 */
	private Button saveContactButton;
	LinearLayout editLayout;
	LinearLayout accountLayout;
	LinearLayout phoneLayout;
	LinearLayout wechatLayout;
	LinearLayout qqLayout;
	LinearLayout emailLayout;
	ImageView accountIcon;
	ImageView phoneIcon;
	ImageView wechatIcon;
	ImageView phoneContactIcon;
	ImageView wechatContactIcon;
	ImageView qqContactIcon;
	ImageView emailContactIcon;

	/**
	 * Side length in pixels of each product thumbnail, set in onCreate to (screen width − 38dp) /
	 * 3 with integer division. For example, if dip2px gives 114 px on a 1080 px screen, the result
	 * is (1080 − 114) / 3 = 322.
	 */
	private int imageSize;

	private Button removeFriendButton;
	private Button addFriendButton;

	ViewGroup addFriendLayout;

	/**
	 * Opens StallsDetailActivity for the user's storeId. It is attached to both the store row and
	 * the supply section, and does nothing while user is null.
	 */
	private View.OnClickListener storeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (user != null) {
				Intent intent = new Intent(UserDetailActivity.this, StallsDetailActivity.class);
				intent.putExtra("extra_longStoreId", user.storeId);
				startActivity(intent);
			}
		}
	};

	/**
	 * 编辑联系人
	 */
	private View.OnClickListener saveContactListener = new View.OnClickListener() {

		// Starts the system insert-or-edit contact screen prefilled with the name. userAccount is
		// added as a mobile number, email as a work address, and company, each only when
		// non-empty.
		@Override
		public void onClick(final View view) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

			intent.putExtra(Insert.NAME, user.name);

			if (StringUtils.isNotEmpty(user.userAccount)) {
				intent.putExtra(Insert.PHONE, user.userAccount);
				intent.putExtra(Insert.PHONE_TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
			}

			if (StringUtils.isNotEmpty(user.email)) {
				intent.putExtra(Insert.EMAIL, user.email);
				intent.putExtra(Insert.EMAIL_TYPE, CommonDataKinds.Email.TYPE_WORK);
			}

			if (StringUtils.isNotEmpty(user.company)) {
				intent.putExtra(Insert.COMPANY, user.company);
			}

			// If no installed app handles the intent, startActivity throws
			// ActivityNotFoundException; it is caught and shown as a toast instead of crashing.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity2(), R.string.contact_persist_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private View.OnClickListener avatarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The full-size viewer opens only when there is an avatar URL to show.
			if (user != null && StringUtils.isNotEmpty(user.avatar)) {
				Intent intent = new Intent(UserDetailActivity.this,
						LookImageActivity.class);
				intent.putExtra("extra_imageUrl", user.avatar);
				startActivityWithFade(intent);
			}
		}
	};

	/**
	 * Redraws the whole screen from user. It is posted, not called, from loadUserDetail and
	 * changeRelation, and it dereferences user, so it must only run after user is set.
	 */
	Runnable refreshRunnable = new Runnable() {
		public void run() {
			// Each contact icon is green when the field is present and gray otherwise. All four
			// icons route to onClick's friend-request branch whatever their color.
			if (StringUtils.isNotEmpty(user.othertel)) {
				phoneContactIcon.setBackgroundResource(R.drawable.icon_contact_phone_green);
			} else {
				phoneContactIcon.setBackgroundResource(R.drawable.icon_contact_phone_gray);
			}
			if (StringUtils.isNotEmpty(user.wechat)) {
				wechatContactIcon.setBackgroundResource(R.drawable.icon_contact_wechat_green);
			} else {
				wechatContactIcon.setBackgroundResource(R.drawable.icon_contact_wechat_gray);
			}
			if (StringUtils.isNotEmpty(user.qq)) {
				qqContactIcon.setBackgroundResource(R.drawable.icon_contact_qq_green);
			} else {
				qqContactIcon.setBackgroundResource(R.drawable.icon_contact_qq_gray);
			}
			if (StringUtils.isNotEmpty(user.email)) {
				emailContactIcon.setBackgroundResource(R.drawable.icon_contact_email_green);
			} else {
				emailContactIcon.setBackgroundResource(R.drawable.icon_contact_email_gray);
			}

			ImageUrlUtil.setResizedImageUri(avatarView, user.avatar, 128, 128);
			nameView.setText(user.name);
			companyView.setText(user.company);
			// The city row hides when the area lookup yields an empty string.
			String city = CityAreaConstant.getShowCityNameInfo(user.storeAreaID);
			if (StringUtils.isNotEmpty(city)) {
				cityView.setText(city);
				cityView.setVisibility(View.VISIBLE);
			} else {
				cityView.setVisibility(View.GONE);
			}

			factoryView
					.setVisibility(user.isFactory == 1 ? View.VISIBLE : View.GONE);

			demandTagView.setDemandTags(user.demandInfos);
			supplyTagView.setSupplyTags(user.supplyInfos);
			// 供需为空
			if (StringUtils.isEmpty(user.demandInfos) && StringUtils.isEmpty(user.supplyInfos)) {
				// The three branches are exclusive. Both empty hides demandLayout, only demand
				// empty hides demandEmptyLayout, and only supply empty hides supplyEmptyLayout.
				// Nothing here sets them back to VISIBLE, so a view hidden once stays hidden on
				// later redraws.
				demandLayout.setVisibility(View.GONE);
			} else if (StringUtils.isEmpty(user.demandInfos)) {
				demandEmptyLayout.setVisibility(View.GONE);
			} else if (StringUtils.isEmpty(user.supplyInfos)) {
				supplyEmptyLayout.setVisibility(View.GONE);
			}

			/**
			 * 显示店铺信息
			 */
			ImageUrlUtil.setResizedImageUri(storeLogoView, user.storeLogo, 80, 80);

			// The store row needs both a title and a positive storeId. The logo and address are
			// set regardless, even when the row is hidden.
			if (StringUtils.isNotEmpty(user.storeTitle) && user.storeId > 0) {
				storeTitleView.setText(user.storeTitle);
				storeLayout.setVisibility(View.VISIBLE);
			} else {
				storeLayout.setVisibility(View.GONE);
			}

			storeAddressView.setText(CityAreaConstant.
					getShowProvinceCityAreaAddressNameInfo(
							user.storeAreaID, user.storeAddress));

			/**
			 * 显示用户标签信息
			 */
			tagNameView.setText(user.tagName);
			// The label is set even when empty, but it is only shown when there is text.
			tagNameView.setVisibility(StringUtils.isNotEmpty(user.tagName)
					? View.VISIBLE : View.GONE);

			// Both identity views are hidden first so a shorter list on a redraw leaves no stale
			// label. After splitting on commas, the first entry goes to identityView1 and each
			// later entry overwrites identityView2; "a,b,c" ends with view 2 showing "c".
			identityView1.setVisibility(View.GONE);
			identityView2.setVisibility(View.GONE);
			String ids = user.userIdentitys;
			if (StringUtils.isNotEmpty(ids)) {
				String[] identiys = ids.split(",");
				for (int i = 0; i < identiys.length; i++) {
					if (i == 0) {
						identityView1.setText(identiys[i]);
						identityView1.setVisibility(View.VISIBLE);
					} else {
						identityView2.setText(identiys[i]);
						identityView2.setVisibility(View.VISIBLE);
					}
				}
			}

			// 显示星级 历史采购 报价 好评
			starRatingBar.setRating(user.starNum);

			// Counts are joined to fixed labels by string concatenation, so zero shows as, for
			// example, "报价 0".
			purchaseNumView.setText("历史采购 " + user.purchaseNum);
			bidNumView.setText("报价 " + user.bidNum);
			goodFeedbackNumView.setText("好评 " + user.goodFBNum);

			// 显示供货产品信息 采购产品信息
			bindProducts();

			// Defaults before the relation branches: the contact-icon strip is shown and the edit
			// area is hidden. The branches below override these.
			editLayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.VISIBLE);

			editLayout.setVisibility(View.GONE);
			// 是好友或自己 显示底部关注按钮 隐藏加为好友
			if (user.relationType == 2 || userId == getCurrentUser().userID) {
				followLayout.setVisibility(View.VISIBLE);
				if (userId == getCurrentUser().userID) {
					followLayout.setVisibility(View.GONE);
				}
				addFriendLayout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.GONE);

				// 设值
				sendButton.setTag(R.id.tag_uid, user.userID);
				sendButton.setTag(R.id.tag_username, user.name);
				// 设置聊天
				sendButton.setOnClickListener(getChatHelper().openChatListener);

				// Contact rows are filled only in this branch, by a separate runnable queued after
				// this one on the same handler.
				mHandler.post(updateContactRunnable);
			} else if (relationType == RELATION_ADD
					|| user.relationType == RELATION_ADD) {
				// 是否是申请好友
				followLayout.setVisibility(View.GONE);
				// This is a pending-request state: either relation field equals RELATION_ADD (1).
				// The add/remove buttons show and the add-friend row hides.
				addFriendLayout.setVisibility(View.GONE);
				actionLayout.setVisibility(View.VISIBLE);
			} else {
				// Otherwise the user is a stranger: only the add-friend row is shown.
				followLayout.setVisibility(View.GONE);
				addFriendLayout.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Fills the detail contact rows for a friend or for the user themselves. Each row is made
	 * visible only when its field is non-empty, and none is hidden here, so rows shown earlier
	 * stay shown. size counts only WeChat, QQ and email.
	 */
	Runnable updateContactRunnable = new Runnable() {

		@Override
		public void run() {
			// 只统计微信、QQ、邮箱
			int size = 0;
			// 电话
			if (StringUtils.isNotEmpty(user.userAccount)) {
				// Phone-style rows carry the number in both tags. copyLongClickListener reads
				// tag_second.
				accountView.setText(user.userAccount);
				accountLayout.setVisibility(View.VISIBLE);
				accountLayout.setTag(R.id.tag_first, user.userAccount);
				accountLayout.setTag(R.id.tag_second, user.userAccount);
				accountLayout.setOnLongClickListener(copyLongClickListener);
				accountLayout.setOnClickListener(getPhotoHelper().callClickListener);
			}

			// 手机
			if (StringUtils.isNotEmpty(user.othertel)) {
				phoneView.setText(user.othertel);
				phoneLayout.setTag(R.id.tag_first, user.othertel);
				phoneLayout.setTag(R.id.tag_second, user.othertel);
				phoneLayout.setOnLongClickListener(copyLongClickListener);
				phoneLayout.setOnClickListener(getPhotoHelper().callClickListener);
				phoneLayout.setVisibility(View.VISIBLE);
			}

			// 微信
			if (StringUtils.isNotEmpty(user.wechat)) {
				wechatView.setText(user.wechat);
				wechatLayout.setVisibility(View.VISIBLE);
				wechatLayout.setTag(R.id.tag_second, user.wechat);
				wechatLayout.setOnLongClickListener(copyLongClickListener);
				size++;
			}

			// QQ
			if (StringUtils.isNotEmpty(user.qq)) {
				qqView.setText(user.qq);
				qqLayout.setVisibility(View.VISIBLE);
				qqLayout.setTag(R.id.tag_second, user.qq);
				qqLayout.setOnLongClickListener(copyLongClickListener);
				size++;
			}

			// EMAIL
			if (StringUtils.isNotEmpty(user.email)) {
				emailView.setText(user.email);
				emailLayout.setVisibility(View.VISIBLE);
				emailView.setTag(R.id.tag_second, user.email);
				emailView.setOnLongClickListener(copyLongClickListener);
				size++;
			}

			// The three icons show cumulatively by count. For example, WeChat and email present
			// gives size 2, which shows accountIcon and phoneIcon. A count of 0 shows none, and
			// none is hidden here.
			if (size == 1) {
				accountIcon.setVisibility(View.VISIBLE);
			} else if (size == 2) {
				accountIcon.setVisibility(View.VISIBLE);
				phoneIcon.setVisibility(View.VISIBLE);
			} else if (size == 3) {
				accountIcon.setVisibility(View.VISIBLE);
				phoneIcon.setVisibility(View.VISIBLE);
				wechatIcon.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * 长按复制
	 * */
	View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// Offers copy and cancel. The text comes from the pressed view's tag_second when
			// pressed, so one listener serves every row.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					UserDetailActivity.this);

			final String content = (String) view.getTag(R.id.tag_second);
			final String items[] = {
					"复制",
					"取消"
			};
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes items, so the chosen label is compared by text. Copy is
					// skipped when the tag held nothing, and the dialog is dismissed either way.
					String selectedItemText = items[which];
					if ("复制".equals(selectedItemText)) {
						if (StringUtils.isNotEmpty(content)) {
							getPhotoHelper().copyToClipboard(content);
						}
					}
					dialog.dismiss();
				}
			});
			builder.show();
			// Returning true consumes the long press, so on the account and phone rows the tap
			// listener does not run when the finger lifts.
			return true;
		}
	};

	/**
	 * 显示供货信息 采购信息
	 */
	void bindProductView(SimpleDraweeView imageView, TextView textView,
			UserTradeItem product, int identity) {
		// Makes the thumbnail a square of imageSize. The cast requires the image's parent layout
		// params to be RelativeLayout.LayoutParams, or a ClassCastException is thrown.
		imageView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.width = imageSize;
		params.height = imageSize;
		imageView.setLayoutParams(params);
		ImageUrlUtil.setResizedImageUri(imageView, product.picUrl, imageSize, imageSize);

		textView.setVisibility(View.VISIBLE);
		// Buyer items read "采购" + amount + unit, for example "采购1,000kg" if toThousandString
		// groups by thousands. Seller items read amount + "/" + unit. Any other identity leaves
		// the text untouched, though it is still made visible.
		if (identity == UserBean.USER_IDENTITYS_BUYER) {
			textView.setText("采购" + NumberUtils.toThousandString(product.amount)
					+ product.unit);
			textView.setBackgroundColor(getResources().getColor(
					R.color.user_pro_buy_bg));
		} else if (identity == UserBean.USER_IDENTITYS_SELLER) {
			textView.setText(
					NumberUtils.toThousandSymbolString(product.amount) + "/" + product.unit);
			textView.setBackgroundColor(getResources().getColor(
					R.color.user_pro_sell_bg));
		}
	}

	/**
	 * 显示供货信息 采购信息
	 */
	public void bindProducts() {

		// Shows at most three supplied products. All three slots are hidden first so a redraw with
		// a shorter list clears old slots. Indexes above 2 match no case and are skipped: a list
		// of 5 fills slots 1–3, and a list of 2 leaves slot 3 hidden.
		ArrayList<UserTradeItem> sellList = user.productList;
		if (sellList == null || sellList.isEmpty()) {
			sellLayout.setVisibility(View.GONE);
		} else {
			sellLayout.setVisibility(View.VISIBLE);

			// 供货点击
			sellLayout.setOnClickListener(storeClickListener);

			sellImage1.setVisibility(View.GONE);
			sellImage2.setVisibility(View.GONE);
			sellImage3.setVisibility(View.GONE);
			sellText1.setVisibility(View.GONE);
			sellText2.setVisibility(View.GONE);
			sellText3.setVisibility(View.GONE);

			for (int i = 0; i < sellList.size(); i++) {
				UserTradeItem product = sellList.get(i);
				switch (i) {
					case 0:
						bindProductView(sellImage1, sellText1, product,
								UserBean.USER_IDENTITYS_SELLER);
						break;
					case 1:
						bindProductView(sellImage2, sellText2, product,
								UserBean.USER_IDENTITYS_SELLER);
						break;
					case 2:
						bindProductView(sellImage3, sellText3, product,
								UserBean.USER_IDENTITYS_SELLER);
						break;
				}
			}
		}

		// The purchase list uses the same three-slot scheme. Taps on buyLayout go to onClick,
		// which only opens the full list for friends.
		ArrayList<UserTradeItem> purchaseList = user.purchaseList;
		if (purchaseList == null || purchaseList.isEmpty()) {
			buyLayout.setVisibility(View.GONE);
		} else {
			buyLayout.setVisibility(View.VISIBLE);

			buyImage1.setVisibility(View.GONE);
			buyImage2.setVisibility(View.GONE);
			buyImage3.setVisibility(View.GONE);
			buyText1.setVisibility(View.GONE);
			buyText2.setVisibility(View.GONE);
			buyText3.setVisibility(View.GONE);

			for (int i = 0; i < purchaseList.size(); i++) {
				UserTradeItem product = purchaseList.get(i);
				switch (i) {
					case 0:
						bindProductView(buyImage1, buyText1, product,
								UserBean.USER_IDENTITYS_BUYER);
						break;
					case 1:
						bindProductView(buyImage2, buyText2, product,
								UserBean.USER_IDENTITYS_BUYER);
						break;
					case 2:
						bindProductView(buyImage3, buyText3, product,
								UserBean.USER_IDENTITYS_BUYER);
						break;
				}
			}
		}
	}

	/**
	 * Asks the server to add or remove the relation. onFinish casts its result to ApiResult and
	 * forwards it to onResult. Only a success changes state; a failed result just dismisses the
	 * progress.
	 */
	private void changeRelation(final int relation) {
		getPhotoHelper().showLoading();
		getUserService().updateRelation(user.userID, relation,
				new DelegatingCallback() {
					public void onResult(ApiResult result, RequestParams params) {
						getPhotoHelper().dismissProgress();
						if (result.isSuccess()) {
							int messageStatus = -1;
							// Adding sets both relation fields to 2, the friend value
							// refreshRunnable checks, and records message status 2. Removal sets 0
							// and records -1.
							if (relation == RELATION_ADD) {
								user.relationType = 2;
								relationType = 2;
								messageStatus = 2;
							} else {
								user.relationType = 0;
								relationType = 0;
								messageStatus = -1;
							}

							// After the message-center entry is updated, the screen is redrawn for
							// the new relation and an EventBus FlagCountParam(true, 2) is posted
							// for other listeners.
							MessageCenterConstant.updateMessageCenterUserBean(updateTime,
									user.userID, getCurrentUser().userID, messageStatus,
									UserDetailActivity.this);
							mHandler.post(refreshRunnable);

							EventBus.getDefault()
									.post(new FlagCountParam(true, 2));
						}
					}

					@Override
					public void onError(Exception e) {
						getPhotoHelper().handleException(e);
					}

					@Override
					public void onFinish(Object result, RequestParams params) {
						onResult((ApiResult) result, params);
					}
				});

	}

	/**
	 * Fetches the full profile. The id is userId when positive, else user.userID, so the Intent
	 * must supply a positive "extra_longUserId" or an "extra_obj" bean, or this reads a null user.
	 */
	private void loadUserDetail() {
		getPhotoHelper().showLoading();

		getUserService().getUserDetail(
				userId > 0 ? userId : user.userID,
				new DelegatingCallback() {
					public void onResult(ApiResult result, RequestParams params) {
						getPhotoHelper().dismissProgress();
						if (result.isSuccess()) {
							// The server data builds a fresh UserBean that replaces the Intent's
							// bean, and the redraw is queued on mHandler.
							user = new UserBean(result.data);
							if (user != null) {
								mHandler.post(refreshRunnable);
							}
						} else {
							// A failed result shows the API error, with load_friend_info_error as
							// the given message resource.
							getPhotoHelper().showApiError(result, R.string.load_friend_info_error);
						}
					}

					@Override
					public void onError(Exception e) {
						getPhotoHelper().handleException(e);
					}

					@Override
					public void onFinish(Object result, RequestParams params) {
						onResult((ApiResult) result, params);
					}
				});
	}

	/**
	 * Looks up every view field and attaches listeners. It must run before refreshRunnable or
	 * updateContactRunnable, which use these fields without null checks.
	 */
	public void onAdded() {
		getCommonHelper().titleText.setText(R.string.general_user_details);
		getCommonHelper().showBackButton();

		avatarView = (SimpleDraweeView) findViewById(R.id.image_header);
		nameView = (TextView) findViewById(R.id.tv_name);
		companyView = (TextView) findViewById(R.id.tv_company_name);
		cityView = (TextView) findViewById(R.id.tv_city);
		factoryView = (TextView) findViewById(R.id.tv_factory);
		demandLayout = (LinearLayout) findViewById(R.id.layout_user_need);
		demandTagView = (TagView) findViewById(R.id.tag_demand);
		demandEmptyLayout = (LinearLayout) findViewById(R.id.layoutEmptydemand);
		supplyEmptyLayout =
				(LinearLayout) findViewById(R.id.layoutEmptysupply);
		supplyTagView = (TagView) findViewById(R.id.tag_supply);

		accountView = (TextView) findViewById(R.id.tv_user_account);
		phoneView = (TextView) findViewById(R.id.tv_user_phone);
		wechatView = (TextView) findViewById(R.id.tv_user_wechat);
		qqView = (TextView) findViewById(R.id.tv_user_qq);
		emailView = (TextView) findViewById(R.id.tv_user_email);

		storeLayout = (LinearLayout) findViewById(R.id.layout_stall);

		storeLayout.setOnClickListener(storeClickListener);

		storeTitleView = (TextView) findViewById(R.id.tv_store_title);
		storeAddressView = (TextView) findViewById(R.id.tv_store_address);
		storeLogoView = (SimpleDraweeView) findViewById(R.id.image_store_logo);

		identityView1 = (TextView) findViewById(R.id.tv_identity1);
		identityView2 = (TextView) findViewById(R.id.tv_identity2);
		tagNameView = (TextView) findViewById(R.id.tv_tag_name);
		starRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		purchaseNumView = (TextView) findViewById(R.id.tv_purchase_num);
		bidNumView = (TextView) findViewById(R.id.tv_bid_num);
		goodFeedbackNumView = (TextView) findViewById(R.id.tv_good_feedback_num);

		sellLayout = (ViewGroup) findViewById(R.id.layout_sell);
		sellImage1 = (SimpleDraweeView) findViewById(R.id.image_product);
		sellImage2 = (SimpleDraweeView) findViewById(R.id.image_product2);
		sellImage3 = (SimpleDraweeView) findViewById(R.id.image_product3);
		sellText1 = (TextView) findViewById(R.id.tv_product_name);
		sellText2 = (TextView) findViewById(R.id.tv_product_name2);
		sellText3 = (TextView) findViewById(R.id.tv_product_name3);

		buyLayout = (ViewGroup) findViewById(R.id.layout_buy);
		buyLayout.setOnClickListener(this);
		// The three image and text ids repeat in the supply and purchase sections. The purchase
		// views are looked up inside buyLayout, while the supply views come from the activity
		// root.
		buyImage1 = (SimpleDraweeView) buyLayout.findViewById(R.id.image_product);
		buyImage2 = (SimpleDraweeView) buyLayout.findViewById(R.id.image_product2);
		buyImage3 = (SimpleDraweeView) buyLayout.findViewById(R.id.image_product3);
		buyText1 = (TextView) buyLayout.findViewById(R.id.tv_product_name);
		buyText2 = (TextView) buyLayout.findViewById(R.id.tv_product_name2);
		buyText3 = (TextView) buyLayout.findViewById(R.id.tv_product_name3);

		saveContactButton = (Button) findViewById(R.id.btn_persist_contact_info);
		saveContactButton.setOnClickListener(saveContactListener);
		sendButton = (Button) findViewById(R.id.btn_send);
		followLayout = (ViewGroup) findViewById(R.id.layout_follow);

		addFriendLayout = (ViewGroup) findViewById(R.id.layout_add_friend);
		// The add-friend row and, below, the four contact icons share onClick's friend-request
		// branch.
		addFriendLayout.setOnClickListener(this);

		actionLayout = (LinearLayout) findViewById(R.id.layout_btn);
		removeFriendButton = (Button) findViewById(R.id.btn_remove_from_friends);
		addFriendButton = (Button) findViewById(R.id.btn_add_friend);
		removeFriendButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);

		editLayout = (LinearLayout) findViewById(R.id.layout_edit);
		contactLayout = (LinearLayout) findViewById(R.id.layout_contact);

		accountLayout = (LinearLayout) findViewById(R.id.layout_user_account);
		phoneLayout = (LinearLayout) findViewById(R.id.layout_user_phone);
		wechatLayout = (LinearLayout) findViewById(R.id.layout_user_wechat);
		qqLayout = (LinearLayout) findViewById(R.id.layout_user_qq);
		emailLayout = (LinearLayout) findViewById(R.id.layout_user_email);

		accountIcon = (ImageView) findViewById(R.id.image_account);
		phoneIcon = (ImageView) findViewById(R.id.image_user_phone);
		wechatIcon = (ImageView) findViewById(R.id.image_user_wechat);
		phoneContactIcon = (ImageView) findViewById(R.id.iv_phone);
		wechatContactIcon = (ImageView) findViewById(R.id.iv_wechat);
		qqContactIcon = (ImageView) findViewById(R.id.iv_qq);
		emailContactIcon = (ImageView) findViewById(R.id.iv_email);
		phoneContactIcon.setOnClickListener(this);
		wechatContactIcon.setOnClickListener(this);
		qqContactIcon.setOnClickListener(this);
		emailContactIcon.setOnClickListener(this);

		avatarView.setOnClickListener(avatarClickListener);
	}

	/**
	 * Dispatches on the tapped view's id. Friend requests, removal and addition all send
	 * unverified users to RegistrActivity first.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 申请加为好友
			case R.id.layout_add_friend:
			case R.id.iv_phone:
			case R.id.iv_wechat:
			case R.id.iv_qq:
			case R.id.iv_email:

				if (!getCurrentUser().isVerified()) {
					startActivity(new Intent(UserDetailActivity.this,
							RegistrActivity.class));
				} else {
					// After one request in this instance, further taps only toast. Otherwise an
					// input dialog sends the request, and its callback sets applied and posts
					// FlagCountParam(true, 1).
					if (applied) {
						Toast.makeText(this, getString(R.string.add_friend_applied),
								Toast.LENGTH_LONG).show();
					} else {
						getPhotoHelper()
								.showInputDialog(user.userID, null,
										new DelegatingCallback() {
											public void onResult(ApiResult result, RequestParams params) {
												// 加为好友申请完成
												// 发送消息更新列表
												applied = true;
												EventBus.getDefault().post(new FlagCountParam(true, 1));
											}

											@Override
											public void onFinish(Object result, RequestParams params) {
												onResult((ApiResult) result, params);
											}
										}).show();
					}
				}
				break;
			case R.id.layout_buy:
				// The full purchase list needs friendship (relation 2); otherwise a toast shows.
				if (user.relationType == 2) {
					Intent intent = new Intent(UserDetailActivity.this,
							HePurchaseListActivity.class);
					intent.putExtra("extra_longUserId", user.userID);
					startActivity(intent);
				} else {
					getPhotoHelper().showToastMessage("成为好友后可查看");
				}
				break;
			// 取消好友
			case R.id.btn_remove_from_friends:
				if (!getCurrentUser().isVerified()) {
					startActivity(new Intent(UserDetailActivity.this,
							RegistrActivity.class));
				} else {
					// Removal and addition below both go through changeRelation, which redraws the
					// screen when the server confirms.
					changeRelation(RELATION_NONE);
				}
				break;
			// 添加好友
			case R.id.btn_add_friend:
				if (!getCurrentUser().isVerified()) {
					startActivity(new Intent(UserDetailActivity.this,
							RegistrActivity.class));
				} else {
					changeRelation(RELATION_ADD);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout already exists while the
		// base class's onCreate runs.
		setContentView(R.layout.activity_user_details);
		super.onCreate(savedInstanceState);

		// Either extra may be missing: user then stays null and userId is -1.
		user = (UserBean) getIntent()
				.getSerializableExtra("extra_obj");
		userId = getIntent()
				.getLongExtra("extra_longUserId", -1);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Thumbnail size is fixed once from the screen width; bindProductView applies it to every
		// slot.
		imageSize = (dm.widthPixels - DisplayUtil.dip2px(38.0f, density)) / 3;

		// These values are taken from the Intent's bean before loadUserDetail replaces user, so
		// they keep the launching screen's values.
		if (user != null) {
			relationType = user.relationType;
			updateTime = user.updateDT;
		}
		// Views are bound before the load starts, so a result arriving through mHandler always
		// finds them set.
		onAdded();
		loadUserDetail();
	}

}
