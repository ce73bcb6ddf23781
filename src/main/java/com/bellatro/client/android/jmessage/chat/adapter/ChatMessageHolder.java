/*
 * Holds the views of one chat row, which xUtils injects from the row layout, and fills them from
 * the ImMessageBean at a given adapter position. bind runs the shared steps in a fixed order:
 * reset text and status views, then the sender, send status, image and voice. It then dispatches
 * on the bean's view type to a per-kind binder. Most of those binders parse the custom message's
 * JSON body and leave tags on views that the adapter's click listeners read back. Fields whose
 * view is not in the inflated layout can be null, so most binders check before use. The holder is
 * also the click listener for the confirm buttons and the long-click listener that opens a
 * copy/delete menu handled by MessageMenuListener.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.entity.constant.AppH5Constant;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.support.ActivityUrls;
import com.bellatro.client.android.jmessage.chat.session.CustomMessageUtils;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.helper.BidProductMessageBinder;
import com.bellatro.client.android.utils.FrescoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageHolder implements View.OnClickListener , View.OnLongClickListener {

	@ViewInject(R.id.avatar_image)
	public SimpleDraweeView avatarView;
	@ViewInject(R.id.message_text)
	public TextView messageText;
	@ViewInject(R.id.image_image)
	public ImageView imageView;

	/**
	 * Card kinds put their click tags here, and bind prefers it as the long-press target over the
	 * text, voice and image views.
	 */
	@ViewInject(R.id.content_layout)
	public View contentContainer;

	@ViewInject(R.id.group_chat_layout)
	public View groupMarkLayout;
	@ViewInject(R.id.group_chat_text)
	public TextView groupMarkText;
	@ViewInject(R.id.company_text)
	public TextView companyText;

	@ViewInject(R.id.progress_bar)
	public ProgressBar progressBar;
	@ViewInject(R.id.resend_button)
	public ImageButton resendButton;
	@ViewInject(R.id.voice_layout)
	public View voiceContainer;
	@ViewInject(R.id.voice_image)
	public ImageView voiceIcon;
	@ViewInject(R.id.duration_text)
	public TextView durationText;
	@ViewInject(R.id.unread_image)
	public ImageView unreadDot;
	@ViewInject(R.id.refuse_button)
	public Button refuseButton;
	@ViewInject(R.id.agree_button)
	public Button agreeButton;
	@ViewInject(R.id.user_header_image)
	public SimpleDraweeView nameAvatarView;
	@ViewInject(R.id.name)
	public TextView nameText;
	@ViewInject(R.id.detail)
	public TextView detailText;
	@ViewInject(R.id.product_image)
	public SimpleDraweeView productImageView;
	@ViewInject(R.id.product_name_text)
	public TextView productNameText;
	@ViewInject(R.id.price_text)
	public TextView priceText;
	@ViewInject(R.id.sales_area_text)
	public TextView salesAreaText;
	@ViewInject(R.id.browse_avatars_layout)
	public LinearLayout browseAvatarsLayout;
	@ViewInject(R.id.browse_pic_1)
	public SimpleDraweeView productPic1;
	@ViewInject(R.id.browse_pic_2)
	public SimpleDraweeView productPic2;
	@ViewInject(R.id.browse_pic_3)
	public SimpleDraweeView productPic3;
	@ViewInject(R.id.browse_pic_4)
	public SimpleDraweeView productPic4;
	@ViewInject(R.id.browse_pic_5)
	public SimpleDraweeView productPic5;
	@ViewInject(R.id.count_text)
	public TextView countText;
	@ViewInject(R.id.browse_count_text)
	public TextView browseCountText;
	@ViewInject(R.id.browse_num_text)
	public TextView browseNumText;

	/**
	 * Supplies the current user, the shared click listeners, context, density and services to
	 * every binder, and to the callbacks that refresh the list.
	 */
	final ChatMessageAdapter adapter;

	public ChatMessageHolder(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Set at the start of each bind; the click, long-click and menu handlers read it later, so it
	 * always refers to the row last bound.
	 */
	public ImMessageBean message;

	/**
	 * Holders are reused across rows, so every bind first restores the text from the bean's
	 * prepared spannable and hides the progress and resend views that an earlier row may have
	 * shown.
	 */
	private void resetViews() {
		if (messageText != null) {
			messageText.setText(message.mMessageContentSpannableString);
			// Only text views tagged "linkable" in the layout get link movement, so links in other
			// layouts are not clickable.
			if ("linkable".equals(messageText.getTag())) {
				messageText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}

		if (resendButton != null) {
			resendButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For outgoing messages the avatar and uid come from the adapter's current user; otherwise
	 * they come from the bean. userClickListener reads the uid back from tag_uid.
	 */
	private void bindSender() {
		Message message = this.message.mJMessageObject;
		if (message != null && avatarView != null) {
			boolean self = (message.getDirect() == MessageDirect.send);
			long uid = self ? adapter.getUser().getUserId(): this.message.mUid;
			String avatar = self ? adapter.getUser().avatar : this.message.mAvatar;
			FrescoUtils.setImagePath(avatarView, avatar);
			avatarView.setTag(R.id.tag_uid, uid);
			avatarView.setOnClickListener(adapter.getDataHelper().userClickListener);
			// The avatar is clickable only when the data helper actually has a user listener.
			avatarView.setClickable(adapter.getDataHelper().userClickListener != null);
			// Long-press on an avatar is offered only in a group chat the user belongs to, and
			// only on other people's messages; the bean goes under tag_c for that listener. The
			// else branch clears both settings, because a reused view may still carry them from an
			// earlier row.
			if (adapter.isGroupChat && adapter.isGroupMember && !self) {
				avatarView.setTag(R.id.tag_c, this.message);
				avatarView.setOnLongClickListener(adapter.longClickListener);
			} else {
				avatarView.setOnLongClickListener(null);
				avatarView.setLongClickable(false);
			}
		}

		if (groupMarkLayout != null) {
			groupMarkLayout.setVisibility(adapter.isGroupChat ? View.VISIBLE : View.GONE);

			if (adapter.isGroupChat) {
				// The mark gets a full-width colon appended; hiding the mark when it is empty
				// keeps the colon from showing alone.
				groupMarkText.setText(this.message.mShowGroupChatMark + "：");
				groupMarkText.setVisibility(StringUtils.isEmpty(this.message.mShowGroupChatMark) ? View.GONE : View.VISIBLE);
				companyText.setText(this.message.mShowUserNameCompany);
			}
		}
	}

	/**
	 * Applies only to outgoing messages, and only when the layout has both the progress bar and
	 * the resend button. Any status other than these three leaves both hidden, as resetViews set
	 * them.
	 */
	private void bindSendStatus() {
		if (progressBar == null || resendButton == null) return;

		Message message = this.message.mJMessageObject;
		if (message == null || message.getDirect() != MessageDirect.send) {
			return;
		}
		MessageStatus status = message.getStatus();
		if (status == MessageStatus.send_going) {
			progressBar.setVisibility(View.VISIBLE);
			resendButton.setVisibility(View.INVISIBLE);
		} else if (status == MessageStatus.send_fail) {
			progressBar.setVisibility(View.INVISIBLE);
			resendButton.setVisibility(View.VISIBLE);
			// The failed Message is stored under the same tag key the voice and image bindings
			// use, for resendClickListener to read.
			resendButton.setTag(2131427370, message);
			resendButton.setOnClickListener(adapter.resendClickListener);
		} else if (status == MessageStatus.send_success) {
			progressBar.setVisibility(View.INVISIBLE);
			resendButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the card's JSON body and shows the person's name with phone and company with job.
	 * Clicking the card goes to the user given by "uid", which is 0 when absent.
	 */
	private void bindNameCard(MessageContent content) {
		if (content == null) {
			return;
		}

		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);
		long uid = json.optLong("uid");
		String avatarUrl = json.optString("avatar", "").trim();
		String chineseName = json.optString("name", "").trim();
		String tel = json.optString("tel", "").trim();
		String companyName = json.optString("company", "").trim();

		// The second pass lets "chineseName" override "name": {"name":"A","chineseName":"B"} shows
		// B, and with no "chineseName" A stays. The avatar and company re-reads use the same keys,
		// so they keep their first values.
		avatarUrl = json.optString("avatar", avatarUrl).trim();
		chineseName = json.optString("chineseName", chineseName).trim();
		companyName = json.optString("company", companyName).trim();
		String job = json.optString("job", "").trim();//职位

		messageText.setText(R.string.recommended_a_person);		
		if(nameAvatarView != null) {
			FrescoUtils.setImagePath(nameAvatarView, avatarUrl);		
		}
		if (nameText != null) {
			nameText.setText(chineseName + " " + tel);
			nameText.setVisibility(View.VISIBLE);
		}
		if (detailText != null) {
			detailText.setText(companyName + " " + job);
		}

		if (contentContainer != null) {
			contentContainer.setTag(R.id.tag_uid, uid);
			// tag_c is cleared so userClickListener does not see a bean left on this reused
			// container by a group card.
			contentContainer.setTag(R.id.tag_c, null);
			contentContainer.setOnClickListener(adapter.getDataHelper().userClickListener);
		}
	}

	/**
	 * Shows the title, detail and image from the JSON body; the image uses a 4:3 placeholder while
	 * loading. A click opens ActivityUrls.detailUrl(id) through urlClickListener, with tag_d set
	 * to true; a missing "id" gives 0.
	 */
	private void bindLinkCard(MessageContent content) {
		if (content == null) {
			return;
		}

		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);
		long id = json.optLong("id");
		String title = json.optString("title", "").trim();
		String detail = json.optString("detail", "").trim();
		String imageUrl = json.optString("image", "").trim();

		if (nameAvatarView != null) {
			nameAvatarView.getHierarchy().setPlaceholderImage(R.drawable.default_img_4x3);
			FrescoUtils.setImagePath(nameAvatarView, imageUrl);
		}
		if (nameText != null) {
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(title);
		}
		if (detailText != null) {
			detailText.setVisibility(View.VISIBLE);
			detailText.setText(detail);
		}

		if (contentContainer != null) {
			contentContainer.setTag(R.id.tag_url, ActivityUrls.detailUrl(id));
			contentContainer.setTag(2131427353, null);
			contentContainer.setTag(R.id.tag_d, true);
			contentContainer.setOnClickListener(adapter.getDataHelper().urlClickListener);
		}
	}

	/**
	 * Sets the duration label, a width that grows with length, and the click target for voice
	 * messages; received ones also show an unread dot.
	 */
	@SuppressLint("ViewTag")
	private void bindVoice() {
		Message message = this.message.mJMessageObject;
		if (message == null || message.getContentType() != ContentType.voice) {
			return;
		}

		VoiceContent content = (VoiceContent) message.getContent();
		int duration = content.getDuration();

		durationText.setText(duration + "”");

		// Quadratic in seconds, scaled by density: 0s gives 75, 10s gives -4 + 45.26 + 75.214 =
		// 116, and 60s gives 202. The curve peaks near 57s (4.526 / 0.08), so longer clips get
		// slightly narrower.
		int pixelifySize = (int) (-0.04 * duration * duration + 4.526 * duration + 75.214);
		voiceContainer.setMinimumWidth((int) (pixelifySize * adapter.density));

		// The voice listener receives this holder as well as the Message, so it can reach this
		// row's views.
		voiceContainer.setTag(R.id.tag_i, this);
		voiceContainer.setTag(2131427370, message);
		voiceContainer.setOnClickListener(adapter.voiceClickListener);

		if (message.getDirect() == MessageDirect.receive) {
			// A missing "isRead" extra counts as unread. Outgoing voice rows leave the dot as it
			// is.
			Boolean isRead = content.getBooleanExtra("isRead");
			boolean hasRead = (isRead == null) ? false : isRead.booleanValue();

			if (unreadDot != null) {
				unreadDot.setVisibility(hasRead ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * For received images the thumbnail is shown from its local path, or, if none exists yet, a
	 * download starts whose callback refreshes the adapter so a later bind can show it.
	 */
	private void bindImage() {
		Message message = this.message.mJMessageObject;
		if (message == null || imageView == null || message.getContentType() != ContentType.image) {
			return;
		}

		ImageContent content = (ImageContent) message.getContent();
		String thumbSrc = content.getLocalThumbnailPath();

		if (message.getDirect() == MessageDirect.receive) {
			if (thumbSrc == null) {
				content.downloadThumbnailImage(message, new ImageDownloadCallback(this));
			} else {
				if(imageView instanceof SimpleDraweeView){
					adapter.resizeImageFromFile(thumbSrc, (SimpleDraweeView) imageView);					
					FrescoUtils.setImageUri((SimpleDraweeView) imageView, Uri.fromFile(new File(thumbSrc)));
				}
			}

			// A receive failure replaces the image with a fixed 121x87 resource, drawn over any
			// thumbnail set above.
			switch (message.getStatus()) {
			case receive_fail:
				if (imageView instanceof SimpleDraweeView) {
					adapter.resizeImageView(121, 87, (SimpleDraweeView) imageView);
					FrescoUtils.setImageRes((SimpleDraweeView) imageView, 2130837545);
				}
				break;
			default:
				break;
			}
		} else {
			if(imageView instanceof SimpleDraweeView){
				// For outgoing images a NullPointerException from sizing or loading the thumbnail
				// falls back to a fixed 226x172 resource image.
				try {
					adapter.resizeImageFromFile(thumbSrc, (SimpleDraweeView) imageView);
					FrescoUtils.setImageUri((SimpleDraweeView) imageView, Uri.fromFile(new File(thumbSrc)));
				}catch (NullPointerException e){
					adapter.resizeImageView(226, 172, (SimpleDraweeView) imageView);
					FrescoUtils.setImageRes((SimpleDraweeView) imageView, 2130837549);
				}
			}
		}

		imageView.setTag(2131427370, message);
		imageView.setOnClickListener(adapter.imageClickListener);
	}

	/**
	 * Fills the product card from the JSON body, and tags the container with the product id
	 * (tag_audit_id) and its owner (tag_uid) for productClickListener.
	 */
	private void bindProduct(MessageContent content) {
		if (content == null) {
			return;
		}

		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);
		int productId = json.optInt("productId");
		long productUserId = json.optLong("productUserId");
		String productName = json.optString("productName");
		double productPrice = json.optDouble("productPrice");
		String salesArea = json.optString("salesArea");
		String productImageUrl = json.optString("productImageUrl");
		String supportUnit = json.optString("supportUnit");

		messageText.setText(R.string.recommended_a_product);
		if (productImageView != null) {
			productImageView.setImageURI(Uri.parse(productImageUrl));
		}
		if (productNameText != null) {
			productNameText.setText(productName);
		}

		// With a unit the price reads as the formatted number, then "元/", then the unit; with
		// none, just the formatted number.
		String price = StringUtils.isEmpty(supportUnit) ? NumberUtils.toThousandSymbolString(productPrice) : NumberUtils.toThousandSymbolString(productPrice) + "元/" + supportUnit;
		if (priceText != null) {
			priceText.setText(price);
		}
		if (salesAreaText != null) {
			// The sales area gets a "销往" prefix; an empty area clears the text.
			salesAreaText.setText(StringUtils.isNotEmpty(salesArea) ? "销往" + salesArea : "");
		}

		if (contentContainer != null) {
			contentContainer.setTag(R.id.tag_audit_id, productId);
			contentContainer.setTag(R.id.tag_uid, productUserId);
			contentContainer.setOnClickListener(adapter.getDataHelper().productClickListener);
		}
		
		// In this variant the bubble text becomes the product name, the name line shows "售价 " plus
		// the price, and the separate price and area lines are hidden.
		if (ImSessionHelper.isDdCar()) {
			messageText.setText(productName);
		
			if (productNameText != null) {
				String priceValue = NumberUtils.toThousandSymbolString(productPrice);
				SpannableString priceS = new SpannableString("售价 "+priceValue);
				// "售价 " is three characters long, so the span from index 3 colors only the price
				// digits.
				priceS.setSpan(new ForegroundColorSpan(adapter.getResources().getColor(R.color.black_34)), 3, priceS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				productNameText.setText(priceS);
			}
			if (priceText != null) {
				priceText.setVisibility(View.GONE);
			}
			if (salesAreaText != null) {
				salesAreaText.setVisibility(View.GONE);
			}	
		}
	}
	
	private void bindBidProduct(MessageContent content) {
		BidProductMessageBinder.bindBidProduct(adapter,this,content,message);
	}

	/**
	 * Only received confirm messages are bound. An "isDone" extra set to true disables both
	 * buttons and greys them. Otherwise both are enabled with their normal colors. Both buttons
	 * route their clicks to this holder's onClick.
	 */
	private void bindConfirm(MessageContent content) {
		if (content == null) {
			return;
		}

		if (message.mJMessageObject.getDirect() != MessageDirect.receive) return;

		Boolean isDone = (Boolean) content.getBooleanExtra("isDone");		
		if(isDone != null && isDone) {
			refuseButton.setEnabled(false);
			agreeButton.setEnabled(false);
			
			int color = adapter.mContext.getResources().getColor(R.color.gray_ad);
			refuseButton.setTextColor(color);
			agreeButton.setTextColor(color);
		}else{
			refuseButton.setEnabled(true);
			agreeButton.setEnabled(true);
			
			refuseButton.setTextColor(adapter.mContext.getResources().getColor(R.color.text_gray_dark));
			agreeButton.setTextColor(adapter.mContext.getResources().getColor(R.color.blue_49));
		}
		
		refuseButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
	}

	private void bindSharedCard(MessageContent content) {
		BidProductMessageBinder.bindSendStatus(adapter,this,content);
	}

	/**
	 * Shows the recommended count and up to five square thumbnails taken from each item's "pic". A
	 * click opens an H5 list URL built from "url" and the user id.
	 */
	private void bindRecommend(MessageContent content) {
		if (content == null) {
			return;
		}

		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);
		JSONArray array = JSONUtils.getJSONArray(json, "productList", JSONUtils.EMPTY_JSONARRAY);
		String productIds = json.optString("productIds");
		int count = json.optInt("count");
		countText.setText(adapter.mContext.getString(R.string.count_recommended_, count));

		String url = json.optString("url");

		int size = array.length();

		productPic1.setAspectRatio(1);
		productPic2.setAspectRatio(1);
		productPic3.setAspectRatio(1);
		productPic4.setAspectRatio(1);
		productPic5.setAspectRatio(1);

		// All five slots are reset to INVISIBLE, which keeps their space, before the first
		// min(size, 5) are shown; items past the fifth are ignored.
		productPic1.setVisibility(View.INVISIBLE);
		productPic2.setVisibility(View.INVISIBLE);
		productPic3.setVisibility(View.INVISIBLE);
		productPic4.setVisibility(View.INVISIBLE);
		productPic5.setVisibility(View.INVISIBLE);

		if (size >= 1) {
			productPic1.setVisibility(View.VISIBLE);
			String imgurl1 = array.optJSONObject(0).optString("pic");
			FrescoUtils.setImagePath(productPic1, imgurl1);
		}
		if (size >= 2) {
			productPic2.setVisibility(View.VISIBLE);
			String imgurl2 = array.optJSONObject(1).optString("pic");
			FrescoUtils.setImagePath(productPic2, imgurl2);
		}
		if (size >= 3) {
			productPic3.setVisibility(View.VISIBLE);
			String imgurl3 = array.optJSONObject(2).optString("pic");
			FrescoUtils.setImagePath(productPic3, imgurl3);
		}
		if (size >= 4) {
			productPic4.setVisibility(View.VISIBLE);
			String imgurl4 = array.optJSONObject(3).optString("pic");
			FrescoUtils.setImagePath(productPic4, imgurl4);
		}
		if (size >= 5) {
			productPic5.setVisibility(View.VISIBLE);
			String imgurl5 = array.optJSONObject(4).optString("pic");
			FrescoUtils.setImagePath(productPic5, imgurl5);
		}

		if (contentContainer != null) {
			if (StringUtils.isNotEmpty(url)) {
				String finalUrl = AppH5Constant.getReCommendProductListH5Url(url, adapter.getUser().getUserId());

				contentContainer.setTag(R.id.tag_url, finalUrl);
				// The product ids are stored as a "productIds=..." string under a second tag key
				// next to the URL.
				contentContainer.setTag(2131427353, "productIds=" + productIds);
				contentContainer.setTag(R.id.tag_d, true);
				contentContainer.setOnClickListener(adapter.getDataHelper().urlClickListener);
			} else {
				// Without a URL the container is made non-clickable, so a listener left from an
				// earlier row does not fire.
				contentContainer.setOnClickListener(null);
				contentContainer.setClickable(false);
			}
		}
	}

	private void bindCustomList(MessageContent content) {
		BidProductMessageBinder.bindReceiveStatus(adapter,this,content);
	}

	/**
	 * Shows the browse counts and one avatar per URL in "browseUserAvatarUrls". A click opens
	 * "spreadUrl" when present.
	 */
	private void bindBrowseCard(MessageContent content) {
		if (content == null) {
			return;
		}

		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);
		JSONArray picArray = JSONUtils.getJSONArray(json, "browseUserAvatarUrls", JSONUtils.EMPTY_JSONARRAY);
		String browseUrl = json.optString("spreadUrl");
		int browseCount = json.optInt("count");
		int browseNum = json.optInt("browseNum");
		browseCountText.setText(String.valueOf(browseCount));
		browseNumText.setText(String.valueOf(browseNum));

		// Avatars are added dynamically, so the layout is emptied first; otherwise a reused row
		// would pile up avatars from earlier binds.
		browseAvatarsLayout.removeAllViews();
		for (int i = 0; i < picArray.length(); i++) {
			String avatarUrl = picArray.optString(i);
			SimpleDraweeView avatarView = new SimpleDraweeView(adapter.mContext);
			// Each avatar is 36dp square with a 10-pixel right margin; setMargins takes pixels,
			// not dp.
			int avatarSize = DisplayUtil.dip2px(36, adapter.mContext.getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
			lp.setMargins(0, 0, 10, 0);
			avatarView.setLayoutParams(lp);
			avatarView.setAspectRatio(1);
			FrescoUtils.setImagePath(avatarView, avatarUrl);
			browseAvatarsLayout.addView(avatarView);
		}

		if (contentContainer != null) {
			if (StringUtils.isNotEmpty(browseUrl)) {
				contentContainer.setTag(R.id.tag_url, browseUrl);
				contentContainer.setOnClickListener(adapter.getDataHelper().urlClickListener);
			} else {
				contentContainer.setOnClickListener(null);
				contentContainer.setClickable(false);
			}
		}
	}

	/**
	 * When "content" is missing the title is used as the text, so the bubble shows the title on
	 * both lines.
	 */
	private void bindPromotion(MessageContent content) {
		if (content == null) {
			return;
		}

		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);

		String title = json.optString("title");
		String text = json.optString("content", title);
		String imageUrl = json.optString("promotePic");
		String url = json.optString("promoteUrl");

		messageText.setText(title + "\n" + text);

		if (imageView instanceof SimpleDraweeView) {
			SimpleDraweeView imageView = (SimpleDraweeView) this.imageView;
			imageView.setAspectRatio(1);

			FrescoUtils.setImagePath(imageView, imageUrl);
		}

		if (contentContainer != null) {
			if (StringUtils.isNotEmpty(url)) {
				contentContainer.setTag(R.id.tag_url, url);
				contentContainer.setOnClickListener(adapter.getDataHelper().urlClickListener);
			} else {
				contentContainer.setOnClickListener(null);
				contentContainer.setClickable(false);
			}
		}
	}

	/**
	 * Types 38 and 39 need nothing beyond the shared steps bind has already run.
	 */
	private void bindEmpty(MessageContent content) {}

	/**
	 * Values from the local group store take priority over the JSON body. When the group is not
	 * stored, a load starts whose callback redraws the list.
	 */
	private void bindGroupCard(MessageContent content) {
		if (content == null) {
			return;
		}

		messageText.setText(R.string.recommended_a_group);

		// 优先使用本地数据
		JSONObject json = CustomMessageUtils.getCustomMsgBody(content);
		long groupId = json.optLong("groupId");
		String groupName = json.optString("groupName", "").trim();
		int memberCount = json.optInt("memberCount", 0);
		String groupImg = json.optString("groupAvatar", "").trim();

		ImGroupBean group = TempImGroupStore.getGroup(groupId);
		if (group != null) {
			groupName = group.mGroupName;
			memberCount = group.mMemberCount;
			groupImg = group.mAvatar;
		} else {
			adapter.getService().loadGroupInfo(groupId, new GroupInfoCallback(this));
		}

		if (nameAvatarView != null) {
			if (StringUtils.isNotEmpty(groupImg)) {
				FrescoUtils.setImagePath(nameAvatarView, groupImg);
			} else if (group != null) {
				FrescoUtils.setImageUri(nameAvatarView, Uri.fromFile(adapter.getService().getCacheFile(group.getGroupIconPath())));
			} else {
				FrescoUtils.setImagePath(nameAvatarView, groupImg);
			}
		}

		if (nameText != null) {
			// A member count of 12 gives "Name (12人)"; 0 or less shows just the name.
			nameText.setText(groupName + (memberCount > 0 ? (" (" + memberCount + "人)") : ""));
		}

		if (detailText != null) {
			detailText.setText(message.mUserName + adapter.mContext.getString(R.string.recommended_a_group_));
		}

		if (contentContainer != null) {
			contentContainer.setTag(R.id.tag_g, groupId);
			contentContainer.setTag(R.id.tag_c, message);
			contentContainer.setOnClickListener(adapter.getChatHelper().groupClickListener);
		}
	}

	/**
	 * Called by the adapter for each row; a null bean leaves the views untouched. The shared steps
	 * run first, so the type-specific binders can override their text and images. Types not in the
	 * switch get only the shared steps. content is null when the bean has no SDK message, and the
	 * type-specific binders that check return at once in that case.
	 */
	final void bind(int position) {
		message = adapter.getMessage(position);

		if (message == null) {
			return;
		}

		resetViews();
		bindSender();
		bindSendStatus();
		bindImage();
		bindVoice();

		MessageContent content = message.mJMessageObject != null ? message.mJMessageObject.getContent() : null;
		switch (message.mViewType) {
		case 23:
		case 24:
			bindNameCard(content);
			break;
		case 40:
		case 41:
			bindGroupCard(content);
			break;
		case 25:
		case 26:
			bindProduct(content);
			break;
		case 42:
		case 43:
			bindLinkCard(content);
			break;
		case 38:
		case 39:
			bindEmpty(content);
			break;
		case 33:
			bindPromotion(content);
			break;
		case 32:
			bindBrowseCard(content);
			break;
		case 31:
			bindCustomList(content);
			break;
		case 30:
			bindRecommend(content);
			break;
		case 29:
			bindSharedCard(content);
			break;
		case 27: 
		case 28:
			bindBidProduct(content);
			break;
		case 14:
		case 18:
			bindConfirm(content);
			break;
		case 36:
		case 37:
			handleContent(content);
			break;
		case 34:
		case 35:
			handleLongContent(content);
			break;
		}

		// Only the first non-null view among container, text, voice and image gets the long-press
		// menu.
		if (contentContainer != null) {
			contentContainer.setOnLongClickListener(this);
		} else if (messageText != null) {
			messageText.setOnLongClickListener(this);
		} else if (voiceContainer != null) {
			voiceContainer.setOnLongClickListener(this);
		} else if (imageView != null) {
			imageView.setOnLongClickListener(this);
		}
	}
	
	void handleClick(View v,Message message) {
		BidProductMessageBinder.bindViewMessage(adapter,this,v,message);
	}
	
	public void handleContent(MessageContent content) {
		BidProductMessageBinder.bindContent(adapter,this,content);
	}

	/**
	 * Despite its name, onClick calls this for type 14 and passes the pressed view along.
	 */
	void handleLongClick(View v,Message message) {
		BidProductMessageBinder.unbindViewMessage(adapter,this,v,message);
	}
	
	public void handleLongContent(MessageContent content) {
		BidProductMessageBinder.unbindContent(adapter,this,content);
	}

	/**
	 * Reached only from the confirm buttons. Type 14 goes to handleLongClick and type 18 to
	 * handleClick, each with the pressed view so the delegate can tell refuse from agree.
	 */
	@Override
	public void onClick(View v) {
		if (message != null && message.mJMessageObject != null) {
			Message message = this.message.mJMessageObject;
			if(this.message.mViewType == 14){
				handleLongClick(v,message);
			}else if(this.message.mViewType == 18){
				handleClick(v,message);
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
		String[] items;

		// The copy item is offered only when the bubble has non-blank text; otherwise the menu is
		// just delete and cancel.
		String messageString = messageText != null ? messageText.getText().toString().trim() : null;
		if (StringUtils.isEmpty(messageString)) {
			items = new String[] { "删除", "取消" };
		} else {
			items = new String[] { "复制", "删除", "取消" };
		}

		// The listener matches the chosen entry by its label, so these labels must match those in
		// MessageMenuListener.
		builder.setItems(items, new MessageMenuListener(this, items));
		builder.show();
		// Returning true consumes the press, so a plain click does not also fire.
		return true;
	}
}
