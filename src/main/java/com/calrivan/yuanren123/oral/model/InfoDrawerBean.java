/*
 * Carries an int rc and a nested RvBean of three int counts, each with a plain getter and setter.
 */
package com.calrivan.yuanren123.oral.model;

public class InfoDrawerBean {

    private int rc;
    /**
     * Null until setRv runs.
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

    /**
     * All three counts are int, so a value that was never set reads as 0 and cannot be told apart
     * from a real zero.
     */
    public static class RvBean {

        private int activeDays;
        private int wordsCount;
        private int bookCount;

        public int getActiveDays() {
            return activeDays;
        }

        public void setActiveDays(int activeDays) {
            this.activeDays = activeDays;
        }

        public int getWordsCount() {
            return wordsCount;
        }

        public void setWordsCount(int wordsCount) {
            this.wordsCount = wordsCount;
        }

        public int getBookCount() {
            return bookCount;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }
    }
}
