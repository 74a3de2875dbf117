package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** The spoken phrases of the oral screen (assets/oral.json): Chinese with its Japanese. */
public class OralBean {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        /**
         * Named as the keys of assets/oral.json; renaming either leaves it null.
         */
        private String zhongwen, riyu;

        public String getZhongwen() { return zhongwen; }

        public String getRiyu() { return riyu; }
    }
}
