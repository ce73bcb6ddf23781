/*
 * Holds the widgets of one contact-list row, which xUtils injection fills in
 * ContactAdapter.getView, and binds either a header letter or a contact's name, phone number and
 * invite button to them.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.LocalContactAdapterBean;
import com.lidroid.xutils.view.annotation.ViewInject;

class ContactViewHolder {
    final ContactAdapter adapter;
    @ViewInject(R.id.text)
    TextView letterText;

    @ViewInject(R.id.name_text_view)
    TextView nameText;
    @ViewInject(R.id.mobile_text_view)
    TextView mobileText;
    @ViewInject(R.id.invite_button)
    Button inviteButton;
    
    ContactViewHolder(ContactAdapter adapter){
	this.adapter = adapter;
    }
    
    void bind(int position) {
	LocalContactAdapterBean bean = this.adapter.getContact(position);
	if (bean != null) {
	    switch (bean.mViewType) {
	    case 1:
		this.letterText.setText(bean.mName);
		break;
	    case 0:
		// 昵称
		this.nameText.setText(bean.mName);
		// 手机号
		this.mobileText.setText(bean.mMobile);
		// For an invited contact the button is disabled but keeps any old tag and listener. Being
		// disabled stops a recycled button from delivering clicks.
		if (bean.mIsInvited) {
		    // 邀请状态已发送
		    this.inviteButton.setEnabled(false);
		    this.inviteButton.setText(R.string.invite_status);
		} else {
		    // 邀请状态未发送
		    this.inviteButton.setEnabled(true);
		    this.inviteButton.setText(R.string.invite_button);
		    // Storing the bean under R.id.tag_data lets the shared inviteClickListener tell which
		    // contact was tapped.
		    this.inviteButton.setTag(R.id.tag_data, bean);
		    this.inviteButton.setOnClickListener(this.adapter.inviteClickListener);
		}
		break;
	    default:
		break;
	    }
	}
    }

}
