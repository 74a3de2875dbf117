/*
 * Holds the decoded shop reply: rc beside rv, whose shopping_data list gives each item's id, name,
 * coin price and picture address.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** The items to buy with coins ("今币"); gold_price is a whole number as text. */
public class ShopBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private List<ShoppingDataBean> shopping_data;

        public List<ShoppingDataBean> getShopping_data() { return shopping_data; }

        public static class ShoppingDataBean {
            /**
             * gold_price stays text, so a caller must parse it, e.g. "120" to 120, before
             * comparing it with a coin balance.
             */
            private String id, name, gold_price, img_url;

            public String getId() { return id; }

            public String getName() { return name; }

            public String getGold_price() { return gold_price; }

            public String getImg_url() { return img_url; }
        }
    }
}
