/*
 * Plain data holder with no logic: an int rc and an RvBean holding two lists of circle entries,
 * attention_circles and recommend_circles. The two entry types have identical fields (id, name,
 * introdution, three cover image strings, user and article counts) but are separate classes with
 * no common parent. A caller that wants one routine for both lists must therefore copy or branch
 * on type. Every entry field is a String, so counts are not parsed and unset values stay null.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/**
 * The lower-case class name is the real type name and must be used exactly as written wherever the
 * class is referenced.
 */
public class circleListBean {

    /**
     * Defaults to 0 when never set; nothing here interprets it.
     */
    private int rc;
    /**
     * Null until setRv is called; both lists are reached only through it.
     */
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {
        /**
         * Declared before recommend_circles but nothing depends on field order; each list is
         * independently null until set.
         */
        private List<AttentionCirclesBean> attention_circles;

        private List<RecommendCirclesBean> recommend_circles;

        public List<RecommendCirclesBean> getRecommend_circles() {
            return recommend_circles;
        }

        public void setRecommend_circles(List<RecommendCirclesBean> recommend_circles) {
            this.recommend_circles = recommend_circles;
        }

        public List<AttentionCirclesBean> getAttention_circles() {
            return attention_circles;
        }

        public void setAttention_circles(List<AttentionCirclesBean> attention_circles) {
            this.attention_circles = attention_circles;
        }

        /**
         * Field-for-field twin of RecommendCirclesBean; a change to one type's fields has to be
         * mirrored in the other to keep them interchangeable.
         */
        public static class AttentionCirclesBean {

            private String circle_id;
            private String cover_img;
            /**
             * Three separate image strings are kept side by side; none is derived from another, so
             * each must be set on its own.
             */
            private String big_cover_img;
            private String small_cover_img;
            private String circle_name;
            /**
             * The spelling introdution is the field name as it stands; getter and setter follow
             * it, so renaming one without the other breaks the pairing.
             */
            private String introdution;
            /**
             * Stored as a String, so a numeric count needs parsing by the caller, and a
             * non-numeric or null value must be handled there.
             */
            private String user_count;
            private String article_count;

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getBig_cover_img() {
                return big_cover_img;
            }

            public void setBig_cover_img(String big_cover_img) {
                this.big_cover_img = big_cover_img;
            }

            public String getSmall_cover_img() {
                return small_cover_img;
            }

            public void setSmall_cover_img(String small_cover_img) {
                this.small_cover_img = small_cover_img;
            }

            public String getCircle_name() {
                return circle_name;
            }

            public void setCircle_name(String circle_name) {
                this.circle_name = circle_name;
            }

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getArticle_count() {
                return article_count;
            }

            public void setArticle_count(String article_count) {
                this.article_count = article_count;
            }

            public String getIntrodution() {
                return introdution;
            }

            public void setIntrodution(String introdution) {
                this.introdution = introdution;
            }
        }

        /**
         * Same eight String fields as AttentionCirclesBean, in the same order, with matching
         * getter and setter names.
         */
        public static class RecommendCirclesBean {

            private String circle_id;
            private String cover_img;
            private String big_cover_img;
            private String small_cover_img;
            private String circle_name;
            private String introdution;
            private String user_count;
            private String article_count;

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getBig_cover_img() {
                return big_cover_img;
            }

            public void setBig_cover_img(String big_cover_img) {
                this.big_cover_img = big_cover_img;
            }

            public String getSmall_cover_img() {
                return small_cover_img;
            }

            public void setSmall_cover_img(String small_cover_img) {
                this.small_cover_img = small_cover_img;
            }

            public String getCircle_name() {
                return circle_name;
            }

            public void setCircle_name(String circle_name) {
                this.circle_name = circle_name;
            }

            public String getIntrodution() {
                return introdution;
            }

            public void setIntrodution(String introdution) {
                this.introdution = introdution;
            }

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getArticle_count() {
                return article_count;
            }

            public void setArticle_count(String article_count) {
                this.article_count = article_count;
            }
        }
    }
}
