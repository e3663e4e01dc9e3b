// Stand-in for PRDownloader: downloads a URL with OkHttp to dirPath/fileName, answering on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public final class PRDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger IDS = new AtomicInteger();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static final class DownloadRequestBuilder {
        private final String url, dirPath, fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, new File(dirPath, fileName));
        }
    }

    public static final class DownloadRequest {
        private final String url;
        private final File file;

        DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
        }

        /** Starts the download; returns its id. The file appears whole (written beside it, then renamed). */
        public int start(final OnDownloadListener listener) {
            final Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                answer(listener, false);
                return 0;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer(listener, false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            answer(listener, false);
                            return;
                        }
                        File tmp = new File(file.getPath() + ".part");
                        file.getParentFile().mkdirs();
                        try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                            sink.writeAll(r.body().source());
                        }
                        if (!tmp.renameTo(file)) {
                            file.delete();
                            if (!tmp.renameTo(file)) {
                                throw new IOException("cannot write " + file);
                            }
                        }
                        answer(listener, true);
                    } catch (IOException e) {
                        answer(listener, false);
                    }
                }
            });
            // Ids here count up from 1 with each call, and a URL that Request.Builder rejects
            // gives 0. PRDownloader instead derives the id from the URL, folder and file name.
            return IDS.incrementAndGet();
        }
    }

    private static void answer(final OnDownloadListener listener, final boolean done) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                if (done) listener.onDownloadComplete();
                else listener.onError(new Error());
            }
        });
    }
}
