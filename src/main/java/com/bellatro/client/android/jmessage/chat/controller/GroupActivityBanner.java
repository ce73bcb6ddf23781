/*
 * Shows a banner above the chat for the group activity held in currentActivity, with a title, an
 * expandable detail line, a join button and a link to all activities. updateView is the single
 * render method. While activities is null it hides the banner and requests the list;
 * GroupActivityListCallback then fills activities and currentActivity and calls updateView again
 * on the activity handler. Tapping the toggle flips collapsed and re-renders. Title, detail, join
 * and more views all get the photo helper's urlClickListener, with their URL stored in view tags.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupActivityBean;
import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;
import com.bellatro.client.android.jmessage.chat.support.ActivityUrls;
import com.bellatro.client.android.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class GroupActivityBanner implements View.OnClickListener {

    /**
     * 托管Activity
     */
    AbstractMessageListActivity activity;

    /**
     * 父容器
     */
    @ViewInject(R.id.jmsg_group_activity_banner)
    public ViewGroup container;

    @ViewInject(R.id.jmsg_group_activity_title_text)
    public TextView titleText;

    @ViewInject(R.id.jmsg_group_activity_detail_text)
    public TextView detailText;

    @ViewInject(R.id.jmsg_group_activity_more_text)
    public TextView moreText;

    @ViewInject(R.id.jmsg_group_activity_detail_toggle_btn)
    public TextView toggleText;

    @ViewInject(R.id.jmsg_group_activity_join_btn)
    public Button actionButton;

    /**
     * Passed to the list request and to the all-activities URL.
     */
    private long userId;

    /**
     * 是否显示摘要
     */
    public boolean collapsed = true;

    /**
     * 当前显示的活动
     */
    ImGroupActivityBean currentActivity = null;
    /**
     * Stays null until a response arrives; updateView treats null as not loaded and requests the
     * list, while a loaded list with no currentActivity only hides the banner.
     */
    ArrayList<ImGroupActivityBean> activities = null;

    /**
     * 构造方法
     *
     * @param activity 托管Activity
     */
    public GroupActivityBanner(AbstractMessageListActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;

        // The inflated banner layout is added into the activity's placeholder and kept hidden
        // until updateView has an activity to show.
        container = (ViewGroup) activity.findViewById(R.id.jmsg_group_activity_banner);

        View objectView = activity.getLayoutInflater().inflate(R.layout.jmsg_chat_group_activity_banner, null, false);

        // Injection targets the inflated view, so the view fields resolve inside the banner layout
        // rather than the whole activity.
        ViewUtils.inject(this, objectView);

        container.addView(objectView);
        container.setVisibility(View.GONE);
    }

    public void updateView() {
        if (activities != null) {
            if (currentActivity != null) {
                titleText.setText(currentActivity.mTitle);
                // Each clickable view stores the detail URL and a flag in its tags for the shared
                // urlClickListener attached below.
                titleText.setTag(R.id.vtagUrl, ActivityUrls.detailUrl(currentActivity.mId));
                titleText.setTag(R.id.vtagIsJSupportUrl, true);
                titleText.setOnClickListener(activity.getPhotoHelper().urlClickListener);

                // Collapsed with more than one activity, the title also carries the count, e.g.
                // three activities give the title followed by 3 and the running-activities text.
                if (collapsed && activities.size() > 1) {
                    titleText.setText(currentActivity.mTitle + "" + activities.size() + "个活动正在进行");
                }

                // A myApplyState of 0 or more counts as already applied, so the button is
                // disabled; a negative value makes it an active join link to the detail URL.
                if (currentActivity.myApplyState >= 0) {
                    actionButton.setText(R.string.jmsg_chat_activity_join_list_label_applied);
                    actionButton.setEnabled(false);

                } else {
                    actionButton.setText(R.string.jmsg_chat_activity_join_action_label);
                    actionButton.setEnabled(true);
                    actionButton.setTag(R.id.vtagUrl, ActivityUrls.detailUrl(currentActivity.mId));
                    actionButton.setTag(R.id.vtagIsJSupportUrl, true);
                    actionButton.setOnClickListener(activity.getPhotoHelper().urlClickListener);
                }

                if (collapsed) {
                    detailText.setVisibility(View.GONE);
                    moreText.setVisibility(View.GONE);
                } else {
                    detailText.setVisibility(View.VISIBLE);
                    moreText.setVisibility(View.VISIBLE);
                }

                // The detail text is the long title, then the start time only when it is positive,
                // then the address only when it is non-empty.
                StringBuilder detail = new StringBuilder(currentActivity.mLongTitle);
                if (currentActivity.mStartTime > 0) {
                    detail.append("" + DateUtils.formatTimeWithPattern("", currentActivity.mStartTime));
                }
                if (StringUtils.isNotEmpty(currentActivity.mAddress)) {
                    detail.append("" + currentActivity.mAddress);
                }
                detailText.setText(detail.toString());
                detailText.setTag(R.id.vtagUrl, ActivityUrls.detailUrl(currentActivity.mId));
                detailText.setTag(R.id.vtagIsJSupportUrl, true);
                detailText.setOnClickListener(activity.getPhotoHelper().urlClickListener);

                moreText.setText("" + activities.size() + "个活动正在进行");
                moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                moreText.getPaint().setAntiAlias(true);
                moreText.setTag(R.id.vtagUrl, ActivityUrls.listUrl(userId));
                moreText.setTag(R.id.vtagIsJSupportUrl, true);
                moreText.setOnClickListener(activity.getPhotoHelper().urlClickListener);

                // This check passes only when expanded, and then the more link hides for a single
                // activity, so it appears only for two or more.
                if (moreText.getVisibility() == View.VISIBLE) {
                    moreText.setVisibility(activities.size() > 1 ? View.VISIBLE : View.GONE);
                }

                Resources resources = activity.getResources();
                if (collapsed) {
                    toggleText.setText("");
                    Drawable drawable = resources.getDrawable(R.drawable.jmsg_arrow_down_green);

                    // The arrow is offset 5 dp to the right at its minimum size;
                    // setCompoundDrawables needs these bounds because it does not set them itself.
                    int leftMargin = DisplayUtil.dip2px(5f, resources.getDisplayMetrics().density);
                    int topMargin = 0;
                    drawable.setBounds(leftMargin, -topMargin,
                            drawable.getMinimumWidth() + leftMargin, drawable.getMinimumHeight() - topMargin);

                    toggleText.setCompoundDrawables(null, null, drawable, null);

                } else {
                    toggleText.setText("");
                    Drawable drawable = resources.getDrawable(R.drawable.jmsg_arrow_up_green);

                    int leftMargin = DisplayUtil.dip2px(5f, resources.getDisplayMetrics().density);
                    int topMargin = 0;
                    drawable.setBounds(leftMargin, -topMargin,
                            drawable.getMinimumWidth() + leftMargin, drawable.getMinimumHeight() - topMargin);

                    toggleText.setCompoundDrawables(null, null, drawable, null);
                }
                toggleText.setOnClickListener(this);

                // Fades the banner in only on the change from hidden to visible, so re-renders
                // from toggling do not replay the animation.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                    container.startAnimation(animation);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
            // Requests page 1 of the list; the callback stores the result and calls updateView
            // again, which takes this branch only if activities is still null.
            activity.getUserService().getGroupActivityList(userId, 1, new GroupActivityListCallback(this));
        }
    }


    @Override
    public void onClick(View v) {
        // Flipping collapsed and re-rendering switches between the summary and the full detail,
        // arrow direction included.
        if (v.getId() == R.id.jmsg_group_activity_detail_toggle_btn) {
            collapsed = !collapsed;
            updateView();
        }
    }

}
