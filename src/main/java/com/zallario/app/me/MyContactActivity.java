/*
 * Edits the current user's extra contact details: another phone number, WeChat, QQ and email.
 * onCreate fills the inputs from the current user. One shared TextWatcher copies all four trimmed
 * inputs into fields on every change and refreshes the validation icons. The save action in the
 * title bar checks the email, writes the four fields back to the current user, refreshes it and
 * finishes with RESULT_OK.
 */
package com.zallario.app.me;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.utils.ValidatorUtils;

/**
 * 我的联系方式
 */
public class MyContactActivity extends AbstractBaseActivity {
	/** 初始化参数 **/
	ImageView othertelIcon;
	ImageView wechatIcon;
	ImageView qqIcon;
	ImageView emailIcon;
	EditText othertelInput;
	EditText wechatInput;
	EditText qqInput;
	EditText emailInput;
	private TextView accountText;

	/** 参数 **/
	String othertel;
	String wechat;
	String qq;
	String email;

	/** 保存联系方式 **/
	private final View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 邮箱格式判断
			if (StringUtils.isNotEmpty(email) && !ValidatorUtils.isEmail(email)) {
				Toast.makeText(getApplicationContext(), R.string.msg_user_make_card_email,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// 保存数据并且返回上一Activity
				getCurrentUser().othertel = othertel;
				getCurrentUser().wechat = wechat;
				getCurrentUser().qq = qq;
				getCurrentUser().email = email;
				getCurrentUser().refresh();
				// 设置返回标志
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.m_layout_activity_mycontact);

		super.onCreate(savedInstanceState);

		getCommonHelper().titleText.setText(R.string.lb_contact_way);
		getCommonHelper().showBackButton();
		getCommonHelper().showRightText(R.string.lb_submit, saveClickListener);

		othertelIcon = (ImageView) findViewById(R.id.imageViewOtherTel);
		wechatIcon = (ImageView) findViewById(R.id.imageViewWechat);
		qqIcon = (ImageView) findViewById(R.id.imageViewQQ);
		emailIcon = (ImageView) findViewById(R.id.imageViewEmail);
		othertelInput = (EditText) findViewById(R.id.editTextAccountTel);
		wechatInput = (EditText) findViewById(R.id.editTextWechat);
		qqInput = (EditText) findViewById(R.id.editTextQQ);
		emailInput = (EditText) findViewById(R.id.editTextEmail);
		accountText = (TextView) findViewById(R.id.textViewAccount);

		accountText.setText(getCurrentUser().userAccount);

		// 添加监听事件
		othertelInput.addTextChangedListener(contactTextWatcher);
		wechatInput.addTextChangedListener(contactTextWatcher);
		qqInput.addTextChangedListener(contactTextWatcher);
		emailInput.addTextChangedListener(contactTextWatcher);

		// Empty stored values are not set, so if all four are empty and the user edits nothing,
		// all four fields stay null and save writes nulls.
		if (StringUtils.isNotEmpty(getCurrentUser().othertel)) {
			othertelInput.setText(getCurrentUser().othertel);
		}
		if (StringUtils.isNotEmpty(getCurrentUser().wechat)) {
			wechatInput.setText(getCurrentUser().wechat);
		}
		if (StringUtils.isNotEmpty(getCurrentUser().qq)) {
			qqInput.setText(getCurrentUser().qq);
		}
		if (StringUtils.isNotEmpty(getCurrentUser().email)) {
			emailInput.setText(getCurrentUser().email);
		}

		// The icons start from the stored values; after this, the watcher updates them from the
		// inputs.
		getPhotoHelper().updateValidationIcons(othertelIcon, wechatIcon, qqIcon, emailIcon,
				getCurrentUser().othertel, getCurrentUser().wechat, getCurrentUser().qq,
				getCurrentUser().email);
	}
	
	/**
	 * 观察文本变化
	 */
	TextWatcher contactTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 获取数据
			othertel = othertelInput.getText().toString().trim();
			wechat = wechatInput.getText().toString().trim();
			qq = qqInput.getText().toString().trim();
			email = emailInput.getText().toString().trim();
			// 显示辅助
			getPhotoHelper().updateValidationIcons(othertelIcon, wechatIcon, qqIcon, emailIcon,
					othertel, wechat, qq, email);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
