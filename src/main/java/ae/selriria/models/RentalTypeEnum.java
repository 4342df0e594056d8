/*
 * Maps each rental period to a fixed int from 1 to 5 through getValue.
 */
package ae.selriria.models;

public enum RentalTypeEnum {
    Hourly(1), Daily(2), Weekly(3), Monthly(4), Leased(5);

    private final int value;
    private RentalTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
