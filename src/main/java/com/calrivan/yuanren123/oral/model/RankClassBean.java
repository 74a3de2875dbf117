/*
 * Models a response of an int rc and an RvBean that pairs one UserDataBean with a list of
 * StudentDataBean entries. The two entry types carry the same String fields, and UserDataBean adds
 * an int rank_num that StudentDataBean lacks. Because of this, a student entry cannot be used
 * where a user entry is expected unless its fields are copied by hand. The classes only store and
 * return values: none sorts the list, computes a rank, or checks whether user_data also appears in
 * student_data.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

public class RankClassBean {

    private int rc;
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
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
         * user_data is a single object, not a list. It and student_data are both null until set,
         * so each needs a check before use.
         */
        private UserDataBean user_data;
        /**
         * The list keeps whatever order the setter receives; no code here sorts it by rank or by
         * any count.
         */
        private List<StudentDataBean> student_data;

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public List<StudentDataBean> getStudent_data() {
            return student_data;
        }

        /**
         * Stores the caller's list reference without copying it, so later edits to that list show
         * through getStudent_data.
         */
        public void setStudent_data(List<StudentDataBean> student_data) {
            this.student_data = student_data;
        }

        /**
         * Has the same String fields as StudentDataBean plus rank_num. The two types share no
         * superclass or interface, so code that handles both has to name each type.
         */
        public static class UserDataBean {

            private String appuser_id;
            private String avatar;
            private String level;
            /**
             * decoration_id and decoration_image are set independently, so nothing keeps the image
             * in step with the id.
             */
            private String decoration_id;
            private String decoration_image;
            /**
             * join_day_count, complete_rate and learned_day_count are Strings, so computing with
             * them needs parsing. Comparing them as text orders "9" after "10".
             */
            private String join_day_count;
            private String complete_rate;
            private String nickname;
            private String learned_day_count;
            /**
             * uid and appuser_id are kept as two separate Strings; nothing here checks that they
             * agree or are non-null.
             */
            private String uid;
            /**
             * This is the only int field in either entry type, so it reads 0 when never set, while
             * the String fields read null.
             */
            private int rank_num;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getLearned_day_count() {
                return learned_day_count;
            }

            public void setLearned_day_count(String learned_day_count) {
                this.learned_day_count = learned_day_count;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAppuser_id() {
                return appuser_id;
            }

            public void setAppuser_id(String appuser_id) {
                this.appuser_id = appuser_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getDecoration_image() {
                return decoration_image;
            }

            public void setDecoration_image(String decoration_image) {
                this.decoration_image = decoration_image;
            }

            public String getJoin_day_count() {
                return join_day_count;
            }

            public void setJoin_day_count(String join_day_count) {
                this.join_day_count = join_day_count;
            }

            public String getComplete_rate() {
                return complete_rate;
            }

            public void setComplete_rate(String complete_rate) {
                this.complete_rate = complete_rate;
            }

            /**
             * Returns rank_num as stored; no code here computes it from the student list.
             */
            public int getRank_num() {
                return rank_num;
            }

            public void setRank_num(int rank_num) {
                this.rank_num = rank_num;
            }
        }

        /**
         * Has no rank field, so this type stores no position of its own; its place in student_data
         * is the only ordering it carries.
         */
        public static class StudentDataBean {

            private String appuser_id;
            private String avatar;
            private String level;
            /**
             * As in UserDataBean, the decoration id and image are set separately, and nothing
             * keeps them matched.
             */
            private String decoration_id;
            private String decoration_image;
            /**
             * As in UserDataBean, these count and rate fields are Strings, so arithmetic on them
             * needs parsing first.
             */
            private String join_day_count;
            private String complete_rate;
            private String nickname;
            private String learned_day_count;
            /**
             * uid and appuser_id are independent Strings, and either may be null when not set.
             */
            private String uid;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getLearned_day_count() {
                return learned_day_count;
            }

            public void setLearned_day_count(String learned_day_count) {
                this.learned_day_count = learned_day_count;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAppuser_id() {
                return appuser_id;
            }

            public void setAppuser_id(String appuser_id) {
                this.appuser_id = appuser_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getDecoration_image() {
                return decoration_image;
            }

            public void setDecoration_image(String decoration_image) {
                this.decoration_image = decoration_image;
            }

            public String getJoin_day_count() {
                return join_day_count;
            }

            public void setJoin_day_count(String join_day_count) {
                this.join_day_count = join_day_count;
            }

            public String getComplete_rate() {
                return complete_rate;
            }

            public void setComplete_rate(String complete_rate) {
                this.complete_rate = complete_rate;
            }
        }
    }
}
