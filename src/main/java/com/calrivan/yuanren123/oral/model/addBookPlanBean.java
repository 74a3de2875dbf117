/*
 * Holds the add-book list grouped by category. Each RvBean is one category name with its rows, and
 * each row is one book with its id, name, image, introdution text and two counts.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** newlearn/addBookPlanList.php: the books one can add, by category. */
public class addBookPlanBean {
    private List<RvBean> rv;

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String category_name;
        private List<RowsBean> rows;

        public String getCategory_name() { return category_name; }

        public List<RowsBean> getRows() { return rows; }

        public static class RowsBean {
            private String id, name, image, introdution;
            /**
             * wcount and learned_user_count are ints, so they stay 0 when the reply leaves them
             * out.
             */
            private int wcount, learned_user_count;

            public String getId() { return id; }

            public String getName() { return name; }

            public String getImage() { return image; }

            public String getIntrodution() { return introdution; }

            public int getWcount() { return wcount; }

            public int getLearned_user_count() { return learned_user_count; }
        }
    }
}
