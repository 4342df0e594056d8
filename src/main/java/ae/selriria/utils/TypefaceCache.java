package ae.selriria.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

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
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(manager, assetPath);
                CACHE.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
