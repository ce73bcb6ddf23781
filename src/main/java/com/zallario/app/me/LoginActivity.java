/*
 * Signs a user in with a mobile number and password, then runs a chain of three requests before
 * leaving the screen. The click listener validates the fields and calls performLogin, which calls
 * login. A non-empty token from the response's data field is stored on the current user. Then
 * getUserInfo runs, followed by loadStoreInfo. When the profile has no name, the user is sent to
 * MyPerfectIdentityCategory with fromType. Otherwise jumpRunnable restarts MessageCentreService,
 * posts a CountFlagParam, closes this screen and, if the launching intent carried a group id,
 * opens that group's info.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.MessageCentreService;
import com.zallario.R;
import com.zallario.param.CountFlagParam;
import com.zallario.param.SummaryParam;
import com.zallario.voice.SubmitButtonEnabler;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;

/**
 * 登录界面
 */
public class LoginActivity extends AbstractBaseActivity {
	/** 账号输入框 **/
	protected EditText accountInput;
	/** 密码输入框 **/
	protected EditText passwordInput;
	/** 登陆按钮 **/
	protected Button loginButton;

	/** 正在登陆 标识 **/
	public boolean loggingIn = false;

	/** 来源类型 **/
	public int fromType;

	/** 忘记密码点击处理 **/
	private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// SetNewPasswordActivity is opened without finishing this screen, so going back
			// returns to login.
			Intent intent = new Intent(LoginActivity.this,
					SetNewPasswordActivity.class);
			LoginActivity.this.startActivity(intent);
		}
	};

	/** 登陆按钮点击处理 **/
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 验证账号、密码格式
			final String account = accountInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
			// The checks run in order and stop at the first failure, so only one toast shows; an
			// empty account gets the required message, not the phone-number message.
			if (StringUtils.isEmpty(account)) {
				getPhotoHelper().showToast(R.string.msg_usersession_account_required);
				return;
			}
			if (!ValidatorUtils.isMobileNumber(account)) {
				getPhotoHelper().showToast(
						R.string.msg_usersession_account_is_phone_number);
				return;
			}
			if (StringUtils.isEmpty(password)) {
				getPhotoHelper().showToast(R.string.msg_usersession_password_required);
				return;
			}
			// 密码至少6位
			if (password.length() < 6 || !ValidatorUtils.isAlphanumeric(password)) {
				getPhotoHelper().showToast(R.string.msg_usersession_password_illegal);
				return;
			} else {
				// 验证通过 登陆
				performLogin(account, password);
				return;
			}
		}
	};

	/** 执行登录操作 **/
	private void performLogin(final String account, String password) {
		getPhotoHelper().showMessageById(R.string.lb_loading_process);

		// 首先获取用户的鉴权信息
		getUserService().login(account, password, new DelegatingCallback() {
			// Held as a field of the outer callback so the innermost loadStoreInfo callback can
			// post it once the last request succeeds.
			final Runnable jumpRunnable = new Runnable() {
				@Override
				public void run() {
					// 重启消息服务
					Intent intent = new Intent(LoginActivity.this,
							MessageCentreService.class);

					// Stopping first means a running service is stopped before the start request,
					// instead of only receiving another start command.
					LoginActivity.this.stopService(intent);
					LoginActivity.this.startService(intent);
					
					EventBus.getDefault().post(new CountFlagParam(true,fromType));
					
					// finish() only marks the activity to close; the rest of run still executes,
					// and getIntent() still returns the intent that launched login.
					finish();

					// The default 0 and the value -1 both mean no group; any other id opens
					// GroupIntroInfoActivity with that id.
					long groupId = getIntent().getLongExtra(
							"extra_intGroupId", 0);
					// 跳到群信息
					if (groupId != 0 && groupId != -1) {
						Intent intent2 = new Intent(LoginActivity.this,
								GroupIntroInfoActivity.class);
						intent2.putExtra("extra_intGroupId", groupId);
						LoginActivity.this.startActivity(intent2);
					}
				}
			};

			public void handleResponse(ApiResult result, RequestParams t) {
				// loggingIn is cleared on both the response path and the error path.
				loggingIn = false;

				getPhotoHelper().dismissProgress();
				if (result.isSuccess()) {
					// optString returns an empty string when data is absent, which ends the flow
					// at the return below.
					String token = result.rawJson.optString("data");
					if (StringUtils.isNotEmpty(token)) {
						getCurrentUser().userAccount = account;
						// Account and token are saved before user info is fetched. If that fetch
						// fails, getCurrentUser().clear() at the else branch undoes this.
						getCurrentUser()._TOKEN = token;
						getCurrentUser().refresh();
					} else {
						// With no token the chain stops here; the progress message has already
						// been dismissed above.
						return;
					}
					// 然后获取用户信息
					getUserService().getUserInfo(
							new DelegatingCallback() {
								public void handleResponse(ApiResult result,
										RequestParams t) {
									if (result.isSuccess()) {
										// A missing name defaults to an empty string, which later
										// routes the user to complete their identity.
										final String name = JSONUtils
												.getString(result.data, "name",
														"");
										// 注册用户信息完整性信息
										getUserService().loadStoreInfo(
												new DelegatingCallback() {
													public void handleResponse(
															ApiResult result,
															RequestParams t) {
														if (result.isSuccess()) {
															// SummaryParam is posted before the name is checked,
															// so it goes out on both the redirect and the normal
															// path.
															EventBus.getDefault()
																	.post(new SummaryParam());
															// 首先判断名字
															if (StringUtils
																	.isEmpty(name)) {
																// A missing name redirects to
																// MyPerfectIdentityCategory with this screen's
																// fromType and closes login, so jumpRunnable never
																// runs and the message service is not restarted
																// here.
																mHandler.post(new Runnable() {
																	@Override
																	public void run() {
																		// 跳往完善身份信息界面
																		Intent intent = new Intent(
																				LoginActivity.this,
																				MyPerfectIdentityCategory.class);
																		intent
																				.putExtra(
																						"extra_fromType",
																						fromType);
																		LoginActivity.this
																				.startActivity(intent);
																		finish();
																	}
																});
																return;
															}

															// 提示登录成功
															getPhotoHelper()
																	.showToast(
																			R.string.msg_logins);
															mHandler
																	.post(jumpRunnable);
														}
													}

													@Override
													public void onError(
															Exception e) {
														getPhotoHelper()
																.handleException(e);
													}

													@Override
													public void onFinish(
															Object obj,
															RequestParams t) {
														handleResponse(
																(ApiResult) obj,
																t);
													}
												});
									} else {
										// A failed profile fetch clears the stored user info, so
										// the token saved above does not stay in place alongside a
										// missing profile.
										getCurrentUser().clearUserInfo();
										getPhotoHelper().showApiError(result,
												R.string.msg_logins_fail);
									}
								}

								@Override
								public void onFinish(Object obj,
										RequestParams t) {
									handleResponse((ApiResult) obj, t);
								}
							});
				} else {
					getPhotoHelper()
							.showApiError(result, R.string.msg_logins_fail);
				}
			}

			@Override
			public void onError(Exception e) {
				loggingIn = false;

				getPhotoHelper().handleException(e);
			}

			@Override
			public void onFinish(Object obj, RequestParams t) {
				handleResponse((ApiResult) obj, t);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		this.setContentView(R.layout.m_layout_activity_login);

		super.onCreate(savedInstanceState);

		getCommonHelper().titleText.setText(R.string.app_login_label);
		getCommonHelper().showBackButton();

		accountInput = (EditText) findViewById(R.id.editTextAccountTel);
		passwordInput = (EditText) findViewById(R.id.editTextPassword);
		loginButton = (Button) findViewById(R.id.buttonLogin);

		findViewById(R.id.buttonForgot).setOnClickListener(
				forgotPasswordListener);

		findViewById(R.id.buttonLogin).setOnClickListener(loginClickListener);

		SubmitButtonEnabler.create(loginButton, accountInput, passwordInput);
	}
}
