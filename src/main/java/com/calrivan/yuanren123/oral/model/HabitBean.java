/*
 * Wraps an int rc and a nested RvBean whose settings are all kept as Strings, with plain getters
 * and setters and no checks.
 */
package com.calrivan.yuanren123.oral.model;

public class HabitBean {

    private int rc;
    /**
     * Null until setRv runs, while an unset rc reads as 0.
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

    /**
     * Every field here is a String, even speed, so any numeric use needs parsing first. An unset
     * field reads as null rather than a default such as 0 or false.
     */
    public static class RvBean {

        /**
         * uid is stored beside the settings but set independently, and nothing checks it against
         * any other id.
         */
        private String uid;
        private String cnshow;
        private String cnmodel;
        private String listen;
        private String speed;
        private String imgtranslate;
        private String wordtranslate;
        private String tipring;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCnshow() {
            return cnshow;
        }

        public void setCnshow(String cnshow) {
            this.cnshow = cnshow;
        }

        public String getCnmodel() {
            return cnmodel;
        }

        public void setCnmodel(String cnmodel) {
            this.cnmodel = cnmodel;
        }

        public String getListen() {
            return listen;
        }

        public void setListen(String listen) {
            this.listen = listen;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getImgtranslate() {
            return imgtranslate;
        }

        public void setImgtranslate(String imgtranslate) {
            this.imgtranslate = imgtranslate;
        }

        public String getWordtranslate() {
            return wordtranslate;
        }

        public void setWordtranslate(String wordtranslate) {
            this.wordtranslate = wordtranslate;
        }

        public String getTipring() {
            return tipring;
        }

        public void setTipring(String tipring) {
            this.tipring = tipring;
        }
    }
}
