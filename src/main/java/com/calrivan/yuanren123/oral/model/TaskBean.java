/*
 * Holds the decoded task reply: rc beside rv, whose today_task list gives each task's title,
 * image, done flag and two int rewards.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** Today's tasks: each with its reward in coins and energy; is_complete "Y" once done. */
public class TaskBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private List<TodayTaskBean> today_task;

        public List<TodayTaskBean> getToday_task() { return today_task; }

        public static class TodayTaskBean {
            /**
             * is_complete is a string, not a boolean, so a check must compare it with "Y". gold
             * and energy are ints that stay 0 when the reply omits them.
             */
            private String title, image, is_complete;
            private int gold, energy;

            public String getTitle() { return title; }

            public String getImage() { return image; }

            public String getIs_complete() { return is_complete; }

            public int getGold() { return gold; }

            public int getEnergy() { return energy; }
        }
    }
}
