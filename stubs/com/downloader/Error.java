// Stand-in for PRDownloader's Error: a download failed (the app only hears that it did).
package com.downloader;

public class Error {
    Error() {
    }
}
