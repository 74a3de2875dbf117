package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** Reply of getReviewWords: rv lists the words to review, each as the book gives it. */
public class ReviewTypeBean {

    private int rc;
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public static class RvBean {
        private String wid;
        private String word;
        private String type;
        private String wordTranslation;
        private String image;
        private String exampleText;
        private String exampleTranslate;
        private String wordsound;
        private String exampleSound;

        public String getWid() {
            return wid;
        }

        /** The word as the review screens and their adapters take it. */
        public OneWordsBean toOneWordsBean() {
            OneWordsBean bean = new OneWordsBean();
            // parseInt throws NumberFormatException when wid is null or not a whole number, e.g.
            // "12a", and no bean is returned.
            bean.setTag(Integer.parseInt(wid));
            bean.setJa(word);
            bean.setCx(type);
            bean.setCh(wordTranslation);
            bean.setPic(image);
            bean.setJe(exampleText);
            bean.setCe(exampleTranslate);
            bean.setJaudio(wordsound);
            bean.setJsentence(exampleSound);
            return bean;
        }
    }
}
