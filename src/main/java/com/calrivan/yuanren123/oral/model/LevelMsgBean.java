/*
 * Holds an int rc and a nested RvBean with a single String, evaluation_level.
 */
package com.calrivan.yuanren123.oral.model;

public class LevelMsgBean {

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
         * Kept as a String, so it is null until set, and any ordering or numeric use needs
         * parsing.
         */
        private String evaluation_level;

        public String getEvaluation_level() {
            return evaluation_level;
        }

        public void setEvaluation_level(String evaluation_level) {
            this.evaluation_level = evaluation_level;
        }
    }
}
