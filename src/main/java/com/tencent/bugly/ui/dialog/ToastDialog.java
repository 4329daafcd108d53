/*
 * Dialog subclass that only takes a theme; ToastDialogBuilder creates and configures it.
 */
package com.tencent.bugly.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class ToastDialog extends Dialog {

	public ToastDialog(Context context, int theme) {
		super(context, theme);
	}
}
