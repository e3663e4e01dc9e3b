// Stand-in for PRDownloader's Error: why a download failed (the server's answer or the connection).
package com.downloader;

public class Error {
    private final boolean serverError;
    private final String message;

    Error(boolean serverError, String message) {
        this.serverError = serverError;
        this.message = message;
    }

}
