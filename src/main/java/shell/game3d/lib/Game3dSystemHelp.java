/* Engine requests for system UI. */
package shell.game3d.lib;

import shell.gamelib.GameManager;

public class Game3dSystemHelp {

	public static void showMyEditTextDialog() {
		GameManager.mHandler.sendEmptyMessage(Game3dHandler.HANDLER_SHOW_EDITBOX_DIALOG);
	}
}
