/*
 * Clickable text span that can hold a URLSpan for later lookup; subclasses supply the click
 * handling.
 */
package ae.selriria.utils;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;

abstract public class TouchableSpan extends ClickableSpan {
    private URLSpan urlSpan;

    public URLSpan getURLSpan() {
        return urlSpan;
    }

    public void setURLSpan(URLSpan urlSpan) {
        this.urlSpan = urlSpan;
    }
}
