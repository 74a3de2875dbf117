/*
 * Holds a circle's detail reply: rv joins attention_type, one CircleDataBean with the circle's
 * header fields, and a list of TopArticlesBean. The two data classes are nested in
 * circleDetailBean itself, not in RvBean, so outside code names them
 * circleDetailBean.CircleDataBean and circleDetailBean.TopArticlesBean.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** circle/circleDetail.php: a circle's header data and its pinned posts. */
public class circleDetailBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }
    public RvBean getRv() { return rv; }

    public static class RvBean {
        /**
         * attention_type is kept as text and read through its getter only.
         */
        private String attention_type;
        private CircleDataBean circle_data;
        private List<TopArticlesBean> top_articles;

        public String getAttention_type() { return attention_type; }
        public CircleDataBean getCircle_data() { return circle_data; }
        public List<TopArticlesBean> getTop_articles() { return top_articles; }
    }

    public static class CircleDataBean {
        /**
         * Counts such as user_count and article_count arrive as strings, so a caller parses them
         * before any arithmetic, e.g. "12" to 12; createtime is unparsed text too.
         */
        private String circle_name, introdution, cover_img, avatar, user_count, article_count, createtime, nickname;

        public String getCircle_name() { return circle_name; }
        public String getIntrodution() { return introdution; }
        public String getCover_img() { return cover_img; }
        public String getAvatar() { return avatar; }
        public String getUser_count() { return user_count; }
        public String getArticle_count() { return article_count; }
        public String getCreatetime() { return createtime; }
        public String getNickname() { return nickname; }
    }

    public static class TopArticlesBean {
        /**
         * TopArticlesBean has the same twelve field names as the first twelve of
         * circleDetailListBean.RvBean, which adds is_vip, decoration_image and createtime. The two
         * are separate classes, so one cannot be passed where the other is expected.
         */
        private String id, title, content, img_source, sound_source, avatar, nickname;
        /**
         * like_count, comment_count and is_like are strings as well, so a flag or count must be
         * parsed or compared as text.
         */
        private String like_count, comment_count, is_like, h5_url, category;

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
    }
}
