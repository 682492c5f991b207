/*
 * Holds process-wide static state for the shell: the host Activity, UI handler, preferences,
 * storage paths, SDK objects, screen size, and the startup and game status flags. It also holds
 * key names for preferences and parameters. GameManager.onCreate and registerGameContext fill most
 * fields once, and other code reads them. The status and flag fields change as startup and the
 * lifecycle go on.
 */
package shell.gamelib;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.File;

import shell.game3d.lib.Game3dVideo;
import shell.support.UpdateRelatedEnum;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.ThirdPartSdk;

/**
 * 上下文信息,里面有部分信息为方便便携,共app启动期间,是静止不变的
 * 
 */
public class GameContext {

	// 常量命名约定:
	// I: int类型
	// S: String类型
	// PATH: 路径
	// FILE: 文件/目录
	// KEY: 键值
	// SPEECH: 语音识别

	public static final String DEVICE_GT_I9100 = "GT-I9100";

	/**
	 * Set in GameManager.registerGameContext, so it stays null when onCreate finishes early on the
	 * brought-to-front check.
	 */
	public static Activity CONTEXT;
	public static File FILE_SDCARD_RES;
	public static GameUIHandler HANDLER;
	public static SharedPreferences SHELL_SP;
	public static GameWelcomeView WELCOM_AND_LOADING_VIEW;
	/**
	 * Cleared in GameManager.onPause and set again on the GL thread in onResume, in both cases
	 * only while PLAYING is ongoing.
	 */
	public static boolean CAN_RENDER_FRAME = true;
	public static final String S_FORCEAPK_NAME = "force.apk";
	/**
	 * After registration this ends with a separator, so file names are appended directly, as
	 * GameSpeechManager does with "recording.tmf".
	 */
	public static String PATH_SDCARD_RES = "";
	/**
	 * Built as the SD card path, "/", the package name and ".temp/".
	 */
	public static String PATH_SDCARD_RES_TEMP = "";
	/**
	 * Internal files directory as returned by getPath, with no trailing separator.
	 */
	public static String PATH_DATA = "";

	public static ThirdPartSdk SDK;
	public static AdvertisingSdk ASDK; // 广告sdk

	public static String CHANNEL_SUB = "";
	/**
	 * Filled from sdk.getChannelId in GameManager.onCreate, after the SDK has been initialised.
	 */
	public static String PF_SUB_KEY = "";

	public static int I_PROGRESS_VALUE = 0;

	public static UpdateRelatedEnum UPDATE_TYPE = UpdateRelatedEnum.UPDATE_NONE;

	public static int BATTERY_LEVEL;

	/**
	 * Read together with the constant's own stage by GameManager.onGoing, isStart and isFinish.
	 * goGameTask switches it to PLAYING.
	 */
	public static GameManager.GameStatus GAME_STATUS = GameManager.GameStatus.INIT;

	/**
	 * Physical pixels where available, swapped if needed so that WIDTH is never smaller than
	 * HEIGHT.
	 */
	public static int WIDTH;
	public static int HEIGHT;

	public static boolean GAME_LOGIN = false;
	public static boolean USER_LOGIN = false;

	public static boolean COPY_FINISH = false;

	public static boolean CAN_INIT_GAME;

	public static boolean SDK_INIT_FAIL;
	public static boolean SDK_INIT_SUCCESS;

	public static Game3dVideo VIDEO_VIEW;

	// 客户端判断本地数据版本是否有效的参数定义
	public static final String KEY_SP_VERSION_NUM = "versionNum";
	public static final String KEY_SP_FORCE_MD5 = "forceMd5";
	public static final String KEY_SP_MEDIA1_MD5 = "media1Md5";
	public static final String KEY_SP_MEDIA2_MD5 = "media2Md5";

	/**
	 * Same values that GameStatus stages are compared against: 0 for isStrat, 1 for onGoing and 2
	 * for isFinish.
	 */
	public static final int START = 0;
	public static final int ONGOING = 1;
	public static final int FINISH = 2;

	public static final String KEY_PARAM_UPDATE_TYPE = "updateType";
	public static final String KEY_PARAM_DIALOG_TYPE = "dailogType";
	public static final String KEY_PARAM_DIALOG_UPDATE_SIZE = "updateSize";
	public static final String KEY_PARAM_RES_CUR_VERSION = "resCurVersion";
	public static final String KEY_PARAM_RES_UP_VERSION = "resUpVersion";
	public static final String KEY_PARAM_PROGRESS_TIP = "progressTip";
	public static final String KEY_PARAM_SHOW_VERSION = "showVersion";
	public static final String KEY_PARAM_RECORDING_PATH = "recordingPath";
	public static final String KEY_PARAM_VIDEO_PATH = "videoPath";
	public static String KEY_CONFIG_PUSH_APPKEY = "push_appkey";
	public static String KEY_CONFIG_PUSH_APPID = "push_appId";
	/**
	 * Set true in GameManager.onResume only when PLAYING is ongoing. No shown code resets it.
	 */
	public static boolean GUARD_STATUS_ON_RESUME;
	/**
	 * When true, GameManager.checkAnnouncement tells the native side there is a new version.
	 */
	public static boolean NEED_SHOW_ANNOUNCEMENT;

	public static final String KEY_CONFIG_MEDIA_TYPE = "media_type";
	public static final String KEY_CONFIG_MEDIA_NO = "media_no";

	/**
	 * Parsed from the media_type text value. 0 selects full media, 1 CDN and 2 OBB, and any other
	 * value makes all three checks below return false.
	 */
	public static int MEDIA_TYPE;
	public static boolean MEDIA_NO;

	public static boolean SPEECH_TRANSLATE = true;

	public static boolean isFullyMedia() {
		return MEDIA_TYPE == 0;
	}

	public static boolean isCdnMedia() {
		return MEDIA_TYPE == 1;
	}

	public static boolean isObbMedia() {
		return MEDIA_TYPE == 2;
	}

}
