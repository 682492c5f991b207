/*
 * Declares the contract for a third-party SDK adapter: setup, login, payment and logout,
 * forwarding of the host Activity's lifecycle, result, intent and key callbacks, plus role
 * reporting and link sharing.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface ThirdPartSdk {
	void initSDK(Activity activity);

	void login(Activity activity);

	/**
	 * Amount and serverId are ints here, while enterGameSucess and submitUserInfo take serverId as
	 * a String.
	 */
	void pay(final Activity activity, final String cpBillNo, String productName, final int Amount, final String extra, final int serverId);
	
	void logout(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onStart(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	String getChannelId(Activity activity);

	boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
	
	/**
	 * Unlike onActivityResult, this takes no Activity and returns a boolean to its caller.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void enterGameSucess(final Activity activity, String roleId, String roleName,
			String serverId, String serverName, int roleLevel, int vip);


	void fbShareLink(String category, String contentUrl, String ImageUrl, String description,
			String parm);

    void submitUserInfo(Activity activity, int type, String roleId, String roleName, String serverId, String serverName, int level, int vipLevel, String gender, String UTC);
}
