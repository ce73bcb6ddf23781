/*
 * Holds one lazily created CustomShareBoard per activity, so content set through setShareContent
 * stays on the same board that showShareMenu later shows. shareGroupInvite instead fills the board
 * with invite content and posts it straight to one platform without showing the board.
 */
package com.zallario.voice;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.zallario.widget.CustomShareBoard;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享帮助类：设置分享内容后弹出分享面板
 */
public final class ShareHelper {

    private final AbstractBaseActivity activity;

    private CustomShareBoard shareBoard;

    public ShareHelper(AbstractBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Created on first use and reused after that, so content set earlier is still there when the
     * board is shown.
     */
    private CustomShareBoard getShareBoard() {
        if (shareBoard == null) {
            shareBoard = new CustomShareBoard(activity);
        }
        return shareBoard;
    }

    /**
     * 设置分享内容
     *
     * @param resourceId 分享的资源ID
     * @param shareType 分享类型：1 求购，2 应用，3 商品
     */
    public void setShareContent(long resourceId, int shareType, String title, String content, String imgUrl, Bitmap img) {
        getShareBoard().setShareContent(resourceId, shareType, title, content, imgUrl, img);
    }

    /**
     * 在界面底部弹出分享面板
     */
    public void showShareMenu(View anchor) {
        getShareBoard().showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 在当前界面底部弹出分享面板
     */
    public void showShareDialog() {
        // The decor view is the anchor, so the board appears at the bottom of the whole window.
        showShareMenu(activity.getWindow().getDecorView());
    }

    /**
     * 直接分享群邀请到指定平台
     */
    public void shareGroupInvite(String title, long groupId, String avatar, String groupName, int memberCount,
            String inviteUrl, SHARE_MEDIA media) {
        // For example, "Team" with 12 members gives "Team (12)".
        String content = groupName + " (" + memberCount + ")";
        getShareBoard().setShareContent(title, content, inviteUrl, null, avatar);
        getShareBoard().postShare(media);
    }
}
