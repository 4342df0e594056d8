/*
 * Static helpers: debug logging behind a global switch, and checks that every permission or grant
 * result is granted. It also copies the LogMan.db database byte for byte into the app's files
 * folder. Finally, it sets an action-bar title styled with the app font, white colour and bold.
 */
package ae.selriria.utils;

import ae.selriria.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GenUtils {
    /**
     * Public and mutable; setting it false silences every Log call routed through this class.
     */
    public static boolean shouldLog = true;

    public static void Log(String TAG, String msg) {
        if (shouldLog) Log.d(TAG, msg);
    }

    public static boolean checkPermissionsGranted(Context ctx, String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // Same rule for grant results: the first denial returns false, and an empty array returns
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the app database to a folder named after the app in the app's private files, out of
     * other apps' reach; does nothing if the database file is absent.
     */
    public static void copyDatabase(Context ctx) {

        String DB_NAME = "LogMan.db";
        Log("testing", " testing db path ");

        String path = ctx.getDatabasePath(DB_NAME).getPath();
        File f = new File(path);
        // backup database
        OutputStream myOutput = null;
        InputStream  myInput  = null;

        Log("testing", " testing db path " + path);
        Log("testing", " testing db exist " + f.exists());

        if (f.exists()) {
            try {
                try {
                    // The destination is getFilesDir()/<app_name>; mkdir creates only that one
                    // level.
                    File file = new File(ctx.getFilesDir().getPath() + "/" + ctx.getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Opening a FileOutputStream truncates any earlier copy, so each call
                    // overwrites the backup.
                    myOutput = new FileOutputStream(file.getAbsolutePath() + "/" + DB_NAME);
                    myInput = new FileInputStream(path);
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes
                    // writes of 1024, 1024 and 452 bytes.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                    myOutput.flush();
                } catch (Exception e) {
                    // Errors are printed rather than thrown, so callers get no signal that the
                    // copy failed.
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (myOutput != null) {
                        myOutput.close();
                    }
                    if (myInput != null) {
                        myInput.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static void setSpannableTitle(String title, Context ctx, ActionBar actionBar) {

        SpannableString s = new SpannableString(title);

        StyleSpan bss = new StyleSpan(Typeface.BOLD);

        // The project's TypefaceSpan applies the font named by R.string.app_font across the whole
        // title, alongside the white colour and bold spans.
        s.setSpan(new TypefaceSpan(ctx, ctx.getString(R.string.app_font)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(android.R.color.white)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(bss, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // On LG devices running Jelly Bean the plain string is set and all of these spans are
        // dropped.
        if (isManufacturerLGwithJB()) {
            actionBar.setTitle(title);
        } else {

            actionBar.setTitle(s);
        }
    }

    static boolean isManufacturerLGwithJB() {
        // Matches only the exact, case-sensitive manufacturer "LGE" together with API level 16
        // exactly.
        return Build.MANUFACTURER.contentEquals("LGE") && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN);
    }
}
