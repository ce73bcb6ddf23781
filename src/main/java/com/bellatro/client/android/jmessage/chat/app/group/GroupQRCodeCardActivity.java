/*
 * Shows a group's QR-code card. The group id comes from the intent and is looked up in the local
 * group store, and the screen closes if no group is found. The avatar uses the group's remote
 * avatar path if it has one, then a non-empty cached icon file, then a default drawable. The QR
 * image view stays hidden while a loading indicator shows and the QR code is requested, with this
 * activity and a pixel size passed to the callback.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.utils.FrescoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 群二维码名片.
 */
public class GroupQRCodeCardActivity extends AbstractBaseActivity {
	/** 群ID */
	private long groupId;

	@ViewInject(R.id.avatarView)
	private SimpleDraweeView avatarView;
	@ViewInject(R.id.groupNameView)
	private TextView groupNameView;
	@ViewInject(R.id.qrCodeView)
	ImageView qrCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_qr_code_card);
		// The layout is set before calling super.onCreate, and the injected views are used only
		// after that call returns.
		super.onCreate(savedInstanceState);

		// 初始化数据
		this.groupId = getIntent().getLongExtra("extra_longGroupId", 0L);
		ImGroupBean groupBean = TempImGroupStore.getGroup(groupId);
		if(groupBean == null) {
			finish();
			return;
		}

		// 显示基本信息
		if(StringUtils.isNotEmpty(groupBean.mAvatar)) {
			FrescoUtils.setImagePath(avatarView, groupBean.mAvatar);
		} else {
			File image = getUserService().getCacheFile(groupBean.getGroupIconPath());
			// A cached file that is missing or zero bytes long counts as absent and falls through
			// to the default icon.
			if(image != null && image.exists() && image.length() > 0) {
				FrescoUtils.setImagePath(avatarView, image.getPath());
			} else {
				FrescoUtils.setImageRes(avatarView, R.drawable.icon_default_group_header);
			}
		}
		groupNameView.setText(groupBean.mGroupName);

		// 设置二维码内容
		final int qrSize = getResources().getDisplayMetrics().widthPixels / 4 * 3;
		qrCodeView.setVisibility(View.GONE);
		getPhotoHelper().showLoading();
		getUserService().requestGroupQRCode(groupId, new GroupQRCodeCallback(this, qrSize));

		getCommonHelper().titleText.setText(R.string.im_title_group_qr_card);
		getCommonHelper().showBackButton();
		getCommonHelper().rightText.setVisibility(View.INVISIBLE);
	}

	@Override
	protected int getAnimationType() {
		return 2;
	}

	@Override
	public Activity getActivity2() {
		return this;
	}

}
