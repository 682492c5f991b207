/* Stand-in for the APK expansion zip library: opens main.<version>.<package>.obb in the OBB folder. */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        File obb = new File(context.getObbDir(), "main." + mainVersion + "." + context.getPackageName() + ".obb");
        return obb.exists() ? new ZipResourceFile(obb.getPath()) : null;
    }
}
