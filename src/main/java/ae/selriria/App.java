package ae.selriria;

import ae.selriria.models.DamageTypes;
import ae.selriria.models.Location;
import ae.selriria.models.Region;
import ae.selriria.models.RentalSettings;
import ae.selriria.models.User;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.LocationSettingsListener;
import ae.selriria.utils.TypefaceCache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.ISODateTimeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide static state and helpers. Not an Application subclass: a static getUser() would
 * clash with ContextWrapper.getUser(); SelririaApplication hands the context over through init.
 * The login state is kept in SharedPreferences, the User object and the caches only in memory.
 */
public final class App {

    public static final int NOTIFICATION_ID = 1;

    /**
     * These keys name values already stored on devices. Renaming one makes its getter return the
     * default, e.g. a logged-in user appears logged out after an update.
     */
    private static final String PREFS_NAME = "selriria_prefs";
    private static final String KEY_LOGGED = "is_logged";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_REG_ID = "registration_id";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_LATEST_NEWS = "latest_news";

    /**
     * Wire format of every date sent to and received from the backend; parsing also accepts any
     * ISO-8601 date-time, e.g. DateTime.toString().
     */
    private static final DateTimeFormatter dateTimeFmt = new DateTimeFormatterBuilder()
            .append(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").getPrinter(),
                    ISODateTimeFormat.dateTimeParser().getParser())
            .toFormatter().withLocale(Locale.ENGLISH);
    private static final DateTimeFormatter dateFmt = DateTimeFormat.forPattern("dd/MM/yyyy").withLocale(Locale.ENGLISH);
    /**
     * hh is the 12-hour clock, so the a marker is what tells 02:05 AM from 02:05 PM.
     * Locale.ENGLISH keeps AM/PM and month names the same on every device language, so printed
     * text parses back.
     */
    private static final DateTimeFormatter timeFmt = DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.ENGLISH);
    /**
     * Must stay the date pattern, a space and the time pattern: ChooseVehicleFragment parses
     * getDateFmt() output joined with getTimeFmt() output.
     */
    private static final DateTimeFormatter dateTimeFmtWithoutSecond = DateTimeFormat.forPattern("dd/MM/yyyy hh:mm a").withLocale(Locale.ENGLISH);
    /**
     * MMM prints the short English month name, such as Mar.
     */
    private static final DateTimeFormatter dateFmtInMonthText = DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.ENGLISH);
    private static final DateTimeFormatter dateFmtInMonthTextWithTime = DateTimeFormat.forPattern("dd MMM yyyy hh:mm a").withLocale(Locale.ENGLISH);

    /**
     * While true, lock and unlock are refused; DriveFragment and GcmIntentService clear it.
     */
    public static boolean isEndReservationRequested = false;
    /**
     * While true, MainActivity.replaceFragment does nothing (payment web view open).
     */
    public static boolean lockScroll = false;

    /**
     * Null until init runs; every helper that reads it fails before that.
     */
    private static Context context;
    private static User user;
    private static RentalSettings rentalSettings;
    /**
     * setLocations replaces the list instead of clearing it, so a caller still holding an earlier
     * list keeps the old contents.
     */
    private static List<Location> locations = new ArrayList<>();
    private static List<Region> regions = new ArrayList<>();
    private static Location selLocation;
    private static android.location.Location currentLocation;
    private static ProgressDialog progressDialog;
    private static String imageFilePath;
    private static String retainedNotificationMessage = "";
    private static boolean activityVisible;

    private App() {
    }

    /**
     * Called once from SelririaApplication.onCreate; keeps the application context only.
     */
    public static void init(Context ctx) {
        // An Activity held in this static field would stay in memory after it is destroyed; the
        // application context lives as long as the process.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        // The system caches the instance per file name, so looking it up on each call is cheap.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With the application context, a background callback can show a toast after its activity is
     * gone.
     */
    public static void Toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getBase_url() {
        return context.getString(R.string.base_url);
    }

    // Login state

    public static boolean isLogged() {
        return prefs().getBoolean(KEY_LOGGED, false);
    }

    public static void setIsLogged(boolean logged) {
        // apply() writes to disk in the background; a read straight after already sees the new
        // value.
        prefs().edit().putBoolean(KEY_LOGGED, logged).apply();
    }

    public static String getUserName() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        prefs().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getPassword(Context ctx) {
        return prefs().getString(KEY_PASSWORD, "");
    }

    public static void setPassword(String password, Context ctx) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * Memory only: after a process restart a logged-in user has no User until the splash screen
     * revalidates the stored login.
     */
    public static User getUser() {
        return user;
    }

    public static void setUser(User u) {
        user = u;
    }

    public static int getUnreadNotification() {
        // Gives 0 while no User is loaded, e.g. after a process restart.
        return user != null ? user.UnReadNotification : 0;
    }

    /**
     * Callers need a loaded User with master data; with no User this throws NullPointerException.
     */
    public static List<DamageTypes> getDamageReports() {
        return getUser().masterData.damageTypes;
    }

    /**
     * Clears the logged flag, the user and the password (the user name stays for the login form),
     * then restarts the app from the splash screen in a new task.
     */
    public static void logout(Activity activity) {
        // The flag is cleared before the splash screen starts, so that screen sees the logged-out
        // state.
        setIsLogged(false);
        user = null;
        setPassword("", activity);
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back cannot return
        // to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    // GCM registration

    public static String getRegId() {
        return prefs().getString(KEY_REG_ID, "");
    }

    /**
     * Stores the id together with the current app version code, so an update forces a new
     * registration.
     */
    public static void setRegId(String regId, Context ctx) {
        // Both values go in one edit, so a stored id is never without its version.
        prefs().edit().putString(KEY_REG_ID, regId)
                .putInt(KEY_APP_VERSION, getCurrentAppVersionCode(ctx)).apply();
    }

    public static int registeredVersionCode() {
        // MIN_VALUE means nothing is stored; it can never equal the app's positive version code.
        return prefs().getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
    }

    public static int getCurrentAppVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed. Rethrowing unchecked keeps the checked
            // exception out of callers' signatures.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // Caches: the latest news text is persisted, the rest is kept in memory

    public static String getLatestNews() {
        return prefs().getString(KEY_LATEST_NEWS, "");
    }

    public static void setLatestNews(String news) {
        prefs().edit().putString(KEY_LATEST_NEWS, news).apply();
    }

    public static RentalSettings getRentalSettings() {
        return rentalSettings;
    }

    public static void setRentalSettings(RentalSettings settings) {
        rentalSettings = settings;
    }

    /**
     * Guest location cache; never null.
     */
    public static List<Location> getLocations() {
        return locations;
    }

    public static void setLocations(List<Location> list) {
        locations = list != null ? list : new ArrayList<Location>();
    }

    /**
     * Guest region cache; never null.
     */
    public static List<Region> getRegions() {
        return regions;
    }

    public static void setRegions(List<Region> list) {
        regions = list != null ? list : new ArrayList<Region>();
    }

    public static Location getSelLocation() {
        return selLocation;
    }

    public static void setSelLocation(Location location) {
        selLocation = location;
    }

    public static android.location.Location getCurrentLocation() {
        return currentLocation;
    }

    public static void setCurrentLocation(android.location.Location location) {
        currentLocation = location;
    }

    /**
     * Never null: MainActivity calls isEmpty() on it unchecked.
     */
    public static String getRetainedNotificationMessage() {
        return retainedNotificationMessage;
    }

    public static void setRetainedNotificationMessage(String message) {
        retainedNotificationMessage = message != null ? message : "";
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    // Connectivity and location

    public static boolean isOnline() {
        return isOnline(context);
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network. isConnected also rules
        // out a network that is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * True when GPS or network location is on; otherwise shows a dialog whose OK button opens the
     * location settings, and returns false.
     */
    public static boolean getGPSInfo(Activity activity, FragmentManager fm) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        InstaAlertDialog dialog = InstaAlertDialog.Build()
                .setContentText(activity.getString(R.string.gps_disabled_msg))
                .setPositiveClickListener(new LocationSettingsListener(activity))
                .setNegativeButtonText(activity.getString(R.string.cancel_text))
                .setNegativeClickListener(new InstaAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(InstaAlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                });
        // This may run after onSaveInstanceState, where commit() would throw; the dialog can then
        // be lost.
        fm.beginTransaction().add(dialog, "gps").commitAllowingStateLoss();
        return false;
    }

    // UI helpers

    /**
     * 1 shows the one shared progress dialog (replacing a previous one), 0 dismisses it. Dismissal
     * ignores ctx, which async callbacks may pass as null after their fragment detached.
     */
    public static void showProgressDialog(int show, Context ctx, String msg) {
        // Any earlier dialog is dismissed first, so at most one is on screen and a single 0 hides
        // it.
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // The dialog's activity window is already gone.
            }
            // Cleared even when dismiss threw, so a dead dialog is never reused.
            progressDialog = null;
        }
        // Any value other than 1, or a null ctx, only dismisses.
        if (show == 1 && ctx != null) {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public static void hideSoftKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's token still belongs to this window, so the
            // keyboard is hidden anyway.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void redirectToURL(Activity activity, String url) {
        // Throws ActivityNotFoundException when no app can open the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static int getPx(int dp, Context ctx) {
        // Example: 48 dp at density 2.0 gives 96 px. The cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static void setFontforBtns(Button[] buttons, Context ctx) {
        Typeface typeface = TypefaceCache.get(ctx.getAssets(), ctx.getString(R.string.app_font));
        for (Button button : buttons) {
            button.setTypeface(typeface);
        }
    }

    public static void setFontforEditTexts(EditText[] editTexts, Context ctx) {
        Typeface typeface = TypefaceCache.get(ctx.getAssets(), ctx.getString(R.string.app_font));
        for (EditText editText : editTexts) {
            editText.setTypeface(typeface);
        }
    }

    public static int getCarPlaceHolder() {
        return R.drawable.car_placeholder;
    }

    public static int getCarErrorImage() {
        return R.drawable.car_error;
    }

    // Dates

    public static DateTimeFormatter getDateTimeFmt() {
        return dateTimeFmt;
    }

    public static DateTimeFormatter getDateFmt() {
        return dateFmt;
    }

    public static DateTimeFormatter getTimeFmt() {
        return timeFmt;
    }

    public static DateTimeFormatter getDateTimeFmtWithoutSecond() {
        return dateTimeFmtWithoutSecond;
    }

    public static DateTimeFormatter getDateFmtInMonthText() {
        return dateFmtInMonthText;
    }

    public static DateTimeFormatter getDateFmtInMonthTextWithTime() {
        return dateFmtInMonthTextWithTime;
    }

    /**
     * True when the time is not before the start of the current half-hour slot, e.g. at 10:10
     * 10:00 is still allowed (the slot the user is in) and 09:30 is not.
     */
    public static boolean checkAllowPastTime(DateTime time) {
        DateTime now = new DateTime();
        // Seconds and millis are zeroed, so a time exactly on the slot boundary is allowed; at
        // 10:45 the slot starts at 10:30. isBefore compares instants, so the time zone of time
        // does not matter.
        DateTime slotStart = now.withMinuteOfHour(now.getMinuteOfHour() < 30 ? 0 : 30)
                .withSecondOfMinute(0).withMillisOfSecond(0);
        return !time.isBefore(slotStart);
    }

    // Damage report images

    /**
     * Path of the photo CameraActivity saved last.
     */
    public static String getImageFilePath() {
        return imageFilePath;
    }

    public static void setImageFilePath(String path) {
        imageFilePath = path;
    }

    /**
     * Folder on external storage named after the app, without a trailing separator.
     */
    public static String getMediaStoragePath(Context ctx) {
        // Shared external storage; writing here needs WRITE_EXTERNAL_STORAGE, which CameraActivity
        // requests.
        return Environment.getExternalStorageDirectory().getPath() + "/" + ctx.getString(R.string.app_name);
    }

    /**
     * A fresh tag for each camera request.
     */
    public static long getTransactionID() {
        // Millisecond clock: two calls in the same millisecond give the same id.
        return System.currentTimeMillis();
    }

    /**
     * File system path of a file or content Uri (including the image documents of
     * ACTION_OPEN_DOCUMENT); null when it cannot be resolved.
     */
    public static String getPath(Context ctx, Uri uri) {
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // DocumentsContract exists only from KitKat; older devices go on to the content branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(ctx, uri)) {
            // Document ids have the form type:rest, e.g. primary:DCIM/a.jpg or image:42. Ids
            // without a colon give null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2) {
                return null;
            }
            // Only the primary volume maps to the external storage root; other volumes give null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                    && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "image".equals(split[0])) {
                // The part after the colon is the row id in the images table.
                return getDataColumn(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // Other document providers are not resolved.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri: the provider itself is asked for its DATA column.
            return getDataColumn(ctx, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context ctx, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // A null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Providers without a DATA column leave the path unresolved.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
