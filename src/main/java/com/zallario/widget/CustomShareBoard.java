/*
 * Shows a bottom popup of share buttons and sends the stored item to the chosen social platform
 * through the Umeng social controller. setShareContent(long, int, ...) is called first, because a
 * click passes a platform and a short code to performShare, which requests a share URL for
 * resourseId and shareType. On success, the URL and the stored title, content and image are
 * configured for every platform on the controller. postShare then runs through the activity's
 * handler and dismisses the popup when sharing completes. The cancel button only dismisses.
 */
package com.zallario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zallario.R;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener{

	/**
	 * Configured per-platform content stays on this controller between setShareContent and
	 * postShare.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	AbstractBaseActivity mActivity;
	public long resourseId;
	public int shareType;
	public String title;
	public String content;
	public String imgUrl;
	/**
	 * Preferred over imgUrl when non-null and not recycled; if neither is usable, the launcher
	 * icon is shared.
	 */
	public Bitmap img;

	public CustomShareBoard(AbstractBaseActivity context) {
		super(context);
		mActivity = context;
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_share_all_view,null);
		view.findViewById(R.id.shareWechat).setOnClickListener(this);
		view.findViewById(R.id.sharePengyou).setOnClickListener(this);
		view.findViewById(R.id.shareQzone).setOnClickListener(this);
		view.findViewById(R.id.shareQQ).setOnClickListener(this);
		view.findViewById(R.id.shareWeibo).setOnClickListener(this);
		view.findViewById(R.id.sendToOthersBySMS).setOnClickListener(this);
		view.findViewById(R.id.sendToOthersByMail).setOnClickListener(this);
		view.findViewById(R.id.shareCancel).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The empty drawable gives the popup a background, which PopupWindow on older Android
		// needs before back presses or outside touches can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	private void performShare(final SHARE_MEDIA media , final String platForm) {
		// The request carries the stored resourseId, the platform code and shareType; without a
		// success result nothing is shared and the board stays open.
		mActivity.getUserService().getShareUrl(resourseId,platForm,2,
				shareType,new DelegatingCallback<ApiResult>() {
			@Override
			public void onError(Exception error) {
				mActivity.getPhotoHelper().handleException(error);
			}

			@Override 
			public void onFinish(ApiResult result, RequestParams params) {
				// The progress indicator is dismissed whether or not the request succeeded.
				mActivity.getPhotoHelper().dismissProgress();
				if (result.isSuccess()) {
					// The share URL is the response's data string, or empty when that field is
					// missing.
					String url = JSONUtils.getString(result.rawJson,"data","");
					setShareContent(title, content, url, img, imgUrl);
					// Posted through the activity's handler, so postShare runs on that handler's
					// thread rather than on the callback's thread.
					mActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							postShare(media);
						}
					});

				}
			}
		});		
	}

	@Override
	public void onClick(View v) {
		// Each share button maps to a platform for the Umeng controller and a code for the URL
		// request; other ids do nothing.
		switch (v.getId()) {
		case R.id.shareWechat :
			performShare(SHARE_MEDIA.WEIXIN,"wx");
			break;
		case R.id.sharePengyou :
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE,"pyq");
			break;
		case R.id.shareQzone:
			performShare(SHARE_MEDIA.QZONE,"kj");
			break;
		case R.id.shareQQ:
			performShare(SHARE_MEDIA.QQ,"qq");
			break;
		case R.id.shareWeibo:
			performShare(SHARE_MEDIA.SINA,"wb");
			break;
		case R.id.sendToOthersBySMS:
			performShare(SHARE_MEDIA.SMS,"sms");
			break;
		case R.id.sendToOthersByMail:
			performShare(SHARE_MEDIA.EMAIL,"email");
			break;
		case R.id.shareCancel:
			dismiss();
			break;
		default :
			break;	
		}
	}



	public void postShare(SHARE_MEDIA platform) {
		// Turns off the library's own toast; the board is dismissed on completion whatever error
		// code comes back.
		mController.getConfig().closeToast();
		mController.postShare(mActivity, platform,new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				dismiss();
			}
		});
	}

	/**
	 * Opens the board at the bottom of the window that holds the given view.
	 */
	public void showShareMenu(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Opens the board at the bottom of the activity's window.
	 */
	public void showShareDialog() {
		// The decor view serves as the anchor, so callers need no view of their own.
		showShareMenu(mActivity.getWindow().getDecorView());
	}

	/**
	 * Stores what later clicks share; performShare reads these fields, so call this before the
	 * board is shown.
	 */
	public void setShareContent(long resourseId,int shareType,String title,String content,String imgUrl,Bitmap img) {
		this.resourseId = resourseId;
		this.shareType = shareType;
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.img = img;		
	}

	/**
	 * 配置分享平台参数</br>
	 */
	public void setShareContent(final String title,final String content,final String url,Bitmap img,String imgUrl){
		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		// The launcher icon is the fallback; a usable bitmap wins, then a non-empty imgUrl.
		UMImage localImage = new UMImage(mActivity, R.drawable.ic_launcher);
		if ( (img != null) && !img.isRecycled() ) {
			localImage = new UMImage(mActivity,img);
		}
		else if ( (imgUrl != null) && StringUtils.isNotEmpty(imgUrl) ) {
			localImage = new UMImage(mActivity,imgUrl);
		}

		// qzone分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(localImage);
		mController.setShareMedia(qzone);

		//qq分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareMedia(localImage);
		mController.setShareMedia(qqShareContent);

		//微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		//微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareMedia(localImage);
		mController.setShareMedia(circleMedia);
		
		//新浪微博
		SinaShareContent sinaContent = new SinaShareContent();
		// For shareType 1, the Weibo text is rebuilt from labelled lines in content. With content
		// "商品分类: A、B、C\n采购数量: 100", the category runs from six characters past the label start,
		// which skips the five-character label and one more character, up to the newline. That
		// gives "A、B、C", and the quantity is "100".
		if(shareType == 1) {
			Log.i("ShareBoard", content);
			int tagOrder,tagBuy;
			String categary,buyNum = "";
			tagOrder = content.indexOf("商品分类:") + 6;
			if(content.indexOf("\n") != -1){
				// The category ends at the first newline, or at the end of content when there is
				// none.
				tagBuy = content.indexOf("\n");
			}else{
				tagBuy = content.length();
			}
			categary = content.substring(tagOrder,tagBuy); 
			
			if(content.indexOf("采购数量:") != -1){
				// The quantity is everything from six characters past its label to the end; it
				// stays empty when the label is absent.
				buyNum = content.substring(content.indexOf("采购数量:") + 6,content.length());
			}
			
			// More than two categories shrink to the first two joined by 、 plus "...", so "A、B、C"
			// becomes "A、B..."; otherwise only the first is kept.
			String[] arrcategary = categary.split("、");
			if(arrcategary.length > 2){
				StringBuilder sb = new StringBuilder();
				sb.append(arrcategary[0]).append("、").append(arrcategary[1]).append("...");
				categary  = sb.toString();
			}else{
				categary = arrcategary[0];
			}
			String shareContent = "我在锦纺通发布采购" + buyNum + categary + "的需求,帮我一起来找布吧!  " + url;
			sinaContent.setShareContent(shareContent);
		}else{
			// Other types post the content, two spaces, then the URL.
			String shareContent = content + "  " + url;
			sinaContent.setShareContent(shareContent);
		}
		// Every social platform shares the same image and target url.
		sinaContent.setShareImage(localImage);
		sinaContent.setTargetUrl(url);
		mController.setShareMedia(sinaContent);

		// SMS and email carry the content, two spaces, then the url.
		SmsShareContent smsContent = new SmsShareContent();
		smsContent.setShareContent(content + "  " + url);
		mController.setShareMedia(smsContent);

		MailShareContent mailContent = new MailShareContent();
		mailContent.setTitle(title);
		mailContent.setShareContent(content + "  " + url);
		mController.setShareMedia(mailContent);
	}
	
	
}
