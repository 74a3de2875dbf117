/*
 * LitePal row with four columns, id, tag, ja and je, each with a getter and setter. Extending
 * DataSupport gives it LitePal's save and query methods.
 */
package com.calrivan.yuanren123.oral.model;

import org.litepal.crud.DataSupport;

/** A word looked up by its tag (LitePal table). */
public class PhraseBean extends DataSupport {
    private int id;
    private int tag;
    private String ja;
    private String je;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public String getJa() { return ja; }
    public void setJa(String ja) { this.ja = ja; }
    public String getJe() { return je; }
    public void setJe(String je) { this.je = je; }
}
