/*
 * Keeps a process-wide list of live activities in creation order; AfActivity's onCreate and
 * onDestroy keep it current.
 */
package cn.melvirio.aframework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 打开着的 Activity（AfActivity 在创建、销毁时登记） */
public class AtyManager {

	private static final AtyManager instance = new AtyManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AtyManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// The loops run over a copy because a finished AfActivity removes itself, and a recreated
		// one adds a new instance, while the list is in use.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/** 打开着的界面全部重建（如换了语言） */
	public void recreateAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.recreate();
		}
	}
}
