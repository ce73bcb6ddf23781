/*
 * Shows the user's contacts, in pages of 20, through getMyContacts, under a header that previews
 * new friends. The header is built in onAdapterReady and holds a badge count, an empty state, and
 * either one contact card or a row of up to five avatars. On resume and on each StatusParam event,
 * updateEmptyState checks the message centre's new-friend count. Zero or less clears the preview;
 * otherwise requestNewFriends fetches message-centre items, keeps the users of type 7 items in
 * contactList and posts updateRunnable to draw the card.
 */
package com.zallario.app.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.MessageBean;
import com.zallario.adapter.bean.UserBean;
import com.zallario.entity.constant.MessageCenterConstant;
import com.zallario.param.StatusParam;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * 联系人列表页
 */
public class MyContactListActivity extends AbstractContactListActivity {
    /**
     * Part of the header, made visible when the new-friend count is zero or less.
     */
    ViewGroup emptyView3;
    ViewGroup contentGroup;
    ViewGroup singleContactGroup;
    SimpleDraweeView singleAvatar;
    TextView singleNameText;
    TextView singleCompanyText;
    TextView identityText1;
    TextView identityText2;
    TextView tagText;
    TextView singleFriendCountText;
    ViewGroup multiCardGroup;
    SimpleDraweeView avatarImage1;
    SimpleDraweeView avatarImage2;
    SimpleDraweeView avatarImage3;
    SimpleDraweeView avatarImage4;
    SimpleDraweeView avatarImage5;
    TextView multiFriendCountText;
    private TextView newFriendCountView;
    /**
     * Set from the current user on each doLoad.
     */
    private long currentUserId;

    /**
     * 这是查找新联系人的入口事件
     */
    private View.OnClickListener newContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyContactListActivity.this, NewContactListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 查找联系人的入口
     */
    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyContactListActivity.this, SearchMyContactListActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void doLoad(boolean isRefresh) {
        // As in FindContactListActivity, the refresh flag is kept in chooseMode and the results go
        // to the shared contactsLoadCallback.
        this.chooseMode = isRefresh;
        this.onLoadStart(isRefresh);
        currentUserId = getCurrentUser().userID;
        getUserService().getMyContacts(this.incrementPageIndex(isRefresh), 20, this.contactsLoadCallback);
    }

