/*
 * Holds one page of a circle's posts: rc beside a list of RvBean, one per post. Every post field
 * is a string, counts and flags included, read through getters only.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** circle/articleList.php: one page of a circle's posts. */
public class circleDetailListBean {
    private int rc;
    /**
     * rv is null, not empty, when the reply has no rv key.
     */
    private List<RvBean> rv;

    public int getRc() { return rc; }
    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String id, title, content, img_source, sound_source, avatar, nickname, like_count;
        /**
         * is_vip, decoration_image and createtime are what a list post adds over
         * circleDetailBean.TopArticlesBean; the other twelve fields carry the same names in both.
         */
        private String comment_count, is_like, h5_url, category, is_vip, decoration_image, createtime;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getImg_source() { return img_source; }
        public String getSound_source() { return sound_source; }
        public String getAvatar() { return avatar; }
        public String getNickname() { return nickname; }
        public String getLike_count() { return like_count; }
        public String getComment_count() { return comment_count; }
        public String getIs_like() { return is_like; }
        public String getH5_url() { return h5_url; }
        public String getCategory() { return category; }
        public String getIs_vip() { return is_vip; }
        public String getDecoration_image() { return decoration_image; }
        public String getCreatetime() { return createtime; }
    }
}
