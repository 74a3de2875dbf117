package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** learn/getPlanWords.php: today's words of a book, each the word's WordDatabase tag as a string. */
public class PlanWordBean {
    private RvBean rv;

    public RvBean getRv() { return rv; }

    public static class RvBean {
        /** 1 when the book has no word left to learn. */
        private int isend;
        /**
         * Each tag must be parsed to an int before it can match WordDatabase.tag.
         */
        private List<String> list;

        public int getIsend() { return isend; }

        public List<String> getList() { return list; }
    }
}
