/*
 * Holds the decoded message list: rc beside a list of RvBean, each with one content string and its
 * createtime, which is kept as text, not as a parsed time.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** System messages: their text and time. */
public class SystemMessageBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String content, createtime;

        public String getContent() { return content; }

        public String getCreatetime() { return createtime; }
    }
}
