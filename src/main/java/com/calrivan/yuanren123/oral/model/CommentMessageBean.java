/*
 * Models a response made of an int rc and a nested RvBean, which carries a list of id strings and
 * a list of message records. The outer class, RvBean and MessageDataBean only store and return
 * what their setters receive, with no checks or conversion. No code links the ids list to
 * message_data, so any match between the two lists depends on how they were filled.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

public class CommentMessageBean {

    private int rc;
    /**
     * Stays null until setRv is called, so a caller reading getRv().getIds() must first handle a
     * missing RvBean.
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
         * Both lists are null, not empty, until their setters run.
         */
        private List<String> ids;
        private List<MessageDataBean> message_data;

        public List<String> getIds() {
            return ids;
        }

        /**
         * The list reference is stored as passed, so later changes to the caller's list show
         * through getIds.
         */
        public void setIds(List<String> ids) {
            this.ids = ids;
        }

        public List<MessageDataBean> getMessage_data() {
            return message_data;
        }

        /**
         * As with setIds, the given list is kept rather than copied.
         */
        public void setMessage_data(List<MessageDataBean> message_data) {
            this.message_data = message_data;
        }

        /**
         * One message record. Every field is a String, including send_duration and createtime, so
         * any numeric or date use needs parsing by the caller.
         */
        public static class MessageDataBean {

            /**
             * id, circle_id and article_id are independent Strings; the class does not relate them
             * to each other or to the ids list.
             */
            private String id;
            private String circle_id;
            private String article_id;
            private String nickname;
            private String avatar;
            /**
             * The send_ fields and the remind_ fields are set independently, and none is derived
             * from another.
             */
            private String send_category;
            private String send_source_type;
            private String send_source_id;
            private String send_content;
            private String send_source_url;
            /**
             * The duration is held as text, so comparing durations as Strings orders them by
             * characters; for example, "9" sorts after "10".
             */
            private String send_duration;
            private String remind_source_type;
            private String remind_content;
            /**
             * This field is text too, so sorting by it as a String matches time order only if
             * every value shares one fixed-width format.
             */
            private String createtime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getArticle_id() {
                return article_id;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getSend_category() {
                return send_category;
            }

            public void setSend_category(String send_category) {
                this.send_category = send_category;
            }

            public String getSend_source_type() {
                return send_source_type;
            }

            public void setSend_source_type(String send_source_type) {
                this.send_source_type = send_source_type;
            }

            public String getSend_source_id() {
                return send_source_id;
            }

            public void setSend_source_id(String send_source_id) {
                this.send_source_id = send_source_id;
            }

            public String getSend_content() {
                return send_content;
            }

            public void setSend_content(String send_content) {
                this.send_content = send_content;
            }

            public String getSend_source_url() {
                return send_source_url;
            }

            public void setSend_source_url(String send_source_url) {
                this.send_source_url = send_source_url;
            }

            public String getSend_duration() {
                return send_duration;
            }

            public void setSend_duration(String send_duration) {
                this.send_duration = send_duration;
            }

            public String getRemind_source_type() {
                return remind_source_type;
            }

            public void setRemind_source_type(String remind_source_type) {
                this.remind_source_type = remind_source_type;
            }

            public String getRemind_content() {
                return remind_content;
            }

            public void setRemind_content(String remind_content) {
                this.remind_content = remind_content;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }
        }
    }
}
