package ae.selriria.utils;

/**
 * Menu entries, each with a fixed int value; Signup and MyAccount share 0.
 */
public enum InstaMenu {
    Signup(0), MyAccount(0), Reserve(1), Access(2), Drive(3);
    private final int value;

    InstaMenu(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
