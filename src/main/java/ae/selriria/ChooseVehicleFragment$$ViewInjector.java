/*
 * Generated view binder for the vehicle-selection fragment. inject assigns each of the fragment's
 * view fields from the given source, matching it by resource id and casting it to the field's
 * type. reset clears the same fields again, so the fragment keeps no view references once its view
 * is gone.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

/**
 * Each field is bound in inject and cleared in reset, so adding a view field to the fragment means
 * editing both methods.
 */
public class ChooseVehicleFragment$$ViewInjector {
  /**
   * The finder searches source for each id and fails when a view is absent, using the quoted field
   * name in its message. Each cast must match the declared type of the target field, or binding
   * throws a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, ChooseVehicleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topLine, "field 'mStartTime'");
    target.mStartTime = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.mBalanceLayout, "field 'mStartDate'");
    target.mStartDate = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.splashscreen, "field 'mRentalType'");
    target.mRentalType = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.menuCoverFlow, "field 'mEndTime'");
    target.mEndTime = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.marqueeView, "field 'mEndDate'");
    target.mEndDate = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.cam_pic, "field 'mLocation'");
    target.mLocation = (Spinner) view;
    view = finder.findRequiredView(source, R.id.estFare, "field 'mBtnShowAllVehicle'");
    target.mBtnShowAllVehicle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.scrollArrowR, "field 'mRentalMultiplier'");
    target.mRentalMultiplier = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_find_more_vehicle, "field 'mBtnGetAvailability'");
    target.mBtnGetAvailability = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.splashIcons, "field 'mBtnModify'");
    target.mBtnModify = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBtnBack'");
    target.mBtnBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.navigateBtn, "field 'btnInfo'");
    target.btnInfo = (ImageView) view;
  }

  /**
   * ButterKnife.reset(this) in the fragment's onDestroyView reaches this method, which nulls every
   * field that inject set.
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
