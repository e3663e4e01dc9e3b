package com.tencent.boardsdk.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class LogHelper {
  private LogHelper() {
  }

  /**
   * Keeps the info and warning lines only for a debuggable app.
   */
  public static void init(Context context) {
    Logger.verbose = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}
