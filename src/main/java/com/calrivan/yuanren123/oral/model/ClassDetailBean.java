package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** A small class and its students. */
public class ClassDetailBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private List<StudentDataBean> student_data;

        public List<StudentDataBean> getStudent_data() { return student_data; }

        /** word_count is text (it goes to setText); compelte_time is null until the day's task is done. */
        public static class StudentDataBean {
            /**
             * The names are the response's keys as sent, compelte_time included; Gson fills them
             * by name, so none can be renamed alone.
             */
            private String nickname, avatar, word_count, compelte_time, decoration_image;

            public String getNickname() { return nickname; }

            public String getAvatar() { return avatar; }

            public String getWord_count() { return word_count; }

            public String getCompelte_time() { return compelte_time; }

            public String getDecoration_image() { return decoration_image; }
        }
    }
}
