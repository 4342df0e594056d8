/*
 * Generated binder for IButtonDialogFragment: inject finds the required info_list view in the
 * source and stores it in the fragment's ListView field, and reset clears that field again.
 */
package ae.selriria.dialogs;

import ae.selriria.R;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class IButtonDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.dialogs.IButtonDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_list, "field 'infoList'");
    target.infoList = (ListView) view;
  }

  public static void reset(ae.selriria.dialogs.IButtonDialogFragment target) {
    target.infoList = null;
  }
}
