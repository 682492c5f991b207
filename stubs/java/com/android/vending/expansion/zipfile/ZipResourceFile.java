/* Stand-in for the APK expansion zip library: lists the entries of an expansion zip. */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each entry keeps only the zip's path, not the library's entry name, offset or size.
 */
public class ZipResourceFile {
    private final List<ZipEntryRO> mEntries = new ArrayList<>();

    public static final class ZipEntryRO {
        public final String mZipFileName;

        ZipEntryRO(String zipFileName) {
            mZipFileName = zipFileName;
        }
    }

    public ZipResourceFile(String zipFileName) throws IOException {
        try (ZipFile zip = new ZipFile(zipFileName)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                e.nextElement();
                mEntries.add(new ZipEntryRO(zipFileName));
            }
        }
    }

    public ZipEntryRO[] getAllEntries() { return mEntries.toArray(new ZipEntryRO[0]); }
}
