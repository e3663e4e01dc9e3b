/*
 * Callbacks through which the teacher or language partner application page receives its choice
 * lists: countries, mother tongues, teaching languages and schools, one setter for each.
 */
package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.bean.MotherTongue;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserSchoolList;

import java.util.List;

/** 教师/语伴入驻申请页的选项列表：国籍、母语、任教语言、毕业院校 */
public interface ApplyTeacherView extends IBaseView {

	void setUserCountry(List<UserCountry> datas);

	void setMotherTongue(List<MotherTongue> datas);

	void setLessonLanguage(List<LessonLanguage> datas);

	void setSchoolList(List<UserSchoolList> datas);
}
