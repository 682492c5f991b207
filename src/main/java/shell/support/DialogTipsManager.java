/*
 * Shows the shell's alert dialogs. Each DialogEnum names its message key in config.dat and the
 * action its confirm button runs; EXIT_GAME also has a cancel button. One dialog shows at a time.
 */
package shell.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import shell.gamelib.GameContext;
import shell.gamelib.GameUIHandler;

public class DialogTipsManager {

	public enum DialogEnum {
		EXIT_GAME("dialog_exit_game"), SDK_INIT_FAIL("dialog_sdk_init_fail"), UPDATE("dialog_update"),
		UPDATE_FAILD("dialog_update_faild"), UPDATE_CONTINUE_CHECK("dialog_update_continue_check"),
		UPDATE_CROSS_COPYMEDIA_FAILD("dialog_update_cross_copymedia_faild");

		private String messageKey;

		private DialogEnum(String messageKey) {
			this.messageKey = messageKey;
		}

		public String getMessage() {
			return AppUtil.getTextString(messageKey);
		}

		/**
		 * The confirm action: exit finishes the activity, the update dialogs start or retry their
		 * step, and a failed SDK init runs initSDK again.
		 */
		void confirm() {
			switch (this) {
			case EXIT_GAME:
				GameContext.CONTEXT.finish();
				break;
			case SDK_INIT_FAIL:
				GameContext.SDK.initSDK(GameContext.CONTEXT);
				break;
			case UPDATE:
			case UPDATE_FAILD:
				GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE, GameContext.KEY_PARAM_UPDATE_TYPE, GameContext.UPDATE_TYPE);
				break;
			case UPDATE_CONTINUE_CHECK:
				GameContext.WELCOM_AND_LOADING_VIEW.checkUpdate();
				break;
			case UPDATE_CROSS_COPYMEDIA_FAILD:
				GameContext.WELCOM_AND_LOADING_VIEW.checkDownloadMedia();
				break;
			}
		}
	}

	private static DialogTipsManager INSTANCE;

	public static DialogTipsManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DialogTipsManager();
		}
		return INSTANCE;
	}

	private AlertDialog dialog;

	/**
	 * Drops a dialog left from an earlier activity, so the next show builds one for GameContext.CONTEXT.
	 */
	public void initDialog() {
		dialog = null;
	}

	public void show(final DialogEnum type, String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT)
				.setTitle(AppUtil.getTextString("dialog_title"))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(AppUtil.getTextString("dialog_ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						type.confirm();
					}
				});
		if (type == DialogEnum.EXIT_GAME) {
			builder.setNegativeButton(AppUtil.getTextString("dialog_cancel"), null);
		}
		dialog = builder.show();
	}
}
