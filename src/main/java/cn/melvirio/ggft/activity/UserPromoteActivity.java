/*
 * Shows an approved promoter's mode, area, total earnings and earnings history, and offers an
 * upgrade when a higher mode exists. initData sends three independent requests. The summary sets
 * level and the header texts. The earnings request fills the list adapter. The model request
 * replaces models. The responses can arrive in any order, so both the summary and the model
 * callbacks call setUpgrade, and the button reflects whichever state is complete. A successful
 * upgrade application reloads all three.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.SpreadModel;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 我的推广（已通过）：推广模式、区域与累计收益（spreadCommon/getMySpreadMoney），收益明细
 * （getMySpreadMoneyGrade）；下一级模式存在时可升级：ApplyPromoteActivity（promoteLevel = 当前模式 id，spreadName = 下一级名称）
 */
public class UserPromoteActivity extends AbsBaseActivity {

	private TextView tv_promote_type, tv_promote_area, tv_promote_money, tv_promote_upgrade;
	private ArrayAdapter<String> adapter;
	/**
	 * The current mode id from the summary's spread_id. It stays 0 until the summary arrives,
	 * which keeps the upgrade button hidden.
	 */
	private int level;
	/**
	 * Starts empty, so setUpgrade hides the button until the model list has loaded.
	 */
	private List<SpreadModel> models = new ArrayList<>();

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.user_promote_title))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_promote);
	}

	@Override
	public void initView() {
		tv_promote_type = findViewById(R.id.tv_promote_type);
		tv_promote_area = findViewById(R.id.tv_promote_area);
		tv_promote_money = findViewById(R.id.tv_promote_money);
		tv_promote_upgrade = findViewById(R.id.tv_promote_upgrade);
		adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.lv_promote_money)).setAdapter(adapter);
		tv_promote_upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is visible only when level < models.size(), so models.get(level) is
				// in range. Example: level 1 with three models sends promoteLevel 1 and the name
				// at index 1, the mode after id 1.
				startActivityForResult(new Intent(mActivity, ApplyPromoteActivity.class).putExtra("promoteLevel", level)
						.putExtra("spreadName", models.get(level).spreadName), 1);
			}
		});
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest(API.getMySpreadMoney, API.getParams("memberId", API.getUserId()), new VolleySuccessListener(this,
				"我的推广") {
			@Override
			public void onSuccessResponse(String response) {
				// Only the first record of data is read. A missing or empty array throws inside
				// the callback.
				JSONObject spread = JSON.parseObject(response).getJSONArray("data").getJSONObject(0);
				level = spread.getIntValue("spread_id");
				tv_promote_type.setText(spread.getString("spreadName"));
				tv_promote_area.setText(spread.getString("area"));
				tv_promote_money.setText(String.format(getString(R.string.user_promote_money), spread.getString("money")));
				// Called here as well because the model list may already have arrived.
				setUpgrade();
			}
		}, new VolleyErrorListener(this, "我的推广")), REQUEST_TAG);
		ZmVolley.request(new ZmStringRequest(API.getMySpreadMoneyGrade, API.getParams("memberId", API.getUserId()), new VolleySuccessListener(
				this, "推广收益") {
			@Override
			public void onSuccessResponse(String response) {
				JSONArray rows = JSON.parseObject(response).getJSONArray("data");
				// Cleared first, so reloading after an upgrade does not duplicate the rows.
				adapter.clear();
				for (int i = 0; i < rows.size(); i++) {
					JSONObject row = rows.getJSONObject(i);
					// Each row is formatted from its nickname, money and creation date.
					adapter.add(String.format(getString(R.string.user_promote_income), row.getString("nickName"), row.getString("money"),
							row.getString("createDate")));
				}
			}
		}, new VolleyErrorListener(this, "推广收益")), REQUEST_TAG);
		ZmVolley.request(new ZmStringRequest(API.getSpreadModel, API.getParams("memberId", API.getUserId()), new VolleyDatasListener<SpreadModel>(
				this, "推广模式", SpreadModel.class) {
			@Override
			public void onDatasResponse(List<SpreadModel> datas) {
				// A null list keeps the previous models rather than emptying them.
				if (datas != null) {
					models = datas;
					setUpgrade();
				}
			}
		}, new VolleyErrorListener(this, "推广模式")), REQUEST_TAG);
	}

	/** 模式按 id 排列：当前 id 为 level 时下一级是 models[level] */
	private void setUpgrade() {
		// Example: with four models, level 0 hides the button (not loaded), levels 1 to 3 show it,
		// and level 4 hides it because no higher mode exists.
		tv_promote_upgrade.setVisibility(level > 0 && level < models.size() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the upgrade request (code 1) triggers a reload. Cancelling leaves
		// the page as it was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			initData();
		}
	}
}
