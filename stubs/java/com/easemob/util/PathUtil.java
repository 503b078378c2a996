package com.easemob.util;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: the folder on external storage where
 * chat pictures (and photos taken for them) are kept.
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return new File(Environment.getExternalStorageDirectory(), "chat/image");
    }
}
