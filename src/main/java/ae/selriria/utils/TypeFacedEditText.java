package ae.selriria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the app font (R.string.app_font), keeping the text style set in the layout.
 */
public class TypeFacedEditText extends EditText {

    public TypeFacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // After super, so the layout's text style is already applied and the font keeps it.
        TypefaceCache.setAppFont(this);
    }
}
