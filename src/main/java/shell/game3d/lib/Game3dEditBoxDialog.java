/*
 * The edit box the engine asks for: the text typed goes to the engine on the GL thread when the
 * player confirms, and the engine hears when the box opens and closes.
 */
package shell.game3d.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Button;

import shell.gamelib.GameManager;
import shell.jni.Java2C;
import shell.support.AppUtil;

public class Game3dEditBoxDialog extends Dialog {

	private static Game3dEditBoxDialog sShowing;
	private final EditText mInput;

	public Game3dEditBoxDialog(Activity activity) {
		super(activity);
		mInput = new EditText(activity);
		mInput.setSingleLine(true);
		mInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Button ok = new Button(activity);
		ok.setText(AppUtil.getTextString("dialog_ok"));
		ok.setOnClickListener(v -> submit());
		mInput.setOnEditorActionListener((v, actionId, event) -> {
			submit();
			return true;
		});
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(ok);
		setContentView(layout);
		setOnDismissListener(d -> {
			sShowing = null;
			GameManager.getInstance().runOnGLThread(() -> Java2C.setEditTextShow(false));
		});
	}

	@Override
	public void show() {
		super.show();
		sShowing = this;
		GameManager.getInstance().runOnGLThread(() -> Java2C.setEditTextShow(true));
	}

	private void submit() {
		final String text = mInput.getText().toString();
		GameManager.getInstance().runOnGLThread(() -> Java2C.setEditTextResult(text));
		closeKeyboardClient();
	}

	/** Hides the keyboard and closes the open edit box, if any. */
	public static void closeKeyboardClient() {
		Game3dEditBoxDialog dialog = sShowing;
		if (dialog == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dialog.mInput.getWindowToken(), 0);
		dialog.dismiss();
	}
}
