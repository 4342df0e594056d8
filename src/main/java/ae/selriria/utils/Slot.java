/*
 * Draws one time-slot cell: a light-gray square, covered in orange when Selected or dark gray when
 * Reserved, then a white line along its right edge, dashed when the label's minutes are "00". The
 * type and label are set in the constructor, colors are read from resources on every draw, and as
 * a stateful drawable it redraws on view state changes.
 */
package ae.selriria.utils;

import ae.selriria.App;
import ae.selriria.R;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Slot extends Drawable {
    private final Paint mPaint;
    boolean pressed = false;
    private final Rect mRect;
    private final Activity context;
    private Paint mEmptyPaint;
    /**
     * Empty draws only the gray background; Selected and Reserved add a colored fill over it.
     */
    public enum SlotType {
        Empty,
        Reserved,
        Selected
    }

    public int instaDarkGray;
    public int instaLightGray;
    public int instaOrange;
    public Slot.SlotType slotType;
    String hourText ;
    /**
     * The text must contain a colon with something after it, because draw reads the part after the
     * first colon.
     */
    public Slot(Slot.SlotType _slotType,String text , Activity _context)
    {
        mPaint = new Paint();
        mEmptyPaint = new Paint();
        this.context = _context;
        this.hourText =text;
        this.slotType=_slotType;
        // Square bounds from App.getPx(0) to App.getPx(30) on both axes; the fills and the
        // separator line all use them.
        mRect = new Rect(App.getPx(0,context), App.getPx(0,context), App.getPx(30,context),App.getPx(30,context));
    }

    @Override
    public void draw(Canvas canvas) {

        instaLightGray = context.getResources().getColor(R.color.insta_grey);
        mEmptyPaint.setColor(instaLightGray);
        mEmptyPaint.setStrokeWidth(6);
        mEmptyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(mRect,mEmptyPaint);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (slotType == SlotType.Selected){
            instaOrange = context.getResources().getColor(R.color.insta_orange);
            mPaint.setColor(instaOrange);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(mRect, mPaint);
            }
        else if (slotType == SlotType.Reserved){
            instaDarkGray = context.getResources().getColor(R.color.insta_dark_gray_background);
            mPaint.setColor(instaDarkGray);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(mRect, mPaint);
        }

        Paint fgPaintSel = new Paint();
        fgPaintSel.setColor(Color.WHITE);
        fgPaintSel.setStyle(Paint.Style.FILL_AND_STROKE);
        // full hours get a dashed separator line
        if((hourText.split(":"))[1].equals("00"))
        {
            fgPaintSel.setPathEffect(new DashPathEffect(new float[]{App.getPx(5,context),App.getPx(5,context),App.getPx(5,context),App.getPx(5,context)}, App.getPx(2,context)));

        }
            // Drawn 2 pixels inside the right edge and extended App.getPx(20) below the bottom,
            // past the square.
            canvas.drawLine(mRect.right - 2, mRect.top, mRect.right -2, mRect.bottom+App.getPx(20,context), fgPaintSel);


    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public boolean isStateful() {
        // Returning true lets the framework call onStateChange when the view's state set changes.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {

        int[] states = getState();
        for (int state : states) {
            // Reassigned on every entry, so only the last state in the set decides the value.
            pressed = state == android.R.attr.state_pressed || state == android.R.attr.state_focused;
        }
        invalidateSelf();
        return true;
    }
}
