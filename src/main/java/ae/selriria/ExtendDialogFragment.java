/*
 * Dialog fragment that removes the title bar by setting STYLE_NO_TITLE with the default theme.
 */
package ae.selriria;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ExtendDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
