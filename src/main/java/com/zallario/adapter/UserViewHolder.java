/*
 * Binds one UserBean row of a UserAdapter list to its views, reading the adapter's shared state on
 * every call: mode, headerVisible, itemWidth, the current user and the click, invite and apply
 * listeners. bindItem chooses its work by the adapter's view type: type 1 only sets typeText to
 * the bean's name, type 0 fills the full user card, and any other type does nothing. One holder
 * serves many positions, so a type-0 bind first resets many conditional views and then applies the
 * bean. Later steps (apply state, own-user check, choose mode) override what earlier mode steps
 * did to the action button. bindInviteButton and bindStaticValue are helpers called from bindItem.
 */
package com.zallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.adapter.bean.UserTradeItem;
import com.zallario.view.TagView;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Keeps a reference to the adapter rather than copies of its settings, so each bind sees mode,
 * headerVisible and itemWidth as they are at that moment.
 */
final class UserViewHolder {

    /**
     * Nothing in this class assigns these fields; they are filled only when xUtils view injection
     * is run for this holder against the inflated row, and bindItem fails before that.
     */
    @ViewInject(R.id.image_static) SimpleDraweeView staticImage1;
    @ViewInject(R.id.image_static2) SimpleDraweeView staticImage2;
    @ViewInject(R.id.image_static3) SimpleDraweeView staticImage3;
    @ViewInject(R.id.text_static) TextView staticText1;
    @ViewInject(R.id.text_static2) TextView staticText2;
    @ViewInject(R.id.text_static3) TextView staticText3;
    @ViewInject(R.id.layout_static) ViewGroup staticContainer;
    @ViewInject(R.id.image_check) ImageView chooseImage;
    @ViewInject(R.id.image_avatar) SimpleDraweeView avatarImage;
    @ViewInject(R.id.text_name) TextView nameText; // 用户名称
    @ViewInject(R.id.text_org) TextView companyText; // 公司名称
    @ViewInject(R.id.text_location) TextView cityText; // 城市
    @ViewInject(R.id.flyt_companylist_demandInfo) TagView demandTags;
    @ViewInject(R.id.flyt_companylist_supplyInfo) TagView supplyTags;
    @ViewInject(R.id.btn_action) TextView actionButton;
    @ViewInject(R.id.text_status) TextView auditResultText;
    @ViewInject(R.id.divider_all_info) View dividerAll;
    @ViewInject(R.id.divider_demandinfo) View demandDivider;
    @ViewInject(R.id.divider_supplyinfo) View supplyDivider;
    @ViewInject(R.id.panel_audit_result) View auditPanel;
    @ViewInject(R.id.panel_apply) View applyPanel;
    @ViewInject(R.id.text_group_name) TextView applyGroupText;
    @ViewInject(R.id.btn_approve) ImageButton approveButton; // 同意申请
    @ViewInject(R.id.btn_reject) ImageButton rejectButton; // 拒绝申请
    @ViewInject(R.id.text_applying) View applyPendingView;
    @ViewInject(R.id.text_rejected) View applyRejectedView; // 已拒绝
    @ViewInject(R.id.text_city) TextView typeText;
    @ViewInject(R.id.text_factory) TextView factoryLabel;
    @ViewInject(R.id.star_view) RatingBar ratingBar;
    @ViewInject(R.id.textView4) TextView purchaseCountText;
    @ViewInject(R.id.textView6) TextView bidCountText;
    @ViewInject(R.id.text_goodfb) TextView goodFeedbackText;
    // 身份标签
    @ViewInject(R.id.identity1_text) TextView identity1Text;
    @ViewInject(R.id.identity2_text) TextView identity2Text;
    /* 备注标签 */
    @ViewInject(R.id.tag_text) TextView tagText;

    final UserAdapter adapter;

    // Label of actionButton as inflated from the layout, kept to restore it on recycled rows.
    private CharSequence defaultActionText;

