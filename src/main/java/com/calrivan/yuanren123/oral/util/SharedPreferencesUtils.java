/*
 * Stores single app settings in Android SharedPreferences through static getter and setter pairs.
 * Most values live alone in a private preferences file whose name equals the key, so the clear()
 * before each write removes nothing else. setIsUpdate, saveVersion, saveCutData and
 * saveUpdateDataBase write without clear(), and the first three keep one key per code or bid in a
 * shared file. Some methods instead build the file name from an id or date, creating one file per
 * distinct value. Writes go through apply(), so a getter called afterwards in the same process
 * already sees the new value while the disk write finishes in the background.
 */
package com.calrivan.yuanren123.oral.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对本地数据的保存
 */

public class SharedPreferencesUtils {
    /**
     * Returns "0", not null or an empty string, when no cookies have been saved.
     */
    public static String getCookies(Context context){
        SharedPreferences sp = context.getSharedPreferences("Cookies",Context.MODE_PRIVATE);
        String Cookies = sp.getString("Cookies", "0");
        return Cookies;
    }
    /**
     * SharedPreferences applies clear() before the puts of the same edit, whatever the call order,
     * so the file ends holding only the new Cookies value.
     */
    public static void setUCookies(Context context, String Cookies) {
        SharedPreferences sp = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("Cookies", Cookies);
        editor.apply();
    }

    /**
     * One flag per code, all kept in the "isUpdate" file. Setting one code leaves the flags of
     * every other code as they are.
     */
    public static boolean isUpdate(Context context,String code) {
        SharedPreferences sp = context.getSharedPreferences("isUpdate", Context.MODE_PRIVATE);
        // A code that was never set reads false.
        Boolean  judge = sp.getBoolean("isUpdate" + code, false);
        return judge;
    }
    public static void setIsUpdate(Context context,String code) {
        SharedPreferences sp = context.getSharedPreferences("isUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only this code's flag is replaced; flags saved for other codes in the same file stay.
        editor.remove("isUpdate" + code); //清除原来的值
        editor.putBoolean("isUpdate" + code, true);
        editor.apply();
    }

    /**
     * The only value setIsScoring writes is true, so once set this reads true until the app's data
     * is cleared.
     */
    public static boolean isScoring(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isScoring", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("isScoring", false);
        return judge;
    }
    public static void setIsScoring(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isScoring", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("isScoring", true);
        editor.apply();
    }

    /**
     * Defaults to false; setIsFile stores whatever the caller passes, so it can also be reset to
     * false.
     */
    public static boolean getIsFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("IsFile", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("IsFile", false);
        return judge;
    }
    public static void setIsFile(Context context,boolean isFile) {
        SharedPreferences sp = context.getSharedPreferences("IsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("IsFile", isFile);
        editor.apply();
    }

    /**
     * An empty string means no file URL has been saved.
     */
    public static String getFileUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FileUrl", Context.MODE_PRIVATE);
        String url = sp.getString("FileUrl", "");
        return url;
    }

    public static void setFileUrl(Context context,String FileUrl) {
        SharedPreferences sp = context.getSharedPreferences("FileUrl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("FileUrl", FileUrl);
        editor.apply();
    }

    /**
     * Reads false until setInformationLogin runs, which only ever writes true.
     */
    public static boolean isInformationLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isInformationLogin", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("isInformationLogin", false);
        return judge;
    }
    public static void setInformationLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isInformationLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("isInformationLogin", true);
        editor.apply();
    }

