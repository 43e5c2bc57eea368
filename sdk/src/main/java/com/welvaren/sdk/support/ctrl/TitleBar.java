/*
 * Builds the panel's title bar in code: a white horizontal row holding a centred black title and a
 * close button, handed out through getView. A click on the button goes to the PanelListener that
 * is current at click time.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：标题和关闭按钮
 */
public class TitleBar extends BaseController {

	private LinearLayout layout;

	private TextView titleView;

	private PanelListener listener;

	public TitleBar(Context context) {
		super(context);
		layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.WHITE);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 gives the title all the width the button leaves, which keeps the
		// button at the right end.
		layout.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button closeButton = new Button(context);
		closeButton.setText("\u5173\u95ed");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, or after release has cleared it, a click is ignored.
				if (listener != null)
					listener.onDismiss();
			}
		});
		// The title is child 0 and the button is child 1; WebPanelManagerTest finds them by that
		// order.
		layout.addView(closeButton);
	}

	public View getView() {
		return layout;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setListener(PanelListener listener) {
		this.listener = listener;
	}

	@Override
	public void release() {
		listener = null;
		super.release();
	}
}
