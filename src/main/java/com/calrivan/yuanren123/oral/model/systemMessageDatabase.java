/*
 * LitePal record type shaped exactly like commentMessageDatabase, but as its own class, so LitePal
 * keeps its rows in a separate table.
 */
package com.calrivan.yuanren123.oral.model;

import org.litepal.crud.DataSupport;

/**
 * 系统消息
 */
public class systemMessageDatabase extends DataSupport {
    private String isRead;//用于判断是否读过该信息
    private String tag;//用于唯一识别所需要的字段

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
