/*
 * Drives the host Activity's lifecycle around a native 3D engine. onCreate registers the shared
 * GameContext state, builds a frame holding the GL surface with a touch-blocking welcome layout on
 * top, and then initialises the third-party and advertising SDKs. Later lifecycle calls forward to
 * the SDKs and, only while PLAYING is ongoing, pause or resume rendering through work queued on
 * the GL thread. Because runOnGLThread uses mGLSurfaceView, it needs onCreate to have run first.
 * Game status is one global enum value whose constants carry a mutable stage.
 */
package shell.gamelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;

import shell.game3d.lib.Game3dGLSurfaceView;
import shell.game3d.lib.Game3dHandler;
import shell.game3d.lib.Game3dHelper;
import shell.jni.Java2C;
import shell.jni.UpdateJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.ResourceUtil;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.ThirdPartSdk;

public class GameManager {

	/**
	 * Each constant carries a mutable stage (0 start, 1 ongoing, 2 finish), and all of them begin
	 * at 0. changeStage alters the shared constant itself, so every reader of that status sees the
	 * new stage.
	 */
	public enum GameStatus {
		INIT(GameContext.START), COPY(GameContext.START), DOWNLOAD_MEDIA(GameContext.START), UPDATE(GameContext.START), PLAYING(GameContext.START);

		private int stage;

		private GameStatus(int v) {
			this.stage = v;
		}

		public void changeStage(int v) {
			this.stage = v;
		}

		public boolean onGoing() {
			return stage == GameContext.ONGOING;
		}

		public boolean isStrat() {
			return stage == GameContext.START;
		}

		public boolean isFinish() {
			return stage == GameContext.FINISH;
		}

	}

	public static Game3dHandler mHandler;

	static {
		// Runs once when the class is first used, so the native library is loaded before any
		// UpdateJava2C call, including the one in goGameTask.
		System.loadLibrary("VersionUpdate");
		UpdateJava2C.initHttpJava2C();
	}

	private static GameManager INSTANCE;

