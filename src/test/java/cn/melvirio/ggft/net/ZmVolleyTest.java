package cn.melvirio.ggft.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.toolbox.StringRequest;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.bean.UserList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;

/** Requests through ZmVolley and the framework's Volley listeners, against the backend stand-in. */
public class ZmVolleyTest extends ScreenTest {

	/** A bare framework screen that shows the loading view while its request runs. */
	public static class Screen extends AfActivity<BasePresenter> {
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

	private Screen screen;
	private Dialog loading;
	private List<UserList> users;

	@Before
	public void showLoading() {
		screen = start(Screen.class, new Intent());
		screen.showLoading("loading");
		loading = ShadowDialog.getLatestDialog();
	}

	private void memberList(String url, String id) {
		ZmVolley.request(new ZmStringRequest(url, API.getParams("id", id),
				new VolleyDatasListener<UserList>(screen, "user", 2, UserList.class) {
					@Override
					public void onDatasResponse(List<UserList> datas) {
						users = datas;
					}
				}, new VolleyErrorListener(screen, "user", "network down")), screen.getRequestTag());
		settle();
	}

	@Test
	public void dataIsParsedIntoBeans() {
		memberList("http://server.example/haowaijiao/app/hwjSysMember/memberList", "1002");
		assertEquals("Tom", users.get(0).nickName);
		assertEquals("1002", users.get(0).id);
		assertFalse(loading.isShowing());
	}

	@Test
	public void failureStatusShowsTheServersMessage() {
		memberList("http://server.example/haowaijiao/app/hwjSysMember/memberList", "9999");
		assertNull(users);
		assertEquals("user not found", latestToast());
		assertFalse(loading.isShowing());
	}

	@Test
	public void networkFailureShowsTheCallersText() {
		memberList("http://127.0.0.1:1/haowaijiao/app/hwjSysMember/memberList", "1002");
		assertNull(users);
		assertEquals("network down", latestToast());
		assertFalse(loading.isShowing());
	}

	@Test
	public void uploadIsStoredAndServedBack() throws Exception {
		File file = new File(app.getCacheDir(), "intro.amr");
		FileOutputStream out = new FileOutputStream(file);
		out.write("recorded voice".getBytes("UTF-8"));
		out.close();
		Map<String, String> params = API.getParams("id", "1001");
		params.put("introAudioLength", "5");
		final String[] path = new String[1];
		ZmVolley.request(new ZmUploadRequest("http://app.example/haowaijiao/app/hwjSysMember/modMemberIntroAudio",
				new VolleyErrorListener(screen, "intro", "upload failed"),
				new VolleyDatasListener<String>(screen, "intro", 3, String.class) {
					@Override
					public void onDatasResponse(List<String> datas) {
						path[0] = datas.get(0);
					}
				}, "file", file, params), screen.getRequestTag());
		settle();
		assertEquals("saved", latestToast());
		assertFalse(loading.isShowing());

		final String[] served = new String[1];
		ZmVolley.request(new StringRequest("http://app.example" + path[0], r -> served[0] = r, null));
		settle();
		assertEquals("recorded voice", served[0]);
	}
}
