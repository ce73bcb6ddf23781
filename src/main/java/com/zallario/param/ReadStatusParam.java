package com.zallario.param;

import com.bellatro.client.android.param.BaseParam;

/**
 * Posted when the message centre learns that a message was seen; the class type alone
 * identifies it.
 */
public class ReadStatusParam extends BaseParam {
}
