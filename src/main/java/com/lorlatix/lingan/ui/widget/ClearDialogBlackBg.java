/*
 * A Dialog subclass that adds no behaviour, so its look comes from the theme the caller passes and
 * onCreate only defers to Dialog.
 */
package com.lorlatix.lingan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ClearDialogBlackBg extends Dialog {

	
	public ClearDialogBlackBg(Context context, int theme) {
		super(context, theme);
	}

	public ClearDialogBlackBg(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
