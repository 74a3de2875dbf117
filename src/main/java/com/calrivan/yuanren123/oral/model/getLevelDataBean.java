package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** The levels, lowest first: the experience each needs, its privilege text and picture. */
public class getLevelDataBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * energy is the experience needed, as text. The list's position gives the level: the first
         * entry is the lowest.
         */
        private String energy, content, level_img;

        public String getEnergy() { return energy; }

        public String getContent() { return content; }

        public String getLevel_img() { return level_img; }
    }
}
