/*
 * Holds a downloaded book: rv carries the version string and the list of the book's words. Unlike
 * most reply beans here, ListBean has setters for every field but imgtype, so a decoded word can
 * be changed before it is used. Its fields line up with a WordDatabase row: word to ja, type to
 * cx, wordTranslation to ch.
 */
package com.calrivan.yuanren123.oral.model;

import java.util.List;

/** book/getBookWords.php type 5: a book's words and its version. */
public class UpDateBean {
    private RvBean rv;

    public RvBean getRv() { return rv; }

    public static class RvBean {
        private String version;
        /**
         * list is null, not empty, when the reply has no list key.
         */
        private List<ListBean> list;

        public String getVersion() { return version; }

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            /**
             * wid is an int here, as WordDatabase.tag is, whereas WordBookBean and ReviewTypeBean
             * keep wid as a string.
             */
            private int wid;
            /** type: part of speech; imgtype: WordDatabase.type. */
            private String word, type, wordTranslation, image, exampleText, exampleTranslate, wordsound, exampleSound, imgtype;

            public int getWid() { return wid; }

            public void setWid(int wid) { this.wid = wid; }

            public String getWord() { return word; }

            public void setWord(String word) { this.word = word; }

            public String getType() { return type; }

            public void setType(String type) { this.type = type; }

            public String getWordTranslation() { return wordTranslation; }

            public void setWordTranslation(String wordTranslation) { this.wordTranslation = wordTranslation; }

            public String getImage() { return image; }

            public void setImage(String image) { this.image = image; }

            public String getExampleText() { return exampleText; }

            public void setExampleText(String exampleText) { this.exampleText = exampleText; }

            public String getExampleTranslate() { return exampleTranslate; }

            public void setExampleTranslate(String exampleTranslate) { this.exampleTranslate = exampleTranslate; }

            public String getWordsound() { return wordsound; }

            public void setWordsound(String wordsound) { this.wordsound = wordsound; }

            public String getExampleSound() { return exampleSound; }

            public void setExampleSound(String exampleSound) { this.exampleSound = exampleSound; }

            /**
             * imgtype is a string while WordDatabase.type is an int, so copying it needs a parse,
             * e.g. "2" to 2; it has no setter.
             */
            public String getImgtype() { return imgtype; }
        }
    }
}
