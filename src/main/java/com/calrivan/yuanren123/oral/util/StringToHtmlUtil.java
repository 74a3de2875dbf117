/*
 * Turns a question string into an HTML fragment in two passes. The first pass rewrites full-width
 * bracket pairs left to right into label. The second pass replaces every "|" with "<br>", and it
 * runs the same way whether or not any "（" was present.
 */
package com.calrivan.yuanren123.oral.util;

public class StringToHtmlUtil {
    /**
     * Each full-width pair （…） becomes an underlined answer, or a " _____ " blank when its content
     * is only whitespace. For example "a（b）c" gives "a&nbsp<u>b</u>&#160c". Each "|" then becomes
     * "<br>".
     */
    public static String StringToHtml(String value){
        // value must not be null, since String.contains throws NullPointerException on a null
        // receiver.
        String test = value;
        if(test.contains("（")) {
            String label = "";
            // Each pass moves one bracket pair and the text before it into label. The loop ends
            // only by a break. For example, "x（ ）y（z）w" first gives label "x _____ " and test
            // "y（z）w"; the second pass sees resultAfter "w" with no "（" and ends with "x _____
            // y&nbsp<u>z</u>&#160w".
            while (true){
                // Each pass takes the first "（" and the first "）" after it; a "（" with no "）"
                // after it is kept as plain text.
                int close = test.indexOf("）", test.indexOf("（"));
                if (close < 0) {
                    label = label + test;
                    break;
                }
                String resultBefore = test.substring(0,test.indexOf("（"));
                String resultNow = test.substring(test.indexOf("（")+1,close);
                String resultAfter = test.substring(close+1,test.length());
                // 如果后面不再包含 （
                if(!resultAfter.contains("（")){
                    if(resultNow.trim().length() == 0){
                        label = label + resultBefore + " _____ " + resultAfter;
                    }else {
                        label = label + resultBefore +"&nbsp<u>" + resultNow +"</u>&#160"+ resultAfter;
                    }
                    break;
                }
                // This is not the last pair, so resultAfter is left out here; it becomes the next
                // test and is written on a later pass.
                if(resultNow.trim().length() == 0) {
                    label = label + resultBefore + " _____ ";
                }else {
                    label = label + resultBefore +"&nbsp<u>" + resultNow +"</u>&#160";

                }
                test = resultAfter;
            }
            // 换行处理
            String analysis = label;
            String analysis1 = "";
            // Each pass moves the text before the first "|", plus "<br>", into analysis1. The text
            // after the last "|" is added at the return. For example, "a|b|c" gives analysis1
            // "a<br>b<br>" and analysis "c". Input without "|" comes back unchanged.
            if(analysis.contains("|")){
                while (true) {
                    String analysisNo = analysis.substring(0,analysis.indexOf("|")) +"<br>";
                    analysis = analysis.substring(analysis.indexOf("|")+1,analysis.length());
                    analysis1 = analysis1 + analysisNo;
                    if(!analysis.contains("|")){
                        break;
                    }
                }
            }
            return analysis1 + analysis;
        } else {
            // 换行处理
            String analysis = test;
            String analysis1 = "";
            if(analysis.contains("|")){
                while (true) {
                    String analysisNo = analysis.substring(0,analysis.indexOf("|")) +"<br>";
                    analysis = analysis.substring(analysis.indexOf("|")+1,analysis.length());
                    analysis1 = analysis1 + analysisNo;
                    if(!analysis.contains("|")){
                        break;
                    }
                }
            }
            return analysis1 + analysis;
        }
    }
}
