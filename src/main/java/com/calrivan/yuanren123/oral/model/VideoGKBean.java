/*
 * Holds a lesson's chapters as public fields with no accessors. Every value is a string, durations
 * and counts included, and each chapter nests its own list of sections.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** A lesson's chapters with their video sections (lesson/chapterListByLessonId.php). */
public class VideoGKBean {
    public List<RvBean> rv;

    public static class RvBean {
        public String chapter_id, title, limit_open_time, open_time, test_is_pass, courseware_url;
        public List<SectionsBean> sections;

        public static class SectionsBean {
            public String section_id, title, video_url, duration, view_count, is_complete, is_unlock;
        }
    }
}