	/**
	 * Lazily creates the instance on the first call and returns the same one after that.
	 */
	public static GameManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameManager();
		}
		return INSTANCE;
	}

	public Game3dGLSurfaceView mGLSurfaceView;
	private RelativeLayout welcomLayout;

	public GameManager() {

	}

	public void onCreate(Activity activity, ThirdPartSdk sdk, AdvertisingSdk asdk) {
		// 保持屏幕常亮
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 检测多开
		if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Finishes before any GameContext field is set, so none of the setup below runs for
			// this instance.
			activity.finish();
			return;
		}
		AppUtil.loadTextByAssets(activity);
		// Runs after AppUtil.loadTextByAssets, and reads the media_type value through
		// AppUtil.getTextString.
		registerGameContext(activity);
		// 通用提示框的初始化
		DialogTipsManager.getInstance().initDialog();
		// 初始化底层引擎上下文环境
		Game3dHelper.init(activity);
		mHandler = new Game3dHandler(activity);
		// Creates mGLSurfaceView, which every later runOnGLThread call depends on.
		onCreateGameView(activity);
		GameContext.SDK = sdk;
		GameContext.SDK.initSDK(activity);
		// The channel id is read only after initSDK has been called on the same sdk.
		GameContext.PF_SUB_KEY = sdk.getChannelId(activity);
		GameContext.ASDK = asdk;
		GameContext.ASDK.init();
	}

	private void onCreateGameView(Activity activity) {
		ViewGroup rootView = getRootView(activity);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		FrameLayout mainLayout = new FrameLayout(activity);
		mainLayout.setLayoutParams(layoutParams);

		mGLSurfaceView = new Game3dGLSurfaceView(activity);
		mainLayout.addView(mGLSurfaceView);

		LayoutInflater from = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false, so rootView only supplies layout parameters. The inflated layout
		// is then added to mainLayout.
		welcomLayout = (RelativeLayout) from.inflate(ResourceUtil.getLayoutId(activity, "shell_2d"), rootView, false);
		// 欢迎界面拦截所有触摸事件
		welcomLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Added after the GL surface so it is drawn on top. Together with the touch listener, it
		// keeps input away from the game until removeWelcomLayout runs.
		mainLayout.addView(welcomLayout);

		activity.setContentView(mainLayout);
	}

	/**
	 * 初始化完成后去掉Xml中的加载和欢迎界面
	 */
	public void removeWelcomLayout() {
		// Call once, after onCreateGameView. welcomLayout is set to null, so a second call would
		// dereference null.
		ViewGroup parent = (ViewGroup) welcomLayout.getParent();
		parent.removeView(welcomLayout);
		welcomLayout = null;
	}

	public ViewGroup getRootView(Activity activity) {
		// Returns the parent of the android.R.id.content frame, one level above the app's content.
		View contentParent = activity.findViewById(android.R.id.content);
		return (ViewGroup) contentParent.getParent();
	}

	/**
	 * 初始化上下文的参数
	 * 
	 * @param activity
	 */
	private void registerGameContext(Activity activity) {
		GameContext.CONTEXT = activity;
		GameContext.HANDLER = new GameUIHandler();
		GameContext.SHELL_SP = activity.getSharedPreferences("shell_sp", Context.MODE_PRIVATE);
		GameContext.PATH_SDCARD_RES = AppUtil.getSDCardPath(activity) + File.separator;
		GameContext.PATH_SDCARD_RES_TEMP = AppUtil.getSDCardPath(activity) + "/" + AppUtil.getPackageName(activity)
				+ ".temp/";
		GameContext.PATH_DATA = activity.getFilesDir().getPath();
		GameContext.FILE_SDCARD_RES = new File(GameContext.PATH_SDCARD_RES);
		// Integer.valueOf throws NumberFormatException if the media_type text is missing or not
		// numeric, which aborts onCreate.
		GameContext.MEDIA_TYPE = Integer.valueOf(AppUtil.getTextString(GameContext.KEY_CONFIG_MEDIA_TYPE));
		setWidthAndHeight(activity);
	}

	private void setWidthAndHeight(Activity activity) {
		// Starts from the display metrics, which may leave out system bars. On API 19 and later
		// these values are replaced by the real size when the reflective call works.
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		defaultDisplay.getMetrics(displayMetrics);
		GameContext.WIDTH = displayMetrics.widthPixels;
		GameContext.HEIGHT = displayMetrics.heightPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Point realSize = new Point();
				// Any exception from the reflective getRealSize call is ignored, and the metrics
				// values are kept.
				Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, realSize);
				GameContext.WIDTH = realSize.x;
				GameContext.HEIGHT = realSize.y;
			} catch (Exception ignored) {
			}
		}
		// 保证横屏: 宽度总是较大的一边
		if (GameContext.WIDTH < GameContext.HEIGHT) {
			int tmp = GameContext.WIDTH;
			GameContext.WIDTH = GameContext.HEIGHT;
			GameContext.HEIGHT = tmp;
		}
	}

	public void onStart(Context context) {
	}

	public void onRestart(Context context) {
	}

	/**
	 * The advertising SDK resumes every time. Rendering resumes only when GAME_STATUS is PLAYING
	 * and its stage is ongoing.
	 */
	public void onResume(Context context) {
		GameContext.ASDK.onResume();
		if (!onGoing(GameStatus.PLAYING)) {
			return;
		}
		GameContext.GUARD_STATUS_ON_RESUME = true;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameContext.CAN_RENDER_FRAME = true;
				mGLSurfaceView.requestRender();
				mGLSurfaceView.handleOnResume();
			}
		});

	}

	public void onPause(Context context) {
		// Stopping the movie is queued on the GL thread, while removeMedia runs right away on the
		// calling thread.
		if (GameContext.VIDEO_VIEW != null) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Java2C.StopMovie();
				}
			});
			GameContext.VIDEO_VIEW.removeMedia();
		}
		GameContext.ASDK.onPause();
		if (!onGoing(GameStatus.PLAYING)) {
			return;
		}
		// The flag is cleared at once on the calling thread, while handleOnPause is only queued to
		// run on the GL thread.
		GameContext.CAN_RENDER_FRAME = false;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				mGLSurfaceView.handleOnPause();
			}
		});

	}

	public void onStop(Context context) {
	}

	public void onDestroy(Context context) {
		// Ends the whole process, so no static GameContext or singleton state carries over into a
		// later launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint("NewApi")
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		// The immersive flags are applied again each time focus returns, because the system can
		// show the bars while focus is away.
		if (!hasFocus) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mGLSurfaceView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		// noInit becomes true after the first focused call, so push setup and speech registration
		// each happen only once.
		if (noInit) {
			return;
		}
		initPush(activity);
		GameSpeechManager.getInstance().register(activity);
		noInit = true;
	}

	private void initPush(Activity activity) {
	}

	private boolean noInit;

	/**
	 * Work runs later on the GL thread, not at once. It needs mGLSurfaceView, so it can only be
	 * used after onCreate.
	 */
	public void runOnGLThread(Runnable r) {
		mGLSurfaceView.queueEvent(r);
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	/**
	 * True only if the current status is this one and its stage is 1. Example: GAME_STATUS PLAYING
	 * at stage 1 gives true for PLAYING and false for UPDATE.
	 */
	public static boolean onGoing(GameStatus status) {
		if (!GameContext.GAME_STATUS.equals(status)) {
			return false;
		}
		return GameContext.GAME_STATUS.onGoing();
	}

	public static boolean isFinish(GameStatus status) {
		if (!GameContext.GAME_STATUS.equals(status)) {
			return false;
		}
		return GameContext.GAME_STATUS.isFinish();
	}

	public static boolean isStart(GameStatus status) {
		if (!GameContext.GAME_STATUS.equals(status)) {
			return false;
		}
		return GameContext.GAME_STATUS.isStrat();
	}

	/**
	 * Switches the status to PLAYING, shows progress step 3 with the engine-init tip, and asks the
	 * native side for announcements with argument 2. It sets CAN_INIT_GAME last.
	 */
	public Runnable goGameTask = new Runnable() {
		@Override
		public void run() {
			GameContext.GAME_STATUS = GameStatus.PLAYING;
			GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(3, GameContext.KEY_PARAM_PROGRESS_TIP,
					AppUtil.getTextString("progress_engine_init"));
			UpdateJava2C.getAnnouncementMsgFunction(2);
			GameContext.CAN_INIT_GAME = true;
		}
	};

	public void checkAnnouncement() {
		if (GameContext.NEED_SHOW_ANNOUNCEMENT) {
			Java2C.setNewVersion(true);
		}
	}

}
