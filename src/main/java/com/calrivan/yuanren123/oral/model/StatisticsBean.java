/*
 * Holds an int rc and a nested RvBean of four statistics with plain getters and setters.
 */
package com.calrivan.yuanren123.oral.model;

public class StatisticsBean {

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

        private int activeDays;
        /**
         * wcount is a String while activeDays, rcount and tcount are ints. wcount therefore needs
         * parsing before it can be added to or compared with the others, and it reads null rather
         * than 0 when unset.
         */
        private String wcount;
        private int rcount;
        private int tcount;

        public int getRcount() {
            return rcount;
        }

        public void setRcount(int rcount) {
            this.rcount = rcount;
        }

        public String getWcount() {
            return wcount;
        }

        public void setWcount(String wcount) {
            this.wcount = wcount;
        }

        public int getActiveDays() {
            return activeDays;
        }

        public void setActiveDays(int activeDays) {
            this.activeDays = activeDays;
        }

        public int getTcount() {
            return tcount;
        }

        public void setTcount(int tcount) {
            this.tcount = tcount;
        }
    }
}
