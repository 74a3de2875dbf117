package com.calrivan.yuanren123.oral.model;

/** One shown answer option of a stage question: its text and its mark, 0 plain, 1 right, 2 wrong. */
public class chooseShowBean {
    private String name;
    /**
     * Defaults to 0, plain, until it is set.
     */
    private int type;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
