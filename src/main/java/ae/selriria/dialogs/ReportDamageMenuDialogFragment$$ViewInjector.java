/*
 * Generated binder for ReportDamageMenuDialogFragment: inject fetches the required btnCall and
 * btnUpload views as LinearLayouts into the matching fields, and reset nulls both after the
 * fragment's view is destroyed.
 */
package ae.selriria.dialogs;

import ae.selriria.R;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class ReportDamageMenuDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.dialogs.ReportDamageMenuDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnCall, "field 'btnCall'");
    target.btnCall = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btnUpload, "field 'btnUpload'");
    target.btnUpload = (LinearLayout) view;
  }

  public static void reset(ae.selriria.dialogs.ReportDamageMenuDialogFragment target) {
    target.btnCall = null;
    target.btnUpload = null;
  }
}
