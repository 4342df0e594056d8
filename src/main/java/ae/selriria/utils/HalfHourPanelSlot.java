/*
 * A Drawable that paints one fixed label in gray using the app font. The label is centred
 * horizontally on App.getPx(30, context), with its baseline at App.getPx(10, context).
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

public class HalfHourPanelSlot extends Drawable {

    /**
     * Public, so callers can change the colour before the next draw.
     */
    public int darkGrayTextColor = Color.parseColor("#959595");

    String hourText;
    private final Activity context;
    private final Paint mPaint = new Paint(), mEmptyPaint = new Paint();

    public HalfHourPanelSlot(String text, Activity _context) {
        context = _context;
        hourText = text;
    }

    @Override
    public void draw(Canvas canvas) {

        // A new Paint is built on each draw, re-reading size and font from resources. Placement is
        // measured from the canvas origin, not from getBounds().
        Paint nPaint = new Paint();
        nPaint.setColor(darkGrayTextColor);
        nPaint.setTextSize(context.getResources().getDimension(R.dimen.time_slot_text));
        nPaint.setTypeface(TypefaceCache.get(context.getAssets(), context.getResources().getString(R.string.app_font)));
        nPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(hourText, App.getPx(30, context), App.getPx(10, context), nPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {

        // Only text is painted; the rest of the bounds is see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
