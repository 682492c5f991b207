/*
 * Receives numbered messages and turns each into a game-side action: dialogs, voice recording and
 * playback, video playback, and three long jobs (asset copy, media download, resource or code
 * update). Callers queue a message through sendMsg, which wraps the arguments in a Param.
 * handleMessage unpacks the Param and dispatches on the message code. The long jobs run on new
 * threads and post progress and follow-up steps back through GameContext.HANDLER. State is shared
 * through GameContext statics such as GAME_STATUS, UPDATE_TYPE, VIDEO_VIEW and SHELL_SP. A copy
 * leads to media checks and then the welcome view's checkUpdate. An update ends in
 * continueCheckCodeUpdate, which either starts the game or queues another update.
 */
package shell.gamelib;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import shell.game3d.lib.Game3dVideo;
import shell.jni.UpdateJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.Param;
import shell.support.UpdateRelatedEnum;

/** 
 * @ClassName: GameUIHandler 
 * @Description: 该类主要是处理游戏中的各种事件任务
 *  
 */
public class GameUIHandler extends Handler
{
	/**
	 * Values for Message.what, one per case in handleMessage; the codes other than RECORD_START
	 * and RECORD_STOP need a Param carrying the keys their case reads.
	 */
	public static final int MSG_KEY_DAILOG           = 1;
	public static final int MSG_KEY_COPY             = 2;
	public static final int MSG_KEY_UPDATE           = 3;
	public static final int MSG_KEY_PLAY_RECORD      = 4;
	public static final int MSG_KEY_RECORD_START     = 5;
	public static final int MSG_KEY_RECORD_STOP      = 6;
	public static final int MSG_KEY_DOWNLOAD_MEDIA   = 7;
	public static final int MSG_KEY_PLAYRECORD_STOP  = 8;
	public static final int MSG_KEY_PLAYVIDEO        = 9;
	@Override
	public void handleMessage(Message msg)
	{
		// sendMsg always puts a Param in obj; a message sent another way with a null obj would
		// fail in the cases that read param.
		int msgcode = msg.what;
		Param param = (Param)msg.obj;
		switch (msgcode) {
		case MSG_KEY_DAILOG:
			//对话框事件
			DialogTipsManager.DialogEnum dailogType    = (DialogTipsManager.DialogEnum)param.get(GameContext.KEY_PARAM_DIALOG_TYPE);
			// For the UPDATE type the message text is used as a format pattern, with the size
			// string from the Param as its argument; other types show their message unchanged.
			String msgText = dailogType.getMessage();
			//如果是更新提示 则需要在赋值下更新的文案
			if(dailogType.equals(DialogTipsManager.DialogEnum.UPDATE)){
				String updateSize = param.getString(GameContext.KEY_PARAM_DIALOG_UPDATE_SIZE);
				msgText = String.format(dailogType.getMessage(), updateSize);
			}
			
			DialogTipsManager.getInstance().show(dailogType, msgText);
			break;
		case MSG_KEY_COPY:
			//拷贝事件
			GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);
			gameCopy();
			break;
		case MSG_KEY_UPDATE:
			//更新事件
			GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);
			gameUpdate();
			break;
		case MSG_KEY_PLAY_RECORD:
			//播放录音
			String recordingPath = param.getString(GameContext.KEY_PARAM_RECORDING_PATH);
			GameSpeechManager.getInstance().playRecording(recordingPath);
			break;
		case MSG_KEY_RECORD_START:
			//开始录音
			GameSpeechManager.getInstance().startRecording();
			break;
		case MSG_KEY_RECORD_STOP:
			//结束录音
			GameSpeechManager.getInstance().stopRecording();
			break;
		case MSG_KEY_DOWNLOAD_MEDIA:
			//下载视屏Res_Media资源
			GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);
			downloadMedia();
			break;
		case MSG_KEY_PLAYRECORD_STOP:
			//停止播放录音
			GameSpeechManager.getInstance().StopPlayRecordSound();
			break;
		case MSG_KEY_PLAYVIDEO:
			//播放视频
			if(GameContext.VIDEO_VIEW == null)
			{
				String videoPath = (String)param.get(GameContext.KEY_PARAM_VIDEO_PATH);
				// A video view is created only while VIDEO_VIEW is null, so a PLAYVIDEO message
				// that arrives while one exists does nothing.
				GameContext.VIDEO_VIEW = new Game3dVideo(GameContext.CONTEXT, videoPath);
				GameContext.VIDEO_VIEW.playMedia();
			}
			break;
		default:
			break;
		}
	}
	
	
	/** 
	 * @Title: sendMsg 
	 * @Description: 发送异步消息 
	 * @param msgcode 消息码
	 * @param args 不定长参数
	 */
	public void sendMsg(int msgcode,Object ... args){
		// Arguments are read back by key, so callers pass key/value pairs; sendMsg(MSG_KEY_DAILOG,
		// KEY_PARAM_DIALOG_TYPE, UPDATE_FAILD) lets handleMessage fetch UPDATE_FAILD with
		// param.get(KEY_PARAM_DIALOG_TYPE).
		Message msg = new Message();
		msg.what    = msgcode;
		msg.obj     = new Param(args);
		sendMessage(msg);
	}	
	
	/**
	 * @Title: gameCopy
	 * @Description: copy assets中的res与code到res/dex目录中
	 */
	private void gameCopy() {
		// Copying and media checks block, so they run on a new thread; the UI is only touched
		// through posted runnables.
		Thread task = new Thread(new Runnable() {
            @Override
			public void run()
            {
            	notifyProgress(1,"progress_copy_tip",false);
            	executeCopy();
            	// The app version code is saved right after copying, before the media checks, so
            	// it is stored even when media must still be downloaded.
            	GameContext.SHELL_SP.edit().putInt(GameContext.KEY_SP_VERSION_NUM, AppUtil.getVersionCode(GameContext.CONTEXT)).commit();    //记忆版本
            	if(GameContext.isCdnMedia())
            	{
            		File file = new File(GameContext.PATH_SDCARD_RES_TEMP);
            		// In CDN media mode the temp media is checked against the res folder; if the
            		// check fails, the welcome view's download check takes over and
            		// continueCheckUpdate is skipped.
            		boolean mediaValid = UpdateJava2C.validationMedia(2, GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES);
            		if(!mediaValid)
                	{
                		//需要先下载tmp目录
                		continueCheckDownloadMedia();
                		return;
                	}
            		else
            		{
            			int copyResult = UpdateJava2C.copyMediaPak(GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES);
            			if(copyResult != 0)
            			{
            				// On a failed media copy the temp folder is deleted and both stored
            				// media digests are set to "0" before asking for a download.
            				AppUtil.delete(file);
            				GameContext.SHELL_SP.edit().putString(GameContext.KEY_SP_MEDIA1_MD5, "0").commit();
            				GameContext.SHELL_SP.edit().putString(GameContext.KEY_SP_MEDIA2_MD5, "0").commit();
            				//拷贝失败需要从CDN下载
             				continueCheckDownloadMedia();
             				return;
             			}
            		}
            	}
            	continueCheckUpdate();//继续校验update资源
            }
		});
		task.start();
	}
	
	/**
	 * @Title: executeCopy
	 * @Description: 执行拷贝
	 */
	private void executeCopy()
	{
		
		// OBB builds unpack the expansion file; other builds copy code assets to PATH_DATA and
		// resource assets to the SD-card res path, with folder names read from text resources.
		if(GameContext.isObbMedia())
		{
			AppUtil.unzipApkExFile(GameContext.CONTEXT);
		}
		else
		{
			//非obb版本
			String codeDir = AppUtil.getTextString("copy_code");
			AppUtil.copyAssets(GameContext.CONTEXT,codeDir, GameContext.PATH_DATA);
			String resDir = AppUtil.getTextString("copy_res");
			AppUtil.copyAssets(GameContext.CONTEXT,resDir, GameContext.PATH_SDCARD_RES);
		}
	}
	
	
	/**
	 * @Title downloadMedia
	 * @Description 下载媒体包
	 */
	private void downloadMedia() 
	{
		Thread task = new Thread(new Runnable() {
            @Override
			public void run()
            {
            	//下载到tmp目录
            	notifyProgress(6,"progress_download_media",false);
            	// The stage becomes FINISH once the download call returns, whatever its result.
            	boolean downloaded = UpdateJava2C.downLoadMediaPak(2, GameContext.PATH_SDCARD_RES_TEMP) ;
            	GameContext.GAME_STATUS.changeStage(GameContext.FINISH);
            	//执行下copy; 下载或拷贝失败时提示重新下载
            	if(!downloaded || UpdateJava2C.copyMediaPak(GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES) != 0)
            	{
            		GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG,GameContext.KEY_PARAM_DIALOG_TYPE,DialogTipsManager.DialogEnum.UPDATE_CROSS_COPYMEDIA_FAILD);
            		return;
            	}
            	continueCheckUpdate();
            }
		});
		task.start();
	}

	/**
	 * @Title: continueCheckDownloadMedia
	 * @Description: 拷贝失败需要先下载到tmp目录中在执行copy
	 */
	private void continueCheckDownloadMedia()
	{
		// The welcome view is called from a runnable posted to the handler, not from the worker
		// thread that calls this method.
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run()
			{
				GameContext.WELCOM_AND_LOADING_VIEW.checkDownloadMedia();
			}
		});
	}
	
	/**
	 * @Title: continueCheckUpdate
	 * @Description: 检测更新
	 */
	private void continueCheckUpdate()
	{
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// Progress type 5 is shown first, and checkUpdate is queued as a separate message
				// so it runs after that progress update.
				GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(5,GameContext.KEY_PARAM_PROGRESS_TIP, AppUtil.getTextString("progress_check_update"));
				GameContext.HANDLER.post(new Runnable() {
					@Override
					public void run()
					{
						GameContext.WELCOM_AND_LOADING_VIEW.checkUpdate();//继续校验update资源
					}
				});
			}
		});
	}
	
	/**
	 * @Title: gameUpdate
	 * @Description: 执行更新
	 */
	public void gameUpdate()
	{
		Thread task = new Thread(new Runnable() {
			// result starts as success, so a type the switch doesn't set (the default branch) goes
			// on to the code-version check.
			int result     = UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
			String basePath = "";
            @Override
			public void run()
            {
            	// UPDATE_TYPE is read when the thread runs; continueCheckCodeUpdate overwrites it
            	// before queuing the next update.
            	switch (GameContext.UPDATE_TYPE) {
        		case UPDATE_RESOURCE:
        			//非跨版本更新
        			notifyProgress(2,"progress_resource_update",true);
        			result = UpdateJava2C.updateResPak();
        			break;
        			
        		case UPDATE_CROSS_RES:
        			//跨版本更新的时候需要重新再拷贝一次资源文件
        			GameContext.I_PROGRESS_VALUE = 0;
        			notifyProgress(4,"progress_resource_update_ready",false);
    				AppUtil.clearResFile(GameContext.CONTEXT,GameContext.PATH_SDCARD_RES);
    				executeCopy();
    				if(noMediaCopy()){
    					notifyProgress(2,"progress_resource_update",true);
        				result = UpdateJava2C.updateCrossResPak();
    				}else{
    					GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG,GameContext.KEY_PARAM_DIALOG_TYPE,DialogTipsManager.DialogEnum.UPDATE_CROSS_COPYMEDIA_FAILD);
    					return;
    				}
        			break;
        			
        		case UPDATE_CROSS_AND_NOMAL_RES:
        			GameContext.I_PROGRESS_VALUE = 0;
        			notifyProgress(4,"progress_resource_update_ready",false);
        			AppUtil.clearResFile(GameContext.CONTEXT,GameContext.PATH_SDCARD_RES);
    				executeCopy();
    				if(noMediaCopy()){
    					notifyProgress(2,"progress_resource_update_cross1",true);
        				// The normal resource update runs only after the cross update succeeds; on
        				// failure the break sends result to the checks below the switch.
        				result = UpdateJava2C.updateCrossResPak();
        				if(result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode)
        				{
        					break;
        				}
        				notifyProgress(2,"progress_resource_update_cross2",true);
        				result = UpdateJava2C.updateResPak();
    				}else{
    					GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG,GameContext.KEY_PARAM_DIALOG_TYPE,DialogTipsManager.DialogEnum.UPDATE_CROSS_COPYMEDIA_FAILD);
    					return;
    				}
        			break;

        		case UPDATE_CODE:
        			// The static flag is raised only while the code archive downloads and is
        			// cleared whatever the result.
        			GameWelcomeView.UPDATE_CODE = true;
        			notifyProgress(2,"progress_code_update",false);
        			basePath = GameContext.PATH_SDCARD_RES + "libLordGame.code";
        			result   = UpdateJava2C.downLoadCodePak(basePath);
        			GameWelcomeView.UPDATE_CODE = false;
        			if(result == UpdateRelatedEnum.RESULT_SUCCESS.typeCode)
        			{
        				try {
        					// On success the archive is unpacked into PATH_DATA, deleted, the code
        					// version marked changed and the game task posted; the return skips
        					// the later checks.
        					AppUtil.unZipFolder(basePath, GameContext.PATH_DATA);
        					//将下载的文件删除
        					AppUtil.deleteFile(new File(basePath));
        					UpdateJava2C.setCodeVersionChange();
        					GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
        				} catch (Exception e) {
        					e.printStackTrace();
        					//解压失败，提示重试
        					GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG,GameContext.KEY_PARAM_DIALOG_TYPE,DialogTipsManager.DialogEnum.UPDATE_FAILD);
						}
        				return;
        			}
        			// A failed code download falls through to the result checks below the switch.
        			break;
        		case UPDATE_PACKAGE:
        			notifyProgress(2,"progress_package_update",false);
					basePath = GameContext.PATH_SDCARD_RES + GameContext.S_FORCEAPK_NAME;
					String forceId = AppUtil.getPackageName(GameContext.CONTEXT) + GameContext.CHANNEL_SUB;
					result = UpdateJava2C.downLoadForcePak(forceId, basePath);
        			// For this result the method returns with no dialog and no further check.
        			if(result == UpdateRelatedEnum.UPDATE_PACKAGE_GOTOURL.typeCode)
        			{
        				return;
        			}
        			if(result == UpdateRelatedEnum.RESULT_SUCCESS.typeCode)
        			{
        				//拉取成功后需要置状态
        				GameContext.SHELL_SP.edit().putString(GameContext.KEY_SP_FORCE_MD5, "pak download success").commit();
        				AppUtil.installApk(GameContext.CONTEXT, basePath);
        				return;
        			}
					break;
				default:
					break;
				}
            	
            	// Only these two failure codes show a dialog; any other result continues to the
            	// announcement flag and code check.
            	if(result == UpdateRelatedEnum.RESULT_FAILURE.typeCode)
            	{
            		//资源包更新失败，需要提示
            		GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG,GameContext.KEY_PARAM_DIALOG_TYPE,DialogTipsManager.DialogEnum.UPDATE_FAILD);
            		return;
            	}
            	
            	if(result == UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE.typeCode)
            	{
            		//资源包FILE_LIST文件下载失败，需要重试
            		GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG, GameContext.KEY_PARAM_DIALOG_TYPE,DialogTipsManager.DialogEnum.UPDATE_CONTINUE_CHECK);
            		return;
            	}
            	
            	// The code-version check below runs on this worker thread.
            	GameContext.NEED_SHOW_ANNOUNCEMENT = true;
            	continueCheckCodeUpdate();
            }
		});
		task.start();
	}
	
	/** 
	 * @Title: noMediaCopy 
	 * @Description: 没有媒体包拷贝存在
	 * @return 非CDN媒体包或媒体包校验并拷贝成功时返回true
	 */
	private boolean noMediaCopy() {
		// Non-CDN builds always pass; CDN builds pass only when the media validates and
		// copyMediaPak returns 0.
		if(GameContext.isCdnMedia())
		{
        	if(UpdateJava2C.validationMedia(2, GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES)){
        		int result = UpdateJava2C.copyMediaPak(GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES);
        		return result == 0;
        	}
        	return false;
		}
		return true;
	}
	
	/** 
	 * @Title: continueCheckCodeUpdate 
	 * @Description: 继续检测code更新 
	 */
	private void continueCheckCodeUpdate() {
    	// When another update is needed, MSG_KEY_UPDATE is queued again with the new type, so
    	// gameUpdate repeats until checkCodeVersion maps to UPDATE_NONE.
    	GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(UpdateJava2C.checkCodeVersion());
    	if(GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_NONE))
    	{
    		GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
    	}
    	else
    	{
    		GameContext.HANDLER.sendMsg(MSG_KEY_UPDATE,GameContext.KEY_PARAM_UPDATE_TYPE,GameContext.UPDATE_TYPE);
    	}
	}
	
	/**
	 * @Title: notifyProgress
	 * @Description: 通知进度变化
	 * @param type  操作类型
	 * @param tips  文案
	 * @param showVersion 是否显示版本
	 */
	private void notifyProgress(final int type , final String tips,final boolean showVersion)
	{
	    // The parameters are final so the posted runnable can capture them; the tip key is looked
	    // up as text when the runnable runs on the handler's thread.
	    GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(type,GameContext.KEY_PARAM_PROGRESS_TIP, AppUtil.getTextString(tips),GameContext.KEY_PARAM_SHOW_VERSION,showVersion);
			}
		});
	}
	
	
}
