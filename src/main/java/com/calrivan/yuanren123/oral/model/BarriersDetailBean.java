/*
 * Maps the response that lists a stage's questions. Each RvBean holds one question: its title,
 * four option texts, the right option, a type code and an optional listening URL. Only getters
 * exist, so the values come entirely from the parsed response.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** questions/getBarrierById.php: a stage's questions (list_type 3 is a listening question). */
public class BarriersDetailBean {
    /**
     * This is null when the response has no rv.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * A key missing from the response leaves its field null.
         */
        private String id, listen_url, option_a, option_b, option_c, option_d, right_option, title;
        /**
         * When the key is absent, list_type stays 0.
         */
        private int list_type;

        public String getId() { return id; }
        public int getList_type() { return list_type; }
        public String getListen_url() { return listen_url; }
        public String getOption_a() { return option_a; }
        public String getOption_b() { return option_b; }
        public String getOption_c() { return option_c; }
        public String getOption_d() { return option_d; }
        /**
         * The right answer is kept as text, to be compared with an option label rather than an
         * index.
         */
        public String getRight_option() { return right_option; }
        public String getTitle() { return title; }
    }
}
