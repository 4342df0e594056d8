package ae.selriria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app font (R.string.app_font), keeping the text style set in the layout.
 */
public class TypeFacedButton extends Button {

    public TypeFacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the text style from the layout attributes is already set and is
        // kept.
        TypefaceCache.setAppFont(this);
    }
}
