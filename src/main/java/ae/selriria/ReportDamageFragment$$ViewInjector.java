/*
 * Binds and unbinds the five views that ReportDamageFragment reads. inject looks up each required
 * view by id in the source and casts it into the matching field, and reset sets the same fields
 * back to null.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class ReportDamageFragment$$ViewInjector {
  /**
   * The string passed to findRequiredView names the field in the error raised when the id is
   * absent from the source. Each cast assumes the view in the layout has that type.
   */
  public static void inject(ButterKnife.Finder finder, final ReportDamageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'btnUpload'");
    target.btnUpload = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.licence_visa_details, "field 'lblEmptyMessage'");
    target.lblEmptyMessage = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.popupMessage, "field 'addPhotoBtn'");
    target.addPhotoBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.personal_info_layout, "field 'grid'");
    target.grid = (GridView) view;
    view = finder.findRequiredView(source, R.id.sms_user_type, "field 'spinnerDamageType'");
    target.spinnerDamageType = (Spinner) view;
  }

  public static void reset(ReportDamageFragment target) {
    target.btnUpload = null;
    target.lblEmptyMessage = null;
    target.addPhotoBtn = null;
    target.grid = null;
    target.spinnerDamageType = null;
  }
}
