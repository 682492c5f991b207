/* Holds the activity the engine runs in, for the other game3d classes. */
package shell.game3d.lib;

import android.app.Activity;

public class Game3dHelper {

	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}
}
