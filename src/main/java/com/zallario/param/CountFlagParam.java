/*
 * Parameter holding a boolean flag and a count, both set once by its constructor.
 */
package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

/**
 * boolean flag and count
 */
public class CountFlagParam extends BaseParam {

    public int count;

    public boolean enabled;

    public CountFlagParam(boolean value, int count) {
        this.enabled = value;
        this.count = count;
    }
}
