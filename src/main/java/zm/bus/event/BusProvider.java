/*
 * Provides one otto Bus that accepts posts from any thread and delivers them on the main thread.
 */
package zm.bus.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** 全局事件总线（otto）：任何线程 post 的事件都在主线程交给订阅者 */
public class BusProvider {

	private static final Bus BUS = new Bus(ThreadEnforcer.ANY) {

		@Override
		public void post(final Object event) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.post(event);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// This call runs on the main looper, so it passes the check and reaches
						// super.post.
						post(event);
					}
				});
			}
		}
	};

	public static Bus getInstance() {
		return BUS;
	}
}