    UserViewHolder(UserAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Takes the bean and the view type for the same position from the adapter; type-0 views are
     * rebound on every call because the holder may still show a previous position.
     */
    void bindItem(int position) {
        UserBean infoBean = adapter.getUserItem(position);
        switch (adapter.getItemViewType(position)) {
        case 1:
            typeText.setText(infoBean.name);

            break;
        case 0:
            // 选择模式
            if(adapter.headerVisible){
                chooseImage.setVisibility(View.VISIBLE);
                // The checked or unchecked icon follows mIsSelectedAtChooseMode, then a disabled
                // bean replaces either with the disabled icon, so disabled wins even over
                // selected.
                chooseImage.setImageResource(infoBean.mIsSelectedAtChooseMode ? R.drawable.bg_btn_check_locked : R.drawable.bg_btn_check);
                if(infoBean.mIsDisableAtChooseMode) chooseImage.setImageResource(R.drawable.bg_btn_check_disable);
            } else {
                chooseImage.setVisibility(View.GONE);
            }
            ImageUrlUtil.setResizedImageUri(avatarImage, infoBean.avatar, 96, 96);
            nameText.setText(infoBean.name); // 用户名称
            companyText.setText(infoBean.company); // 公司名称

            // 展示城市
            String cityName = CityAreaConstant.getShowCityNameInfo(infoBean.storeAreaID);
            cityText.setText(cityName);
            // The city line collapses when CityAreaConstant returns no name for storeAreaID.
            cityText.setVisibility(StringUtils.isNotEmpty(cityName) ? View.VISIBLE : View.GONE);
            // 备注
            tagText.setText(infoBean.tagName);
            tagText.setVisibility(StringUtils.isNotEmpty(infoBean.tagName) ? View.VISIBLE : View.GONE);
            // Both identity tags are hidden first so a recycled row drops its old tags; only
            // entries in the current string are shown again.
            identity1Text.setVisibility(View.GONE);
            identity2Text.setVisibility(View.GONE);
            // 显示身份标签
            String userIdentitys = infoBean.userIdentitys;
            if (StringUtils.isNotEmpty(userIdentitys)) {
                    String[] split = userIdentitys.split(",");
                    // The first comma-separated entry goes to identity1Text and each later entry
                    // overwrites identity2Text, so "a,b,c" shows "a" and "c".
                    for (int i = 0; i < split.length; i++) {
                            if (i == 0) {
                                    identity1Text.setText(split[i]);
                                    identity1Text.setVisibility(View.VISIBLE);
                            } else {
                                    identity2Text.setText(split[i]);
                                    identity2Text.setVisibility(View.VISIBLE);
                            }
                    }
            }

            ratingBar.setRating(infoBean.starNum);
            purchaseCountText.setText("历史采购 " +
                    infoBean.purchaseNum);
            bidCountText.setText("报价 " +
                    infoBean.bidNum);
            goodFeedbackText.setText("好评 " +
                    infoBean.goodFBNum);
            // The three-slot trade strip shows only in mode 0 with a non-empty staticValues; in
            // every other case the container is hidden.
            if (adapter.mode == 0) {
                ArrayList<UserTradeItem> staticValues = infoBean.staticValues;
                if (staticValues != null && !staticValues.isEmpty()) {
                    staticContainer.setVisibility(View.VISIBLE);
                    // All slots are hidden before filling, so with two items the third slot stays
                    // hidden instead of keeping an older row's item; items past the third are
                    // ignored.
                    staticImage1.setVisibility(View.GONE);
                    staticImage2.setVisibility(View.GONE);
                    staticImage3.setVisibility(View.GONE);
                    staticText1.setVisibility(View.GONE);
                    staticText2.setVisibility(View.GONE);
                    staticText3.setVisibility(View.GONE);
                    for (int i = 0; i < staticValues.size(); i++) {
                        UserTradeItem tradeItem = staticValues.get(i);
                        switch (i) {
                        case 0:
                            bindStaticValue(staticImage1, staticText1, tradeItem);
                            break;
                        case 1:
                            bindStaticValue(staticImage2, staticText2, tradeItem);
                            break;
                        case 2:
                            bindStaticValue(staticImage3, staticText3, tradeItem);
                            break;
                        default:
                            break;
                        }
                    }
                } else {
                    staticContainer.setVisibility(View.GONE);
                }
            } else {
                staticContainer.setVisibility(View.GONE);
            }
            demandTags.setDemandTags(infoBean.demandInfos); // 需求
            supplyTags.setSupplyTags(infoBean.supplyInfos); // 供应

            // Only isFactory equal to 1 shows the factory label.
            factoryLabel.setVisibility(infoBean.isFactory == 1 ? View.VISIBLE : View.GONE);

            /** 默认分割显示 **/
            dividerAll.setVisibility(View.VISIBLE);
            demandDivider.setVisibility(View.VISIBLE);
            supplyDivider.setVisibility(View.VISIBLE);
            // Dividers start visible and the audit panel hidden on each bind; the checks below
            // hide at most one divider, and mode 2 may show the panel again.
            auditPanel.setVisibility(View.GONE);

            /** 更新分割显示 **/
            if (StringUtils.isEmpty(infoBean.demandInfos)
                    && StringUtils.isEmpty(infoBean.supplyInfos)) {
                // 均没有
                dividerAll.setVisibility(View.GONE);

            } else if (StringUtils.isEmpty(infoBean.demandInfos))
            {
                // When both lists are empty only dividerAll is hidden and these two stay visible;
                // otherwise the divider of the single empty list is hidden.
                demandDivider.setVisibility(View.GONE);
            } else if (StringUtils.isEmpty(infoBean.supplyInfos))
            {
                supplyDivider.setVisibility(View.GONE);
            }

            // 默认显示
            actionButton.setVisibility(View.VISIBLE);
            // Captured once per holder on its first type-0 bind, before any mode branch changes
            // the text, so mode 4 can restore the layout's label on a row an earlier bind made an
            // invite button.
            if (defaultActionText == null) defaultActionText = actionButton.getText();
            // The bean goes in the unkeyed tag read with adapter.onClickListener; bindInviteButton
            // uses keyed tags and leaves it in place.
            actionButton.setTag(infoBean);
            actionButton.setOnClickListener(adapter.onClickListener);
            // In mode 0 no branch below matches, whatever typeOf is, so the button keeps its
            // current text, colour and state.
            if (adapter.mode == 0 && infoBean.typeOf != 0) {
                // 默认模式下不改动按钮

            } else if (adapter.mode == 1) {
                // Mode 1 makes every row's button an invite button, replacing the listener set
                // above.
                bindInviteButton(infoBean);

            } else if (adapter.mode == 2) {
                switch (infoBean.relationType) {
                // relationType -1 and 2 give a disabled grey button, 0 and 1 an enabled blue
                // invite button; other values leave the button as it was.
                case -1:
                    actionButton.setText(R.string.label_relation_valid);
                    actionButton.setTextColor(adapter.getResources().getColor(R.color.text_light_gray));
                    actionButton.setBackgroundResource(R.drawable.bg_btn_ripple_valid);
                    actionButton.setEnabled(false);
                    break;

                case 0:
                case 1:
                    actionButton.setText(R.string.label_relation_invite_user);
                    actionButton.setTextColor(-1); // white color
                    actionButton.setBackgroundResource(R.drawable.bg_button_blue_common);
                    actionButton.setEnabled(true);
                    break;

                case 2:
                    actionButton.setText(R.string.label_relation_agree);
                    actionButton.setTextColor(adapter.getResources().getColor(R.color.text_light_gray));
                    actionButton.setBackgroundResource(R.drawable.bg_btn_ripple_valid);
                    actionButton.setEnabled(false);
                    break;

                default:
                    break;
                }

                // 审核结果
                if (StringUtils.isNotEmpty(infoBean.auditingResult)) {
                    // The panel was hidden earlier in this bind, so it reappears only when the
                    // bean has an auditing result.
                    auditPanel.setVisibility(View.VISIBLE);
                    auditResultText.setText(infoBean.auditingResult);
                }

            } else if (adapter.mode == 4) {
                // Mode 4 shows the invite button only for relationType 2; other values restore
                // defaultActionText, while the listener stays adapter.onClickListener.
                switch (infoBean.relationType) {
                case 2:
                    bindInviteButton(infoBean);
                    break;

                default:
                    actionButton.setText(defaultActionText);
                    break;
                }
            }

            // 申请加入公司
            // 重置 applyPanel 的状态
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            applyPendingView.setVisibility(View.GONE);
            applyRejectedView.setVisibility(View.GONE);

            // The panel needs both a positive apply id and a non-empty group name; otherwise it is
            // hidden and the action button keeps the state chosen above.
            if (infoBean.mApplyId > 0 && StringUtils.isNotEmpty(infoBean.mApplyGroupName)) {
                applyPanel.setVisibility(View.VISIBLE);
                applyGroupText.setText(infoBean.mApplyGroupName);

                // 申请加入，默认隐藏联系按钮
                actionButton.setVisibility(View.GONE);

                // 状态 0-待处理/1-已通过/2-已拒绝
                if (infoBean.mApplyStatus == 0) {
                    // Status 0 shows approve and reject, status 1 shows applyPendingView, status 2
                    // applyRejectedView; any other status shows the panel with none of them.
                    approveButton.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);

                    // Both buttons share one listener; the bean under R.id.target and the boolean
                    // under R.id.status (true to approve, false to reject) tell it which row and
                    // which decision.
                    approveButton.setTag(R.id.target, infoBean);
                    approveButton.setTag(R.id.status, true);
                    approveButton.setOnClickListener(adapter.getApplyHelper().onApplyClickListener);

                    rejectButton.setTag(R.id.target, infoBean);
                    rejectButton.setTag(R.id.status, false);
                    rejectButton.setOnClickListener(adapter.getApplyHelper().onApplyClickListener);
                } else if (infoBean.mApplyStatus == 1) {
                    applyPendingView.setVisibility(View.VISIBLE);
                } else if (infoBean.mApplyStatus == 2) {
                    applyRejectedView.setVisibility(View.VISIBLE);
                }
            } else {
                applyPanel.setVisibility(View.GONE);
            }

            // These checks run last, so hiding the button for the current user's own row or in
            // choose mode overrides every earlier step.
            if (infoBean.userID == adapter.getUser().userID) {
                // 本人，隐藏联系按钮
                actionButton.setVisibility(View.GONE);
            }

            if (adapter.headerVisible) {
                // 选择模式，隐藏联系按钮
                actionButton.setVisibility(View.GONE);

                // INVISIBLE rather than GONE keeps the checkbox's space, so the own row stays
                // aligned with the others.
                if (infoBean.userID == adapter.getUser().userID) {
                    // 本人，隐藏单选框
                    chooseImage.setVisibility(View.INVISIBLE);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Sets the invite text and listener and stores the user id and name under keyed tags for that
     * listener.
     */
    void bindInviteButton(UserBean infoBean) {
        actionButton.setTag(R.id.user_id, infoBean.userID);
        actionButton.setTag(R.id.user_name, infoBean.name);
        actionButton.setText(R.string.label_invite_user);
        actionButton.setOnClickListener(adapter.getInviteHelper().onInviteClickListener);
    }

    /**
     * Shows one trade item in a slot: the image view and the requested image are both sized
     * itemWidth by itemWidth, and the caption depends on identityType.
     */
    void bindStaticValue(SimpleDraweeView imageView, TextView textView, UserTradeItem tradeItem) {
        imageView.setVisibility(View.VISIBLE);
        // The cast needs the image's layout params to be RelativeLayout params; any other kind
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = adapter.itemWidth;
        layoutParams.height = adapter.itemWidth;
        imageView.setLayoutParams(layoutParams);
        ImageUrlUtil.setResizedImageUri(imageView, tradeItem.picUrl, adapter.itemWidth, adapter.itemWidth);

        textView.setVisibility(View.VISIBLE);
        // Buyer items read "采购", the amount and the unit on blue; seller items read amount "/"
        // unit on orange; any other identityType makes the caption visible but leaves its text and
        // background unchanged.
        if (tradeItem.identityType == UserBean.USER_IDENTITYS_BUYER) {
            textView.setText("采购" + NumberUtils.toThousandString(tradeItem.amount) + tradeItem.unit);
            textView.setBackgroundColor(adapter.getResources().getColor(R.color.common_text_blue));
        } else if (tradeItem.identityType == UserBean.USER_IDENTITYS_SELLER) {
            textView.setText(NumberUtils.toThousandSymbolString(tradeItem.amount) + "/" + tradeItem.unit);
            textView.setBackgroundColor(adapter.getResources().getColor(R.color.common_color_orange));
        }
    }
}
