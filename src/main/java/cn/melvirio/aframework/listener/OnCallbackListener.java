package cn.melvirio.aframework.listener;

/** 通用回调：type 区分事件，obj 为携带的数据 */
public interface OnCallbackListener {

	void onCallback(int type, Object... obj);
}
