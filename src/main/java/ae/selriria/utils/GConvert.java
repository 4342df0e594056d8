/*
 * Lenient converters that cast an object to String and parse it as a number, giving 0 whenever the
 * cast or the parse throws.
 */
package ae.selriria.utils;

public class GConvert {
    public static int ToInt(Object objValue) {
        int Value = 0;
        try {
            // Null, a non-String, "4.5" or the out-of-range "3000000000" all end in the catch and
            // return 0; ToInt64 parses the last one.
            Value = Integer.parseInt((String) objValue);

        } catch (Exception ex) {
        }
        return Value;
    }

    public static long ToInt64(Object objValue) {
        long Value = 0;
        try {
            Value = Long.parseLong((String) objValue);

        } catch (Exception ex) {
        }
        return Value;
    }

    public static double ToDouble(Object objValue) {
        double Value = 0;
        try {
            Value = Double.parseDouble((String) objValue);

        } catch (Exception ex) {
        }
        return Value;
    }

    public static float ToFloat(Object objValue) {
        float Value = 0;
        try {
            Value = Float.parseFloat((String) objValue);

        } catch (Exception ex) {
        }
        return Value;
    }
}
