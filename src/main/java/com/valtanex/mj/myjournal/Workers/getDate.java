/*
 * Formats timestamps for display. Each converter takes epoch milliseconds as a decimal string,
 * parses it with Long.parseLong and renders it through a new SimpleDateFormat in the device's
 * default locale and time zone. The patterns differ in how much of the day, month, year and clock
 * time they show. getDateTime returns the long date and the clock time of one instant together.
 */
package com.valtanex.mj.myjournal.Workers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class getDate {
    /**
     * Returns the current time in milliseconds since the epoch, boxed as a Long. Its decimal
     * string is the input the converters below expect.
     */
    public Long getDateInMillis(){
        return System.currentTimeMillis();
    }

    /**
     * Formats the current moment rather than a passed value, using the same pattern as
     * getShortDateConvert.
     */
    public String getShortDate(){
        final String pattern = "dd MMM yyyy";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date today = new Date();
        String todayAsString = df.format(today);
        return todayAsString;
    }
    /**
     * Gives a two-digit month, a dash and a four-digit year. Input that is not a plain decimal
     * number throws NumberFormatException from parseLong.
     */
    public String getShortishDate(String timeMillis){
        final String pattern = "MM-yyyy";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }

        return df.format(date);
    }
    public String getShortestDate(String timeMillis){
        // Same as getShortishDate but with a two-digit year, so matching months in different
        // centuries give the same text.
        final String pattern = "MM-yy";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }

        return df.format(date);
    }
    public String getShortishDateLongMonth(String timeMillis){
        // MMM gives the short month name for the default locale, followed by the full year.
        final String pattern = "MMM yyyy";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }

        return df.format(date);
    }

    public String getShortishDateLongMonth2(String timeMillis){
        // Shows the day and short month only, with no year.
        final String pattern = "dd MMM";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        return df.format(date);
    }

    public String getShortDateConvert(String timeMillis){
        final String pattern = "dd MMM yyyy";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }

        return df.format(date);
    }

    /**
     * Both strings come from the same Date, so index 0 holds the date and index 1 the time of one
     * instant.
     */
    public List<String> getDateTime(String timeMillis){
        List<String> dateTime = new ArrayList<>();
        final String pattern = "dd MMM yyyy";
        SimpleDateFormat df = new SimpleDateFormat(pattern);

        // hh is a 12-hour clock followed by the AM/PM marker, so 00:30 prints as "12:30" with the
        // AM marker and 13:05 prints as "01:05" with PM.
        final String pattern2 = "hh:mm a";
        SimpleDateFormat df2 = new SimpleDateFormat(pattern2);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }

        dateTime.add(df.format(date));
        dateTime.add(df2.format(date));

        return dateTime;
    }

    /**
     * Returns only the time half of getDateTime.
     */
    public String getTime(String timeMillis){
        final String pattern2 = "hh:mm a";
        SimpleDateFormat df2 = new SimpleDateFormat(pattern2);
        long millis = Long.parseLong(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date =null;
        try {
            date = calendar.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }


        return df2.format(date);
    }
}
