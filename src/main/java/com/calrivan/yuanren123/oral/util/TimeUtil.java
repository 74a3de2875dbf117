/*
 * Formats and parses dates for display, and the methods mix units. getTime and getStrTime_type
 * take seconds and multiply them by 1000; getTimeForSystem and the relative-display methods take
 * milliseconds. getTimestamp returns seconds, while dateToStamp returns milliseconds. The relative
 * methods subtract a millisecond instant from System.currentTimeMillis() and then choose either a
 * phrase or a getTimeForSystem call with a pattern. Each method builds its own SimpleDateFormat,
 * so no formatter state is shared between calls.
 */
package com.calrivan.yuanren123.oral.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil
{
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long ONE_HOUR = 3600 * 1000L;
    public static final long ONE_DAY = 24 * 3600 * 1000L;
    /**
     * Months are counted as 30 days, so ONE_YEAR is 360 days. The int factors are multiplied first
     * and fit in an int; the product is then widened by the 1000L multiply.
     */
    public static final long ONE_MONTH = 30 * 24 * 3600 * 1000L;
    public static final long ONE_WEEK = 7 * 24 * 3600 * 1000L;
    public static final long ONE_YEAR = 12 * 30 * 24 * 3600 * 1000L;

    public static final String DATE_TEMPLATE_1 = "MM-dd HH:mm";                //09-20 09:50

    public static final String DATE_TEMPLATE_2 = "yyyy-MM-dd";

    public static final String DATE_TEMPLATE_22 = "MM-dd";
    public static final String DATE_TEMPLATE_222 = "MM";
    public static final String DATE_TEMPLATE_333 = "dd";
    public static final String DATE_TEMPLATE_23 = "HH:mm";

    public static final String DATE_TEMPLATE_24 = "mm";

    public static final String DATE_TEMPLATE_3 = "MM/dd  HH:mm";            //09/20  09:50
    public static final String DATE_TEMPLATE_4 = "yyyy年MM月dd日  HH:mm";    //yyyy年MM月dd日  HH:mm
    public static final String DATE_TEMPLATE_5 = "yyyy.MM.dd  HH:mm";        //yyyy.MM.dd 09:50
    public static final String DATE_TEMPLATE_6 = "HH:mm";

    public static final String DATE_TEMPLATE_7 = "yyyy年MM月dd日 ";

    public static final String DATE_TEMPLATE_DATE = "yyyy-MM-dd";
    public static final String DATE_TEMPLATE_WEEK = "yyyy-MM-dd E HH:mm";

    public static final String DATE_TEMPLATE_DATE_POINT = "yyyy.MM.dd";

    public static final String DATE_TEMPLATE_HOUR = "HH:mm:ss";

    public static final String DATE_TEMPLATE_DEFAULT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_YEAR = "yyyy";
    
    /**
     * 获取当前时间
     * @param dateTemplate 时间格式
     * */
    public static String getCurrentTime(String dateTemplate)
    {
        if (TextUtils.isEmpty(dateTemplate))
        {
            dateTemplate = DATE_TEMPLATE_DEFAULT;
        }
        // A null or empty pattern falls back to DATE_TEMPLATE_DEFAULT. The Chinese locale affects
        // text fields such as the "E" weekday in DATE_TEMPLATE_WEEK.
        SimpleDateFormat format = new SimpleDateFormat(dateTemplate, Locale.CHINESE);
        return format.format(new Date());
    }

    public static String getCurrentTime(String dateTemplate, int n)
    {
        if (TextUtils.isEmpty(dateTemplate))
        {
            dateTemplate = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateTemplate, Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        // Calendar.add shifts today by n whole days and keeps the current clock time, so n = -1
        // gives the same time yesterday and n = 0 matches getCurrentTime.
        calendar.add(Calendar.DATE, n);
        return sdf.format(calendar.getTime());
    }
    //用于设置值班时间起点
    public static  String getDutyStartTime(String data, String slot) {
        // Slots "1", "2" and "3" each append a fixed clock time to the date text. Any other slot,
        // including null, returns data unchanged.
        String sReturn = data;
        if("1".equals(slot)) {
            sReturn = sReturn + " 07:30:00";
        } else if("2".equals(slot)) {
            sReturn = sReturn + " 12:30:00";
        } else if("3".equals(slot)) {
            sReturn = sReturn + " 19:00:00";
        }
        return sReturn;
    }
    @SuppressLint("SimpleDateFormat")
    public static String getStrTime_type(String cc_time,String type) {
        String re_StrTime = "";
        // cc_time is a decimal count of seconds, and null or "0" yields "". A non-numeric string
        // makes Long.valueOf throw NumberFormatException. The zone is fixed at GMT+8 rather than
        // the device default that getTime uses.
        if(cc_time!=null&&!"0".equals(cc_time)){
            SimpleDateFormat sdf = new SimpleDateFormat(type);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long lcc_time = Long.valueOf(cc_time);
            re_StrTime = sdf.format(new Date(lcc_time*1000));
        }
        return re_StrTime;
    }
    /**
     * 把时间差转换为时间
     * @param time 服务器返回的时间
     * @param template 时间格式
     * */
    public static String getTime(long time, String template)
    {
        String data_template = template;
        if (TextUtils.isEmpty(data_template))
        {
            data_template = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(data_template, Locale.CHINESE);
        // time is in seconds and is scaled to milliseconds here; the result is formatted in the
        // device's default time zone.
        return sdf.format(new Date(time * 1000));
    }


    /**
     * 把时间差转换为时间
     * @param time 服务器返回的时间
     * @param template 时间格式
     * */
    public static String getTimeForSystem(long time, String template)
    {
        String data_template = template;
        if (TextUtils.isEmpty(data_template))
        {
            data_template = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(data_template, Locale.CHINESE);
        // Unlike getTime, time is already in milliseconds and is used as is.
        return sdf.format(new Date(time ));
    }
    
    /**
     * 把时间转换为时间差距
     * @param time 时间
     * @param template 时间格式
     * */
    public static long getTimestamp(String time, String template )
    {
        long temp = 0L;
        String data_template = template;
        if (TextUtils.isEmpty(data_template))
        {
            // The default pattern here lacks seconds and differs from DATE_TEMPLATE_DEFAULT.
            data_template = "yyyy-MM-dd HH:mm";
        }
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(data_template, Locale.CHINESE);
            Date date = format.parse(time);
            // The result is whole seconds since the epoch. If the text cannot be parsed, the
            // exception is logged and temp stays 0, so 0 is the failure value.
            temp = date.getTime() / 1000;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return temp;
    }
    

    /**
     * 用于设置显示时间，如显示"刚刚"、"几分钟前"
     * @param time 服务器返回的时间
     * @param template 时间格式
     */
    public static String getShowTime2(long time, String template) {
        String data_template = template;
        if (TextUtils.isEmpty(data_template)) {
            data_template = DATE_TEMPLATE_2;
        }
        String showTime = "";
        // 把服务器返回的时间以毫秒为单位计算
        long currentTime = System.currentTimeMillis();
        // 把时间差转换为时间
        long poorTime = currentTime - time;
        // The branches are checked in order. For example, 150,000 ms ago gives 150000 / 60000 = 2
        // and so "2分钟前". A future time gives "", and ten days or more falls back to a formatted
        // date.
        if (poorTime < 0) {
            showTime = "";
        } else if (poorTime < ONE_MINUTE) {
            showTime = "刚刚";
        } else if (poorTime < ONE_HOUR) {
            long number = poorTime / ONE_MINUTE;
            showTime = number + "分钟前";
        } else if (poorTime < ONE_DAY) {
            long number = poorTime / ONE_HOUR;
            showTime = number + "小时前";
        } // 大于一天,以天为单位
        else if (poorTime < 10 * ONE_DAY) {
            long number = poorTime / ONE_DAY;
            showTime = number + "天前";
        } else {
            showTime = getTimeForSystem(time, data_template);
        }
        return showTime;
    }


    /**
     * 用于设置求助时间
     */
    public static String getShowTime3(long time) {
        String showTime = null;
        long currentTime = System.currentTimeMillis();
        // 把时间差转换为时间

        long poorTime = time - currentTime;
        // time is a deadline in milliseconds, so poorTime counts down. Below one hour, including a
        // deadline already past, the value is in minutes: 90 s past gives -90000 / 60000 = -1,
        // which shows "求助剩余-1分钟". Ten days or more returns null.
        if (poorTime < ONE_HOUR) {
            long number = poorTime / ONE_MINUTE;
            showTime = "求助剩余" + number + "分钟";
        } else if (poorTime < ONE_DAY) {
            long number = poorTime / ONE_HOUR;
            showTime = "求助剩余" + number + "小时";
        } // 大于一天,以天为单位
        else if (poorTime < 10 * ONE_DAY) {
            long number = poorTime / ONE_DAY;
            showTime = "求助剩余" + number + "天";
        }
        return showTime;
    }

    /**
     * 用于设置显示时间，如显示"今天"
     * @param time 服务器返回的时间
     * @param template 时间格式
     */
    public static String getShowTime(long time, String template) {
        String data_template = template;
        if (TextUtils.isEmpty(data_template)) {
            data_template = DATE_TEMPLATE_2;
        }
        String showTime = "";
        // 把服务器返回的时间以毫秒为单位计算
        long currentTime = System.currentTimeMillis();
        // 把时间差转换为时间
        long poorTime = currentTime - time;
        // hour is the hour of day of time. (24 - hour) hours ignores the minutes. For example, a
        // time of 22:30 has hour 22, so "HH:mm" is shown while less than 2 hours have passed, that
        // is until 00:30; after that the date template is used.
        int hour = Integer.parseInt(getTimeForSystem(time, "HH"));
        if (poorTime < 0) {
            showTime = getTimeForSystem(time, data_template);
        } else if (poorTime < ONE_MINUTE) {
            showTime = "刚刚";
        } else if (poorTime < (24 - hour) * ONE_HOUR) {
            showTime = getTimeForSystem(time, DATE_TEMPLATE_23);
        } else {
            showTime = getTimeForSystem(time, data_template);

        }
        return showTime;
    }


    /**
     * 用于设置显示时间，如显示"昨天"
     * @param time 服务器返回的时间
     * @param template 时间格式
     */
    public static String getDialogueTime(long time, String template) {
        String data_template = template;
        if (TextUtils.isEmpty(data_template)) {
            data_template = DATE_TEMPLATE_DEFAULT;
        }
        String showTime = "";
        // 把服务器返回的时间以毫秒为单位计算
        long currentTime = System.currentTimeMillis();
        // 把时间差转换为时间
        long poorTime = currentTime - time;
        // Windows work as in getShowTime: the first lasts (24 - hour) h and the second lasts 24 h
        // more, and "昨天 " is added in the second. For example, hour 20 gives windows of 4 h and 28
        // h. substring(11) drops the first 11 characters, so the template must produce at least
        // that many. With DATE_TEMPLATE_DEFAULT this leaves "HH:mm:ss".
        int hour = Integer.parseInt(getTimeForSystem(time, "HH"));
        if (poorTime < 0) {
            showTime = "";
        } else if (poorTime < (24 - hour) * ONE_HOUR) {
            showTime = getTimeForSystem(time, data_template);
            showTime = showTime.substring(11);
        }else if (poorTime < (24 + 24 - hour) * ONE_HOUR) {

            showTime = getTimeForSystem(time, data_template);
            showTime = showTime.substring(11);
            showTime = "昨天 " + showTime;
        }  else {
            showTime = getTimeForSystem(time, data_template);
        }
        return showTime;
    }


    //判断时间是否是指定格式

    public static boolean isDate(String str_input, String rDateFormat) {
        if (!isNull(str_input)) {
            SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
            // A non-lenient parse rejects out-of-range fields such as month 13. The formatted
            // result is thrown away; only a thrown exception gives false. DateFormat.parse(String)
            // need not consume the whole string, so trailing characters after a valid date still
            // return true.
            formatter.setLenient(false);
            try {
                formatter.format(formatter.parse(str_input));
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isNull(String str) {
        return str == null ? true : false;
    }


    //把Date类转成毫秒数
    public static String getChangeDateToMilliscond(Date date){
        long time=0L;
        if(date!=null&&!"".equals(date)) {

            try {
                // Formatting to whole seconds and parsing back drops the milliseconds. The result
                // is epoch milliseconds as decimal text, and a null date gives "0".
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = sd.format(date);
                 time = sd.parse(format).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time+"";
    }
    //把String类转成Date日期
    public static Date getChangeStringToDate(String dateStr){
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // If dateStr does not start with a yyyy-MM-dd date, the exception is logged and null
            // is returned.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    public static String getStrTime(String timeStamp){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // timeStamp is milliseconds as decimal text, unlike getStrTime_type, which takes seconds.
        // A non-numeric string throws NumberFormatException.
        long lcc_time = Long.valueOf(timeStamp);
        re_StrTime = sdf.format(new Date(lcc_time));

        return re_StrTime;

    }
    // 将时间转换为时间戳
    public static long dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parse failures propagate to the caller. The result is milliseconds, not seconds as in
        // getTimestamp.
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        return ts;
    }

    //获取周
    public static String getWeek(String date) {
        String Week = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so case 1 is Sunday.
        // Unparseable input has already returned null.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case 1:
                Week = "星期天";
                break;
            case 2:
                Week = "星期一";
                break;
            case 3:
                Week = "星期二";
                break;
            case 4:
                Week = "星期三";
                break;
            case 5:
                Week = "星期四";
                break;
            case 6:
                Week = "星期五";
                break;
            case 7:
                Week = "星期六";
                break;
        }
        return Week;
    }
}
