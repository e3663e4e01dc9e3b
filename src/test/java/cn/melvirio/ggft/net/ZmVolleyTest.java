/*
 * Sends a real ZmVolley request to a local port so that it fails, and checks how the framework's
 * listeners react. Screen is an empty AfActivity that supplies the loading dialog and the request
 * tag. The data listener must receive nothing, while the error listener shows the caller's text
 * and closes the loading dialog opened beforehand.
 */
package cn.melvirio.ggft.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.bean.UserList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** A request through ZmVolley that cannot reach the server: the framework's error listener. */
public class ZmVolleyTest extends ScreenTest {

	/** A bare framework screen that shows the loading view while its request runs. */
	public static class Screen extends AfActivity<BasePresenter> {
		/**
		 * The three framework hooks stay empty, so the screen itself starts no request and builds
		 * no views.
		 */
		@Override
		public void initContent(Bundle savedInstanceState) {
		}

		@Override
		public void initView() {
		}

		@Override
		public void initData() {
		}
	}

	@Test
	public void networkFailureShowsTheCallersText() {
		Screen screen = start(Screen.class, new Intent());
		// The loading dialog is opened first so the test can check that the error path dismisses
		// it.
		screen.showLoading("loading");
		Dialog loading = ShadowDialog.getLatestDialog();
		List<UserList> users = new ArrayList<>();
		// The request targets port 1 on the loopback address, so it fails and the error listener
		// runs instead of onDatasResponse.
		ZmVolley.request(new ZmStringRequest("http://127.0.0.1:1/haowaijiao/app/hwjSysMember/memberList", API.getParams("id", "1002"),
				new VolleyDatasListener<UserList>(screen, "user", 2, UserList.class) {
					@Override
					public void onDatasResponse(List<UserList> datas) {
						users.addAll(datas);
					}
				}, new VolleyErrorListener(screen, "user", "network down")), screen.getRequestTag());
		settle();
		// The list stays empty because no data arrived, and the toast carries the text given to
		// VolleyErrorListener.
		assertTrue(users.isEmpty());
		assertEquals("network down", latestToast());
		assertFalse(loading.isShowing());
	}
}
