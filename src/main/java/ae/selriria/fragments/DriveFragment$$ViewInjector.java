/*
 * Binds DriveFragment's fourteen view fields to views found by id in a source object, and later
 * unbinds them. ButterKnife.inject(this, view) in the fragment's onCreateView reaches inject, so
 * every id listed here must exist in the inflated layout. ButterKnife.reset(this) in onDestroyView
 * reaches reset, which nulls the same fields so the fragment holds no views once its view is gone.
 * The fields have package access, so this class must stay in the fragment's package.
 */
package ae.selriria.fragments;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class DriveFragment$$ViewInjector {
  /**
   * Each lookup throws with a message naming the field when the id is absent, so a layout missing
   * one of these views stops at that field instead of leaving a null. Each cast must match the
   * view's real type in the layout, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.DriveFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remote, "field 'mRemote'");
    target.mRemote = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.reservationNumber, "field 'mReservationNumber'");
    target.mReservationNumber = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.reservationDetails, "field 'mReservationDetails'");
    target.mReservationDetails = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.startBtn, "field 'mStartBtn'");
    target.mStartBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.endBtn, "field 'mEndBtn'");
    target.mEndBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.fuel_level, "field 'mFuelLevel'");
    target.mFuelLevel = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.vehicle, "field 'mVehicleImage'");
    target.mVehicleImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.fuel_image, "field 'mFuelImage'");
    target.mFuelImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.reservationTimer, "field 'mReservationTimer'");
    target.mReservationTimer = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.availableBtn, "field 'mAvailableBtn'");
    target.mAvailableBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.noReservationBtn, "field 'mNoReservationBtn'");
    target.mNoReservationBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.navigateBtn, "field 'mNavigateBtn'");
    target.mNavigateBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.extendBtn, "field 'mExtendBtn'");
    target.mExtendBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.reportBtn, "field 'mReportBtn'");
    target.mReportBtn = (ae.selriria.utils.TypeFacedButton) view;
  }

  /**
   * Must clear exactly the fields that inject sets; a field added to one method and not the other
   * would keep a view alive after the view is destroyed.
   */
  public static void reset(ae.selriria.fragments.DriveFragment target) {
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
