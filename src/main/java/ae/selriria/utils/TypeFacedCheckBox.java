package ae.selriria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox in the app font (R.string.app_font), keeping the text style set in the layout.
 */
public class TypeFacedCheckBox extends CheckBox {

    public TypeFacedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // After super, so the bold or italic style from the layout is already known and kept.
        TypefaceCache.setAppFont(this);
    }
}
