/*
 * Holds the decoded test questions. Each RvBean keeps correct_answer apart from the list
 * other_answer, so a caller must join the two to show every choice.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** evaluation/listEvaluationTopic.php: the level test's questions. */
public class TestBean {
    private List<RvBean> rv;

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String id, content, correct_answer;
        private List<String> other_answer;

        public String getId() { return id; }
        public String getContent() { return content; }
        public List<String> getOther_answer() { return other_answer; }
        public String getCorrect_answer() { return correct_answer; }
    }
}
