/*
 * Parameter wrapping one UserBean, fixed at construction through a final field.
 */
package com.zallario.param;

import com.zallario.adapter.bean.UserBean;
import com.bellatro.client.android.param.BaseParam;

public class UserParam extends BaseParam {
    public final UserBean user;

    public UserParam(UserBean user) {
        this.user = user;
    }
}
