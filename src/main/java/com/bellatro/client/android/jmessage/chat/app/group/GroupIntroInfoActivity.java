/*
 * Join-group screen that shows a group's avatar or a grid of member avatars, its name, member
 * count and description, an optional invite line and an apply or enter button. It first binds any
 * bean passed in the intent, then reloads the group from the server and binds again from the
 * posted callback. The button opens MessageListActivity for members and sends a join request for
 * everyone else. If the user's mobile or name is empty it opens the profile instead, and a later
 * successful UserProfileEvent carries on with the request. After each join request the screen
 * binds and reloads again.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.zallario.voice.ImageUrlUtil;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.dialog.GroupApplyDialog;
import com.bellatro.client.android.jmessage.chat.event.UserProfileEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/*
 * @description 群组介绍信息的页面
 */
public class GroupIntroInfoActivity extends AbstractBaseActivity {

    @ViewInject(R.id.headerView)
    private View headerView;

    @ViewInject(R.id.inviteText)
    private TextView inviteText;
    @ViewInject(R.id.avatarView)
    private SimpleDraweeView avatarView;
    @ViewInject(R.id.avatarsLayout)
    private ViewGroup avatarsLayout;
    @ViewInject(R.id.avatarView1)
    private SimpleDraweeView avatarView1;
    @ViewInject(R.id.avatarView2)
    private SimpleDraweeView avatarView2;
    @ViewInject(R.id.avatarView3)
    private SimpleDraweeView avatarView3;
    @ViewInject(R.id.avatarView4)
    private SimpleDraweeView avatarView4;
    @ViewInject(R.id.avatarView5)
    private SimpleDraweeView avatarView5;
    @ViewInject(R.id.avatarView6)
    private SimpleDraweeView avatarView6;
    @ViewInject(R.id.avatarView7)
    private SimpleDraweeView avatarView7;
    @ViewInject(R.id.avatarView8)
    private SimpleDraweeView avatarView8;
    @ViewInject(R.id.avatarView9)
    private SimpleDraweeView avatarView9;
    @ViewInject(R.id.nameView)
    private TextView nameView;
    @ViewInject(R.id.memberCountView)
    private TextView memberCountView;
    @ViewInject(R.id.descView)
    private TextView descView;
    @ViewInject(R.id.applyButton)
    private Button applyButton;

    /**
     * Read from extra_intGroupId and -1 when absent. It is used for both the reload and the join
     * request.
     */
    long groupId;
    /**
     * Inviter id sent with the join request; -1 when absent.
     */
    private long inviteUserId;
    /**
     * Inviter text for the invite line. When it is empty, the line is hidden.
     */
    private String inviteUserInfo;

