/*
 * Stores one collected article as a LitePal row. It keeps the article's title, url, picture and
 * time, each with a getter and setter, and saves and queries through DataSupport.
 */
package com.calrivan.yuanren123.oral.model;

import org.litepal.crud.DataSupport;

/** A collected article, keyed by its title (LitePal table). */
public class CollectArticleBean extends DataSupport {
    /**
     * LitePal treats id as the row's primary key and assigns it when the row is saved.
     */
    private int id;
    private String title;
    private String url;
    private String pic;
    /**
     * The time is stored as free text, not as a date type, so it sorts as a string.
     */
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
