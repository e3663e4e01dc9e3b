// Stand-in for Tencent IM's TIMImageElem: a picture part of a message, kept as the path of its file.
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
