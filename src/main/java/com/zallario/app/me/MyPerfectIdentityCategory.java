/*
 * Collects a contact name, an identity choice and, for identity 11, industry categories, then
 * uploads them as three separate requests. optionClickListener sets identityType to 10 or 11 and
 * shows the industry row only for 11. industryClickListener opens IndustryCategoryActivity, whose
 * choice comes back through onEventMainThread into selectedCategories. submitClickListener
 * validates the input and calls onAdded, which sends each part not yet uploaded. Each success sets
 * its flag and calls checkAllSaved, and only when all three flags are true does the screen post
 * CountFlagParam with its starting fromType and finish.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.CountFlagParam;
import com.zallario.param.IndustryParam;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 完善身份信息(新增联络人)
 */
public class MyPerfectIdentityCategory extends AbstractBaseActivity {
	/** 初始化参数 **/
	// 联络人名字
	EditText nameInput;
	private TextView categoryText;
	// 图标选择
	ImageView option10Icon;
	ImageView option11Icon;
	private ViewGroup option10Layout;
	private ViewGroup option11Layout;
	ViewGroup industryLayout;
	private Button submitButton;

	/**
	 * 参数
	 */
	// 保存名字
	String name;
	// 身份参数选择
	int identityType = -1;
	// 来自type
	int fromType = 0;

	/** 上传标志 **/
	// 身份信息标志
	boolean identityUploaded = false;
	// 主营类别上传标识
	boolean categoriesUploaded = false;
	// 联络人名字上传
	boolean nameUploaded = false;

	/** 选中分类参数 **/
	ArrayList<String> selectedCategories = new ArrayList<String>();

