package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** news/getNewsList.php and video/getVideoList.php: a list of articles or videos. */
public class ReciteWordsBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /** icon: an image address ending in "!" and a size suffix; summary: the page to open; timer: epoch ms. */
        private String id, vid, title, summary, icon;
        /**
         * Held as a long because epoch milliseconds, about 1.7e12, are past Integer.MAX_VALUE.
         */
        private long timer;

        public String getId() { return id; }

        public String getVid() { return vid; }

        public String getTitle() { return title; }

        public String getSummary() { return summary; }

        public String getIcon() { return icon; }

        public long getTimer() { return timer; }
    }
}
