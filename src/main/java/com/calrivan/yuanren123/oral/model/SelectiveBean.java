/*
 * Models a response whose rc is a String, not the int used by the other response beans here. Its
 * RvBean holds two lists: category entries and barrier entries. Every class only stores values
 * through getters and setters. No code links the two lists, so any tie between a category and its
 * barriers is not kept by these classes.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

public class SelectiveBean {

    /**
     * Because rc is a String, checking it against a number means parsing it or comparing text, and
     * an unset rc reads null rather than 0.
     */
    private String rc;
    private RvBean rv;

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {
        /**
         * Both lists are null until set, and they are kept as passed, not copied.
         */
        private List<CategoryDataBean> category_data;
        private List<BarriersDataBean> barriers_data;

        public List<CategoryDataBean> getCategory_data() {
            return category_data;
        }

        public void setCategory_data(List<CategoryDataBean> category_data) {
            this.category_data = category_data;
        }

        public List<BarriersDataBean> getBarriers_data() {
            return barriers_data;
        }

        public void setBarriers_data(List<BarriersDataBean> barriers_data) {
            this.barriers_data = barriers_data;
        }

        public static class CategoryDataBean {

            private String id;
            private String name;
            /**
             * barrier_count is a String while complete_count is an int, so relating the two needs
             * barrier_count parsed first.
             */
            private String barrier_count;

            public int getComplete_count() {
                return complete_count;
            }

            public void setComplete_count(int complete_count) {
                this.complete_count = complete_count;
            }

            /**
             * This field is declared after its accessors, which Java allows; as an int it reads 0
             * when never set.
             */
            private int complete_count;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBarrier_count() {
                return barrier_count;
            }

            public void setBarrier_count(String barrier_count) {
                this.barrier_count = barrier_count;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * All fields are Strings, including serial_number and grade, so ordering by serial_number
         * as text puts "10" before "9".
         */
        public static class BarriersDataBean {

            private String id;
            private String title;
            private String img_url;
            private String serial_number;
            private String grade;
            /**
             * limit_flag is also a String, so any test on it is a string comparison, and null
             * means it was never set.
             */
            private String limit_flag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getSerial_number() {
                return serial_number;
            }

            public void setSerial_number(String serial_number) {
                this.serial_number = serial_number;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getLimit_flag() {
                return limit_flag;
            }

            public void setLimit_flag(String limit_flag) {
                this.limit_flag = limit_flag;
            }
        }
    }
}
