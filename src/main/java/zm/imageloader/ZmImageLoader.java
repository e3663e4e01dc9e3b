/*
 * Decoded images are kept in a byte-bounded LruCache keyed by URL. Each ImageView is tagged with
 * the URL it last asked for, so a late result for an earlier request never replaces a newer image.
 * Network loads go through ZmVolley's queue, local files go to AsyncTask's pool, and both land in
 * show on the main thread, which also tells the optional listener.
 */
package zm.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.app.AfApplication;
import zm.http.volley.ZmVolley;

/**
 * 图片加载：http(s) 地址经 Volley 下载解码，本地路径在后台线程解码，图片在主线程显示；
 * 纯数字为 drawable 资源 id。解码后的图片在内存里缓存。
 */
public class ZmImageLoader {

	/**
	 * Limits the cache to an eighth of the maximum heap, counted in bitmap bytes: a 256 MB heap
	 * gives about 32 MB.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, 0, null);
	}

	public void loadImage(String url, ImageView imageView, int defRes) {
		loadImage(url, imageView, defRes, null);
	}

	public void loadImage(String url, ImageView imageView, LoadingBitmapListener listener) {
		loadImage(url, imageView, 0, listener);
	}

	/** defRes 为加载中和失败时显示的图片（0 不设） */
	public void loadImage(final String url, final ImageView imageView, int defRes, final LoadingBitmapListener listener) {
		if (defRes != 0) {
			imageView.setImageResource(defRes);
		}
		// 列表复用的 ImageView 只显示最后一次请求的图片
		imageView.setTag(R.id.af_image_url, url);
		// A null URL skips the cache lookup, which would otherwise fail on a null key.
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			show(url, imageView, cached, listener);
		} else if (TextUtils.isEmpty(url)) {
			// An empty URL reports failure and leaves any default image in place.
			show(url, imageView, null, listener);
		} else if (TextUtils.isDigitsOnly(url)) {
			// A digits-only URL is used as a resource id: it is neither cached nor reported to the
			// listener.
			imageView.setImageResource(Integer.parseInt(url));
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			// Bounds both sides of the decoded image; with CENTER_INSIDE, Volley keeps the aspect
			// ratio within max × max.
			final int max = maxSide();
			ZmVolley.request(new ImageRequest(url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					cache.put(url, bitmap);
					show(url, imageView, bitmap, listener);
				}
			}, max, max, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					show(url, imageView, null, listener);
				}
			}));
		} else {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					// Decoding runs off the main thread; a null result is not cached, so a later
					// call tries again.
					final Bitmap bitmap = decodeFile(url, maxSide());
					if (bitmap != null) {
						cache.put(url, bitmap);
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							show(url, imageView, bitmap, listener);
						}
					});
				}
			});
		}
	}

	private void show(String url, ImageView imageView, Bitmap bitmap, LoadingBitmapListener listener) {
		// A recycled view whose tag now holds a different URL is left alone, but the listener is
		// still told.
		if (bitmap != null && TextUtils.equals(url, (String) imageView.getTag(R.id.af_image_url))) {
			imageView.setImageBitmap(bitmap);
		}
		if (listener != null) {
			if (bitmap != null) {
				listener.loadingBitmapSuccess(bitmap);
			} else {
				listener.loadingBitmapFailed();
			}
		}
	}

	private static int maxSide() {
		// Never less than 720 px, even on narrow screens.
		return Math.max(720, AfApplication.appContext.getResources().getDisplayMetrics().widthPixels);
	}

	/** 按 maxSide 缩小采样解码本地图片 */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight; it decodes no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For example, 4000×3000 with maxSide
		// 1080 gives 4000 > 1080 at 1, 2000 > 1080 at 2, and 1000 at 4, so the image decodes at
		// about 1000×750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
