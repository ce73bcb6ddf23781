/*
 * Parameter with one public boolean flag, false until assigned directly.
 */
package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

public class ToggleParam extends BaseParam {
    public boolean enabled;
}
