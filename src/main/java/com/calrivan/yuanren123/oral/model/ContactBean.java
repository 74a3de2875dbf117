/*
 * Holds the decoded contact reply: an int rc beside one nested RvBean whose three strings can only
 * be read, since neither class has setters.
 */
package com.calrivan.yuanren123.oral.model;

/** more/contactInformation.php: the service's phone, QQ and WeChat. */
public class ContactBean {
    private int rc;
    private RvBean rv;

    public int getRc() { return rc; }

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private String mobile, qq, wx;

        public String getMobile() { return mobile; }

        public String getQq() { return qq; }

        public String getWx() { return wx; }
    }
}
