/*
 * Maps each sign-in source to a fixed int from 1 to 5 through getValue.
 */
package ae.selriria.models;

public enum SocialMediaEnum {
    Facebook(1), Google(2), Twitter(3), instagram(4), DTApp(5);

    private final int value;
    private SocialMediaEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
