/*
 * Builds a centered dialog with one optional message line. create() stores the new dialog in a
 * shared static field, and setMessage works on that field, so it should be chained on the dialog
 * create() just returned.
 */
package com.zallario.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;

public class TextDialog extends Dialog {

	private static TextDialog instance = null;
	
	public TextDialog(Context context, int requestCode) {
		super(context, requestCode);
	}
	
	public static TextDialog create(Context context) {

		instance = new TextDialog(context, R.style.ShareDialog);
		instance.setContentView(R.layout.dialog_text);
		// Centers the window both ways.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

		TextView textView = (TextView) instance.findViewById(android.R.id.text1);
		// The message line stays hidden until setMessage is given non-empty text.
		textView.setVisibility(View.GONE);

		return instance;
	}
	
	public TextDialog setMessage(String msg)
	{
		// Reads from the static instance, which is the most recently created dialog, not
		// necessarily this one.
		TextView numberText = (TextView) instance.findViewById(android.R.id.text1);
		if(StringUtils.isNotEmpty(msg))
		{
			numberText.setVisibility(View.VISIBLE);
			numberText.setText(msg);
		}
		else
		{
			numberText.setVisibility(View.GONE);
		}
		
		return instance;
	}

	public void onWindowFocusChanged(boolean hasFocus){
		if(instance == null){
			
		}
		
	}
}
