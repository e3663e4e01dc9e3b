package cn.melvirio.ggft.model;

/** 用户状态事件（BusProvider）：1 登录，2 退出登录，3 资料修改 */
public class UserState {

	public int type;

	public UserState(int type) {
		this.type = type;
	}

}
