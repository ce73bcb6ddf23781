/*
 * Callback run when a span is clicked, given that span's type.
 */
package com.zallario.widget.spanner;

public interface ISpanClick {

	public void onClick(int spanType);
}
