/*
 * Maps a page of comments from the response. rc is the response code, and rv is the list of
 * comments. Every comment field is a string, counts and flags included.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** circle/commentList.php: one page of a post's comments (or of a comment's replies). */
public class CommentBean {
    /**
     * rc defaults to 0 when the key is absent.
     */
    private int rc;
    /**
     * This is null when the response has no rv, so callers must check it before iterating.
     */
    private List<RvBean> rv;

    public int getRc() { return rc; }
    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * Counts such as like_count and flags such as is_like arrive as text. For example, "12"
         * has to be parsed before it can be incremented.
         */
        private String id, uid, avatar, nickname, content, like_count, is_like, is_vip, createtime;
        private String duration, comment_count, decoration_image, source_url;

        public String getId() { return id; }
        public String getUid() { return uid; }
        public String getAvatar() { return avatar; }
        public String getNickname() { return nickname; }
        public String getContent() { return content; }
        public String getLike_count() { return like_count; }
        public String getIs_like() { return is_like; }
        public String getIs_vip() { return is_vip; }
        public String getCreatetime() { return createtime; }
        public String getDuration() { return duration; }
        public String getComment_count() { return comment_count; }
        public String getDecoration_image() { return decoration_image; }
        public String getSource_url() { return source_url; }
    }
}
