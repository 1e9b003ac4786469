/*
 * Formats numbers as two-decimal price strings. NumberFormat rounds through String.format, while
 * getTwoDigit and getTwoNum pad or cut the decimal text directly, and getTwoDigit also adds a yuan
 * sign.
 */
package com.mirito.android.fh.tools;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumUtils {
    public static String NumberFormat(float f, int m) {
        // Locale.US keeps the decimal point as '.', which NumberFormatFloat relies on when it
        // parses the result back; e.g. (1.5f, 0) gives "2".
        return String.format(Locale.US, "%." + m + "f", f);
    }

    public static float NumberFormatFloat(float f, int m) {
        return Float.parseFloat(NumberFormat(f, m));
    }

    public static String show(String price) {
        DecimalFormat df1 = new DecimalFormat("0.00");
        return df1.format(9.56);
    }


    /*保留后两位小数*/
    public static String getTwoDigit(Object data) {
        // Null prints as a zero price instead of failing.
        if (data == null) {
            return "￥0.00";
        }
        String price = null;
        if (data.getClass().equals(String.class)) {
            price = (String) data;
        } else {
            price = String.valueOf(data);
        }

        // Digits past the second decimal are cut, not rounded: "8.199" becomes "8.19", "12.5"
        // becomes "12.50", and 7 becomes "7.00".
        if (price.contains(".")) {
            int index = price.indexOf(".");
            String after = price.substring(index + 1);
            if (after.length() == 1) {
                price += "0";
            } else {
                price = price.substring(0, index + 3);
            }
        } else {

            price += ".00";
        }

        return "￥" + price;
    }
    /*保留后两位小数*/
    public static String getTwoNum (Object data) {
        // Same padding and cutting as getTwoDigit, but without the currency sign.
        if (data == null) {
            return "0.00";
        }
        String price = null;
        if (data.getClass().equals(String.class)) {
            price = (String) data;
        } else {
            price = String.valueOf(data);
        }

        if (price.contains(".")) {
            int index = price.indexOf(".");
            String after = price.substring(index + 1);
            if (after.length() == 1) {
                price += "0";
            } else {
                price = price.substring(0, index + 3);
            }
        } else {

            price += ".00";
        }

        return price;
    }
}
