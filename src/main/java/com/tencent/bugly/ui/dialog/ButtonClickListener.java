/*
 * Forwards a tap on the toast dialog's button to the builder's listener as BUTTON_POSITIVE,
 * reading that listener at click time rather than when the dialog was created.
 */
package com.tencent.bugly.ui.dialog;

import android.app.Dialog;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final ToastDialogBuilder builder;
	final ToastDialog dialog;
	
	ButtonClickListener(ToastDialogBuilder builder,ToastDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.buttonListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
		
	}

}
