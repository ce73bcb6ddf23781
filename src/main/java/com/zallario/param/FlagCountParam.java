/*
 * Parameter holding a boolean flag and an int count, both assigned by the constructor.
 */
package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

public class FlagCountParam extends BaseParam {
    public int count;
    public boolean enabled;

    public FlagCountParam(boolean value, int count) {
        this.enabled = value;
        this.count = count;
    }
}
