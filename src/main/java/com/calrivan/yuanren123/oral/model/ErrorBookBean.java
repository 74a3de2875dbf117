/*
 * Holds the decoded error-book list. Each RvBean keeps did, title and error_count as strings, so a
 * caller that wants a number must parse error_count itself, e.g. "3" to 3.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** questions/errorBarrierList.php: the user's error-book entries of one kind. */
public class ErrorBookBean {
    private List<RvBean> rv;

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String did, title, error_count;

        public String getDid() { return did; }
        public String getTitle() { return title; }
        public String getError_count() { return error_count; }
    }
}
