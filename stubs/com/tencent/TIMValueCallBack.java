// Stand-in for Tencent IM's TIMValueCallBack: the answer of an IM call with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T data);

    void onError(int code, String desc);
}
