/*
 * Told whether an image loaded, with the bitmap on success.
 */
package zm.imageloader;

import android.graphics.Bitmap;

/** 图片加载结果（主线程回调） */
public interface LoadingBitmapListener {

	void loadingBitmapSuccess(Bitmap bitmap);

	void loadingBitmapFailed();
}
