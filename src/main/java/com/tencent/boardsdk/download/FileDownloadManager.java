/*
 * Works out where a remote file is cached on disk and downloads it through one FileDownloadWorker,
 * wrapping each worker callback to add context to errors and to report timing. downloadFile maps a
 * URL to a file in the app cache directory and hands off to downloadToPath. downloadToPath returns
 * at once when a non-empty cached file exists and otherwise starts a fresh download. The
 * constructor needs BoardSDK.init to have run, because it reads the SDK context to find the cache
 * directory.
 */
package com.tencent.boardsdk.download;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.boardsdk.BoardSDK;
import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.IWbProgressCallBack;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.common.reporter.ReportEvent;
import com.tencent.boardsdk.common.reporter.Reporter;
import com.tencent.boardsdk.utils.FileUtils;
import com.tencent.boardsdk.utils.Utils;

import java.io.File;

/**
 * 文件下载管理器
 */
public final class FileDownloadManager {
    private static final String TAG = "FileDownloadManager";
    private final FileDownloadWorker worker;
    private String cacheDir;

    public FileDownloadManager() {
        cacheDir = BoardSDK.getInstance().getContext().getCacheDir().getPath() + "/boardsdk/";
        FileUtils.createOrExistsDir(cacheDir);
        worker = new FileDownloadWorker();
    }

    public void fetchPreviewFileTotalPage(final String url, final IWbCallBack<Integer> callback) {
        worker.fetchPreviewFileTotalPage(url, new IWbCallBack<Integer>() {
            @Override
            public void onSuccess(Integer totalPage) {
                Utils.notifySuccess(callback, totalPage);
            }

            @Override
            public void onError(String tag, int errorCode, String errorMsg) {
                // The tag becomes the worker's tag plus the method name, so download and
                // fetchPreviewFileTotalPage give downloadfetchPreviewFileTotalPage, and the URL is
                // appended to the message.
                Utils.notifyError(callback, tag + "fetchPreviewFileTotalPage",
                        errorCode, errorMsg + " url: " + url);
            }
        });
    }

    public void downloadFile(final String url, final IWbProgressCallBack<String> callback) {
        if (callback == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "downloadFile: invalid params");
            return;
        }

        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = BoardSDK.getInstance().getContext().getCacheDir().getPath() + "/boardsdk/";
            FileUtils.createOrExistsDir(cacheDir);
        }

        // The name comes from the URL's hashCode, so repeated calls for the same URL reach the
        // same file and hit the cache check; a negative hash simply gives a name such as -42.png.
        String localPath = cacheDir + url.hashCode() + ".png";

        downloadToPath(url, localPath, callback);
    }

    public void downloadToPath(final String url, final String localPath,
                              final IWbProgressCallBack<String> callback) {

        // 本地已经存在，不再下载
        final File file = new File(localPath);
        // A zero-length file, such as the empty one created below before a download, does not
        // count as cached. On a hit, the callback runs synchronously on the calling thread.
        if (file.exists() && FileUtils.getFileLength(file) > 0) {
            FileUtils.getFileLength(file);
            callback.onSuccess(localPath);
            return;
        }

        //创建或删除本地缓存对象
        FileUtils.createFileByDeleteOldFile(localPath);

        // Cost is measured from before the request is queued, so it includes waiting time as well
        // as transfer.
        final long startTime = System.currentTimeMillis();
        worker.downloadToPath(url, localPath, new IWbProgressCallBack<String>() {
            @Override
            public void onSuccess(String filePath) {
                Utils.notifySuccess(callback, filePath);
                long cost = System.currentTimeMillis() - startTime;
                Reporter.getInstance().report(new ReportEvent("download")
                        .setCode(0)
                        .setMessage("downloadFile")
                        .setUrl(url)
                        .setCost(cost)
                );
                Logger.i(TAG, "downloadFile: " + url + ", cost: " + cost);
            }

            @Override
            public void onError(String tag, int errorCode, String errorMsg) {
                // Removes the partial or empty file so a later call does not take it for a cached
                // copy; the worker may already have deleted it.
                FileUtils.deleteFile(file);
                Utils.notifyError(callback, tag + "downloadFile", errorCode, errorMsg + " url: " + url);
            }

            @Override
            public void onPrgress(int percent) {
                Utils.notifyProgress(callback, percent);
            }
        });
    }
}
