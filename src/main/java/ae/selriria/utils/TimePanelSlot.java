/*
 * Draws a single time label, in a fixed gray with the app font from TypefaceCache and a text size
 * from resources, with no background.
 */
package ae.selriria.utils;

import ae.selriria.App;
import ae.selriria.R;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TimePanelSlot extends Drawable {

    private final Activity context;

    public TimePanelSlot(String text, Activity _context) {
        this.context=_context;
        this.hourText =text;
    }
    public int darkGrayTextColor = Color.parseColor("#959595");

    String hourText;
    @Override
    public void draw(Canvas canvas) {

        Paint nPaint = new Paint();
        nPaint.setColor(darkGrayTextColor);
        nPaint.setTextSize(context.getResources().getDimension(R.dimen.time_slot_text));
        nPaint.setTypeface(TypefaceCache.get(context.getAssets(), context.getResources().getString(R.string.app_font)));

        // x is 0 and the baseline sits at App.getPx(10), so the text occupies the area above that
        // line.
        canvas.drawText(hourText, 0, App.getPx(10, context), nPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Translucent because only the text is painted and the rest of the bounds stay
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
