/*
 * Looks up the host app's resources by name, so the shell needs no generated R class.
 */
package shell.support;

import android.content.Context;

public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
