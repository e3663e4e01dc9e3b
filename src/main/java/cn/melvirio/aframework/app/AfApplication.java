/*
 * Holds process-wide values: the application Context and the FileProvider authority are filled in
 * onCreate and stay null until then, while the image loader and the HTML prefix are constants.
 */
package cn.melvirio.aframework.app;

import android.app.Application;
import android.content.Context;

import zm.imageloader.ZmImageLoader;

/** 框架的 Application：全局 Context、图片加载器 */
public class AfApplication extends Application {

	public static Context appContext;

	public static final ZmImageLoader imageLoader = new ZmImageLoader();

	/** FileProvider 的 authority（清单里的 provider 与它一致）：包名 + ".fileprovider" */
	public static String FILE_PROVIDER;

	/** WebView 显示服务器返回的 HTML 片段时加在前面：按屏幕宽度显示，图片不超出屏幕 */
	public static final String add = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
			+ "<style>img{max-width:100% !important;height:auto !important;}body{word-wrap:break-word;}</style></head>";

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Example: package a.b gives the authority a.b.fileprovider, which AfImageActivity uses
		// for camera Uris.
		FILE_PROVIDER = getPackageName() + ".fileprovider";
	}
}