    @Override
    protected void onAdapterReady() {
        // updateEmptyState, updateNewFriendBadge and the update runnable all use the fields set
        // here, so this header must be built before they run.
        View headerView = this.getLayoutInflater().inflate(R.layout.view_my_contact_header, null);
        newFriendCountView = (TextView) headerView.findViewById(R.id.tv_new_friend_count);
        emptyView3 = (ViewGroup) headerView.findViewById(R.id.ll_empty_view);
        contentGroup = (ViewGroup) headerView.findViewById(R.id.rl_content);
        singleContactGroup = (ViewGroup) headerView.findViewById(R.id.ll_single_new_friend);
        multiCardGroup = (ViewGroup) headerView.findViewById(R.id.rl_mutuil_new_friend);
        singleAvatar = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar);
        singleNameText = (TextView) headerView.findViewById(R.id.tv_contact_name);
        singleCompanyText = (TextView) headerView.findViewById(R.id.tv_employer);
        identityText1 = (TextView) headerView.findViewById(R.id.tv_user_identity1);
        identityText2 = (TextView) headerView.findViewById(R.id.tv_user_identity2);
        tagText = (TextView) headerView.findViewById(R.id.tv_tag_name);
        singleFriendCountText = (TextView) headerView.findViewById(R.id.tv_single_friend_count);
        avatarImage1 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar1);
        avatarImage2 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar2);
        avatarImage3 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar3);
        avatarImage4 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar4);
        avatarImage5 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_avatar5);
        multiFriendCountText = (TextView) headerView.findViewById(R.id.tv_mutuil_friend_count);
        // The content group and both card layouts start hidden until updateRunnable picks one;
        // emptyView3 keeps the visibility given in the layout.
        contentGroup.setVisibility(View.GONE);
        singleContactGroup.setVisibility(View.GONE);
        multiCardGroup.setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_search_new_friend).setOnClickListener(searchListener);
        // Tapping the header opens NewContactListActivity; the search row inside it has its own
        // listener that opens SearchMyContactListActivity.
        headerView.setOnClickListener(newContactListener);
        this.getListView().addHeaderView(headerView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_list_content_tab;
    }

    @Override
    public int getListType() {
        // 1 here, where FindContactListActivity returns 0.
        return 1;
    }

    public void updateEmptyState() {
        // A count of zero or less shows the empty state and empties contactList, so a later
        // request starts from no users.
        if (getMessageCentre().getNewFriendCount() <= 0) {
            emptyView3.setVisibility(View.VISIBLE);
            contentGroup.setVisibility(View.GONE);
            contactList.clear();
        } else {
            requestNewFriends();
        }
    }

    /**
     * Kept across requests and emptied only by updateEmptyState, so each request adds to the users
     * already collected.
     */
    final ArrayList<UserBean> contactList = new ArrayList<UserBean>();

    public void requestNewFriends() {
        getUserService().getMessageCenterList(1, new DelegatingCallback() {


            @Override
            public void onFinish(Object src, RequestParams params) {
                handleResult((ApiResult) src, params);
            }

            @Override
            public void onError(Exception error) {
                // onError calls onLoadError and posts nothing, so the header stays as it was.
                onLoadError(error);
            }

            void handleResult(ApiResult result, RequestParams params) {
                if (result.isSuccess()) {
                    Log.i("ZB", "http--" + result.toString());
                    ArrayList<MessageBean> messageList = MessageBean.parseItemList(MyContactListActivity.this, result.dataArray);
                    // Items are sorted by update time before the type 7 users are collected, so
                    // new users follow that order after any users already in contactList.
                    MessageBean.sortByUpdateDT(messageList);
                    for (MessageBean mb : messageList) {
                        // 7: new friend notification
                        if (mb.sysCastType == 7) {
                            // A user whose userID is already in contactList is not added again, so
                            // a user named by several notifications shows once.
                            boolean isDuplicate = false;
                            for (UserBean ub : contactList) {
                                if (ub.userID == mb.mUser.userID) {
                                    isDuplicate = true;
                                }
                            }
                            if (!isDuplicate) {
                                contactList.add(mb.mUser);
                            }
                        }
                    }
                    Log.i("ZB", "cache--" + MessageCenterConstant.getMessageCenterJSONArray(getCurrentUser().userID, MyContactListActivity.this, result.dataArray).toString());
                }
                // Posted on success and on failure; a failed response leaves contactList as it
                // was.
                mHandler.post(updateRunnable);
            }

            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // With an empty contactList nothing is changed, so the header keeps what it
                    // showed before.
                    if (contactList != null && !contactList.isEmpty()) {
                        // The number shown is the message centre's new-friend count, not the size
                        // of contactList; for example, two collected users with a count of 5 show
                        // 5.
                        int newFriendCount = getMessageCentre().getNewFriendCount();
                        emptyView3.setVisibility(View.GONE);
                        contentGroup.setVisibility(View.VISIBLE);
                        // A single user gets the full card; two or more get the avatar row.
                        if (contactList.size() == 1) {
                            singleContactGroup.setVisibility(View.VISIBLE);
                            multiCardGroup.setVisibility(View.GONE);
                            UserBean oneUser = contactList.get(0);
                            ImageUrlUtil.setResizedImageUri(singleAvatar, oneUser.avatar, 96, 96);
                            singleNameText.setText(oneUser.name);
                            singleCompanyText.setText(oneUser.company);
                            tagText.setText(oneUser.tagName);
                            tagText.setVisibility(StringUtils.isNotEmpty(oneUser.tagName) ? View.VISIBLE : View.GONE);
                            identityText1.setVisibility(View.GONE);
                            identityText2.setVisibility(View.GONE);
                            String userIdentitys = oneUser.userIdentitys;
                            if (StringUtils.isNotEmpty(userIdentitys)) {
                                // The first label goes to identityText1, and every later label
                                // overwrites identityText2. So "A,B,C" shows A and C, and "A"
                                // alone leaves identityText2 hidden.
                                String[] identityLabels = userIdentitys.split(",");
                                for (int s = 0; s < identityLabels.length; s++) {
                                    if (s == 0) {
                                        identityText1.setText(identityLabels[s]);
                                        identityText1.setVisibility(View.VISIBLE);
                                    } else {
                                        identityText2.setText(identityLabels[s]);
                                        identityText2.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                            singleFriendCountText.setText(String.valueOf(newFriendCount));
                            singleFriendCountText.setVisibility(newFriendCount > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            singleContactGroup.setVisibility(View.GONE);
                            multiCardGroup.setVisibility(View.VISIBLE);
                            // All five avatars are hidden first, so slots left from a longer
                            // earlier list do not stay visible.
                            avatarImage1.setVisibility(View.GONE);
                            avatarImage2.setVisibility(View.GONE);
                            avatarImage3.setVisibility(View.GONE);
                            avatarImage4.setVisibility(View.GONE);
                            avatarImage5.setVisibility(View.GONE);
                            // Only the first five users get an avatar: the switch has no case for
                            // index 5 or above, so later users are not drawn.
                            for (int i = 0; i < contactList.size(); i++) {
                                String avatar = contactList.get(i).avatar;
                                switch (i) {
                                    case 0:
                                        ImageUrlUtil.setResizedImageUri(avatarImage1, avatar, 96, 96);
                                        avatarImage1.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        ImageUrlUtil.setResizedImageUri(avatarImage2, avatar, 96, 96);
                                        avatarImage2.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        ImageUrlUtil.setResizedImageUri(avatarImage3, avatar, 96, 96);
                                        avatarImage3.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        ImageUrlUtil.setResizedImageUri(avatarImage4, avatar, 96, 96);
                                        avatarImage4.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        ImageUrlUtil.setResizedImageUri(avatarImage5, avatar, 96, 96);
                                        avatarImage5.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                            multiFriendCountText.setText(String.valueOf(newFriendCount));
                            multiFriendCountText.setVisibility(newFriendCount > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            };
        });
    }

    public void updateNewFriendBadge() {
        int newFriendCount = getMessageCentre().getNewFriendCount();
        Log.i("ZB", "myContact-newFriendCount-" + newFriendCount);
        // newFriendCountView is null until onAdapterReady builds the header, and the badge is
        // skipped until then.
        if (newFriendCountView != null) {
            // A count of zero or less hides the badge rather than showing 0.
            if (newFriendCount > 0) {
                newFriendCountView.setText(String.valueOf(newFriendCount));
                newFriendCountView.setVisibility(View.VISIBLE);
            } else {
                newFriendCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both contact activities use view_list_content_tab; this one hides its ll_filter view.
        findViewById(R.id.ll_filter).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rechecks the new-friend count and redraws both the header preview and the
        // badge.
        updateEmptyState();
        updateNewFriendBadge();
    }

    /**
     * 新朋友数量更新
     */
    public void onEventMainThread(StatusParam param) {
        // Any non-null StatusParam rereads the count, but only the header preview is updated here,
        // not the badge.
        if (param != null) {
            updateEmptyState();
        }
    }
}
