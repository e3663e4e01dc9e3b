package com.tencent.boardsdk.common.reporter;

import android.content.Context;

import com.tencent.boardsdk.common.log.Logger;

/**
 * Collects the SDK's quality events between init and release. This build has no report server,
 * so the events go to the log.
 */
public final class Reporter {
  private static final Reporter INSTANCE = new Reporter();
  private volatile boolean started;

  public static Reporter getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    started = true;
  }

  public void report(ReportEvent event) {
    if (started) Logger.i("Reporter", event.toString());
  }

  public void release() {
    started = false;
  }
}
