/*
 * Builds dialogs with no title, a transparent window background and the given dismiss listener.
 */
package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class DialogFactory {

	/**
	 * 无标题、透明背景的对话框
	 */
	public static Dialog createDialog(Context context, DialogInterface.OnDismissListener listener) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must be called before any content is set, which is why it comes
		// right after construction.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(listener);
		return dialog;
	}
}
