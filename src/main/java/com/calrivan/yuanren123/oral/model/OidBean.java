/*
 * Holds an int rc and a nested RvBean carrying one String, oid, which can be read and set without
 * checks.
 */
package com.calrivan.yuanren123.oral.model;

public class OidBean {

    private int rc;
    /**
     * Null until setRv runs, so getRv().getOid() needs setRv to have been called first.
     */
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String oid;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }
    }
}
