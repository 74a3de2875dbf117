package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** The kana stages (assets/pass.json): each ArrBean is one stage of a region, its list the stage's kana. */
public class PassBean {
    private List<ArrBean> arr;

    public List<ArrBean> getArr() {
        return arr;
    }

    /**
     * Odd and even regions hold the same kana set in the two scripts, e.g. regions 1 and 2 are 清音.
     */
    public static class ArrBean {
        /** 1/2 清音, 3/4 浊音·半浊音, 5/6 复习, 7/8 拗音 (odd hiragana, even katakana). */
        private int region;
        private String title;
        /**
         * One entry per kana of the stage, in the order the file lists them.
         */
        private List<ListBean> list;

        public int getRegion() {
            return region;
        }

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String ja;
            private String ro;

            public String getJa() {
                return ja;
            }

            public String getRo() {
                return ro;
            }
        }
    }
}
