/*
 * Holds an int rc and an rv kept as a plain String rather than a nested bean; they start as 0 and
 * null.
 */
package com.calrivan.yuanren123.oral.model;

public class PayBean {

    private int rc;
    private String rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRv() {
        return rv;
    }

    public void setRv(String rv) {
        this.rv = rv;
    }
}
