/*
 * Carries an int rc and a nested RvBean with two int counts, gold_count and energy_count, each
 * with a plain getter and setter.
 */
package com.calrivan.yuanren123.oral.model;

public class SignInBean {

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
         * Both counts are int, so they read 0 when never set. They are stored with no range check,
         * so negative values are kept too.
         */
        private int gold_count;
        private int energy_count;

        public int getEnergy_count() {
            return energy_count;
        }

        public void setEnergy_count(int energy_count) {
            this.energy_count = energy_count;
        }

        public int getGold_count() {
            return gold_count;
        }

        public void setGold_count(int gold_count) {
            this.gold_count = gold_count;
        }
    }
}
