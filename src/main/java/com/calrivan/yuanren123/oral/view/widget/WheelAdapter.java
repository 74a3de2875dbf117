package com.calrivan.yuanren123.oral.view.widget;

/**
 * Numeric Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * 获取数据总条数
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取数据，并转换成String进行显示或其他操作
     *
     * @param index 数据索引
     * @return 字符串类型的数据
     */
    String getItem(int index);

    /**
     * 获取数据的最大长度
     *
     * @return 最大长度
     */
    int getMaximumLength();
}
