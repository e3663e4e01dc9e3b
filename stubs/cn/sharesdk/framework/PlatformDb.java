// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform; the stand-in never has one.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
