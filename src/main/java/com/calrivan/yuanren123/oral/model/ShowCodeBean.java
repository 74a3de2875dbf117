/*
 * Holds an int rc and a nested RvBean pairing a String code with an int invited_num.
 */
package com.calrivan.yuanren123.oral.model;

public class ShowCodeBean {

    private int rc;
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

        /**
         * invited_num reads 0 when unset while code reads null, so a missing code shows as null
         * but a missing count looks like an ordinary 0.
         */
        private int invited_num;
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getInvited_num() {
            return invited_num;
        }

        public void setInvited_num(int invited_num) {
            this.invited_num = invited_num;
        }
    }
}
