/*
 * Looks up the two LinearLayouts of ReportDamageMenuDialogFragment by id into its fields, failing
 * if either is missing, and reset sets both fields back to null.
 */
package ae.selriria;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class ReportDamageMenuDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReportDamageMenuDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnAllVehicle, "field 'btnCall'");
    target.btnCall = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'btnUpload'");
    target.btnUpload = (LinearLayout) view;
  }

  public static void reset(ReportDamageMenuDialogFragment target) {
    target.btnCall = null;
    target.btnUpload = null;
  }
}
