package com.tencent.boardsdk.common.log;

import android.util.Log;

/**
 * The SDK's log. Info and warning lines are dropped once LogHelper.init has found a release build.
 */
public final class Logger {
  static volatile boolean verbose = true;

  private Logger() {
  }

  public static void i(String tag, String msg) {
    if (verbose) Log.i(tag, msg);
  }

  public static void w(String tag, String msg) {
    if (verbose) Log.w(tag, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void e(String tag, String msg, Throwable t) {
    Log.e(tag, msg, t);
  }
}
