package cn.melvirio.ggft.listener;

import cn.melvirio.ggft.bean.LessonList;

/**
 * 课程主页 监听事件
 * 
 */
public interface OnLessonListListener {

	/**
	 * 点击进入详情
	 */
	public void onItemClick(int position, LessonList info);

	/**
	 * 点击完结课程
	 */
	public void onItemFinish(int position, LessonList info);

	/**
	 * 点击评价老师
	 */
	public void onItemEvaluate(int position, LessonList info);

	/**
	 * 点击删除课程
	 */
	public void onItemDelete(int position, LessonList info);
}