    /**
     * Group state to render. It starts as the intent's bean and is replaced by each successful
     * server load; it stays null until one of these supplies it.
     */
    ImGroupBean groupBean;

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_group_intro_info);
        super.onCreate(savedInstanceState);

        groupId = getIntent().getLongExtra("extra_intGroupId", -1L);
        groupBean = (ImGroupBean) getIntent().getSerializableExtra("extra_beanGroupInfo");
        inviteUserId = getIntent().getLongExtra("extra_longInviteUserId", -1L);
        inviteUserInfo = getIntent().getStringExtra("extra_StringInviteUserInfo");

        // The header starts hidden so bindGroupInfo can fade it in the first time it has data.
        headerView.setVisibility(View.GONE);
        // Binding before loading shows the passed-in bean at once, and loadGroupInfo then
        // refreshes it.
        bindGroupInfo();
        loadGroupInfo();

        getCommonHelper().titleText.setText(R.string.im_group_join_group);
        getCommonHelper().showBackButton();
        getCommonHelper().rightText.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes groupBean into the views and returns without changes when it is null. It can run many
     * times, so on each pass it clears the avatar grid and resets the slot fields.
     */
    public final void bindGroupInfo() {
        if (groupBean == null) {
            return;
        }

        // A group avatar takes priority. The member grid below is built only when that avatar is
        // empty.
        if (StringUtils.isNotEmpty(groupBean.mAvatar)) {
            avatarView.setVisibility(View.VISIBLE);
            ImageUrlUtil.setImageUri(avatarView, groupBean.mAvatar);
        } else {
            avatarView.setVisibility(View.GONE);
        }

        if (avatarView.getVisibility() == View.GONE) {
            // 头像列表显示
            avatarsLayout.setVisibility(View.VISIBLE);
            // 清空数据
            avatarsLayout.removeAllViews();

            View avatarsView = null;

            ArrayList<UserInfo2> memberList = groupBean.getNineMemberList();
            int memberCount = memberList.size();

            // With no members, no grid is inflated and the single avatar view is shown again with
            // mAvatar.
            if (memberCount == 0) {
                avatarsView = null;
                avatarView.setVisibility(View.VISIBLE);
                ImageUrlUtil.setImageUri(avatarView, groupBean.mAvatar);
            } else if (memberCount == 1) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_1, null, false);
            } else if (memberCount == 2) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_2, null, false);
            } else if (memberCount == 3) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_3, null, false);
            } else if (memberCount == 4) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_4, null, false);
            } else if (memberCount == 5) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_5, null, false);
            } else if (memberCount == 6) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_6, null, false);
            } else if (memberCount == 7) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_7, null, false);
            } else if (memberCount == 8) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_8, null, false);
            } else if (memberCount == 9) {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_9, null, false);
            } else {
                avatarsView = getLayoutInflater().inflate(R.layout.include_avatar9_9, null, false);
            }

            if (avatarsView != null) {
                avatarsLayout.addView(avatarsView);

                // 绑定ViewHolder
                avatarView1 = avatarView2 = avatarView3 = avatarView4 = avatarView5 = avatarView6 = avatarView7 = avatarView8 = avatarView9 = null;
                ViewUtils.inject(this, avatarsView);

                // Slots past memberCount keep the empty string. Slot n gets getAvatarUrl() of
                // member n-1.
                String avatarUrl1 = "";
                String avatarUrl2 = "";
                String avatarUrl3 = "";
                String avatarUrl4 = "";
                String avatarUrl5 = "";
                String avatarUrl6 = "";
                String avatarUrl7 = "";
                String avatarUrl8 = "";
                String avatarUrl9 = "";
                if (memberCount > 0) {
                    avatarUrl1 = memberList.get(0).getAvatarUrl();
                }
                if (memberCount > 1) {
                    avatarUrl2 = memberList.get(1).getAvatarUrl();
                }
                if (memberCount > 2) {
                    avatarUrl3 = memberList.get(2).getAvatarUrl();
                }
                if (memberCount > 3) {
                    avatarUrl4 = memberList.get(3).getAvatarUrl();
                }
                if (memberCount > 4) {
                    avatarUrl5 = memberList.get(4).getAvatarUrl();
                }
                if (memberCount > 5) {
                    avatarUrl6 = memberList.get(5).getAvatarUrl();
                }
                if (memberCount > 6) {
                    avatarUrl7 = memberList.get(6).getAvatarUrl();
                }
                if (memberCount > 7) {
                    avatarUrl8 = memberList.get(7).getAvatarUrl();
                }
                if (memberCount > 8) {
                    avatarUrl9 = memberList.get(8).getAvatarUrl();
                }
                // 绑定图片
                ImageUrlUtil.setImageUri(avatarView1, avatarUrl1);
                ImageUrlUtil.setImageUri(avatarView2, avatarUrl2);
                ImageUrlUtil.setImageUri(avatarView3, avatarUrl3);
                ImageUrlUtil.setImageUri(avatarView4, avatarUrl4);
                ImageUrlUtil.setImageUri(avatarView5, avatarUrl5);
                ImageUrlUtil.setImageUri(avatarView6, avatarUrl6);
                ImageUrlUtil.setImageUri(avatarView7, avatarUrl7);
                ImageUrlUtil.setImageUri(avatarView8, avatarUrl8);
                ImageUrlUtil.setImageUri(avatarView9, avatarUrl9);

                // 显示或是隐藏
                if (avatarView1 != null) {
                    // Slots beyond the member count become INVISIBLE rather than GONE, so they
                    // keep their space in the grid. For example, with 3 members, slots 4 to 9 are
                    // invisible.
                    avatarView1.setVisibility(memberCount > 0 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView2 != null) {
                    avatarView2.setVisibility(memberCount > 1 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView3 != null) {
                    avatarView3.setVisibility(memberCount > 2 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView4 != null) {
                    avatarView4.setVisibility(memberCount > 3 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView5 != null) {
                    avatarView5.setVisibility(memberCount > 4 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView6 != null) {
                    avatarView6.setVisibility(memberCount > 5 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView7 != null) {
                    avatarView7.setVisibility(memberCount > 6 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView8 != null) {
                    avatarView8.setVisibility(memberCount > 7 ? View.VISIBLE
                            : View.INVISIBLE);
                }
                if (avatarView9 != null) {
                    avatarView9.setVisibility(memberCount > 8 ? View.VISIBLE
                            : View.INVISIBLE);
                }

                // A single member without an avatar URL falls back to the group avatar view, and
                // the one-slot grid is removed.
                if (memberCount == 1
                        && StringUtils.isEmpty(avatarUrl1)) {
                    avatarView.setVisibility(View.VISIBLE);
                    ImageUrlUtil.setImageUri(avatarView, groupBean.mAvatar);
                    avatarsLayout.removeView(avatarsView);
                }
            }
        } else {
            // 头像列表隐藏
            avatarsLayout.setVisibility(View.GONE);
        }

        nameView.setText(groupBean.mGroupName);
        // For example, 12 members show as (12人).
        memberCountView.setText("(" + groupBean.mMemberCount + "人)");
        descView.setText(groupBean.mGroupDesc);

        if (StringUtils.isNotEmpty(inviteUserInfo)) {
            inviteText.setVisibility(View.VISIBLE);

            // Colours the inviter text black inside the sentence. For example, with inviteUserInfo
            // Ann the span starts at 3, right after the three-character prefix, and ends at 6.
            String valueString = "来自‘" + inviteUserInfo + "’的邀请";
            SpannableString spstr = new SpannableString(valueString);
            int startPxy = valueString.indexOf(inviteUserInfo);
            int endPxy = startPxy + inviteUserInfo.length();

            spstr.setSpan(new ForegroundColorSpan(0xFF000000), startPxy, endPxy,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            inviteText.setText(spstr);
        } else {
            inviteText.setVisibility(View.GONE);
        }
        applyButton.setVisibility(View.VISIBLE);
        // Relation types 0, 2, 4 and 5 allow applying. Type 1 disables the button with the
        // text_appliy_health_check label, which is the value set after a successful request. Type
        // 3 offers entry, and any other value hides the button.
        switch (groupBean.mRelationType) {
            case 0:
            case 2:
            case 4:
            case 5:
                applyButton.setEnabled(true);
                applyButton.setText(R.string.text_appliy_join_grop);
                break;
            case 1:
                applyButton.setEnabled(false);
                applyButton.setText(R.string.text_appliy_health_check);
                break;
            case 3:
                applyButton.setEnabled(true);
                applyButton.setText(R.string.text_appliy_enter_group);
                break;
            default:

                applyButton.setVisibility(View.GONE);
                break;
        }
        // Owners, managers and members always get the enabled enter label, whatever mRelationType
        // says. This does not undo the hiding done by the default case.
        if (groupBean.isOwner(getCurrentUser().getUserId())
                || groupBean.isManager(getCurrentUser().getUserId())
                || groupBean.isMember(getCurrentUser().getUserId())) {
            applyButton.setEnabled(true);
            applyButton.setText(R.string.text_appliy_enter_group);
        }
        // Fades in only on the first bind; later binds leave the header as it is.
        if (headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
            headerView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
    }

    /**
     * Fetches the group by groupId and binds again through mHandler. A loading spinner shows only
     * when there is no bean to display yet.
     */
    public void loadGroupInfo() {
        if (groupBean == null) {
            // 正在加载
            getPhotoHelper().showLoading();
        }
        getUserService().loadGroupInfo(groupId, new DelegatingCallback<ApiResult>() {
            ApiResult result;
            @Override
            public void onFinish(ApiResult response, RequestParams params) {
                getPhotoHelper().dismissProgress();
                // Stored so that run(), which takes no parameters, can read the response after the
                // post.
                result = response;

                // A failed or empty response keeps the current bean, so the later bind redraws the
                // old data.
                if (response.isSuccess() && JSONUtils.isNotEmpty(response.data)) {
                    groupBean = new ImGroupBean(response.data);
                }
                mHandler.post(this);
            }

            @Override
            public void onError(Exception error) {
                // Errors do not post run(), so nothing is bound again and the screen keeps its
                // current state.
                getPhotoHelper().handleException(error);
            }

            @Override
            public void run() {
                if (result!=null){
                    if (!result.isSuccess()){
                        // Code 90014 shows a deleted-group message and closes the screen, while
                        // other failures show the no-network toast. In both cases bindGroupInfo
                        // still runs with whatever bean exists.
                        if (result.code==90014){
                            getPhotoHelper().showApiError(result,"抱歉，此群已经删除");
                            finish();
                        }else{
                            getPhotoHelper().showApiError(result,R.string.no_network_connection_toast);
                        }
                    }
                    bindGroupInfo();
                }

            }
        });
    }

    /**
     * Lets a join continue after profile editing. It sends the request only for the current user's
     * successful event, and only when mobile and name are now both non-empty.
     */
    public void onEventMainThread(UserProfileEvent event) {
        if (event == null) {
            return;
        }

        if (event.userId != getCurrentUser().getUserId()) {
            return;
        }

        if (event.success && StringUtils.isNotEmpty(getCurrentUser().getMobile()) && StringUtils.isNotEmpty(getCurrentUser().getName())) {
            sendApplyRequest();
        }
    }

    @OnClick(R.id.applyButton)
    public void switchApplyClick(View v) {
        // A join needs both a mobile number and a name. If either is empty, the profile screen
        // opens and nothing is sent.
        if (StringUtils.isEmpty(getCurrentUser().getMobile()) || StringUtils.isEmpty(getCurrentUser().getName())) {
            ChatUserHelper.openProfile(this);
        } else {
            // Relation type 3, or an owner, manager or member role, opens MessageListActivity with
            // the group id and name. Everyone else applies.
            if (groupBean.mRelationType == 3
                    || groupBean.isOwner(getCurrentUser().getUserId())
                    || groupBean.isManager(getCurrentUser().getUserId())
                    || groupBean.isMember(getCurrentUser().getUserId())) {
                // 已经加入，直接进入
                Intent intent = new Intent(this, MessageListActivity.class);
                intent.putExtra("extra_longGroupId", groupBean.mGroupId);
                intent.putExtra("extra_stringGroupName", groupBean.mGroupName);
                startActivity(intent);
            } else {
                // 申请
                sendApplyRequest();
            }
        }
    }

    /**
     * Sends the join request with the inviter and group ids. The dialog or toast and the final
     * bind are each posted to mHandler in that order, so the message appears before the screen is
     * redrawn and reloaded.
     */
    private void sendApplyRequest() {
        getPhotoHelper().showMessageById(R.string.text_progress_apply_group);
        getUserService().applyJoinGroup(inviteUserId, groupId, new DelegatingCallback<ApiResult>() {
            String errorMessage;

            @Override
            public void onFinish(ApiResult response, RequestParams params) {
                getPhotoHelper().dismissProgress();

                if (response.isSuccess()) {
                    // Marks the request as pending locally, so the bind that follows disables the
                    // button before the server reload reports the new state.
                    groupBean.mRelationType = 1;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            new GroupApplyDialog(GroupIntroInfoActivity.this, groupId).show();
                        }
                    });
                } else {
                    errorMessage = response.message;
                    // Falls back to a fixed failure text when the server sends no message.
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = "申请失败";
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GroupIntroInfoActivity.this,
                                    errorMessage, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
                // Posted for both outcomes: run() first redraws from the local bean, then reloads
                // from the server.
                mHandler.post(this);
            }

            @Override
            public void onError(Exception error) {
                getPhotoHelper().handleException(error);
            }

            @Override
            public void run() {
                bindGroupInfo();
                loadGroupInfo();
            }
        });
    }

}
