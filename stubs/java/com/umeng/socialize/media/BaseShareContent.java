// Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared on one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Only stores what is set for one platform; this stub sends no share.
 */
public abstract class BaseShareContent {

    public final SHARE_MEDIA platform;
    String shareContent;
    String title;
    String targetUrl;
    UMImage image;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
