/*
 * Stand-in for the iOS-style AlertDialog of the zhangphil iosdialog library, which no registry
 * serves: a title, a message and one button that runs its listener and then closes the dialog.
 */
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {

	private final Context context;

	private Dialog dialog;

	private TextView title;

	private TextView msg;

	private Button button;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		msg = new TextView(context);
		button = new Button(context);
		layout.addView(title);
		layout.addView(msg);
		layout.addView(button);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	public AlertDialog setMsg(String text) {
		msg.setText(text);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

}
