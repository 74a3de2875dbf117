package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** questions/pushAnswer.php type 2: the stage's questions with the user's answers and analysis. */
public class BarriersResultBean {
    private RvBean rv;

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private List<QuestionsDataBean> questions_data;

        public List<QuestionsDataBean> getQuestions_data() { return questions_data; }

        /**
         * Adds nothing: a result question has exactly the fields of an error-book question.
         */
        public static class QuestionsDataBean extends ErrorBookDetailBean.RvBean {
        }
    }
}
