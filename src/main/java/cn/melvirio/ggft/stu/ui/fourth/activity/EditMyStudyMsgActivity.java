/*
 * Edit screen for the student's study information: name, mother tongue, target language, level,
 * study direction and goal. It is pre-filled from a StudyMsg passed as the "msg" extra. Each
 * chosen item is shown as text on a CheckBox while its server id is kept in a matching public
 * string field, and those ids, not the shown text, are sent on submit. Languages are picked in
 * SearchCountryActivity and come back through onActivityResult under request codes 1 and 2. Level
 * and direction lists are fetched by the presenter and shown in a StringListPop whose picks return
 * through onCallback with type codes 3 and 4. Once saved, a UserState(3) event is posted,
 * RESULT_OK is set and the screen closes.
 */
package cn.melvirio.ggft.stu.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.activity.SearchCountryActivity;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.LessonLevel;
import cn.melvirio.ggft.bean.MotherTongue;
import cn.melvirio.ggft.bean.StudyDirection;
import cn.melvirio.ggft.bean.StudyMsg;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.pop.StringListPop;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.presenter.EditMyStudyMsgPresenter;
import cn.melvirio.ggft.stu.view.EditMyStudyMsgView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class EditMyStudyMsgActivity extends AbsBaseActivity<EditMyStudyMsgPresenter>
		implements EditMyStudyMsgView, OnClickListener, OnCallbackListener {

	private EditText et_study_name;
	private CheckBox tv_study_mother_tongue;
	private View line_study_mother_tongue;
	private CheckBox tv_study_want;
	private View line_study_want;
	private CheckBox tv_study_level;
	private View line_study_level;
	private CheckBox tv_study_direction;
	private View line_study_direction;
	private EditText et_study_purpose;
	private TextView tv_update_msg;

	private StringListPop popTongue;
	private StringListPop popWant;
	private StringListPop popLevel;
	private StringListPop popDirection;
	private List<MotherTongue> datasTongue;
	/**
	 * These ids are what gets submitted; each must belong to the item whose name is shown in the
	 * matching CheckBox, so every place that sets the text also sets the id.
	 */
	public String mother_tongue_id;
	private List<MotherTongue> datasLanguage;
	public String study_want_id;
	private List<LessonLevel> datasLevel;
	public String study_level_id;
	private List<StudyDirection> datasDirection;
	public String study_direction_id;
	/**
	 * Null when the intent has no "msg" extra; initData then fills nothing and all four ids stay
	 * null.
	 */
	private StudyMsg msg;

	@Override
	public void initIntent(Intent intent) {
		// getSerializableExtra returns null when the extra is missing, which initData checks for.
		msg = (StudyMsg) intent.getSerializableExtra("msg");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.study_msg_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_edit_my_study_msg);
	}

	@Override
	public EditMyStudyMsgPresenter initPresenter() {
		return new EditMyStudyMsgPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initView() {
		et_study_name = findViewById(R.id.et_study_name);
		tv_study_mother_tongue = findViewById(R.id.tv_study_mother_tongue);
		line_study_mother_tongue = findViewById(R.id.line_study_mother_tongue);
		tv_study_want = findViewById(R.id.tv_study_want);
		line_study_want = findViewById(R.id.line_study_want);
		tv_study_level = findViewById(R.id.tv_study_level);
		line_study_level = findViewById(R.id.line_study_level);
		tv_study_direction = findViewById(R.id.tv_study_direction);
		line_study_direction = findViewById(R.id.line_study_direction);
		et_study_purpose = findViewById(R.id.et_study_purpose);
		tv_update_msg = findViewById(R.id.tv_update_msg);

		tv_study_mother_tongue.setOnClickListener(this);
		tv_study_want.setOnClickListener(this);
		tv_study_level.setOnClickListener(this);
		tv_study_direction.setOnClickListener(this);
		tv_update_msg.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (msg != null) {
			et_study_name.setText(msg.memberName);
			// Each nested object may be missing; the field is then left with null text, so the
			// form check on submit will ask for it.
			tv_study_mother_tongue.setText(msg.sysLanguage1 == null ? null : msg.sysLanguage1.languageName);
			tv_study_want.setText(msg.sysLanguage2 == null ? null : msg.sysLanguage2.languageName);
			tv_study_level.setText(msg.memberGrade == null ? null : msg.memberGrade.label);
			tv_study_direction.setText(msg.sysCourseCategory == null ? null : msg.sysCourseCategory.name);
			et_study_purpose.setText(msg.learningGoals);
			// When a nested object is missing, its id becomes an empty string rather than null.
			mother_tongue_id = msg.sysLanguage1 == null ? "" : msg.sysLanguage1.id;
			study_want_id = msg.sysLanguage2 == null ? "" : msg.sysLanguage2.id;
			// The level id comes from memberGrade.id here, but a pick from the level list in
			// onCallback stores LessonLevel.value instead.
			study_level_id = msg.memberGrade == null ? "" : msg.memberGrade.id;
			study_direction_id = msg.sysCourseCategory == null ? "" : msg.sysCourseCategory.id;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_study_mother_tongue:// 母语
				// Both language fields open the same search screen with type 2; only the request
				// code, 1 for mother tongue and 2 for target language, tells onActivityResult
				// which field to fill.
				startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 2), 1);
				break;
			case R.id.tv_study_want:// 想学语种
				startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 2), 2);
				break;
			case R.id.tv_study_level:// 目前水平
				// While popLevel is null the presenter is asked for the level list; setLessonLevel
				// builds and shows popLevel only when that list is non-empty, so an empty answer
				// leaves it null and the next tap asks again.
				if (popLevel == null) {
					mPresenter.getLessonLevel();
				} else {
					popLevel.showAsDown(line_study_level);
				}
				break;
			case R.id.tv_study_direction:// 学习方向
				if (popDirection == null) {
					mPresenter.getStudyDirection();
				} else {
					popDirection.showAsDown(line_study_direction);
				}
				break;
			case R.id.tv_update_msg:// 修改资料
				// Checks run in form order and stop at the first empty field, so only one toast
				// appears. They test the visible text, not the id fields.
				if (AtyUtils.isTextEmpty(et_study_name)) {
					AtyUtils.showShort(mActivity, R.string.study_msg_name_toast, false);
				} else if (AtyUtils.isTextEmpty(tv_study_mother_tongue)) {
					AtyUtils.showShort(mActivity, R.string.study_msg_mother_tongue_toast, false);
				} else if (AtyUtils.isTextEmpty(tv_study_want)) {
					AtyUtils.showShort(mActivity, R.string.study_msg_want_study_toast, false);
				} else if (AtyUtils.isTextEmpty(tv_study_level)) {
					AtyUtils.showShort(mActivity, R.string.study_msg_my_level_toast, false);
				} else if (AtyUtils.isTextEmpty(tv_study_direction)) {
					AtyUtils.showShort(mActivity, R.string.study_msg_study_direction_toast, false);
				} else if (AtyUtils.isTextEmpty(et_study_purpose)) {
					AtyUtils.showShort(mActivity, R.string.study_msg_study_purpose_toast, false);
				} else {
					showLoading(getString(R.string.study_msg_update_ing));

					Map<String, String> params = API.getParams("id", API.getUserId());
					params.put("memberName", AtyUtils.getText(et_study_name));
					params.put("sysLanguage1Id", mother_tongue_id);
					params.put("sysLanguage2Id", study_want_id);
					params.put("memberGrade", study_level_id);
					params.put("sysCourseCategoryId", study_direction_id);
					params.put("LearningGoals", AtyUtils.getText(et_study_purpose));
					// The request is tagged with REQUEST_TAG. On success the bus event is posted
					// before finish, so FourthFragment's updateUserState reloads its data.
					ZmVolley.request(new ZmStringRequest("https://school.example/haowaijiao/app/hwjSysMember/modMyStudyInformation", params, new VolleySuccessListener(this, "修改学习信息", 3) {

						@Override
						public void onSuccessResponse(String result) {
							BusProvider.getInstance().post(new UserState(3));
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}, new VolleyErrorListener(this, "修改学习信息", getString(R.string.study_msg_update_failed))), REQUEST_TAG);
				}
				break;
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// obj[0] must be the Integer position and obj[1] the shown name; any other types make
		// these casts throw.
		int position = (int) obj[0];
		String name = (String) obj[1];
		// Type codes match the ones passed to each StringListPop constructor: 1 mother tongue, 2
		// target language, 3 level, 4 direction. The position indexes the list saved in the same
		// setter that built the pop, so that list and the pop's strings have the same order and
		// length.
		switch (type) {
			case 1://母语
				mother_tongue_id = datasTongue.get(position).id;
				tv_study_mother_tongue.setText(name);
				break;
			case 2://想学语种
				study_want_id = datasLanguage.get(position).id;
				tv_study_want.setText(name);
				break;
			case 3://目前水平
				// Levels store value, not id, as the submitted memberGrade; for example picking
				// position 2 stores datasLevel.get(2).value.
				study_level_id = datasLevel.get(position).value;
				tv_study_level.setText(name);
				break;
			case 4://学习方向
				study_direction_id = datasDirection.get(position).id;
				tv_study_direction.setText(name);
				break;
		}
	}

	@Override
	public void setMotherTongue(List<MotherTongue> datas) {
		if (datas != null && datas.size() > 0) {
			// The backing list and pop are replaced only for a non-empty list; null or empty input
			// keeps the previous ones and shows nothing.
			datasTongue = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).languageName);
			}
			// The pop is given the type code 1 and the CheckBox; picks come back through this
			// activity's onCallback.
			popTongue = new StringListPop(mActivity, this, 1, tv_study_mother_tongue);
			popTongue.showStringListPop(line_study_mother_tongue, list);
		}
	}

	@Override
	public void setLessonLanguage(List<MotherTongue> datas) {
		if (datas != null && datas.size() > 0) {
			datasLanguage = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).languageName);
			}
			popWant = new StringListPop(mActivity, this, 2, tv_study_want);
			popWant.showStringListPop(line_study_want, list);
		}
	}

	@Override
	public void setLessonLevel(List<LessonLevel> datas) {
		if (datas != null && datas.size() > 0) {
			datasLevel = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).label);
			}
			popLevel = new StringListPop(mActivity, this, 3, tv_study_level);
			popLevel.showStringListPop(line_study_level, list);
		}
	}

	@Override
	public void setStudyDirection(List<StudyDirection> datas) {
		if (datas != null && datas.size() > 0) {
			datasDirection = datas;
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				list.add(datas.get(i).name);
			}
			popDirection = new StringListPop(mActivity, this, 4, tv_study_direction);
			popDirection.showStringListPop(line_study_direction, list);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or one with no data, leaves the earlier choice and id untouched.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			mother_tongue_id = data.getStringExtra("id");
			tv_study_mother_tongue.setText(data.getStringExtra("name"));
		}
		// Same handling for the target language under request code 2.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			study_want_id = data.getStringExtra("id");
			tv_study_want.setText(data.getStringExtra("name"));
		}
	}
}
