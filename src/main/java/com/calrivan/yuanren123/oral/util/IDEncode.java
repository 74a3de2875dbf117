/*
 * Turns a numeric ID string into a token of letters and digits and back again. IDEncode pads any
 * input shorter than 10 characters with an MD5-derived prefix whose digits are changed to the
 * letters a–j. It then Base64-encodes the result without '=' and shifts each character within
 * ID_CRYPT_CHARS by nh plus the character code of a cycling key slice. IDDecode undoes the shift,
 * guesses the missing Base64 padding and strips letters. It accepts a candidate only if IDEncode
 * reproduces the token, and otherwise returns "0".
 */
package com.calrivan.yuanren123.oral.util;

import android.util.Log;

import org.xutils.common.util.MD5;

/**
 * ID加解密通用方法
 */

public class IDEncode {
    //可加密的字符
    public static String ID_CRYPT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * ID加密处理
     * @param txt 数字
     * @return 加密后的字符串
     */
    public static String IDEncode(String txt){
        // Must be the same text as the key in IDDecode, or no decoded candidate can pass the
        // re-encode check there.
        String key = "YOUR_ID_CRYPT_KEY";
        int[] array1 = {0,1,2,3,4,5,6,7,8,9};
        String[] array2 = {"a","b","c","d","e","f","g","h","i","j"};
        String buquan;//数字补全
        int len = txt.length();
        //数字补全至10位，补全部分的数字替换为字母
        if (len < 10){
            // Example: "123" has length 3, so the first 7 characters of the hash are taken. The
            // loop then turns every digit among them into a–j, so the prefix holds no digits and
            // stripping letters later gives back "123".
            buquan = MD5.md5(txt + key).substring(0,10-len);
            for (int j = 0; j < buquan.length(); j++) {
                for (int i = 0; i < array1.length; i++) {
                    if (buquan.substring(j,j+1).equals(array1[i] + "")){
                        buquan = buquan.replace(array1[i] + "",array2[i]);
                    }
                }
            }
        }else{
            buquan = "";
        }
        txt = buquan + txt;
        // With nh 11 the key character is "L", and the key slice runs from index 3 to 13, ten
        // characters. IDDecode rebuilds the same slice because "L" sits at index 11 of
        // ID_CRYPT_CHARS.
        int nh = 11;//可用于任意修改的常量
        //生成密钥
        String ch = ID_CRYPT_CHARS.substring(nh,nh+1);
        //生成MD5密钥
        String p = MD5.md5(key+ch);
        //获取一部分子字符串，用作参与加密的密钥
        p = p.substring(nh % 8,nh % 8+7+nh % 8);
        //BASE64编码并去掉=
        txt = Base64.encode(txt.getBytes()).replace("=","");
        //逐字符按密钥偏移
        String tmp = "";
        int k = 0;
        int j;
        for (int i = 0;i < txt.length();i++){
            k = k == p.length() ? 0 : k;
            // Example: a character at index 0, plus 11, plus 48 (the code of '0') gives 59, which
            // maps to '7'.
            j = (ID_CRYPT_CHARS.indexOf(txt.substring(i,i+1)) + nh + ord(p.substring(k,k+1)) ) % 61;
            tmp += ID_CRYPT_CHARS.substring(j,j+1);
            k++;
        }
        txt = tmp;
        return txt;
    }

    /**
     * 解密
     * @param txt 加密后的字符串
     * @return 解密后的数字，失败时返回"0"
     */
    public static String IDDecode(String txt){
        // Has to match the key used in IDEncode.
        String key = "YOUR_ID_CRYPT_KEY";//如果前面有修改这里也要修改
        txt = "L" + txt;//加上占位字符
        String ch = txt.substring(0,0+1);
        int nh = ID_CRYPT_CHARS.indexOf(ch);
        //生成MD5密钥
        String p = MD5.md5(key + ch);
        //获取一部分子字符串，用作参与加密的密钥
        p = p.substring(nh % 8,nh % 8+7+nh % 8);
        txt = txt.substring(1,txt.length());//去除占位字符
        //解密算法
        String tmp = "";
        int k = 0;
        int j;
        for (int i = 0;i < txt.length();i++){
            k = k == p.length() ? 0 : k;
            j = ID_CRYPT_CHARS.indexOf(txt.substring(i,i+1)) - nh - ord(p.substring(k,k+1));
            // Adds 61 until the index is non-negative, undoing the modulus taken in IDEncode.
            while (j < 0)
                j += 61;
            tmp += ID_CRYPT_CHARS.substring(j,j+1);
            k++;
        }
        Log.d("Dwadsawadwadw",tmp);
        String strCourseid = "";
        //依次尝试补一个=、两个=、不补，解码后再用加密结果验证
        for (int g = 0; g < 3; g++){
            // The '=' padding was dropped when encoding, so one, two or no '=' is tried in turn. A
            // decode error is caught, and the next guess is tried.
            switch (g){
                case 0 :
                    try {
                        strCourseid = byteArrayToStr(Base64.decode(tmp + "="));//补全后解Base64
                        strCourseid = strCourseid.replaceAll("[a-zA-Z]","");//如果还有字母则剔除字母
                        // Re-encoding the candidate and comparing it with the token rejects wrong
                        // padding guesses.
                        if (IDEncode(strCourseid).equals(txt)){
                            return strCourseid;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1 :
                    try {
                        strCourseid = byteArrayToStr(Base64.decode(tmp + "=="));//补全后解Base64
                        strCourseid = strCourseid.replaceAll("[a-zA-Z]","");//如果还有字母则剔除字母
                        if (IDEncode(strCourseid).equals(txt)){
                            return strCourseid;
                        }
                    } catch (Exception e) {
                    }

                    break;
                case 2 :
                    try {
                        strCourseid = byteArrayToStr(Base64.decode(tmp));//不补全直接解Base64
                        strCourseid = strCourseid.replaceAll("[a-zA-Z]","");//如果还有字母则剔除字母
                        if (IDEncode(strCourseid).equals(txt)){
                            return strCourseid;
                        }
                    } catch (Exception e) {
                    }

                    break;
            }
        }
        // Reached when no padding guess re-encodes to the given token.
        return "0";
    }

    /**
     * A null array gives null; bytes are read in the platform default charset.
     */
    public static String byteArrayToStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        String str = new String(byteArray);
        return str;
    }

    /**
     * 返回字符串首字符的编码值
     * @param str 字符串
     * @return 首字符的编码值
     */
    private static int ord(String str){
        // Returns the UTF-16 code unit of the first character; an empty string throws.
        int rt = str.toCharArray()[0];
        return rt;
    }
}
