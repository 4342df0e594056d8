/*
 * Binds the seven views of the extend-reservation layout to the fields of
 * ExtendReservationFragment, and clears them again. inject looks up each view by its resource id
 * in source and casts it to the field's type. findRequiredView fails with an exception naming the
 * field when an id is absent, and a view of another type fails at the cast. reset sets every field
 * back to null, so the fragment stops holding views of a layout that has been torn down.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class ExtendReservationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExtendReservationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_extend_hour, "field 'mEtExtendHour'");
    target.mEtExtendHour = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.spinner_extend_minute, "field 'mSpinnerExtendMinute'");
    target.mSpinnerExtendMinute = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_extend_fare, "field 'mEtExtendFare'");
    target.mEtExtendFare = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.et_user_balance, "field 'mEtUserBalance'");
    target.mEtUserBalance = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.btnExtend, "field 'mBtnExtend'");
    target.mBtnExtend = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.et_estimated_endDate, "field 'mEtEstimatedEndDate'");
    target.mEtEstimatedEndDate = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.et_estimated_endTime, "field 'mEtEstimatedEndTime'");
    target.mEtEstimatedEndTime = (TypeFacedEditText) view;
  }

  /**
   * Called through ButterKnife.reset in onDestroyView. After it runs, any use of these fields
   * before the next inject would dereference null.
   */
  public static void reset(ExtendReservationFragment target) {
    target.mEtExtendHour = null;
    target.mSpinnerExtendMinute = null;
    target.mEtExtendFare = null;
    target.mEtUserBalance = null;
    target.mBtnExtend = null;
    target.mEtEstimatedEndDate = null;
    target.mEtEstimatedEndTime = null;
  }
}
