/*
 * Callbacks for the lesson-ordering screen, which receive recommended teachers, trial-lesson
 * teachers, class languages and course levels, and are told when a lesson is confirmed.
 */
package cn.melvirio.ggft.stu.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.bean.LessonLevel;
import cn.melvirio.ggft.bean.UserList;

import java.util.List;

/**
 * The recommended teachers and the trial-lesson teachers both arrive as UserList items.
 * orderLessonSuccess carries no data.
 */
public interface OrderLessonView extends IBaseView {

    /**
     * 设置推荐老师
     *
     * @param tchList
     */
    void setRecommendTch(List<UserList> tchList);

    /**
     * 设置试听课老师
     *
     * @param voiceList
     */
    void setRecommendVoice(List<UserList> voiceList);

    /**
     * 设置上课语言
     *
     * @param languageList
     */
    void setLessonLanguage(List<LessonLanguage> languageList);

    /**
     * 设置教授课程
     * @param levelList
     */
    void setLessonLevel(List<LessonLevel> levelList);

    /**
     * 确认本节课
     */
    void orderLessonSuccess();
}
