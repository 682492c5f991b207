/*
 * Static entry points that native game code calls into Java. Each method reads shared state from
 * GameContext, AppUtil or the renderer, forwards work to the platform SDK, or hands it to another
 * thread. UI and SDK work is posted to GameContext.HANDLER, and callbacks into native code such as
 * accountChange are queued on GameManager's GL thread. The two list downloads run on new
 * background threads and report progress through flags that the caller polls. The URL request path
 * uses a lock flag, a static URL slot in SendUrlRunnable and a completion flag that the GL thread
 * sets after the native request returns.
 */
package shell.jni;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import shell.game3d.lib.Game3dEditBoxDialog;
import shell.game3d.lib.Game3dMusic;
import shell.game3d.lib.Game3dRenderer;
import shell.game3d.lib.Game3dSystemHelp;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameUIHandler;
import shell.support.AppUtil;
import shell.support.ChannelInfo;
import shell.support.DialogTipsManager;

/**
 * 
 * @ClassName: C2Java
 * @Description: C调用JAVA的接口
 * 
 */
public class C2Java {

	/**
	 * Holds whatever SetBackResult last stored; GetBackResult returns it unchanged, and it is null
	 * until the first set.
	 */
	public static String m_BackResult;
	/**
	 * Completion flag for the URL request: SendUrlRunnable sets it to true on the GL thread after
	 * the native request returns, and GetBackResultSuf lets the caller poll it.
	 */
	public static boolean m_BackResultSuf;
	/**
	 * Once PthreadDownMessage has posted a request, this flag makes it drop every later call until
	 * something clears the flag; nothing in this class sets it back to false.
	 */
	public static boolean lockThread = false;
	/**
	 * Wall-clock time in milliseconds of the last movie PlayMovie actually started, used as the
	 * base of its 2000 ms window.
	 */
	public static long MEDIA_START_TIME = 0L;
	
	/**
	 * A single shared instance, so every posted URL request reads the same static
	 * SendUrlRunnable.url.
	 */
	public static Runnable sendUrlRunnable = new SendUrlRunnable(); 

	//显示编辑框
	public static void showMyEditTextDialog() {
		Game3dSystemHelp.showMyEditTextDialog();
	}

	/**
	 * Any exception is printed and turned into false, so the caller cannot tell a thrown failure
	 * from AppUtil returning false.
	 */
	public static boolean unZipFolder(String file, String outputDirectory) {
		try {
			return AppUtil.unZipFolder (file, outputDirectory);
		}
		catch (Exception ex) {
			ex.printStackTrace(); 
		}
		return false;
	}


	/**
	 * The two values are written in two separate edits, each committed synchronously before the
	 * next starts, under the keys media1Md5 and media2Md5.
	 */
	public static void setMediaPakMD5(
			String strValue1, String strValue2) {

		GameContext.SHELL_SP.edit().putString(GameContext.KEY_SP_MEDIA1_MD5, strValue1).commit();
		GameContext.SHELL_SP.edit().putString(GameContext.KEY_SP_MEDIA2_MD5, strValue2).commit();
	}
	public static void setRecordID(String strValue){

	}

    public static void lordLog(final String msg)
    {
		Log.e("yttl", msg);
    }

	/**
	 * Posted to the handler because the caller runs on another thread; the keyboard is closed
	 * later, after this method has returned.
	 */
	public static void closeKeyboard() {
		GameContext.HANDLER.post(new Runnable() {
			public void run() {
				Game3dEditBoxDialog.closeKeyboardClient ();
			}
		});
	}

	public static int getBatteryLevel() {
		return GameContext.BATTERY_LEVEL;
	}

