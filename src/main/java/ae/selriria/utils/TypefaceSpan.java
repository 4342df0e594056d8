package ae.selriria.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in an asset typeface; typefaceName is the full asset path.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        // Taken from TypefaceCache, so many spans share one Typeface per asset path.
        mTypeface = TypefaceCache.get(context.getApplicationContext().getAssets(), typefaceName);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // Keeps the subpixel flag so the measured width matches the drawn text.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Same settings as in measuring, so the laid-out width matches the drawn text.
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
