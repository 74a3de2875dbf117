package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** book/getBookWords.php types 1, 4, 8, 9: the word ids of the learned, not-learned, marked or cut words. */
public class WordBookBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * wid arrives as text; parse it to match the int WordDatabase.tag.
         */
        private String wid;

        public String getWid() { return wid; }
    }
}