	/**
	 * Vibrates for 500 ms, with the system service looked up on the handler's thread.
	 */
	public static void gameVibration() {
		GameContext.HANDLER.post(new Runnable() {
			public void run() {
				Vibrator vibrator = (Vibrator) GameContext.CONTEXT
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
		});
	}
	
	public static float getSoundDuration(String soundPath) {
		return Game3dMusic.GetSoundDuration (soundPath);
	}
	

	/**
	 * Recording start, stop, playback and sound stop are only requested here: each sends a numeric
	 * message to GameContext.HANDLER, and the handler does the work.
	 */
	public static void startRecording(){
		GameContext.HANDLER.sendMsg (GameUIHandler.MSG_KEY_RECORD_START);
	}
	
	public static void stopRecording(){
		GameContext.HANDLER.sendMsg (GameUIHandler.MSG_KEY_RECORD_STOP);
	}	
	
	public static void playRecording(String strRecordingPath){
		GameContext.HANDLER.sendMsg (GameUIHandler.MSG_KEY_PLAY_RECORD, GameContext.KEY_PARAM_RECORDING_PATH, strRecordingPath);
	}

	public static void StopSound(){
		GameContext.HANDLER.sendMsg (GameUIHandler.MSG_KEY_PLAYRECORD_STOP);
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent and then finishes the current activity, so the game
	 * screen closes once the viewer starts.
	 */
	public static void goToUrl(final String url) {
		GameContext.HANDLER.post(new Runnable() {
			public void run() {
				Intent _intent = new Intent();
				_intent.setAction(Intent.ACTION_VIEW);
				_intent.setData(Uri.parse(url));
				GameContext.CONTEXT.startActivity(_intent);
				GameContext.CONTEXT.finish();
			}
		});
	}
	
	/**
	 * Converts frames per second to a frame interval in nanoseconds: a frame of 30 gives 1.0 / 30
	 * * 1e9, cast down to 33,333,333 ns. A frame of 0 gives infinity, which the long cast clamps
	 * to Long.MAX_VALUE.
	 */
	public static void limitframe(int frame, float brightness) {
		Game3dRenderer.sAnimationInterval = (long) ((1.0 / frame) * 1000000000);
		AppUtil.setBrightness (GameContext.CONTEXT, brightness);
	}
	
	public static float Getbright() {
		return AppUtil.getBrightness (GameContext.CONTEXT);
	}
	
	/**
	 * Returns the renderer's INTERVAL truncated to int, except while GUARD_STATUS_ON_RESUME is
	 * set, when a fixed 1000 is returned instead.
	 */
	public static int getCPUTickCount() {
		int interval = (int)Game3dRenderer.INTERVAL;
		if (GameContext.GUARD_STATUS_ON_RESUME) {
			interval = 1000;
		}
		return interval;
	}
	
	public static void getServerXml() {
		UpdateJava2C.getServerXml();
	}
	
	public static int selectServerCompareVersion() {
		return UpdateJava2C.selectServerCompareVersion();
	}
	
	public static void exitGame() {
		GameContext.CONTEXT.finish();
	}
	
	/**
	 * Returns 0 when no network is active or it is not connected, 1 for a connected Wi-Fi network
	 * and 2 for any other connected type.
	 */
	public static int getConnectedState() {
		int retState = 0;

		ConnectivityManager manager = (ConnectivityManager) GameContext.CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				retState = 1;
			} else {
				retState = 2;
			}
		}

		return retState;
	}

