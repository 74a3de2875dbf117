package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** A review's statistics: review.wid lists the reviewed phrases by their Tag. */
public class CharBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private ReviewBean review;

        public ReviewBean getReview() { return review; }

        public static class ReviewBean {
            /**
             * The reviewed phrases' Tags, as strings; compare them with a Tag's text form.
             */
            private List<String> wid;

            public List<String> getWid() { return wid; }
        }
    }
}
