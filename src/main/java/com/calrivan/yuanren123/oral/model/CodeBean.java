/*
 * Keeps two int values, rc and rv, behind plain getters and setters; both read 0 until they are
 * set.
 */
package com.calrivan.yuanren123.oral.model;

public class CodeBean {

    private int rc;
    private int rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRv() {
        return rv;
    }

    public void setRv(int rv) {
        this.rv = rv;
    }
}
