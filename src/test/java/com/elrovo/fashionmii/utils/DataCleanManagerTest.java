/*
 * Checks DataCleanManager's size reporting and cache cleaning against real files in Robolectric's
 * app directories. A 1024-byte file nested one folder deep under the external files dir and a
 * 512-byte file in the cache dir add up to 1536 bytes, reported as "1.50KB" at 1024 bytes per KB.
 * A null folder is skipped, leaving "512B". After cleanInternalCache, the cache dir still exists
 * but measures "0B".
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSizeAddsUpNestedFilesOfBothFoldersAndCleaningEmptiesTheCache() throws IOException {
        File files = context.getExternalFilesDir(null);
        File cache = context.getCacheDir();
        write(new File(files, "a/b.bin"), 1024);
        write(new File(cache, "c.bin"), 512);

        assertEquals("1.50KB", DataCleanManager.getCacheSize(files, cache));
        assertEquals("512B", DataCleanManager.getCacheSize(null, cache));

        DataCleanManager.cleanInternalCache(context);

        assertTrue(cache.isDirectory());
        assertEquals("0B", DataCleanManager.getCacheSize(cache));
    }

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes, so the
     * file's length equals size.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
