/*
 * Empty BaseParam subtype that adds no fields of its own.
 */
package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

public class ReportParam extends BaseParam {
}
