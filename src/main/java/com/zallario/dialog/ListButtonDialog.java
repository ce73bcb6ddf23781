/*
 * Shows a full-width dialog at the bottom of the screen with one button per item string plus a
 * cancel button. Each button keeps its index as a tag under R.id.link, and onClick passes that
 * index to the item listener. Cancel goes only to the listener stored by setOnCancelListener, and
 * every click dismisses the dialog.
 */
package com.zallario.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.zallario.R;

public class ListButtonDialog extends Dialog implements View.OnClickListener {

	private String[] items;
	private DialogInterface.OnClickListener itemListener;
	private DialogInterface.OnCancelListener cancelListener;

	private ViewGroup container;
	private Button cancelButton;

	public ListButtonDialog(Context context) {
		super(context, R.style.MyDialog);

		setContentView(R.layout.dialog_list_button);
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setGravity(Gravity.BOTTOM);

		container = (ViewGroup) findViewById(R.id.container);
		cancelButton = (Button) findViewById(R.id.cancel_button);

		// Clears any views already in the layout's container so that only buttons from setItems
		// appear.
		container.removeAllViews();;
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Appends buttons without clearing, so calling it twice shows both sets. items must be
	 * non-null.
	 */
	public final ListButtonDialog setItems(String[] is, DialogInterface.OnClickListener listener1) {
		items = is;
		itemListener = listener1;

		for(int i=0; i<items.length; i++) {

			View item = getLayoutInflater().inflate(R.layout.list_button_dialog_item, container, false);
			Button button = (Button) item.findViewById(R.id.button);

			button.setText(items[i]);
			// Integer.valueOf(i) is stored so onClick can unbox it back into the item's position.
			button.setTag(R.id.link, Integer.valueOf(i));
			button.setOnClickListener(this);

			container.addView(item);
		}

		return this;
	}

	@Override
	public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onClick(View view) {

		final int id = view.getId();

		if(id == R.id.cancel_button) {
			if(cancelListener != null) {
				cancelListener.onCancel(this);
			}
		} else if(view.getTag(R.id.link) != null) {

			// A view with no link tag and not the cancel button just dismisses.
			int i = ((Integer)view.getTag(R.id.link)).intValue();
			if(itemListener != null) {
				itemListener.onClick(this, i);
			}
		}

		dismiss();
	}

	@Override
	public void setTitle(int i) {
		// Turns the resource id into text and calls the CharSequence overload of setTitle.
		setTitle(getContext().getString(i));
	}
}
