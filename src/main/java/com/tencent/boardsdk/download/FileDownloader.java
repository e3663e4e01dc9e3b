/*
 * Operations by URL: fetching a preview file's page count, and downloading to a local path with
 * progress, in two variants.
 */
package com.tencent.boardsdk.download;

import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.IWbProgressCallBack;

public interface FileDownloader {
  void fetchPreviewFileTotalPage(String url, IWbCallBack<Integer> callback);

  void downloadToPath(String url, String localPath, IWbProgressCallBack<String> callback);

  void downloadWithoutCancel(String url, String localPath, IWbProgressCallBack<String> callback);
}
