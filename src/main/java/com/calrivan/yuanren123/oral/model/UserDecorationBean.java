/*
 * Plain data holder with no logic: an int rc plus an RvBean that carries two lists of decoration
 * entries, is_have and no_have. The two entry types share comment, decoration_id, list_image, name
 * and show_image, and only IsHaveBean adds is_active. Every entry field is a String, nothing is
 * validated or converted, and anything never set stays null (rc stays 0).
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/**
 * 用户装饰品详情
 */
public class UserDecorationBean {

    /**
     * Defaults to 0 when never set; this class gives the value no meaning of its own.
     */
    private int rc;
    /**
     * Null until setRv is called, so callers must check it before reaching either list.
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
         * Both lists start null rather than empty and are stored as handed in, so a missing list
         * must be null-checked before iterating.
         */
        private List<IsHaveBean> is_have;
        private List<NoHaveBean> no_have;

        public List<IsHaveBean> getIs_have() {
            return is_have;
        }

        public void setIs_have(List<IsHaveBean> is_have) {
            this.is_have = is_have;
        }

        public List<NoHaveBean> getNo_have() {
            return no_have;
        }

        public void setNo_have(List<NoHaveBean> no_have) {
            this.no_have = no_have;
        }

        /**
         * Same fields as NoHaveBean plus is_active; the two types share no base class, so code
         * handling both lists has to read each type's getters separately.
         */
        public static class IsHaveBean {

            private String comment;
            private String decoration_id;
            /**
             * Kept as a String rather than a boolean, so whatever flag value arrives is stored
             * verbatim and any comparison is up to the caller.
             */
            private String is_active;
            private String list_image;
            private String name;
            private String show_image;

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getIs_active() {
                return is_active;
            }

            public void setIs_active(String is_active) {
                this.is_active = is_active;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getList_image() {
                return list_image;
            }

            public void setList_image(String list_image) {
                this.list_image = list_image;
            }

            public String getShow_image() {
                return show_image;
            }

            public void setShow_image(String show_image) {
                this.show_image = show_image;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }

        /**
         * Lacks is_active, so an entry from this list cannot report an active state at all.
         */
        public static class NoHaveBean {

            private String comment;
            private String decoration_id;
            private String list_image;
            private String name;
            private String show_image;

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getList_image() {
                return list_image;
            }

            public void setList_image(String list_image) {
                this.list_image = list_image;
            }

            public String getShow_image() {
                return show_image;
            }

            public void setShow_image(String show_image) {
                this.show_image = show_image;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
