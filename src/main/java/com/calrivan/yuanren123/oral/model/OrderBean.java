/*
 * Holds the decoded order list: rc beside a list of RvBean, one per order, with its ids, title,
 * image and status as text.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** The user's lesson orders; status "1" is awaiting payment; price in fen. */
public class OrderBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        private String oid, title, image, status;
        /**
         * price is an int in fen, so 1999 is shown as 19.99 yuan after dividing by 100; lid is
         * also an int.
         */
        private int price, lid;

        public String getOid() { return oid; }

        public String getTitle() { return title; }

        public String getImage() { return image; }

        public String getStatus() { return status; }

        public int getPrice() { return price; }

        public int getLid() { return lid; }
    }
}
