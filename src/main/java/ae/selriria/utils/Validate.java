package ae.selriria.utils;

public class Validate {

    /**
     * True for null, empty or only whitespace.
     */
    public static boolean isEmpty(String value) {
        // trim removes every character up to a space, so a text of only tabs and newlines counts
        // as empty.
        return value == null || value.trim().isEmpty();
    }
}
