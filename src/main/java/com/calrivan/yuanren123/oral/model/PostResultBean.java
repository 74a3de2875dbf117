/*
 * Stores a single int rc, which is 0 until setRc is called.
 */
package com.calrivan.yuanren123.oral.model;

public class PostResultBean {

    private int rc;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
