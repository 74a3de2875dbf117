/*
 * Stores one collected word as a LitePal row. Each field is kept as a plain column with a getter
 * and setter, and rows are saved and queried through DataSupport. Every field except id and tag is
 * stored as a string.
 */
package com.calrivan.yuanren123.oral.model;

import org.litepal.crud.DataSupport;

/** A collected (favourite) word (LitePal table). */
public class CollectBean extends DataSupport {
    /**
     * LitePal treats id as the row's primary key and fills it when the row is saved.
     */
    private int id;
    /**
     * tag is the only other int column, so it can be matched numerically in queries.
     */
    private int tag;
    private String ja;
    private String cx;
    private String ch;
    private String pic;
    private String je;
    private String ce;
    private String jaudio;
    private String jsentence;
    private String jvideo;
    /** The day it was collected, "yyyy-M-d". */
    private String timer;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public String getJa() { return ja; }
    public void setJa(String ja) { this.ja = ja; }
    public String getCx() { return cx; }
    public void setCx(String cx) { this.cx = cx; }
    public String getCh() { return ch; }
    public void setCh(String ch) { this.ch = ch; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getJe() { return je; }
    public void setJe(String je) { this.je = je; }
    public String getCe() { return ce; }
    public void setCe(String ce) { this.ce = ce; }
    public String getJaudio() { return jaudio; }
    public void setJaudio(String jaudio) { this.jaudio = jaudio; }
    public String getJsentence() { return jsentence; }
    public void setJsentence(String jsentence) { this.jsentence = jsentence; }
    public String getJvideo() { return jvideo; }
    public void setJvideo(String jvideo) { this.jvideo = jvideo; }
    public String getTimer() { return timer; }
    public void setTimer(String timer) { this.timer = timer; }
}
