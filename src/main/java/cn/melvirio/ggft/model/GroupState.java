package cn.melvirio.ggft.model;

/** 群组状态事件（BusProvider）：1 创建，4 资料修改，11/12/13 退出、解散或被移出 */
public class GroupState {

	public int state;
	public String id; // 群组id

	public GroupState(int state, String id) {
		this.state = state;
		this.id = id;
	}

}
