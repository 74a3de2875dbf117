package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** The avatars to choose from: rv holds their addresses without the scheme. */
public class HeadPicBean {
    private int rc;
    /**
     * Each address needs a scheme put in front before it can be loaded.
     */
    private List<String> rv;

    public int getRc() { return rc; }

    public List<String> getRv() { return rv; }
}
