package cn.melvirio.ggft.model;

/** 课程/用户状态事件（BusProvider）：2 收藏，3 取消收藏，5 关注，6 取消关注 */
public class LessonState {

	public int state;
	public String id; // 课程或用户id

	public LessonState(int state, String id) {
		this.state = state;
		this.id = id;
	}

}
