package com.dranolin.monywagazette.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utility {
    /**
     * Returns null when parsing fails. A null input, or one shorter than 18 characters, throws an
     * unchecked exception that is not caught here.
     */
    public static String getShowDateFormat(String oldTime) {
        String time = null;

        SimpleDateFormat dt = new SimpleDateFormat("MMM dd yyyy hh:mm aa");

        SimpleDateFormat inputDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is read as UTC, but dt keeps the default zone, so the formatted time is
        // shifted into the device's zone.
        inputDf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        try {
            // The 'T' separator becomes a space so the text fits inputDf's pattern.
            oldTime = oldTime.replace("T", " ").substring(0, 18);
            date = inputDf.parse(oldTime);
            time = dt.format(date);
        } catch (ParseException e) {

            Log.e("exception ", e.getMessage());
            e.printStackTrace();
        }
        Log.e("Convert Time", String.valueOf(time));

        return time;
    }

    /**
     * The substitutions run in a fixed order, each on the previous output, so reordering them can
     * change the result. No search string has regex metacharacters, so replaceAll and replace act
     * alike here.
     */
    public static String replaceLabel(String text) {
        text = text.replaceAll("\u1010\u103d\u1031\u1037", "\u1010\u103d\u1031 \u1037");
        text = text.replaceAll("\u101e\u103d\u1031\u1037", "\u101e\u103d\u1031 \u1037");
        text = text.replace("\u103c\u103d", "\u103d\u103c");
        text = text.replaceAll("\u1040", "\u101d");
        text = text.replace("\u1019\u103c\u103e", "\u1019\u103e\u200b\u103c");
        text = text.replace("\u1016\u103d\u1032\u1037", "\u1016\u103d\u1032 \u1037");
        text = text.replace("\u1016\u103d\u1036", "\u1016\u103d\u1036 \u1037");
        text = text.replaceAll("\u101b\u103d\u103e\u1031\u1037", "\u101b\u103d\u103e\u1031 \u1037");
        text = text.replaceAll("\u101b\u103d\u1031\u1037", "\u101b\u103d\u1031 \u1037");
        text = text.replaceAll("\u100b\u1039\u100c", "\u100c");
        return text;
    }
    public static String replaceLabel2(String text) {
        text = text.replaceAll("\u1010\u103d\u1031\u1037", "\u1010\u103d\u1031 \u1037");
        text = text.replaceAll("\u101e\u103d\u1031\u1037", "\u101e\u103d\u1031 \u1037");
        text = text.replace("\u103c\u103d", "\u103d\u103c");
        text = text.replaceAll("\u1040", "\u101d");
        text = text.replace("\u1019\u103c\u103e", "\u1019\u103e\u200b\u103c");
        text = text.replace("\u1016\u103d\u1032\u1037", "\u1016\u103d\u1032 \u1037");
        text = text.replaceAll("\u1016\u103d\u1036", "\u1016\u103d\u1036 \u1037");
        text = text.replaceAll("\u101b\u103d\u103e\u1031\u1037", "\u101b\u103d\u103e\u1031 \u1037");
        text = text.replaceAll("\u101b\u103d\u1031\u1037", "\u101b\u103d\u1031 \u1037");
        text = text.replaceAll("\u100b\u1039\u100c", "\u100c");
        return text;
    }

    public static String convertToBurmeseDay(String day) {
        // A null day yields an empty string rather than null.
        if(day != null) {
            day = day.replaceAll("0", "\u1040");
            day = day.replaceAll("1", "\u1041");
            day = day.replaceAll("2", "\u1042");
            day = day.replaceAll("3", "\u1043");
            day = day.replaceAll("4", "\u1044");
            day = day.replaceAll("5", "\u1045");
            day = day.replaceAll("6", "\u1046");
            day = day.replaceAll("7", "\u1047");
            day = day.replaceAll("8", "\u1048");
            day = day.replaceAll("9", "\u1049");
            day = day.replaceAll("10", "\u1041\u1040");
        }else{
            day = "";
        }
        return day;
    }

    public static String changeFromZawgyiToUni(String message) {
        return Rabbit.zg2uni(message);
    }

    /**
     * Returns true only when the parsed date, taken as midnight in the default zone, is strictly
     * before now. Unparseable text throws ParseException to the caller.
     */
    public static boolean isValidDate(String s) throws ParseException {
        String inputFormat = "dd-MM-yyyy";

        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
        Date datein  = dateFormat.parse(s);
        Date current = new Date();

        if(current.after(datein)) {
            return true;
        }

        return false;
    }

}
