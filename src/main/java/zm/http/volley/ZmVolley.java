/*
 * Holds one Volley queue for the app, with a disk cache in the cache directory, and adds requests
 * with a tag for group cancelling.
 */
package zm.http.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import cn.melvirio.aframework.app.AfApplication;

import java.io.File;

/** 应用唯一的 Volley 请求队列 */
public class ZmVolley {

	private static RequestQueue queue;
	private static Context queueContext;

	public static synchronized RequestQueue getQueue() {
		// 新的 Application（进程）换一个队列
		if (queue == null || queueContext != AfApplication.appContext) {
			if (queue != null) {
				queue.stop();
			}
			queueContext = AfApplication.appContext;
			queue = new RequestQueue(new DiskBasedCache(new File(queueContext.getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			queue.start();
		}
		return queue;
	}

	public static <T> Request<T> request(Request<T> request) {
		return request(request, null);
	}

	/** 加入队列；tag 为界面的 REQUEST_TAG，界面销毁时 cancelAll(tag) */
	public static <T> Request<T> request(Request<T> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		// 提交类请求不自动重试，以免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		return getQueue().add(request);
	}

	public static void cancelAll(Object tag) {
		// When no queue has been created yet there is nothing to cancel, and this does not create
		// one.
		if (tag != null && queue != null) {
			queue.cancelAll(tag);
		}
	}
}
