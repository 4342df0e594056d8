/*
 * Binds the eight text views of a rental-agreement row holder from a source view via ButterKnife's
 * Finder. They are the group name, status, start and end time, type, total fare, vehicle id and
 * agreement id. reset nulls them all.
 */
package ae.selriria.adapters;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class MyRentalAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.adapters.MyRentalAdapter.ViewHolder target, Object source) {
    View view;
    // Each findRequiredView call throws if its id is missing, naming the field from the quoted
    // text. The view is then cast to TypeFacedTextView, so a view of another type at that id fails
    // with a ClassCastException.
    view = finder.findRequiredView(source, R.id.vehicleGroupName, "field 'mVehicleGroupName'");
    target.mVehicleGroupName = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.rentalStatus, "field 'mRentalStatus'");
    target.mRentalStatus = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.rentalStartTime, "field 'mRentalStartTime'");
    target.mRentalStartTime = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.rentalEndTime, "field 'mRentalEndTime'");
    target.mRentalEndTime = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.rentalType, "field 'mRentalType'");
    target.mRentalType = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.totalFare, "field 'mTotalFare'");
    target.mTotalFare = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.vehicleId, "field 'mVehicleId'");
    target.mVehicleId = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.agreement_id, "field 'mAgreementId'");
    target.mAgreementId = (ae.selriria.utils.TypeFacedTextView) view;
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  public static void reset(ae.selriria.adapters.MyRentalAdapter.ViewHolder target) {
    target.mVehicleGroupName = null;
    target.mRentalStatus = null;
    target.mRentalStartTime = null;
    target.mRentalEndTime = null;
    target.mRentalType = null;
    target.mTotalFare = null;
    target.mVehicleId = null;
    target.mAgreementId = null;
  }
}
