/*
 * Declares the native functions that Java code calls into the game engine: lifecycle (init, tick,
 * pause, resume, destroy, window resize), touch input, music, edit-box, recording, account and
 * channel values. Each call goes straight into native code, so the library that implements them
 * must be loaded before any of them is called, or the JVM throws UnsatisfiedLinkError.
 */
package shell.jni;

public class Java2C {

	//初始化
	public static native boolean initGame(int width, int height, String strDir, String strAndriod, String strSp);
	public static native  void tick();
	public static native  void onDestory();
	public static native  void onGamePause();
	public static native  void onGameResume();
	public static native  void resetWindow(int width, int height);
	//退登调用游戏方法
	public static native void accountChange();
	public static native void SendEventFireLuaEx(final String strParam);
	public static native  void touchBegin(final int motionEvent, final int x, final int y);
	public static native  void touchEnd(final int motionEvent, final int x, final int y);
	public static native  void touchMove(final int motionEvent, final int x, final int y);
	public static native  void StopMovie();
	public static native  void SendService(final String strService);

	public static native  void pauseBackGroundMusic();
	
	public static native  void  resumeBackGroundMusic();

	public static native void setAccountString(final String strUID);

	//编辑框
	public static native  void setEditTextShow(final boolean bShow);
	
	public static native  void setEditTextResult(final String strText);

	public static native  void setRecordErrorCode(final int nErrorCode);

	/**
	 * C2Java.DownLoadHeroInfo calls this on a background thread and treats its return as the end
	 * of the download.
	 */
	public static native  void GetRoleMsg();

	//设置渠道号
	public static native  void setPlatformChannel(final String strName);
	
	public static native  void setNewVersion(final boolean bHasNewVersion);

	public static native  void setRecordParam(final String strUrl, final int nErrcode, final String strDesc);

	//设置电量显示
	public static native  void setBatteryLevel(final int nPrecent);
	
	public static native  void setLoginMac(final String strMac);
	
	public static native String getOpentionText();
	
	public static native  void soundRecordingPlayStart();
	public static native  void soundRecordingStop();
	/**
	 * SendUrlRunnable calls this on the handler thread with the URL stored by
	 * C2Java.PthreadDownMessage.
	 */
	public static native  void JCPthreadDownMessage(final String strText);


	public static native void setRecordDownLoadState();

}
