package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** Downloadable materials: a title, the link and the extract code that opens it. */
public class informationBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * All five are text, download_num included; parse it before counting with it.
         */
        private String title, createtime, download_num, ext_code, url;

        public String getTitle() { return title; }

        public String getCreatetime() { return createtime; }

        public String getDownload_num() { return download_num; }

        public String getExt_code() { return ext_code; }

        public String getUrl() { return url; }
    }
}
