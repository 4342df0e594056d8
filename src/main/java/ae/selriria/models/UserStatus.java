/*
 * Two driver status codes, each read back through getValue.
 */
package ae.selriria.models;

/**
 * Codes are matched against User.CustomerDriverStatusUno.
 */
public enum UserStatus {
    Unverified(1), Approved(2);

    private final int value;
    private UserStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
