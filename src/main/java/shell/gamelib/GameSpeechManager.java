/*
 * Connects voice chat to the native game. Recording writes a file, uploads it and passes the
 * remote URL, duration and label to native code. Playback downloads a remote file, plays it and
 * reports when it finishes. Every call into native code is queued through
 * GameManager.runOnGLThread. The queue counts pending playbacks, and background music resumes only
 * when that count reaches zero. register must run first, since it sets audioRecord and the context
 * used for toasts.
 */
package shell.gamelib;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import shell.jni.Java2C;
import shell.support.AppUtil;

public class GameSpeechManager {

	private static GameSpeechManager INSTANCE;

	/**
	 * Lazily creates the single instance. The path fields are built from
	 * GameContext.PATH_SDCARD_RES at that moment, so the first call must come after
	 * registerGameContext.
	 */
	public static GameSpeechManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameSpeechManager();
		}
		return INSTANCE;
	}

	private Activity context;
	
	private final String arc_app_id = "YOUR_ARC_APP_ID";
	private final String arc_app_credentials = "YOUR_ARC_APP_CREDENTIALS";
	private String audiolocalpath = String.format("%s%s", GameContext.PATH_SDCARD_RES, "olo");
	private String arc_audio_path = GameContext.PATH_SDCARD_RES + "recording.tmf";
	/**
	 * Example: a resource path ending in "/res/" gives "/res/recording.tmf" and
	 * "/res/recording.pcm".
	 */
	private String pcmAudioFilePath = arc_audio_path.replace(".tmf", ".pcm");
	private String audioUploadUrl;
	private ArcVoice.AudioRecorder audioRecord;
	private int audioLength;
	private String audioText = "";
	private final int recordErrorCode = 1;
	private final int playErrorCode = 2;
	private final int errorCode3 = 3;
	private final int errorCode4 = 4;
	private final int errorCode5 = 5;
	private long record_time_start;
	/**
	 * Holds one entry for each playRecording call. An entry is removed when playback finishes or
	 * fails, or when a download fails.
	 */
	public Queue<Integer> queue = new LinkedList<Integer>();
	protected static final String Tag = "yttlj-GameSpeechManager";

	public void register(Activity activity) {
		context = activity;
		// The user name is the current time in milliseconds modulo 100000, so it lies between 0
		// and 99999. For example, a time ending in 12345 gives "12345".
		String _username = String.valueOf((System.currentTimeMillis() % 100000));
		ArcVoice.getInstance().register(activity, arc_app_id, arc_app_credentials, ArcRegion.BEIJING, _username,
				eventHandler, audiolocalpath, arcMessagingEventHandler);
		// audioRecord is first set here, so the recording and playback methods below need register
		// to have run.
		audioRecord = ArcVoice.getInstance().getAudioRecorder(audioRecorderHandler);
	}
	
	private ArcVoice.AudioRecorderHandler audioRecorderHandler = new ArcVoice.AudioRecorderHandler() {

		@Override
		public void onAudioRecordingFailed(String filePath, ArcError argError) {
			String _msg = String.format("filePath:%s; argError:%s", filePath, argError.name());

			recordingError(recordErrorCode, _msg);
		}

		// PlayRecord 播放成功
		@Override
		public void onAudioPlaybackFinished(String filePath, boolean argFinished) {
			GameManager.getInstance().runOnGLThread(new Runnable() {

				@Override
				public void run() {
					// Removes this playback's entry. Example: after two playRecording calls, the
					// first finish leaves one entry and music stays paused, and the second resumes
					// it.
					if (!queue.isEmpty()) {
						queue.remove();
					}
					if (queue.isEmpty()) {
						Java2C.resumeBackGroundMusic();
					}
					Java2C.soundRecordingStop();
				}
			});
		}

		@Override
		public void onAudioPlaybackFailed(String filePath, ArcError argError) {
			String _msg = String.format("filePath:%s; argError:%s", filePath, argError.name());
			recordingError(playErrorCode, _msg);
			// A failed playback ends like a finished one: its entry goes and music may resume.
			onAudioPlaybackFinished(filePath, false);
		}

		@Override
		public void onAudioRecordingStartSuccess(String filePath) {

		}
	};
	ArcMessagingEventHandler arcMessagingEventHandler = new ArcMessagingEventHandler() {

		@Override
		public void onAudioFileUploadSuccess(String argRemoteURL, String argLocalFile) {
			// Records the remote URL and a fixed label. audioLength is read when the queued
			// runnable runs, not when the upload succeeds.
			pcmAudioFilePath = arc_audio_path.replace(".tmf", ".pcm");
			audioUploadUrl = argRemoteURL;
			audioText = "Nhấn phát";
			GameManager.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Java2C.setRecordParam(audioUploadUrl, audioLength, audioText);
				}
			});
		}

		@Override
		public void onAudioFileUploadFailure(String filePath, ArcError argError) {
			String _msg = String.format("filePath:%s; argError:%s", filePath, argError.name());
			recordingError(recordErrorCode, _msg);
			// Uses the Activity stored by register.
			Toast.makeText(context, AppUtil.getTextString("toast_record_upload_fial"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAudioFileDownloadSuccess(String argRemoteURL, String argLocalFile) {
			GameManager.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Java2C.setRecordDownLoadState();
					Java2C.soundRecordingPlayStart();
				}
			});
			// Plays the downloaded file from audiolocalpath, the same path that playRecording
			// downloads to.
			audioRecord.startPlayingAudioRecording(audiolocalpath);
		}

		@Override
		public void onAudioFileDownloadFailure(String argRemoteURL, String argLocalFile, ArcError argError,
				Exception argException) {
			String msg = argException.getMessage();
			recordingError(playErrorCode, msg);

			GameManager.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Removes the entry before the native download state is updated, so music
					// resumes only if no other playback is still pending.
					if (!queue.isEmpty()) {
						queue.remove();
					}

					Java2C.setRecordDownLoadState();
					if (queue.isEmpty()) {
						Java2C.resumeBackGroundMusic();
					}

				}
			});
		}
	};

	ArcVoiceEventHandler eventHandler = new ArcVoiceEventHandler() {

		@Override
		public void onRegister() {
			Log.i(Tag, "----------------- onRegister");
		}

		@Override
		public void onError(ArcError error) {
			Log.i(Tag, "----------------- onError");
		}

		@Override
		public void onCallStatusUpdate(Map records) {
			Log.i(Tag, "----------------- onCallStatusUpdate");
		}

		@Override
		public void onCallDisconnected() {
			Log.i(Tag, "----------------- onCallDisconnected");
		}

		@Override
		public void onCallConnected() {
			Log.i(Tag, "----------------- onCallConnected");
		}
	};

	/**
	 * The code is passed to native code on the GL thread: 1 for recording or upload failures and 2
	 * for playback or download failures.
	 */
	private void recordingError(final int errorCode, String message) {
		Log.e(Tag, "from recordingError " + message);
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.setRecordErrorCode(errorCode);
			}
		});
	}

	public void startRecording() {
		// The start time is taken before recording begins. Music is paused asynchronously on the
		// GL thread, while recording starts at once on this thread.
		record_time_start = System.currentTimeMillis();
		GameManager.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Java2C.pauseBackGroundMusic();
			}
		});
		// 开始录音  
		audioRecord.startRecordingAudio(arc_audio_path, pcmAudioFilePath);
	}

	public void stopRecording() {
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.resumeBackGroundMusic();
			}
		});
		// Cleared so the label stays empty until the next successful upload sets it.
		audioText = "";
		// 1.停止播放 2.停止录音
		audioRecord.stopPlayingAudioRecording();
		audioRecord.stopRecordingAudio();
		// 上传录音文件
		ArcVoice.getInstance().uploadArcAudioFile(arc_audio_path);
		// The duration in milliseconds is the time since startRecording. Example: a start at 1000
		// and a stop at 4500 gives 3500.
		audioLength = (int) (System.currentTimeMillis() - record_time_start);
	}

	public void playRecording(String remoteUrl) {
		GameManager.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Java2C.pauseBackGroundMusic();
			}
		});

		// The entry is added before the download starts, so the finish or failure callback always
		// has an entry to remove.
		queue.add(1);
		// 下载录音文件
		ArcVoice.getInstance().downloadArcAudioFile(remoteUrl, audiolocalpath);
	}

	public void StopPlayRecordSound() {
		// Only stops playback. The queue and background music are left to the playback callbacks.
		audioRecord.stopPlayingAudioRecording();
	}
}
