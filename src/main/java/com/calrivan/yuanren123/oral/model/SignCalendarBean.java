/*
 * Wraps an int rc and a nested RvBean with an int last_patch_count and a list of String sign_data
 * entries.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

public class SignCalendarBean {

    private int rc;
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

        private int last_patch_count;
        /**
         * The entries are kept as strings with no parsing. The list is null until set, stored
         * without copying, and any order it has comes from the caller.
         */
        private List<String> sign_data;

        public int getLast_patch_count() {
            return last_patch_count;
        }

        public void setLast_patch_count(int last_patch_count) {
            this.last_patch_count = last_patch_count;
        }

        public List<String> getSign_data() {
            return sign_data;
        }

        public void setSign_data(List<String> sign_data) {
            this.sign_data = sign_data;
        }
    }
}
