/*
 * Performs HTTP work for the download manager on one OkHttp client with fixed timeouts. One
 * request reads a document's total page count from a response header. The other streams a response
 * body into a local file in 2 KB chunks and posts progress, success or error through Utils to the
 * main thread. downloadToPath first cancels the client's calls whenever any are queued, so
 * starting a download can end earlier ones; downloadWithoutCancel skips that step. A retry
 * interceptor is also defined for requests that return a non-success status.
 */
package com.tencent.boardsdk.download;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.IWbProgressCallBack;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.utils.FileUtils;
import com.tencent.boardsdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载执行器
 */
public class FileDownloadWorker implements FileDownloader {
    private final static String TAG = "FileDownloadWorkder";
    /**
     * One shared client, so the cancel in downloadToPath affects every call made through this
     * worker, including page-count requests.
     */
    private OkHttpClient client;

    public FileDownloadWorker() {
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void fetchPreviewFileTotalPage(String url, final IWbCallBack<Integer> callback) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "fetchPreviewFileTotalPage: onFailure: " + e.toString());
                Utils.notifyMainError(callback, "download", 30009,
                        "获取文档总页数失败" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String headValue = response.headers().get("User-ReturnCode");
                // Closed as soon as the header is read, since the body is never used; this frees
                // the connection.
                response.close();
                Log.i(TAG, "onResponse: total page: " + headValue);
                // A missing, empty or non-numeric header is reported as error 30009, the same code
                // used for a network failure.
                if (!TextUtils.isEmpty(headValue) && TextUtils.isDigitsOnly(headValue)) {
                    Utils.notifySuccess(callback, Integer.valueOf(headValue));
                } else {
                    Utils.notifyMainError(callback, "download", 30009,
                            "获取文档总页数失败: User-ReturnCode: " + headValue);
                }
            }
        });
    }

    @Override
    public void downloadToPath(String url, String localPath, IWbProgressCallBack<String> callback) {
        // cancelAll stops queued and running calls alike. Each cancelled call ends in its
        // onFailure, which deletes its file and reports error 30005.
        if (client.dispatcher().queuedCallsCount() > 0) {
            Log.i(TAG, "downloadFile: cancel call request before");
            client.dispatcher().cancelAll();
        }

        Logger.i(TAG, "downloadFile: url: " + url + ", localPath: " + localPath);
        downloadWithoutCancel(url, localPath, callback);
    }

    @Override
    public void downloadWithoutCancel(final String url, final String localPath,
                                      final IWbProgressCallBack<String> callback) {
        Log.i(TAG, "downloadFileWithoutCancel: " + url);

        final File file = new File(localPath);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 删除本地对象, 回收空间
                Logger.e(TAG, "downloadFile: onFailure: " + e.toString() + " url: " + url);
                FileUtils.deleteFile(file);
                Utils.notifyMainError(callback, "download", 30005, "download file failed: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buffer = new byte[2048];//缓冲数组2kB
                // contentLength is -1 when the server sends no length.
                long total = response.body().contentLength();//文件总大小
                long sumLen = 0;//总共读取文件的大小
                int readLength = 0;
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = response.body().byteStream();//获取输入流
                    // Checked before the output stream is opened, so an error status writes
                    // nothing and goes to the catch below.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    os = new FileOutputStream(file);//输出流
                    // sumLen counts the bytes written so far; read returns -1 only at end of
                    // stream.
                    while ((readLength = is.read(buffer)) != -1) {
                        sumLen += readLength;
                        os.write(buffer, 0, readLength);
                        // Multiplies in long before dividing, so large files neither overflow nor
                        // round to 0. For example, 1024 of 4096 bytes gives 25. An unknown length
                        // (-1) reports no progress.
                        int percent = (int) (100L * sumLen / total);
                        if (total > 0) Utils.notifyMainProgress(callback, percent);
                    }
                    //推送下载结果
                    os.flush();
                    // Posted to the main thread before finally closes the streams; the data was
                    // flushed just above.
                    Utils.notifyMainSuccess(callback, file.getAbsolutePath());
                } catch (IOException e) {
                    Logger.e(TAG, "downloadFile url: " + url + "\n exception: ", e);
                    // Deletes the partial file on an HTTP error status or a read or write error, then
                    // reports error 30005.
                    FileUtils.deleteFile(file);
                    Utils.notifyMainError(callback, "download", 30005,
                            "download file failed: " + e.toString());
                } finally {
                    // Close failures are only logged, because the result has already been
                    // reported.
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "downloadFile exception", e);
                    }
                }
            }
        });
    }

    /**
     * 自定义拦截器
     */
    static class RetryInterceptor implements Interceptor {
        /**
         * Number of extra attempts after the first; 0 disables retrying.
         */
        public int maxRetries;      //最大重试次数

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            int retryCount = 0; //假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
            Request request = chain.request();
            // Only responses with a non-2xx status trigger a retry; an IOException from proceed
            // propagates without a retry.
            Response response = chain.proceed(request);
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                Logger.i(TAG, "retryNum=" + retryCount +"/" + maxRetries);
                // Each unsuccessful response is closed before the next attempt so its connection
                // is released. With maxRetries 2 and three failures, the third response is
                // returned as is.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
