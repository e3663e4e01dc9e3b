/*
 * Adds percentage progress reports to the success and error callback.
 */
package com.tencent.boardsdk.board;

public interface IWbProgressCallBack<T> extends IWbCallBack<T> {
  void onPrgress(int percent);
}
