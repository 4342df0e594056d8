/*
 * Binds the views of a RentalConfirmationFragment and later releases them. inject looks up each
 * required view by its resource id in the given source through the finder, casts it to the field's
 * widget type and stores it on the target. reset sets every one of those same fields back to null.
 * The two methods must cover the same set of fields, and inject has to run before the target reads
 * any of its view fields.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedCheckBox;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class RentalConfirmationFragment$$ViewInjector {
  /**
   * Each lookup is required, so Butter Knife's finder fails with the quoted field name when an id
   * is absent from the source. The cast after each lookup ties the layout widget to the field's
   * declared type, so a layout whose view with that id is another class fails here with a
   * ClassCastException rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.RentalConfirmationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnAllVehicle, "field 'btnAllVehicle'");
    target.btnAllVehicle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnInfo, "field 'btnInfo'");
    target.btnInfo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.vehicle_image, "field 'vehicleImage'");
    target.vehicleImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnVehicleId, "field 'mVehicleID'");
    target.mVehicleID = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnVehicleColor, "field 'mVehicleColor'");
    target.mVehicleColor = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnLocation, "field 'mLocation'");
    target.mLocation = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnStartDate, "field 'btnStartDate'");
    target.btnStartDate = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnStartTime, "field 'mStartTime'");
    target.mStartTime = (TypeFacedButton) view;
    // The end date field is bound to the rentalEndDate id, not a btn-prefixed one, so renaming
    // either side needs the other changed too.
    view = finder.findRequiredView(source, R.id.rentalEndDate, "field 'btnEndDate'");
    target.btnEndDate = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.rentalType, "field 'mRentalType'");
    target.mRentalType = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnEndTime, "field 'mEndTime'");
    target.mEndTime = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.rentalMultiplierLabel, "field 'mRentalMultiplierLabel'");
    target.mRentalMultiplierLabel = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.rentalMultiplier, "field 'mRentalMultiplier'");
    target.mRentalMultiplier = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.paymentType, "field 'mPaymentType'");
    target.mPaymentType = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.creditCard, "field 'mCreditCard'");
    target.mCreditCard = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.fare, "field 'mFare'");
    target.mFare = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.membershipBalance, "field 'mMembershipBalance'");
    target.mMembershipBalance = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.btnTopUP, "field 'btnTopUP'");
    target.btnTopUP = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.vehicle_details, "field 'mVehicleDetails'");
    target.mVehicleDetails = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.termsCheckBox, "field 'mTermsCheckBox'");
    target.mTermsCheckBox = (TypeFacedCheckBox) view;
    view = finder.findRequiredView(source, R.id.termServiceText, "field 'mTermServiceText'");
    target.mTermServiceText = (TypeFacedTextView) view;
    // The fragment's done button is the view with id btnReserve; both the create and the modify
    // actions hang off this one button.
    view = finder.findRequiredView(source, R.id.btnReserve, "field 'mBtnDone'");
    target.mBtnDone = (TypeFacedButton) view;
  }

  /**
   * Clearing each field drops the fragment's references to the old view tree, so after reset any
   * field access yields null until inject runs again. The list here must match the one assigned in
   * inject.
   */
  public static void reset(ae.selriria.fragments.RentalConfirmationFragment target) {
    target.btnBack = null;
    target.btnAllVehicle = null;
    target.btnInfo = null;
    target.vehicleImage = null;
    target.mVehicleID = null;
    target.mVehicleColor = null;
    target.mLocation = null;
    target.btnStartDate = null;
    target.mStartTime = null;
    target.btnEndDate = null;
    target.mRentalType = null;
    target.mEndTime = null;
    target.mRentalMultiplierLabel = null;
    target.mRentalMultiplier = null;
    target.mPaymentType = null;
    target.mCreditCard = null;
    target.mFare = null;
    target.mMembershipBalance = null;
    target.btnTopUP = null;
    target.mVehicleDetails = null;
    target.mTermsCheckBox = null;
    target.mTermServiceText = null;
    target.mBtnDone = null;
  }
}
