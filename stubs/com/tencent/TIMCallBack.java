// Stand-in for Tencent IM's TIMCallBack: the answer of an IM call without a value.
package com.tencent;

public interface TIMCallBack {
    void onSuccess();

    void onError(int code, String desc);
}
