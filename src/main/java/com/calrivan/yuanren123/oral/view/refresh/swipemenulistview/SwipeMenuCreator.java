/*
 * Callback contract whose create method receives a SwipeMenu to populate.
 */
package com.calrivan.yuanren123.oral.view.refresh.swipemenulistview;

/**
 * 弹出菜单栏创建器
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
