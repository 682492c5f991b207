/*
 * Asks for the permissions the shell needs (voice chat records audio) and calls the callback once
 * they are all granted, either at once, from the request result, or on a later resume after the
 * user granted them in the settings.
 */
package shell.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

public class PermissionsManager {

	public interface PermissionCallBack {
		void success();
	}

	private static final int REQUEST_CODE = 1001;
	private static final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO };

	/**
	 * Held until the permissions are granted; cleared when success is called, so it runs once.
	 */
	private static PermissionCallBack pending;

	public static void initPermission(Activity activity, PermissionCallBack callBack) {
		pending = callBack;
		if (allGranted(activity)) {
			grant();
		} else {
			activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
		if (requestCode != REQUEST_CODE || pending == null) {
			return;
		}
		if (allGranted(activity)) {
			grant();
		} else {
			Toast.makeText(activity, AppUtil.getTextString("toast_permission_denied"), Toast.LENGTH_LONG).show();
		}
	}

	public static void onResume(Context context) {
		if (pending != null && context != null && allGranted(context)) {
			grant();
		}
	}

	private static boolean allGranted(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String permission : PERMISSIONS) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private static void grant() {
		PermissionCallBack callBack = pending;
		pending = null;
		callBack.success();
	}
}
