/*
 * LitePal table of downloaded words. It has every field of OneWordsBean plus bid, showType,
 * wrongNumber and cut, so copying a row into a OneWordsBean drops those four. Every column has a
 * getter and setter, which LitePal's DataSupport uses to save and load rows.
 */
package com.calrivan.yuanren123.oral.model;

import org.litepal.crud.DataSupport;

/** A word of a downloaded word book (LitePal table); tag is the word id, bid its book. */
public class WordDatabase extends DataSupport {
    /**
     * id is LitePal's own row key, apart from tag; lookups of a given word go by tag, not by id.
     */
    private int id;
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
    /**
     * bid is text while tag is an int, so a query by book compares strings, e.g. bid = "12".
     */
    private String bid;
    private int type;
    private int showType;
    /**
     * wrongNumber starts at 0 on a new row; it changes only through setWrongNumber followed by a
     * save.
     */
    private int wrongNumber;
    private int cut;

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
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getShowType() { return showType; }
    public void setShowType(int showType) { this.showType = showType; }
    public int getWrongNumber() { return wrongNumber; }
    public void setWrongNumber(int wrongNumber) { this.wrongNumber = wrongNumber; }
    /**
     * isCut returns the int cut, not a boolean, so callers compare it with a number rather than
     * test it directly.
     */
    public int isCut() { return cut; }
    public void setCut(int cut) { this.cut = cut; }
}
