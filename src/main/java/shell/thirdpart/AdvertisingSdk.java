/*
 * Declares the contract for an advertising SDK adapter: setup, login and logout reporting, and the
 * host Activity's resume and pause.
 */
package shell.thirdpart;

public interface AdvertisingSdk {
	void init();

	void onResume();

	void onPause();

	void login(String cpLoginInfo);

	void logout();
}
