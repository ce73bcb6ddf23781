/*
 * Parameter carrying only a public boolean flag, assigned from the constructor argument.
 */
package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

/**
 * 只带boolean flag的参数
 */
public class FlagParam extends BaseParam {
    public boolean enabled;

    public FlagParam(boolean value) {
        this.enabled = value;
    }
}
