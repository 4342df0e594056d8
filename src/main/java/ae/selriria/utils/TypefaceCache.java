package ae.selriria.utils;

import ae.selriria.R;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each asset typeface once and hands out the same instance afterwards.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * assetPath is the full path inside assets, e.g. R.string.app_font.
     */
    public static Typeface get(AssetManager manager, String assetPath) {
        // HashMap is not thread-safe; the lock also stops two threads from both creating the same
        // font.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                // createFromAsset throws when the asset is missing, and nothing is cached in that
                // case.
                typeface = Typeface.createFromAsset(manager, assetPath);
                CACHE.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    /**
     * Sets the app font (R.string.app_font) on a widget, keeping the text style set in its layout.
     */
    static void setAppFont(TextView view) {
        // The layout editor cannot load asset fonts.
        if (view.isInEditMode())
            return;

        Context context = view.getContext();
        // A null typeface counts as NORMAL, so the widget gets the plain app font.
        int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
        view.setTypeface(get(context.getAssets(), context.getString(R.string.app_font)), style);
    }
}
