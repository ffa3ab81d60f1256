/*
 * Thin Dialog subclass that only forwards a context and theme resource to the platform
 * constructor.
 */
package com.lge.android.smartdiagnosis.activity.dialog;

import android.app.Dialog;
import android.content.Context;

public class BasicDialog extends Dialog {

	
	public BasicDialog(Context context, int theme) {
		super(context, theme);
	}

}
