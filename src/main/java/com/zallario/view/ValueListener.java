/*
 * Callbacks that report a value's index and text when it changes or is selected.
 */
package com.zallario.view;

public interface ValueListener {
	public void onValueChanged( int index, String value );
	public void onValueSelected( int index, String value );
}
