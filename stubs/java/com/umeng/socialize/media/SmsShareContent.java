// Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared by SMS.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends BaseShareContent {

    public SmsShareContent() {
        super(SHARE_MEDIA.SMS);
    }
}
