/*
 * Feeds a contact list that mixes user rows (view type 0) and letter header rows (view type 1),
 * inflating a different layout for each and binding both through UserViewHolder. groupByPinyin
 * turns a set of users into that mixed list, sorted by pinyin with a header before each run of the
 * same first letter. Once those rows are in the adapter, buildLetterIndex maps each side-bar
 * letter to a row, so getLetterPosition can jump there. The nested ApplyHelper and InviteHelper
 * are created on first request and hold click listeners for reviewing group applications and for
 * opening a chat.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.widget.PinyinSideBar;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UserAdapter extends AbstractBaseAdapter {

    public boolean headerVisible = false;
    public View.OnClickListener onClickListener;
    /** 选择模式：行前显示选择框 */
    public boolean chooseMode;
    private ApplyHelper applyHelper;
    private InviteHelper inviteHelper;
    private boolean indexVisible;
    int mode = 0;
    /**
     * Maps a side-bar letter or header name to a row index; it is filled only by buildLetterIndex.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    int itemWidth;

    /**
     * 姓名拼音排序！
     */
    public static final Comparator<UserBean> PINYIN_COMPARATOR = new Comparator<UserBean>() {
        public int compare(UserBean o1, UserBean o2) {
            return o1.getNamePinyin().compareTo(o2.getNamePinyin());
        }
    };

    public static final Collection<UserBean> groupByPinyin(Collection<? extends UserBean> uCol) {
        ArrayList<UserBean> userItems = new ArrayList<UserBean>();

        for (UserBean uItem : uCol) {
            // Null beans and rows that are not user rows, such as an earlier header, are dropped,
            // so grouping an already grouped list does not double its headers.
            if (uItem != null && uItem.mViewType == 0) {
                uItem.getNamePinyin();
                userItems.add(uItem);
            }
        }

        Collections.sort(userItems, PINYIN_COMPARATOR);

        String pinyin = null;
        List<UserBean> uList = new ArrayList<UserBean>();
        for (UserBean uItem : userItems) {
            String thisPinyin = uItem.mUNameUpperCaseFirstChar;
            // A header is added only when the first letter changes: sorted first letters A, A, B
            // give header A, user, user, header B, user. Users with no first letter get no header
            // and do not end the current run.
            if (thisPinyin != null) {
                if (!thisPinyin.equals(pinyin)) {
                    UserBean headerInfo = new UserBean(thisPinyin);
                    uList.add(headerInfo);
                }
                pinyin = thisPinyin;
            }

            uList.add(uItem);
        }

        return uList;
    }

    public UserAdapter(Context context, ViewGroup listView, int mode) {
        super(context, listView);
        this.mode = mode;
        // Same thumbnail width rule as StallsAdapter: a third of the screen width after 38dp of
        // spacing.
        int spacing = DisplayUtil.dip2px(38.0F, mContext.getResources().getDisplayMetrics().density);
        itemWidth = (mContext.getResources().getDisplayMetrics().widthPixels - spacing) / 3;
    }

    public int getLetterPosition(String l) {
        // Call buildLetterIndex first: a letter missing from the map unboxes null and throws
        // NullPointerException.
        return letterPositions.get(l);
    }

    public UserBean getUserItem(int position) {
        return (UserBean) super.getBean(position);
    }

    public List<UserBean> getUsers() {
        return (List) super.getBeans();
    }

    /**
     * A load from the first page begins: the rows shown so far are dropped, and the rows show their
     * check boxes while the list is in choose mode.
     */
    public void setupChooseMode() {
        clearBeans();
        headerVisible = chooseMode;
    }

    /** Adds a loaded page of users after the rows already shown. */
    public void setUsers(ArrayList<UserBean> users) {
        addBeans(users);
    }

    public ApplyHelper getApplyHelper() {
        if (applyHelper == null) {
            applyHelper = new ApplyHelper();
        }
        return applyHelper;
    }

    public InviteHelper getInviteHelper() {
        if (inviteHelper == null) {
            inviteHelper = new InviteHelper();
        }
        return inviteHelper;
    }

    public void setIndexVisible(boolean indexVisible) {
        this.indexVisible = indexVisible;
    }

    /**
     * Every side-bar letter starts at 0, then each header row records its own index under its
     * name, and the last loop fills the letters that have no rows. This must run again after the
     * rows change, because nothing else updates the map.
     */
    public void buildLetterIndex() {
        letterPositions.clear();
        for (int i = 0; i < PinyinSideBar.WORDS.length; i++) {
            letterPositions.put(PinyinSideBar.WORDS[i], 0);
        }

        for (int i = 0; i < getCount(); i++) {
            UserBean indexUser = getUserItem(i);
            if (indexUser.mViewType == 1) {
                String name = indexUser.name;
                letterPositions.put(name, i);
            }
        }

        // 没有条目的字母沿用前面最近一个有条目字母的位置
        for (int i = 0; i < PinyinSideBar.WORDS.length; i++) {
            // A letter still at 0 takes the nearest earlier letter's nonzero row, so tapping it
            // lands on the previous group. Headers B at row 3 and D at row 7 give C row 3, while
            // A, with nothing before it, stays 0.
            if (letterPositions.get(PinyinSideBar.WORDS[i]) == 0 && i > 0) {
                for (int j = i - 1; j >= 0; j--) {
                    int pos = letterPositions.get(PinyinSideBar.WORDS[j]);
                    letterPositions.put(PinyinSideBar.WORDS[i], pos);

                    if (pos > 0) {
                        break;
                    }

                    if (j == 0) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return getUserItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every mViewType value, since getItemViewType returns it unchanged and the
        // list recycles views per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getUserItem(position).mViewType;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) == 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder(this);
            View view = null;
            // Recycled views come from the same view type, so only a new row needs to pick its
            // layout.
            switch (getItemViewType(position)) {
                case 0:
                    view = mInflater.inflate(R.layout.user_adapter_view_item, parent, false);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.simple_list_item_layout, parent, false);
                    break;
                default:
                    break;
            }

            if (view != null) {
                // xUtils ViewUtils.inject fills the holder's annotated view fields from this row's
                // layout.
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            }

            convertView = view;
        }
        else {
            holder = (UserViewHolder) convertView.getTag();
        }

        holder.bindItem(position);

        return convertView;
    }

    /**
     * 入群申请的同意/拒绝：the button carries the applicant under R.id.target and true (approve) or
     * false (reject) under R.id.status. The review is sent as reviewStatus 1 or 2, the values the
     * row shows as 已通过 / 已拒绝.
     */
    public final class ApplyHelper {

        public final View.OnClickListener onApplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserBean applicant = (UserBean) v.getTag(R.id.target);
                // A button without a true R.id.status tag counts as a rejection (2).
                final int reviewStatus = Boolean.TRUE.equals(v.getTag(R.id.status)) ? 1 : 2;
                getService().auditGroupApply(applicant.mApplyId, reviewStatus, applicant.name, applicant.company,
                        new DelegatingCallback<ApiResult>() {
                            @Override
                            public void onFinish(ApiResult result, RequestParams params) {
                                if (result.isSuccess()) {
                                    // The new status is written onto the bean before the refresh,
                                    // so the redrawn row shows the review result. Posting through
                                    // mHandler runs notifyDataSetChanged on that handler's thread
                                    // rather than in the callback.
                                    applicant.mApplyStatus = reviewStatus;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // On failure the bean keeps its old status and the data helper
                                    // reports the error.
                                    getDataHelper().showApiError(result, R.string.app_operate_failed);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                getDataHelper().showToastMessage(e.getMessage());
                            }
                        });
            }
        };
    }

    /**
     * 邀请：the button carries the user's id and name (R.id.user_id, R.id.user_name); the invitation
     * opens the chat with that user, as the chat helper does for a view tagged with them.
     */
    public final class InviteHelper {

        public final View.OnClickListener onInviteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and name are copied under R.id.tag_uid and R.id.tag_username on the
                // clicked view itself, the keys this listener hands to openChatListener, and the
                // copies remain on the button afterwards.
                v.setTag(R.id.tag_uid, v.getTag(R.id.user_id));
                v.setTag(R.id.tag_username, v.getTag(R.id.user_name));
                getChatHelper().openChatListener.onClick(v);
            }
        };
    }
}