	/**
	 * The checks run in a fixed order: a failed SDK init shows the init-fail dialog, and a
	 * successful init starts SDK login on the handler. If init has neither failed nor succeeded,
	 * the EWANV sub-channel does nothing and every other channel shows a toast.
	 */
	public static void popupLogin() {

		if (GameContext.SDK_INIT_FAIL) {
			GameContext.HANDLER.sendMsg (GameUIHandler.MSG_KEY_DAILOG, GameContext.KEY_PARAM_DIALOG_TYPE, DialogTipsManager.DialogEnum.SDK_INIT_FAIL);
			return;
		}
		if (GameContext.SDK_INIT_SUCCESS) {
			GameContext.HANDLER.post (new Runnable() {
				public void run() {
					GameContext.SDK.login (GameContext.CONTEXT);
				}
			});	
			return;
		}
        if (GameContext.CHANNEL_SUB.equals(ChannelInfo.EWANV.getShorthand())) {
            return;
        }
		GameContext.HANDLER.post(new Runnable() {
			public void run() {
                Toast.makeText(GameContext.CONTEXT, AppUtil.getTextString("toast_sdkinit_fial"),Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Two threads are involved: the native accountChange is queued on the GL thread, and the SDK
	 * logout is posted to the handler 100 ms later, with no other wait between them.
	 */
	public static void backToLogin() {

		GameManager.getInstance().runOnGLThread(
				new Runnable() {
					public void run() {
						Java2C.accountChange();
					}
				});

		GameContext.HANDLER.postDelayed(new Runnable() {

					@Override
					public void run() {
						GameContext.SDK.logout (GameContext.CONTEXT);
					}
		}, 100);
	}

	public static boolean IsLoginSuccess() {
		return GameContext.USER_LOGIN;
	}

	public static boolean IsUsePopUpLogin() {
		return GameContext.GAME_LOGIN;
	}

	public static void SetLoginSuccess(boolean IsSuccess) {
		GameContext.USER_LOGIN = IsSuccess;
	}

	public static void SetUsePopUpLogin(boolean IsUsePopUp) {
		GameContext.GAME_LOGIN = IsUsePopUp;
	}

	/**
	 * Every payment argument is captured as final and passed unchanged to SDK.pay on the handler
	 * thread.
	 */
	public static void gameChong(final String pid, final String productName, final int money,
                                 final String customInfo, final int serverID) {

		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.SDK.pay (GameContext.CONTEXT, pid, productName, money, customInfo, serverID);
			}
		});
	}

	public static String getAnnouncementContent() {
		return UpdateJava2C.getAnnouncementContent();
	}


	public static void enterGameSucess(final String roleId, final String roleName, final String serverId, final String serverName,
			final int roleLevel, final int vipLevel) {

		GameContext.HANDLER.post(new Runnable() {
			public void run() {
				GameContext.SDK.enterGameSucess(GameContext.CONTEXT, roleId, roleName, serverId, serverName, roleLevel, vipLevel);
			}
		});

	}

	/**
	 * Returns the inverse of GameContext.isFullyMedia().
	 */
	public static boolean getIsSmall() {
		return !GameContext.isFullyMedia ();
	}

	/**
	 * Runs the native GetRoleMsg on a new thread, clearing heroInfoFinish before the thread starts
	 * and setting it after the call, so IsDownLoadHeroInfoComplete reports false from the request
	 * until the download ends.
	 */
	public static void DownLoadHeroInfo() {
		AppUtil.heroInfoFinish = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Java2C.GetRoleMsg();
				AppUtil.heroInfoFinish = true;
			}
		}).start();
	}

	/**
	 * Same pattern as DownLoadHeroInfo: serverListFinish stays false from the request until the
	 * native GetServerXml(2) ends on a new thread.
	 */
	public static void DownLoadSeverList() {
		AppUtil.serverListFinish = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateJava2C.GetServerXml(2);
				AppUtil.serverListFinish = true;
			}
		}).start();
	}

	public static boolean IsDownLoadHeroInfoComplete() {
		return AppUtil.heroInfoFinish;
	}

	public static boolean IsDownLoadSeverListComplete() {
		return AppUtil.serverListFinish;
	}


	/**
	 * Example: a movie starts at t = 0; a call at t = 1500 stops playback instead of starting; a
	 * call at t = 2500 starts the new movie and moves the window base to 2500. The stop branch
	 * leaves MEDIA_START_TIME unchanged.
	 */
	public static void PlayMovie(String strPath){
		long curTime = System.currentTimeMillis();
		// 快速点击情况下停止播放
		if (curTime - MEDIA_START_TIME < 2000L) {
			Java2C.StopMovie();
		}
		else {
			MEDIA_START_TIME = curTime;
			GameContext.HANDLER.sendMsg (GameUIHandler.MSG_KEY_PLAYVIDEO, GameContext.KEY_PARAM_VIDEO_PATH, strPath);
		}
	}

	public static boolean GetIsForceUpdate() {
		return UpdateJava2C.GetIsForceUpdate();
	}

	public static void fbShareLink(final String link,final String name,final String caption,final String description,final String pic) {
		GameContext.HANDLER.post(new Runnable() {

			@Override
			public void run() {
				GameContext.SDK.fbShareLink(link, name, caption, description, pic);
			}
		});
	}

	/**
	 * Stores the URL in the shared static slot before posting the runnable, so the handler thread
	 * reads this URL when it runs.
	 */
	public static void PthreadDownMessage(String url) {
		if (!lockThread) {
			SendUrlRunnable.url = url;
			GameContext.HANDLER.post(sendUrlRunnable); 
			lockThread = true;
		}
	}

	public static void SetBackResult(String Result) {
		m_BackResult = Result;
	}

	public static String GetBackResult() {
		return m_BackResult;
	}

	public static boolean GetBackResultSuf() {
		return m_BackResultSuf;
	}

	public static void SetBackResultSuf(boolean Result) {
		m_BackResultSuf = Result;
	}
	
	public static void submitUserInfo(final int type, final String roleId,final String roleName,final String serverId,final String serverName,final int roleLevel,final int vipLevel,final String unionName,final String balance) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.SDK.submitUserInfo(GameContext.CONTEXT, type, roleId, roleName, serverId, serverName, roleLevel, vipLevel, unionName, balance);
			}
		});
	}

	/**
	 * Runs on the handler thread: it makes the native request with the stored URL, then queues
	 * SetBackResultSuf(true) on the GL thread, so the flag changes only after the native call
	 * returns.
	 */
	public static class SendUrlRunnable implements Runnable {
		public static String url = "";
        @Override
        public void run() {
        	System.err.println("---------------------------"+url);
        	Java2C.JCPthreadDownMessage(url);
        	GameManager.getInstance().runOnGLThread(new Runnable() {
    			public void run() {
    				SetBackResultSuf(true);
    			}
    		});
        }       
    }
}
