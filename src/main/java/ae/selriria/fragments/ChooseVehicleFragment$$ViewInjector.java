/*
 * Binds the header views of the choose-vehicle screen to the fields of ChooseVehicleFragment and
 * later clears them. inject looks up each required view by resource id in source through the
 * Finder and casts it to the field's type. reset nulls the same twelve fields. The fragment
 * reaches these two methods through ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class ChooseVehicleFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted text names the field
   * in that failure. Each cast throws ClassCastException if the layout declares a different widget
   * type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final ChooseVehicleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnStartTime, "field 'mStartTime'");
    target.mStartTime = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnStartDate, "field 'mStartDate'");
    target.mStartDate = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.rentalType, "field 'mRentalType'");
    target.mRentalType = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.endTimeButton, "field 'mEndTime'");
    target.mEndTime = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.rentalEndDate, "field 'mEndDate'");
    target.mEndDate = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.spinner_location, "field 'mLocation'");
    target.mLocation = (Spinner) view;
    view = finder.findRequiredView(source, R.id.btn_all_vehicle, "field 'mBtnShowAllVehicle'");
    target.mBtnShowAllVehicle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rentalMultiplier, "field 'mRentalMultiplier'");
    target.mRentalMultiplier = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_availability, "field 'mBtnGetAvailability'");
    target.mBtnGetAvailability = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btn_modify, "field 'mBtnModify'");
    target.mBtnModify = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_info, "field 'btnInfo'");
    target.btnInfo = (ImageView) view;
  }

  /**
   * Nulls exactly the fields that inject set, so the fragment holds no view references once its
   * view is destroyed.
   */
  public static void reset(ChooseVehicleFragment target) {
    target.mStartTime = null;
    target.mStartDate = null;
    target.mRentalType = null;
    target.mEndTime = null;
    target.mEndDate = null;
    target.mLocation = null;
    target.mBtnShowAllVehicle = null;
    target.mRentalMultiplier = null;
    target.mBtnGetAvailability = null;
    target.mBtnModify = null;
    target.mBtnBack = null;
    target.btnInfo = null;
  }
}
