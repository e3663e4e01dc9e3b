package com.tencent.boardsdk.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
  private FileUtils() {
  }

  public static boolean createOrExistsDir(String path) {
    File dir = new File(path);
    return dir.isDirectory() || dir.mkdirs();
  }

  /**
   * The length of a file, -1 if there is none.
   */
  public static long getFileLength(File file) {
    return file != null && file.isFile() ? file.length() : -1;
  }

  /**
   * Makes an empty file at path, deleting an old one and making the missing folders.
   */
  public static boolean createFileByDeleteOldFile(String path) {
    File file = new File(path);
    if (!deleteFile(file)) return false;
    File dir = file.getParentFile();
    if (dir != null) dir.mkdirs();
    try {
      return file.createNewFile();
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * True when the file is gone afterwards.
   */
  public static boolean deleteFile(File file) {
    return file != null && (!file.exists() || file.delete());
  }
}
