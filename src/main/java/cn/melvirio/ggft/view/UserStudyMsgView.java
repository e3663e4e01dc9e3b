/*
 * Study information screen fed in three ways: the study summary, a teacher evaluation count with a
 * preview list, and the user's lessons.
 */
package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.bean.StudyMsg;

import java.util.List;

/** 学习信息页：学习资料、老师对我的评价（总数 + 预览）、我的课程 */
public interface UserStudyMsgView extends IBaseView {

	void setStudyMsg(StudyMsg msg);

	void setEvaluateList(int evaluate_num, List<EvaluateList> datas);

	void setLessonList(List<LessonList> datas);
}
