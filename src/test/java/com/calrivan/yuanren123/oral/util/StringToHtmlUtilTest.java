package com.calrivan.yuanren123.oral.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A question's text as the error book and the stages show it: bracketed answers underlined. */
public class StringToHtmlUtilTest {

    @Test
    public void aBracketWithoutItsPairStaysPlainText() {
        assertEquals("a&nbsp<u>b</u>&#160c（d", StringToHtmlUtil.StringToHtml("a（b）c（d"));
        assertEquals("a）b&nbsp<u>c</u>&#160d<br>e", StringToHtmlUtil.StringToHtml("a）b（c）d|e"));
    }
}
