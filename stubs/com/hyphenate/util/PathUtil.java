// Stand-in for Easemob's PathUtil: the folder chat pictures are kept in (on external storage).
package com.hyphenate.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
