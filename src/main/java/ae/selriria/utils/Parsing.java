/*
 * Parses numbers with a fallback and splits text on one character, keeping empty fields.
 */
package ae.selriria.utils;

import java.util.Vector;

public class Parsing {

    /**
     * Any Throwable from parsing, such as null or "12a", returns the default; getFloat works the
     * same way.
     */
    public static int getInt(String sValue, int defInt) {
        try {
            defInt = Integer.parseInt(sValue);
        } catch (Throwable e) {
            return defInt;
        }
        return defInt;
    }

    public static float getFloat(String sValue, float defFloat) {
        try {
            defFloat = Float.parseFloat(sValue);
        } catch (Throwable e) {
            return defFloat;
        }
        return defFloat;
    }

    /**
     * Every separator yields a field: "a,,b" gives a, empty, b; "a," gives a and empty; empty text
     * gives one empty field; null gives an empty array.
     */
    public static String[] split(String sText, char separator) {

        String aString[];

        if (sText == null) {
            aString = new String[0];
        } else {
            int next = -1;
            int previous = 0;
            Vector v = new Vector();

            do {
                next = sText.indexOf(separator, next + 1);
                if (previous == next) {
                    v.addElement("");
                } else {
                    v.addElement(sText.substring(previous, next == -1 ? sText.length() : next));
                }
                previous = next + 1;
            } while (previous != 0);

            aString = new String[v.size()];
            v.copyInto(aString);
        }

        return aString;
    }
}
