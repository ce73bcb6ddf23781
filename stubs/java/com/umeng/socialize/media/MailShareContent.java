// Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared by email.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class MailShareContent extends BaseShareContent {

    public MailShareContent() {
        super(SHARE_MEDIA.EMAIL);
    }
}
