/* Runs engine requests that need the UI thread, such as the edit box dialog. */
package shell.game3d.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class Game3dHandler extends Handler {

	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 1;

	private final Activity mActivity;

	public Game3dHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HANDLER_SHOW_EDITBOX_DIALOG) {
			new Game3dEditBoxDialog(mActivity).show();
		}
	}
}
