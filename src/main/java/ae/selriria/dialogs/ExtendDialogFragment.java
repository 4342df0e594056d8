/*
 * Dialog fragment that differs from its parent only by showing its dialog without a title bar.
 */
package ae.selriria.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ExtendDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }
}
