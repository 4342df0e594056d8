package ae.selriria.models;

/**
 * Codes are matched against RentalAgreement.RentalStatusUno; Open is a rental already started.
 */
public enum RentalStatus {
    /**
     * Open has ordinal 0 but code 2, so compare codes with getValue(), not ordinal().
     */
    Open(2);

    private final int value;
    private RentalStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
