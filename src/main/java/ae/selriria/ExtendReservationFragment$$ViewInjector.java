/*
 * Binds the seven view fields of an ExtendReservationFragment and clears them again. inject looks
 * up each view by resource id in the given source through the ButterKnife finder and casts it to
 * the field's declared type; reset sets the same seven fields back to null.
 */
package ae.selriria;

import android.view.View;

import butterknife.ButterKnife;

public class ExtendReservationFragment$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is missing from the source, and
   * the quoted field name goes into that failure message; a view of another type fails at the
   * cast.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.ExtendReservationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_dialog_header, "field 'mEtExtendHour'");
    target.mEtExtendHour = (ae.selriria.utils.TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mSpinnerExtendMinute'");
    target.mSpinnerExtendMinute = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.btnSignIn, "field 'mEtExtendFare'");
    target.mEtExtendFare = (ae.selriria.utils.TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.btnSignUp, "field 'mEtUserBalance'");
    target.mEtUserBalance = (ae.selriria.utils.TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.login_label, "field 'mBtnExtend'");
    target.mBtnExtend = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.vehicle_list, "field 'mEtEstimatedEndDate'");
    target.mEtEstimatedEndDate = (ae.selriria.utils.TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.login_layout, "field 'mEtEstimatedEndTime'");
    target.mEtEstimatedEndTime = (ae.selriria.utils.TypeFacedEditText) view;
  }

  public static void reset(ae.selriria.ExtendReservationFragment target) {
    target.mEtExtendHour = null;
    target.mSpinnerExtendMinute = null;
    target.mEtExtendFare = null;
    target.mEtUserBalance = null;
    target.mBtnExtend = null;
    target.mEtEstimatedEndDate = null;
    target.mEtEstimatedEndTime = null;
  }
}
