package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

/** Presenter 基类：界面在 onAttachView 里 attach，销毁时框架调用 onDetach */
public abstract class BasePresenter {

	public abstract void onAttach(IBaseView view);

	public abstract void onDetach();
}
