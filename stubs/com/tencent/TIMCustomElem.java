// Stand-in for Tencent IM's TIMCustomElem: an app-defined part of a message (a description and bytes).
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private String desc = "";
    private byte[] data = new byte[0];

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}
