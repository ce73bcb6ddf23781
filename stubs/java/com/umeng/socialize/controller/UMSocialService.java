// Stand-in for the Umeng share SDK (com.umeng.socialize): no platform is reached. A share never
// completes; a sign-in gives the user of the system properties stub.oauth.uid / stub.oauth.name.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    /** eCode of a post that was not shared (200 would be shared) */
    public static final int NOT_SHARED = -1;

    private final SocializeEntity entity;
    private final Map<SHARE_MEDIA, BaseShareContent> shareContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** Keeps the content to share on its platform. */
    public void setShareMedia(BaseShareContent content) {
        shareContents.put(content.platform, content);
    }

    /** No platform takes the post: the listener hears that it was not shared. */
    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_SHARED, entity);
    }

    /**
     * Signs in with the platform's user set in the system properties stub.oauth.uid (the user
     * id, given as "openid") and stub.oauth.name (the user name, given as "name"). Without
     * stub.oauth.uid the sign-in fails.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        String uid = System.getProperty("stub.oauth.uid");
        if (uid == null || uid.isEmpty()) {
            listener.onError(new SocializeException("no " + platform + " user signed in (stub.oauth.uid is not set)"), platform);
            return;
        }
        Bundle value = new Bundle();
        value.putString("openid", uid);
        value.putString("name", System.getProperty("stub.oauth.name"));
        listener.onComplete(value, platform);
    }
}
