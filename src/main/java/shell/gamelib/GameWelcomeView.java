/*
 * The welcome and loading layout (root of shell_2d). It runs the start-up steps before the game:
 * the asset copy on a first run or a new version, the CDN media check, then the update check,
 * whose result either starts an update (after the player agrees to its size) or goes to the game.
 */
package shell.gamelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import shell.jni.UpdateJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.Param;
import shell.support.ResourceUtil;
import shell.support.UpdateRelatedEnum;

public class GameWelcomeView extends RelativeLayout {

	/** True while a code package downloads; GameUIHandler sets and clears it. */
	public static boolean UPDATE_CODE;

	private TextView versionView;
	private TextView tipView;

	public GameWelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GameContext.WELCOM_AND_LOADING_VIEW = this;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Context context = getContext();
		versionView = (TextView) findViewById(ResourceUtil.getId(context, "shell_version"));
		tipView = (TextView) findViewById(ResourceUtil.getId(context, "shell_tip"));
		versionView.setText(AppUtil.getVersionName(context));
	}

	/**
	 * Copies the packaged code and resources when this version has not been copied yet; otherwise
	 * checks the CDN media and then the updates.
	 */
	public void normalProcess() {
		int copiedVersion = GameContext.SHELL_SP.getInt(GameContext.KEY_SP_VERSION_NUM, 0);
		if (copiedVersion != AppUtil.getVersionCode(GameContext.CONTEXT)) {
			GameContext.GAME_STATUS = GameManager.GameStatus.COPY;
			GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_COPY);
			return;
		}
		if (GameContext.isCdnMedia() && !UpdateJava2C.validationMedia(2, GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES)) {
			checkDownloadMedia();
			return;
		}
		setProgressShow(5, GameContext.KEY_PARAM_PROGRESS_TIP, AppUtil.getTextString("progress_check_update"));
		checkUpdate();
	}

	public void checkDownloadMedia() {
		GameContext.GAME_STATUS = GameManager.GameStatus.DOWNLOAD_MEDIA;
		GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DOWNLOAD_MEDIA);
	}

	/**
	 * Compares the local resource version with the server's on a worker thread. A resource or
	 * package update asks the player first; with no resource update the code version decides.
	 */
	public void checkUpdate() {
		GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE;
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateJava2C.setPlatForm(GameContext.PF_SUB_KEY);
				UpdateJava2C.getServerXml();
				String curVersion = UpdateJava2C.getCurVersion(GameContext.PATH_SDCARD_RES + "version.txt");
				UpdateRelatedEnum type = UpdateRelatedEnum.getType(UpdateJava2C.checkVersion(curVersion, UpdateJava2C.getUpVersion()));
				if (type.equals(UpdateRelatedEnum.UPDATE_NONE)) {
					type = UpdateRelatedEnum.getType(UpdateJava2C.checkCodeVersion());
				}
				GameContext.UPDATE_TYPE = type;
				if (type.equals(UpdateRelatedEnum.UPDATE_NONE)) {
					GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
				} else if (type.equals(UpdateRelatedEnum.UPDATE_CODE)) {
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE, GameContext.KEY_PARAM_UPDATE_TYPE, type);
				} else {
					GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, GameContext.KEY_PARAM_DIALOG_TYPE,
							DialogTipsManager.DialogEnum.UPDATE, GameContext.KEY_PARAM_DIALOG_UPDATE_SIZE,
							UpdateJava2C.getUpdateFileSize(type.typeCode));
				}
			}
		}).start();
	}

	/**
	 * Shows a loading step (type: 1 copy, 2 update, 3 engine start, 4 update preparation, 5 update
	 * check, 6 media download). args are key/value pairs: "progressTip" gives the text and
	 * "showVersion" whether the version line stays visible.
	 */
	public void setProgressShow(int type, Object... args) {
		Param param = new Param(args);
		Object tip = param.get(GameContext.KEY_PARAM_PROGRESS_TIP);
		if (tip != null) {
			tipView.setText(String.valueOf(tip));
		}
		Object showVersion = param.get(GameContext.KEY_PARAM_SHOW_VERSION);
		if (showVersion != null) {
			versionView.setVisibility((Boolean) showVersion ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
