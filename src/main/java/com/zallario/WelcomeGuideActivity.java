/*
 * Shows a three-page swipeable image guide with a row of indicator dots, and offers four ways in:
 * WeChat or QQ authorization, registration and login. A social authorization returns an openid,
 * which loginWithOpenIds sends to the user service. A returned token is stored on the current
 * user, and checkLoginStateAndEnter then loads the profile and the store info before choosing the
 * next screen. onCreate must fill pageViews before building the dots, because the dot count comes
 * from the adapter. An enabled CountFlagParam event also jumps straight to the main screen.
 */
package com.zallario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallario.app.me.LoginActivity;
import com.zallario.app.me.MyPerfectIdentityCategory;
import com.zallario.app.me.OldLoginActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.param.CountFlagParam;
import com.zallario.param.SummaryParam;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import cn.jpush.im.android.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends AbstractBaseActivity {

	private ViewPager viewPager;
	private ViewGroup wxLoginView, qqLoginView;
	private Button registerButton, loginButton;
	private UMSocialService shareService;

	private ViewGroup pageIndicatorContainer;
	final List<View> pageViews = new ArrayList<View>();
	final List<ImageView> indicatorImages = new ArrayList<ImageView>();
	/**
	 * Each drawable becomes one guide page, so this array's length sets the page count and,
	 * through the adapter, the dot count.
	 */
	private final int[] guideImageResIds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int selectedPage) {
			// Marks the chosen dot and resets every other one. For selectedPage 1 of three, dot 1
			// becomes selected and dots 0 and 2 become normal.
			for (int i = 0; i < indicatorImages.size(); i++) {
				indicatorImages.get(selectedPage).setImageResource(R.drawable.indicator_selected);
				if (selectedPage != i) {
					indicatorImages.get(i).setImageResource(R.drawable.indicator_normal);
				}
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.button_register_weixin:
				// This handler is built only to ask whether the WeChat client is installed.
				// Without the client a toast is shown and no authorization starts.
				UMWXHandler wxHeandler = new UMWXHandler(WelcomeGuideActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
				if (wxHeandler.isClientInstalled()) {
					loginWithWeixin();

				} else {
					getPhotoHelper().showToast(R.string.tips_weixin_notinstalled);
				}
				break;
			case R.id.button_register_qqlogin:
				// Same install check for QQ; when the client is present, onAdded starts the QQ
				// authorization.
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WelcomeGuideActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				if (qqSsoHandler.isClientInstalled()) {
					onAdded();

				} else {
					getPhotoHelper().showToast(R.string.tips_qq_notinstalled);
				}
				break;
			case R.id.button_regist_register:
				intent = new Intent(WelcomeGuideActivity.this, RegistrActivity.class);
				startActivity(intent);
				break;
			case R.id.button_register_login:
				intent = new Intent(WelcomeGuideActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Pages are the views already inflated into pageViews rather than views created on demand.
	 * Each view is its own page key, which is why isViewFromObject compares identity.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(pageViews.get(position));
			// The view returned as the key must be the same object that was added, or the identity
			// check in isViewFromObject fails.
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so the pages come only from what onCreate inflates.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	};

	/**
	 * qq第三方登录
	 */
	public void onAdded() {
		// Authorizes through QQ and sends the openid from the result bundle as the QQ id, with a
		// null WeChat id. An error shows a short toast, and cancellation does nothing.
		shareService.doOauthVerify(WelcomeGuideActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(WelcomeGuideActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uId = value.getString("openid");
				Log.i("WDK", "QQopenId-" + uId);
				loginWithOpenIds(null, uId);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});
	}

	/**
	 * In the calls shown, one id is always null. The message shown first is dismissed at the start
	 * of handleLoginResult.
	 */
	public void loginWithOpenIds(final String wxOpenId, final String qqOpenId) {
		getPhotoHelper().showMessageById(R.string.tips_login);
		getUserService().queryAction(wxOpenId, qqOpenId, new DelegatingCallback<ApiResult>() {
			public void handleLoginResult(ApiResult result, RequestParams requestSettings) {
				getPhotoHelper().dismissProgress();
				// The data field defaults to empty. On success it is the value stored as the
				// user's token.
				String data = JSONUtils.getString(result.rawJson, "data", "");
				if (result.isSuccess()) {
					// A successful reply with empty data opens the old-login screen instead,
					// passing both ids as extras, one of them null.
					if (StringUtils.isNotEmpty(data)) {
						// The token is stored and the user refreshed before
						// checkLoginStateAndEnter starts its requests.
						getCurrentUser()._TOKEN = data;
						getCurrentUser().refresh();
						checkLoginStateAndEnter();
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(WelcomeGuideActivity.this, OldLoginActivity.class);
								intent.putExtra("extra_StringQqId", qqOpenId);
								intent.putExtra("extra_StringWxId", wxOpenId);
								startActivity(intent);
							}
						});
					}
				} else {
					getPhotoHelper().showApiError(result, R.string.error_server_new);
				}
			}

			@Override
			public void onFinish(ApiResult postResult, RequestParams requestSettings) {
				// Every finished request goes through handleLoginResult, which checks isSuccess
				// itself, so a failure ends in showApiError.
				handleLoginResult(postResult, requestSettings);
			}

			@Override
			public void onError(Exception exception) {
				getPhotoHelper().handleException(exception);
			}
		});
	}

	/**
	 * 调用微信登录
	 */
	public void loginWithWeixin() {
		// Same flow as onAdded, but the WeChat openid goes in the first slot and QQ is null.
		shareService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(WelcomeGuideActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uId = value.getString("openid");
				Log.i("WDK", "WxopenId-" + uId);
				loginWithOpenIds(uId, null);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});
	}

	/**
	 * Runs after a token is stored. It fetches the profile, then the store info, and chooses
	 * between profile completion and entering the app only when both requests succeed.
	 */
	public void checkLoginStateAndEnter() {
		/** 进入应用 runnable */
		final Runnable enterApp = new Runnable() {
			@Override
			public void run() {
				// The message service is stopped before it is started, so an instance that is
				// already running gets restarted rather than left as it is.
				Intent intent = new Intent(WelcomeGuideActivity.this, MessageCentreService.class);
				stopService(intent);
				startService(intent);
				Intent intent2 = new Intent(WelcomeGuideActivity.this, MainActivity.class);
				startActivity(intent2);
				// Finishing removes the guide from the back stack once MainActivity is launched.
				WelcomeGuideActivity.this.finish();
			}
		};
		// 获取个人资料
		getUserService().getUserInfo(new DelegatingCallback<ApiResult>() {
			public void handleProfileResult(ApiResult profileResult, RequestParams requestSettings) {
				if (profileResult.isSuccess()) {
					// The name is read here, before the second request, and is kept for the
					// decision made in its callback.
					final String name = JSONUtils.getString(profileResult.data, "name", "");
					getUserService().loadStoreInfo(new DelegatingCallback<ApiResult>() {
						public void handleNameUpdateResult(ApiResult updateResult, RequestParams requestSettings) {
							if (updateResult.isSuccess()) {
								// SummaryParam is posted on every store-info success, whichever
								// screen follows.
								EventBus.getDefault().post(new SummaryParam());
								// With an empty name the guide stays open under the
								// identity-category screen. With a name, a success toast is shown
								// and enterApp runs.
								if (StringUtils.isEmpty(name)) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(WelcomeGuideActivity.this, MyPerfectIdentityCategory.class);
											startActivity(intent);
										}
									});
								} else {
									getPhotoHelper().showToast(R.string.msg_login_succ);// 登录成功
									mHandler.post(enterApp);
								}
							}
						}

						@Override
						public void onError(Exception e) {
							getPhotoHelper().handleException(e);
						}

						@Override
						public void onFinish(ApiResult updateResult, RequestParams requestSettings) {
							handleNameUpdateResult(updateResult, requestSettings);

						}
					});

				} else {
					// A failed profile fetch clears the current user's info and shows the API
					// error, so the user remains on the guide.
					getCurrentUser().clearUserInfo();
					getPhotoHelper().showApiError(profileResult, R.string.error_server_new);
				}
			}

			@Override
			public void onFinish(ApiResult postResult, RequestParams requestSettings) {
				handleProfileResult(postResult, requestSettings);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.welcomeguide_layout);
		super.onCreate(savedInstanceState);

		// 获取第三方登录实列
		shareService = UMServiceFactory.getUMSocialService("com.umeng.login");
		// Both platform handlers are added to the social SDK here, before any button can start an
		// authorization.
		new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();

		viewPager = (ViewPager) findViewById(R.id.welcome_content_guide);
		wxLoginView = (ViewGroup) findViewById(R.id.button_register_weixin);
		qqLoginView = (ViewGroup) findViewById(R.id.button_register_qqlogin);
		registerButton = (Button) findViewById(R.id.button_regist_register);
		loginButton = (Button) findViewById(R.id.button_register_login);
		pageIndicatorContainer = (ViewGroup) findViewById(R.id.layout_container_indicator);

		wxLoginView.setOnClickListener(clickListener);
		qqLoginView.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);

		// 初始化引导页视图列表
		LayoutInflater inflater = getLayoutInflater();

		// Clearing first keeps exactly one page per guide image.
		pageViews.clear();
		for (int i = 0; i < guideImageResIds.length; i++) {
			View view = inflater.inflate(R.layout.item_welcome_guide, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.item_welcome_guide_image_view);
			imageView.setImageResource(guideImageResIds[i]);
			pageViews.add(view);
		}

		// 初始化底部小点
		pageIndicatorContainer.removeAllViews();
		indicatorImages.clear();
		// The dot count comes from the adapter, which reads pageViews, so the pages must be built
		// first. Three images give three dots, and dot 0 starts selected to match
		// setCurrentItem(0).
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			View view = inflater.inflate(R.layout.item_home_page_indicator, null);

			ImageView imageView = (ImageView) view.findViewById(R.id.item_welcome_guide_image_view);
			imageView.setImageResource(R.drawable.indicator_normal);

			if (i == 0) {
				imageView.setImageResource(R.drawable.indicator_selected);
			}

			indicatorImages.add(imageView);
			pageIndicatorContainer.addView(view);
		}

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageChangeListener);

	}

	/**
	 * A null event or one without the enabled flag is ignored. An enabled one opens MainActivity
	 * and closes the guide.
	 */
	public void onEventMainThread(CountFlagParam countFlagParam) {
		if (countFlagParam != null && countFlagParam.enabled) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

}