    /**
     * Reads false until setIsNewUser runs; no method here stores false under this key.
     */
    public static boolean getIsNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newUser", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("newUser", false);
        return judge;
    }

    public static void setIsNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("newUser", true);
        editor.apply();
    }

    /**
     * Returns "" when no mac_id was saved.
     */
    public static String getMac_id(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mac_id", Context.MODE_PRIVATE);
        String  macId = sp.getString("mac_id", "");
        return macId;
    }
    public static void setMac_id(Context context,String macId) {
        SharedPreferences sp = context.getSharedPreferences("mac_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("mac_id", macId);
        editor.apply();
    }

    /**
     * Defaults to true, unlike most flags in this class, so an unset value behaves as if true had
     * been saved.
     */
    public static boolean getWordsResult(Context context) {
        SharedPreferences sp = context.getSharedPreferences("WordsResult", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("WordsResult", true);
        return judge;
    }
    public static void setWordsResult(Context context,boolean result) {
        SharedPreferences sp = context.getSharedPreferences("WordsResult", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("WordsResult", result);
        editor.apply();
    }

    /**
     * Level 0 is returned when nothing has been saved.
     */
    public static int getUserLevel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserLevel", Context.MODE_PRIVATE);
        int  judge = sp.getInt("UserLevel", 0);
        return judge;
    }
    public static void setUserLevel(Context context,int level) {
        SharedPreferences sp = context.getSharedPreferences("UserLevel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("UserLevel", level);
        editor.apply();
    }

    /**
     * Empty string when no badge is saved.
     */
    public static String getUserBadge(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserBadge", Context.MODE_PRIVATE);
        String  Badge = sp.getString("UserBadge", "");
        return Badge;
    }

    public static void setUserBadge(Context context,String Badge) {
        SharedPreferences sp = context.getSharedPreferences("UserBadge", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("UserBadge", Badge);
        editor.apply();
    }

    /**
     * File and key are both named "getIsSetSex"; setIsSetSex and setIsSetSexFalse write to the
     * same place.
     */
    public static boolean getIsSetSex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getIsSetSex", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("getIsSetSex", false);
        return judge;
    }
    public static void setIsSetSex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getIsSetSex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("getIsSetSex", true);
        editor.apply();
    }

    /**
     * Writes false explicitly, so afterwards getIsSetSex reads the same as if it had never been
     * set.
     */
    public static void setIsSetSexFalse(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getIsSetSex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("getIsSetSex", false);
        editor.apply();
    }

    /**
     * File and key are named "setIsShowTip" and are shared with getIsShowTip; only true is ever
     * written.
     */
    public static void setIsShowTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setIsShowTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("setIsShowTip", true);
        editor.apply();
    }

    public static boolean getIsShowTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setIsShowTip", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("setIsShowTip", false);
        return judge;
    }

    /**
     * Stores the caller's choice; getIsVoice reads false when nothing has been saved.
     */
    public static void setIsVoice(Context context,boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("setIsVoice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("setIsVoice", choose);
        editor.apply();
    }

    public static boolean getIsVoice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setIsVoice", Context.MODE_PRIVATE);
        Boolean  judge = sp.getBoolean("setIsVoice", false);
        return judge;
    }

    /**
     * Stored as an int; getVideo returns 0 when unset.
     */
    public static void setVideo(Context context,int num) {
        SharedPreferences sp = context.getSharedPreferences("Video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("Video", num);
        editor.apply();
    }

    public static int getVideo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Video", Context.MODE_PRIVATE);
        int  video = sp.getInt("Video", 0);
        return video;
    }

    /**
     * One preferences file per wid, named like its key. Reads true until saveErrorCode stores
     * false for that wid. A null wid is concatenated as "null", giving "error_codenull".
     */
    public static boolean getErrorCode(Context context, String wid) {
        SharedPreferences sp = context.getSharedPreferences("error_code" + wid, Context.MODE_PRIVATE);
        boolean judge = sp.getBoolean("error_code" + wid, true);
        return judge;
    }

    /**
     * Stores false, so getErrorCode for this wid reads false from now on.
     */
    public static void saveErrorCode(Context context, String wid) {
        SharedPreferences sp = context.getSharedPreferences("error_code" + wid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("error_code" + wid, false);
        editor.apply();
    }

    /**
     * Falls back to a fixed built-in string, not "", when no Uid has been saved.
     */
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Uid", Context.MODE_PRIVATE);
        String  Uid = sp.getString("Uid", "e1ffdd44afcbb9f3ac7f35ace7fa3ae6a2412a66");
        return Uid;
    }

    /**
     * Replaces the stored Uid; the fallback in getUid applies only while nothing is stored.
     */
    public static void setUid(Context context,String Uid) {
        SharedPreferences sp = context.getSharedPreferences("Uid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("Uid", Uid);
        editor.apply();
    }

    /**
     * Stores false under "is_first" + id in a file of the same name, one file per id.
     */
    public static void goFirst(Context context,String id) {
        SharedPreferences sp = context.getSharedPreferences("is_first" + id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("is_first" + id, false);
        editor.apply();
    }

    /**
     * One file per bid. Complete is a Boolean, so passing null throws NullPointerException when it
     * is unboxed for putBoolean.
     */
    public static void setIsCompleteWords(Context context,Boolean Complete,String bid) {
        SharedPreferences sp = context.getSharedPreferences("isCompleteWords" + bid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("isCompleteWords" + bid,Complete);
        editor.apply();
    }

    /**
     * A bid that was never set reads false.
     */
    public static boolean getIsCompleteWords(Context context,String bid) {
        SharedPreferences sp = context.getSharedPreferences("isCompleteWords" + bid, Context.MODE_PRIVATE);
        boolean  judge = sp.getBoolean("isCompleteWords" + bid, false);
        return judge;
    }

    /**
     * One file per id. A null result throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public static void setNoticeShow(Context context,String id,Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("NoticeShow" + id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("NoticeShow" + id, result);
        editor.apply();
    }

    /**
     * Defaults to true, so the notice counts as shown-enabled until false is saved for that id.
     */
    public static boolean getNoticeShow(Context context,String id) {
        SharedPreferences sp = context.getSharedPreferences("NoticeShow" + id, Context.MODE_PRIVATE);
        Boolean judge = sp.getBoolean("NoticeShow" + id, true);
        return judge;
    }

    /**
     * The date string is used as given in both the file name and the key, so the same date must be
     * passed in the same format to set and read it.
     */
    public static boolean getSignComplete(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("getSignComplete" + date, Context.MODE_PRIVATE);
        boolean  judge = sp.getBoolean("getSignComplete" + date, false);
        return judge;
    }

    /**
     * Writes only true, so once set for a date it cannot be undone through this class.
     */
    public static void setSignComplete(Context context,String date) {
        SharedPreferences sp = context.getSharedPreferences("getSignComplete" + date, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("getSignComplete" + date, true);
        editor.apply();
    }

    /**
     * Same per-date pattern as setSignComplete, under the prefix "RankTips".
     */
    public static void setRankTips(Context context,String date) {
        SharedPreferences sp = context.getSharedPreferences("RankTips" + date, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("RankTips" + date, true);
        editor.apply();
    }

    /**
     * Reads false for a date that was never marked.
     */
    public static boolean getRankTips(Context context,String date) {
        SharedPreferences sp = context.getSharedPreferences("RankTips" + date, Context.MODE_PRIVATE);
        boolean  judge = sp.getBoolean("RankTips" + date, false);
        return judge;
    }

    /**
     * The three contact values each sit in their own file ("Wx", "QQ", "Mobile"), and each reads
     * "" when unset.
     */
    public static String getContactWx(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Wx", Context.MODE_PRIVATE);
        String  wx = sp.getString("Wx", "");
        return wx;
    }

    public static String getContactQQ(Context context) {
        SharedPreferences sp = context.getSharedPreferences("QQ", Context.MODE_PRIVATE);
        String  qq = sp.getString("QQ", "");
        return qq;
    }

    public static String getContactMobile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Mobile", Context.MODE_PRIVATE);
        String  mobile = sp.getString("Mobile", "");
        return mobile;
    }

    /**
     * Clears only the Wx file, so the saved QQ and mobile values are untouched.
     */
    public static void setContactWx(Context context,String Wx) {
        SharedPreferences sp = context.getSharedPreferences("Wx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("Wx", Wx);
        editor.apply();
    }

    public static void setContactQQ(Context context,String QQ) {
        SharedPreferences sp = context.getSharedPreferences("QQ", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("QQ", QQ);
        editor.apply();
    }

    public static void setContactMobile(Context context,String Mobile) {
        SharedPreferences sp = context.getSharedPreferences("Mobile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("Mobile", Mobile);
        editor.apply();
    }

    /**
     * Empty string when no Oid has been saved.
     */
    public static String getOid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Oid", Context.MODE_PRIVATE);
        String  Oid = sp.getString("Oid", "");
        return Oid;
    }

    public static void saveOid(Context context,String Oid) {
        SharedPreferences sp = context.getSharedPreferences("Oid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("Oid", Oid);
        editor.apply();
    }

    /**
     * Returns 0 when no lid has been saved.
     */
    public static int getLid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("lid", Context.MODE_PRIVATE);
        int  lid = sp.getInt("lid", 0);
        return lid;
    }

    public static void saveLid(Context context,int lid) {
        SharedPreferences sp = context.getSharedPreferences("lid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("lid", lid);
        editor.apply();
    }

    /**
     * Empty string when no course name has been saved.
     */
    public static String getCourseName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("courseName", Context.MODE_PRIVATE);
        String  name = sp.getString("courseName", "");
        return name;
    }

    public static void saveCourseName(Context context,String courseName) {
        SharedPreferences sp = context.getSharedPreferences("courseName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("courseName", courseName);
        editor.apply();
    }

    /**
     * 0 when unset; kept apart from the price in the "courseDPrice" file.
     */
    public static int getCourseOPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("courseOPrice", Context.MODE_PRIVATE);
        int  courseOPrice = sp.getInt("courseOPrice", 0);
        return courseOPrice;
    }

    public static void saveCourseOPrice(Context context,int coursePrice) {
        SharedPreferences sp = context.getSharedPreferences("courseOPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("courseOPrice", coursePrice);
        editor.apply();
    }

    /**
     * 0 when unset.
     */
    public static int getCourseDPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("courseDPrice", Context.MODE_PRIVATE);
        int  courseDPrice = sp.getInt("courseDPrice", 0);
        return courseDPrice;
    }

    public static void saveCourseDPrice(Context context,int coursePrice) {
        SharedPreferences sp = context.getSharedPreferences("courseDPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("courseDPrice", coursePrice);
        editor.apply();
    }

    /**
     * Writes to the "CouponDPrice" file and key, which getCouponPrice reads back.
     */
    public static void SaveCouponPrice(Context context,int CouponDPrice) {
        SharedPreferences sp = context.getSharedPreferences("CouponDPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("CouponDPrice", CouponDPrice);
        editor.apply();
    }

    /**
     * Returns 0 when no coupon price has been saved.
     */
    public static int getCouponPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CouponDPrice", Context.MODE_PRIVATE);
        int  couponPrice = sp.getInt("CouponDPrice", 0);
        return couponPrice;
    }

    /**
     * The parameter holds the value stored under "CouponID", which getCouponId returns.
     */
    public static void SaveCouponId(Context context,String CouponDPrice) {
        SharedPreferences sp = context.getSharedPreferences("CouponID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("CouponID", CouponDPrice);
        editor.apply();
    }

    /**
     * Empty string when no coupon id has been saved.
     */
    public static String getCouponId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CouponID", Context.MODE_PRIVATE);
        String  couponId = sp.getString("CouponID", "");
        return couponId;
    }

    /**
     * Both a missing value and a stored empty string come back as "0".
     */
    public static String getTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        String  timer = sp.getString("Timer", "");
        if (timer.equals("")){
            return "0";
        }else {
            return timer;
        }
    }

    /**
     * The file is named "ChooseResult" but the key is "choose"; Choose reads the same pair.
     */
    public static void ChooseResult(Context context,boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("ChooseResult", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("choose", choose);
        editor.apply();
    }

    /**
     * Reads false when nothing has been saved.
     */
    public static boolean Choose(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ChooseResult", Context.MODE_PRIVATE);
        boolean  isChoose = sp.getBoolean("choose", false);
        return isChoose;
    }

    /**
     * File "SetShow" with key "show"; GetSetShow reads false when unset.
     */
    public static void SetShow(Context context,boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("SetShow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("show", choose);
        editor.apply();
    }

    public static boolean GetSetShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SetShow", Context.MODE_PRIVATE);
        boolean  isShow = sp.getBoolean("show", false);
        return isShow;
    }

    /**
     * File "SetType1" with key "type1"; GetSetType1 reads true when unset.
     */
    public static void SetType1(Context context,boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("SetType1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("type1", choose);
        editor.apply();
    }

    public static boolean GetSetType1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SetType1", Context.MODE_PRIVATE);
        boolean  isType1 = sp.getBoolean("type1", true);
        return isType1;
    }

    /**
     * Same pattern as SetType1, with file "SetType2" and key "type2".
     */
    public static void SetType2(Context context,boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("SetType2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putBoolean("type2", choose);
        editor.apply();
    }

    /**
     * Defaults to true, like GetSetType1.
     */
    public static boolean GetSetType2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SetType2", Context.MODE_PRIVATE);
        boolean  isType2 = sp.getBoolean("type2", true);
        return isType2;
    }

    /**
     * Stored as a float under "speed"; getSpeed falls back to 1.0f.
     */
    public static void SaveSpeed(Context context,float speed) {
        SharedPreferences sp = context.getSharedPreferences("Speed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putFloat("speed", speed);
        editor.apply();
    }

    /**
     * Returns 1.0f when no speed has been saved.
     */
    public static float getSpeed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Speed", Context.MODE_PRIVATE);
        float  speed = sp.getFloat("speed", 1.0f);
        return speed;
    }

    /**
     * Stores the progress under the key "progress" in the "Seek" file.
     */
    public static void seek(Context context,int progress) {
        SharedPreferences sp = context.getSharedPreferences("Seek", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putInt("progress", progress);
        editor.apply();
    }

    /**
     * The default -1 lets a caller tell "never saved" apart from a saved progress of 0.
     */
    public static int getSeek(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Seek", Context.MODE_PRIVATE);
        int  progress = sp.getInt("progress", -1);
        return progress;
    }

    /**
     * Stored under the key "bid" in the "Bid" file; getSBid reads it back.
     */
    public static void SaveBid(Context context,String bid) {
        SharedPreferences sp = context.getSharedPreferences("Bid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); //清除原来的值
        editor.putString("bid", bid);
        editor.apply();
    }

    /**
     * Empty string when no bid has been saved.
     */
    public static String getSBid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Bid", Context.MODE_PRIVATE);
        String  bid = sp.getString("bid", "");
        return bid;
    }

    /**
     * One "Version" file holds one key per bid, and each bid reads "0" until a version is saved
     * for it.
     */
    public static String getVersion(Context context,String bid) {
        SharedPreferences sp = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
        String  version = sp.getString(bid, "0");
        return version;
    }

    /**
     * The arguments come as (version, bid), the reverse of the key-first order of getVersion.
     * There is no clear() here, so versions saved for other bids stay.
     */
    public static void saveVersion(Context context, String version,String bid) {
        SharedPreferences sp = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(bid, version);
        editor.apply();
    }

    /**
     * The bid is the key inside the shared "BookComplete" file; an unset bid reads false.
     */
    public static boolean getBookComplete(Context context,String bid){
        SharedPreferences sp = context.getSharedPreferences("BookComplete",Context.MODE_PRIVATE);
        return sp.getBoolean(bid,false);
    }

    /**
     * Same per-bid layout as Version, in the "CutData" file, with "0" as the default.
     */
    public static String getCutData(Context context,String bid){
        SharedPreferences sp = context.getSharedPreferences("CutData",Context.MODE_PRIVATE);
        String result = sp.getString(bid, "0");
        return result;
    }

    /**
     * No clear(), so results saved for other bids are kept.
     */
    public static void saveCutData(Context context,String bid,String result){
        SharedPreferences sp = context.getSharedPreferences("CutData",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(bid,result);
        editor.apply();
    }

    /**
     * Reads false until saveUpdateDataBase has run.
     */
    public static boolean updateDataBase(Context context){
        SharedPreferences sp = context.getSharedPreferences("updateDataBase",Context.MODE_PRIVATE);
        boolean result = sp.getBoolean("updateDataBase", false);
        return result;
    }
    /**
     * Only true is written, so once saved the flag stays set.
     */
    public static void saveUpdateDataBase(Context context){
        SharedPreferences sp = context.getSharedPreferences("updateDataBase",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("updateDataBase",true);
        editor.apply();
    }
}
