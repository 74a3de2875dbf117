package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** A lesson's info, one titled paragraph a row (lesson/getLessonInfo.php). */
public class VideoDetailBean {
    /**
     * Public fields with no getters; rv is null when the reply lacks it.
     */
    public List<RvBean> rv;

    public static class RvBean {
        public String title, content;
    }
}
