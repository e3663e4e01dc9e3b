// Stand-in for the Tencent cloud sample's TimConstant: the IM app id the sig server is asked with.
package com.tencent.qcloud.sdk;

public class TimConstant {
    public static final int SDK_APPID = 1400000000;
}
