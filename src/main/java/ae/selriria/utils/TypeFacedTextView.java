package ae.selriria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app font (R.string.app_font), keeping the text style set in the layout.
 */
public class TypeFacedTextView extends TextView {

    public TypeFacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // After super, so the style from the layout attributes exists and is kept with the font.
        TypefaceCache.setAppFont(this);
    }
}
