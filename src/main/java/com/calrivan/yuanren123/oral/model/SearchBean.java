/*
 * Holds the decoded search reply: rc beside a list of RvBean, one per matching word, with its
 * text, part of speech, picture, example with its translation, word translation and two sound
 * addresses.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** more/inquireWord.php: the dictionary's words that match the search. */
public class SearchBean {
    private int rc;
    private List<RvBean> rv;

    public int getRc() { return rc; }

    public List<RvBean> getRv() { return rv; }

    public static class RvBean {
        /**
         * All eight fields are strings read through getters only; any key missing from the reply
         * leaves its field null.
         */
        private String text, type, image, exampleText, exampleTranslate, wordTranslation, wordsound, exampleSound;

        public String getText() { return text; }

        public String getType() { return type; }

        public String getImage() { return image; }

        public String getExampleText() { return exampleText; }

        public String getExampleTranslate() { return exampleTranslate; }

        public String getWordTranslation() { return wordTranslation; }

        public String getWordsound() { return wordsound; }

        public String getExampleSound() { return exampleSound; }
    }
}
