/*
 * Wraps an int rc and a nested RvBean with one String, summary, behind plain accessors.
 */
package com.calrivan.yuanren123.oral.model;

public class RankBean {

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

        /**
         * summary is text with no parsing or checks, and it reads null until set.
         */
        private String summary;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
