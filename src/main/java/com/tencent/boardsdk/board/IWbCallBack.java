/*
 * Result callback: onSuccess carries the data, and onError carries a tag, an error code and a
 * message.
 */
package com.tencent.boardsdk.board;

public interface IWbCallBack<T> {
  void onSuccess(T data);

  void onError(String tag, int errorCode, String errorMsg);
}
