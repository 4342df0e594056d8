package ae.selriria.utils;

import ae.selriria.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app font (R.string.app_font), keeping the text style set in the layout.
 */
public class TypeFacedTextView extends TextView {

    public TypeFacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppFont();
    }

    private void setAppFont() {
        // The layout editor cannot load asset fonts.
        if (isInEditMode())
            return;

        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(TypefaceCache.get(getContext().getAssets(), getContext().getString(R.string.app_font)), style);
    }
}
