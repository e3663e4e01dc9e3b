/*
 * Supplies process-wide sequences and null-tolerant callback helpers, either called directly or
 * posted to the main thread through BoardSDK.
 */
package com.tencent.boardsdk.utils;

import com.tencent.boardsdk.BoardSDK;
import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.IWbProgressCallBack;
import com.tencent.boardsdk.common.log.Logger;

import java.util.concurrent.atomic.AtomicLong;

public final class Utils {
  /**
   * Seeded with the start time in milliseconds, so incremented values are positive and never equal
   * WhiteboardManager's "no stroke" value of 0. AtomicLong keeps them distinct across threads.
   */
  private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

  private Utils() {
  }

  /**
   * A new sequence for a shape or action, unique in this process and increasing.
   */
  public static long generateSequence() {
    return SEQUENCE.incrementAndGet();
  }

  public static <T> void notifySuccess(IWbCallBack<T> callback, T data) {
    if (callback != null) callback.onSuccess(data);
  }

  public static void notifyError(IWbCallBack<?> callback, String tag, int code, String msg) {
    // The error is logged even when there is no callback to tell.
    Logger.e(tag, code + ": " + msg);
    if (callback != null) callback.onError(tag, code, msg);
  }

  public static void notifyProgress(IWbProgressCallBack<?> callback, int percent) {
    if (callback != null) callback.onPrgress(percent);
  }

  // The same, posted to the main thread.
  public static <T> void notifyMainSuccess(final IWbCallBack<T> callback, final T data) {
    // The callback runs later on the main thread, so data is captured now, and a callback that is
    // null by then is skipped.
    BoardSDK.getInstance().runOnMainThread(() -> notifySuccess(callback, data));
  }

  public static void notifyMainError(final IWbCallBack<?> callback, final String tag, final int code, final String msg) {
    BoardSDK.getInstance().runOnMainThread(() -> notifyError(callback, tag, code, msg));
  }

  public static void notifyMainProgress(final IWbProgressCallBack<?> callback, final int percent) {
    BoardSDK.getInstance().runOnMainThread(() -> notifyProgress(callback, percent));
  }
}
