/*
 * Item-click handler of the hot-groups list. It reads the clicked ImGroupBean and opens either the
 * group chat or the group intro page. ImGroupAdapter disables title rows, and a ListView does not
 * deliver item clicks for disabled rows, so only group rows reach this handler.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;

class HotGroupItemClickListener implements AdapterView.OnItemClickListener {
    final HotGroupsListActivity owner;

    HotGroupItemClickListener(HotGroupsListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null items are skipped.
        ImGroupBean group = (ImGroupBean) parent.getItemAtPosition(position);
        if(group != null) {
            // Joined groups open the chat directly with the id and name. Otherwise the intro page
            // gets the id and the whole bean.
            if(group.mIsJoined) {
                // 已加入的群，直接进入
                Intent intent = new Intent(owner, MessageListActivity.class);
                intent.putExtra("extra_longGroupId", group.mGroupId);
                intent.putExtra("extra_stringGroupName", group.mGroupName);
                owner.startActivity(intent);
            } else {
                // 未加入群，先进入群简介信息页面
                Intent intent = new Intent(owner, GroupIntroInfoActivity.class);
                // The id goes under "extra_intGroupId" here but under "extra_longGroupId" for the
                // chat. Each key has to match what its page reads.
                intent.putExtra("extra_intGroupId", group.mGroupId);
                intent.putExtra("extra_beanGroupInfo", group);
                owner.startActivity(intent);
            }
        }
    }
}
