/*
 * Holds a prize-draw reply: rc beside rv, whose price_data list gives each prize's name and
 * picture address as strings, in the order the reply lists them.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** A prize draw: its prizes with name and picture. */
public class WinningBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private List<PriceDataBean> price_data;

        public List<PriceDataBean> getPrice_data() { return price_data; }

        public static class PriceDataBean {
            private String name, prize_img;

            public String getName() { return name; }

            public String getPrize_img() { return prize_img; }
        }
    }
}
