/*
 * Callbacks that deliver the option lists needed to edit a student's study profile, namely course
 * levels, native languages, class languages and study directions.
 */
package cn.melvirio.ggft.stu.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.LessonLevel;
import cn.melvirio.ggft.bean.MotherTongue;
import cn.melvirio.ggft.bean.StudyDirection;

import java.util.List;

/**
 * Both the native-language list and the class-language list use the MotherTongue type.
 */
public interface EditMyStudyMsgView extends IBaseView {

    /**
     * 初始化教授课程
     *
     * @param lessonLevelList
     */
    void setLessonLevel(List<LessonLevel> lessonLevelList);

    /**
     * 初始化教授语言=我的母语
     *
     * @param motherTongueList
     */
    void setMotherTongue(List<MotherTongue> motherTongueList);


    /**
     * 初始化上课语言
     *
     * @param lessonLanguageList
     */
    void setLessonLanguage(List<MotherTongue> lessonLanguageList);

    /**
     * 初始化咨询方向
     *
     * @param studyDirectionList
     */
    void setStudyDirection(List<StudyDirection> studyDirectionList);

}
