/*
 * Holds shared constant values: codes passed with activity and permission requests, broadcast
 * action and extra-key strings, camera and gallery markers, and location update timing.
 */
package ae.selriria.utils;

public class Constants {

    public static final String SMS_CODE_KEY = "sms_code_key";

    public static final int SPANNABLE_TEXT = 401;
    public static final int NORMAL_TEXT = 402;

    // Request codes for other activities
    public final static int REQUEST_CODE_RENTAL_TYPE = 222;
    public final static int REQUEST_CODE_PAYMENT_TYPE = 225;
    public final static int REQUEST_CODE_DAMAGE_REPORT = 232;
    public final static int REQUEST_CODE_FORGOT_PASSWORD = 234;

    /**
     * Codes within each group must stay distinct, because a result or permission callback can only
     * tell requests apart by the code it gets back.
     */
    public final static int REQUEST_CODE_CHOOSE_VEHICLE = 301;
    public final static int REQUEST_CODE_RENTAL_MODIFY = 300;

    public final static String FILTER_SMS = "ae.selriria.SMS_RECEIVE";

    public final static String REVERSE_GEOCODE = "ae.selriria.reverse_geocode";
    public final static String REVERSE_GEOCODE_EXTRA = "ReverseGeoCodeAddress";

    public final static int CAMERA = 502;
    public final static int GALLERY = 501;

    public final static int REQUEST_CODE_CAMERA = 666;
    public final static int REQUEST_CODE_GALLERY = 667;

    public static final int SLOT_SIZE = 30;
    public final static int REQUEST_LOCATION_PERMISSION = 1;
    public final static int REQUEST_CALL_PERMISSION = 2;

    public final static int REQUEST_CAMERA_PERMISSION = 3;
    public final static int REQUEST_EXTERNAL_STORAGE_PERMISSION = 4;

    /**
     * Multiply the second-based intervals below by this to get milliseconds, e.g. 5 × 1000 = 5000
     * ms and 1 × 1000 = 1000 ms.
     */
    public final static int MILLISECONDS_PER_SECOND = 1000;
    // Update frequency in seconds
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    // The fastest update frequency, in seconds
    public static final int FASTEST_INTERVAL_IN_SECONDS = 1;
}
