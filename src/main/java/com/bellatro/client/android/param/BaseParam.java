package com.bellatro.client.android.param;

/**
 * Base of the parameter objects posted on the event bus; subscribers tell them apart by class.
 */
public class BaseParam {
}
