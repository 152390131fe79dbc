package com.telrevex.foundation.utils.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilsl {

    private SimpleDateFormat dateFormat = null;

    /**
     * 把当前时间转为yyyy年MM月dd日格式的字符串
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String datestr = format.format(date);
        return datestr;
    }

    /**
     * 10位时间戳转为yyyyMMdd
     */
    public static String getDateToString(String timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyyMMdd");

        // Input is seconds and is multiplied by 1000 for Date. Non-numeric text throws
        // NumberFormatException.
        long lcc = Long.valueOf(timeStamp);
        //转化为time=1396339200 +"000"
        String time =sdr.format(new Date(lcc * 1000L));
        return time;
    }
    public static long getStringToDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date date=new Date();
        // date starts as now, so unparsable text returns the current time.
        try{
            date = format.parse(time);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

}
