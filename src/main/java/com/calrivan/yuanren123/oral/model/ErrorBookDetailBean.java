/*
 * Holds the decoded questions of one error-book entry. Each RvBean is one question: its text, the
 * four options, the right option and the user's choice, and the translation and explanation. All
 * are read through getters only.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** questions/errorBarrierDetail.php: an error-book entry's questions with the user's answers. */
public class ErrorBookDetailBean {
    private List<RvBean> rv;

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * All nine fields are strings, and any key missing from the reply leaves its field null
         * rather than empty.
         */
        private String title, option_a, option_b, option_c, option_d, right_option, user_option, translation, answer_detail;

        public String getTitle() { return title; }
        public String getOption_a() { return option_a; }
        public String getOption_b() { return option_b; }
        public String getOption_c() { return option_c; }
        public String getOption_d() { return option_d; }
        public String getRight_option() { return right_option; }
        public String getUser_option() { return user_option; }
        public String getTranslation() { return translation; }
        public String getAnswer_detail() { return answer_detail; }
    }
}
