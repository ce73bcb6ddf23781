/*
 * Parameter carrying one public boolean, enabled, set from the constructor argument.
 */
package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

public class EnabledParam extends BaseParam {
    public boolean enabled;

    public EnabledParam(boolean value) {
        enabled = value;
    }
}
