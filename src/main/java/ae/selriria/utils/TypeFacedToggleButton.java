package ae.selriria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A ToggleButton in the app font (R.string.app_font), keeping the text style set in the layout.
 */
public class TypeFacedToggleButton extends ToggleButton {

    public TypeFacedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // After super, so the text style from the layout is read and kept with the new font.
        TypefaceCache.setAppFont(this);
    }
}
