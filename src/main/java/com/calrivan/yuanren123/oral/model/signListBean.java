/*
 * Plain data holder: an int rc and an RvBean with an int sign_count and a list of SignDataBean,
 * each holding int energy and gold amounts. All ints default to 0 and the list to null when unset.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/**
 * 连续签到数据
 */
public class signListBean {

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
         * Held separately from sign_data, so it is not derived from the list's size and the two
         * can differ.
         */
        private int sign_count;
        private List<SignDataBean> sign_data;

        public int getSign_count() {
            return sign_count;
        }

        public void setSign_count(int sign_count) {
            this.sign_count = sign_count;
        }

        public List<SignDataBean> getSign_data() {
            return sign_data;
        }

        public void setSign_data(List<SignDataBean> sign_data) {
            this.sign_data = sign_data;
        }

        public static class SignDataBean {

            /**
             * Both values are primitive ints, so an unset entry reads as 0 rather than null.
             */
            private int energy;
            private int gold;

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }
        }
    }
}
