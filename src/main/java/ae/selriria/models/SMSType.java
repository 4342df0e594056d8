/*
 * Maps each SMS purpose to a fixed int from 1 to 4, returned by getValue.
 */
package ae.selriria.models;

public enum SMSType {
    ForgotPassword(1), RentalConfirmation(2), ReRentalConfirmation(3), UserVerfication(4);

    private final int value;
    private SMSType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
