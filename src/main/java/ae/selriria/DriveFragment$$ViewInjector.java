/*
 * Binds each of the fourteen view fields of a DriveFragment to the view found by resource id in a
 * given source, and clears them again. DriveFragment calls ButterKnife.inject, which runs inject,
 * right after inflating its layout, and ButterKnife.reset, which runs reset, from onDestroyView.
 * Both methods touch the same fields, so a field added to one must be added to the other.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class DriveFragment$$ViewInjector {
  /**
   * findRequiredView fails, naming the quoted field, when an id is not in source; the quoted
   * string is used only in that error. Each cast must match the view class in the layout, or a
   * ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final DriveFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera, "field 'mRemote'");
    target.mRemote = (ImageView) view;
    view = finder.findRequiredView(source, R.id.action_bar_container, "field 'mReservationNumber'");
    target.mReservationNumber = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mReservationDetails'");
    target.mReservationDetails = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.access_list, "field 'mStartBtn'");
    target.mStartBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEndBtn'");
    target.mEndBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.rentalStartDateLabel, "field 'mFuelLevel'");
    target.mFuelLevel = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.spinner_gray_row, "field 'mVehicleImage'");
    target.mVehicleImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.start_date_layout, "field 'mFuelImage'");
    target.mFuelImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.com_facebook_tooltip_bubble_view_bottom_pointer, "field 'mReservationTimer'");
    target.mReservationTimer = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.action_mode_bar_stub, "field 'mAvailableBtn'");
    target.mAvailableBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.com_facebook_button_xout, "field 'mNoReservationBtn'");
    target.mNoReservationBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.orderTypeListView, "field 'mNavigateBtn'");
    target.mNavigateBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.dialogText, "field 'mExtendBtn'");
    target.mExtendBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.find_more_list, "field 'mReportBtn'");
    target.mReportBtn = (TypeFacedButton) view;
  }

  /**
   * Sets every field that inject assigned back to null, so the fragment holds no view references
   * once its view hierarchy is gone.
   */
  public static void reset(DriveFragment target) {
    target.mRemote = null;
    target.mReservationNumber = null;
    target.mReservationDetails = null;
    target.mStartBtn = null;
    target.mEndBtn = null;
    target.mFuelLevel = null;
    target.mVehicleImage = null;
    target.mFuelImage = null;
    target.mReservationTimer = null;
    target.mAvailableBtn = null;
    target.mNoReservationBtn = null;
    target.mNavigateBtn = null;
    target.mExtendBtn = null;
    target.mReportBtn = null;
  }
}