	/** 二选一处理 **/
	View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Choosing 10 hides the industry row but leaves any earlier picks in
			// selectedCategories, and those are still uploaded by onAdded.
			switch (view.getId()) {
			case R.id.layoutOption10: {
				identityType = 10;
				option10Icon.setImageResource(R.drawable.icon_appmain_selected);
				option11Icon
						.setImageResource(R.drawable.icon_appmain_unselected);
				industryLayout.setVisibility(View.GONE);
				break;
			}
			case R.id.layoutOption11: {
				identityType = 11;
				option11Icon.setImageResource(R.drawable.icon_appmain_selected);
				option10Icon
						.setImageResource(R.drawable.icon_appmain_unselected);
				industryLayout.setVisibility(View.VISIBLE);
				break;
			}
			}
		}
	};

	// 提交身份信息
	View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The name is kept in a field because onAdded and the name callback read it later.
			name = nameInput.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				Toast.makeText(MyPerfectIdentityCategory.this,
						R.string.msg_identity_become_representatives_entername,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!ValidatorUtils.isChineseName(name)) {
				Toast.makeText(getApplicationContext(),
						R.string.msg_input_correct_name, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (identityType <= 0) {
				Toast.makeText(getApplicationContext(),
						R.string.msg_select_identity_type, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// 行业分类验证
			if (identityType == 11
					&& selectedCategories != null && selectedCategories.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						R.string.msg_select_industry, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Categories are required only for identity 11; identity 10 reaches this point even
			// with an empty list.
			onAdded();
		}
	};

	// 选择项 选择行业
	private final View.OnClickListener industryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The from-type 2 sent here is the same value onEventMainThread checks before it
			// accepts an IndustryParam.
			Intent intent = new Intent(getActivity2(),
					IndustryCategoryActivity.class);
			intent.putStringArrayListExtra("extra_stringChoosedIndustry",
					selectedCategories);
			intent.putExtra("extra_FromType", 2);
			// The chosen categories arrive through the IndustryParam event handled below, not
			// through an activity result in this class.
			startActivityForResult(intent, 225);
		}
	};

	/**
	 * 保存添加人信息
	 */
	public void onAdded() {
		// The three requests below start without waiting on each other and may finish in any
		// order; checkAllSaved joins them.
		getPhotoHelper().showMessageById(R.string.lb_submiting_wait);
		// 保存身份
		if (!identityUploaded) {
			getUserService().updateIdentity(identityType, new DelegatingCallback() {
				public void handleResponse(ApiResult result, RequestParams t) {
					if (result.isSuccess()) {
						identityUploaded = true;
						getCurrentUser().userIdentitys = identityType;
						getCurrentUser().refresh();
						checkAllSaved();
					} else {
						// A failure dismisses the progress message and leaves this flag false,
						// while the other requests may still succeed and set their own flags.
						getPhotoHelper().dismissProgress();
						getPhotoHelper().showApiError(result,
								R.string.msg_data_upload_fail);
					}

				}

				@Override
				public void onError(Exception e) {
					getPhotoHelper().handleException(e);
				}

				@Override
				public void onFinish(Object obj, RequestParams t) {
					handleResponse((ApiResult) obj, t);
				}
			});
		}

		// 保存名字
		if (!nameUploaded) {
			// Only the name is sent; every other profile argument is null.
			getUserService().updateUserInfo(name, null, null, null, null, null, null,
					new DelegatingCallback() {
						public void handleResponse(ApiResult result,
								RequestParams t) {
							if (result.isSuccess()) {
								nameUploaded = true;
								getCurrentUser().name = name;
								getCurrentUser().refresh();
								checkAllSaved();
							} else {
								getPhotoHelper().dismissProgress();
								getPhotoHelper().showApiError(result,
										R.string.msg_data_upload_fail);
							}

						}

						@Override
						public void onError(Exception e) {
							getPhotoHelper().handleException(e);
						}

						@Override
						public void onFinish(Object obj, RequestParams t) {
							handleResponse((ApiResult) obj, t);
						}
					});
		}

		// 保存主营分类
		if (!categoriesUploaded) {
			// Sent even with an empty list, as happens for identity 10, so categoriesUploaded can
			// still become true.
			getUserService().updateStoreCategories(selectedCategories, new DelegatingCallback() {
				public void handleResponse(ApiResult result, RequestParams t) {
					if (result.isSuccess()) {
						categoriesUploaded = true;
						if (selectedCategories != null
								&& !selectedCategories.isEmpty()) {
							// The list is flattened with toString and its brackets stripped: [A01,
							// B02] becomes A01, B02, joined by a comma and a space.
							getStalls().storeCategoryCodes = selectedCategories
									.toString().replace("[", "")
									.replace("]", "").trim();
							getStalls().save();
						}
						checkAllSaved();
					} else {
						getPhotoHelper().dismissProgress();
						getPhotoHelper().showApiError(result,
								R.string.msg_data_upload_fail);
					}

				}

				@Override
				public void onError(Exception e) {
					getPhotoHelper().handleException(e);
				}

				@Override
				public void onFinish(Object obj, RequestParams t) {
					handleResponse((ApiResult) obj, t);
				}
			});
		}
	}

	// 检查是否已经全部保存
	public void checkAllSaved() {
		// Called after every successful part; calls that find a flag still false do nothing, and
		// the call that completes all three closes the screen.
		if (categoriesUploaded && identityUploaded && nameUploaded) {
			getPhotoHelper().dismissProgress();

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 发送消息 通知显示
					EventBus.getDefault().post(
							new CountFlagParam(true, fromType));
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		this.setContentView(R.layout.m_layout_activity_perfectidentity_category);

		super.onCreate(savedInstanceState);

		getCommonHelper().titleText.setText(R.string.lb_perfect_identity_info);

		// LoginActivity passes its fromType here; it defaults to 0 when the extra is absent.
		fromType = getIntent().getIntExtra("extra_fromType", 0);

		nameInput = (EditText) findViewById(R.id.editTextMyName);
		categoryText = (TextView) findViewById(R.id.textViewMyCategory);
		option10Icon = (ImageView) findViewById(R.id.imageViewOption10);
		option11Icon = (ImageView) findViewById(R.id.imageViewOption11);
		option10Layout = (ViewGroup) findViewById(R.id.layoutOption10);
		option11Layout = (ViewGroup) findViewById(R.id.layoutOption11);
		industryLayout = (ViewGroup) findViewById(R.id.layoutMyIndustry);
		submitButton = (Button) findViewById(R.id.buttonSubmit);
		
		submitButton.setOnClickListener(submitClickListener);
		option10Layout.setOnClickListener(optionClickListener);
		option11Layout.setOnClickListener(optionClickListener);
		industryLayout.setOnClickListener(industryClickListener);

		// The industry row starts hidden because no identity has been chosen yet.
		industryLayout.setVisibility(View.GONE);
	}

	/**
	 * 主线程接收行业选择结果
	 */
	public void onEventMainThread(IndustryParam param) {
		// EventBus calls this method by name on the main thread while the activity is registered;
		// only events of type 2 are taken.
		if (param != null && param.type == 2) {
			ArrayList<String> categoryCodes = param.industryNames;
			// The selection is replaced, not merged; a null or empty list clears it.
			selectedCategories.clear();
			if (categoryCodes != null && !categoryCodes.isEmpty()) {
				selectedCategories.addAll(categoryCodes);
			}

			// Sorting makes the order independent of pick order, e.g. [C02, A01] becomes [A01,
			// C02] for both the label and the uploaded string.
			Collections.sort(selectedCategories);

			categoryText
					.setText(NewIndustryCategoryConstant
							.getShowIndustryCategoryNamesInfo(selectedCategories));
		}
	}
}
