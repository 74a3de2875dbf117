package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** learn/getNewPlanning.php: the user's books; isset 1 marks the current one. */
public class PlanBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String bid, name, image;
        /** isset 1: the current book; count: words a day; words: the book's size; list: the daily counts offered. */
        private int isset, count, words, checkCount, iscomplete;
        /**
         * The daily word counts offered to the user.
         */
        private List<Integer> list;

        public String getBid() { return bid; }

        public String getName() { return name; }

        public String getImage() { return image; }

        public int getIsset() { return isset; }

        /**
         * Changing isset edits only this copy; the server's current book is not changed by it.
         */
        public void setIsset(int isset) { this.isset = isset; }

        public int getCount() { return count; }

        /**
         * With count this gives the days left, e.g. 1200 words at 30 a day take 40 days.
         */
        public int getWords() { return words; }

        public int getCheckCount() { return checkCount; }

        public int getIscomplete() { return iscomplete; }

        public List<Integer> getList() { return list; }
    }
}
