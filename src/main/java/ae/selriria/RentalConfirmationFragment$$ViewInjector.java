/*
 * Binds the fragment's view fields to views in its inflated layout, and later clears them. inject
 * looks up each id in the given source through ButterKnife's Finder and casts the result to the
 * field's declared type. reset sets the same fields back to null. The fragment reaches this pair
 * through ButterKnife.inject and ButterKnife.reset, so inject has to run after inflation and
 * before any of these fields is read.
 */
package ae.selriria;

import android.view.View;

import butterknife.ButterKnife;

public class RentalConfirmationFragment$$ViewInjector {
  /**
   * Every lookup here is required: findRequiredView fails when an id is absent from source, and
   * the quoted field text is what that error names. The lookups run in a fixed order, so when
   * several ids are missing, only the first one is reported. A view of a different class makes the
   * cast that follows it throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.RentalConfirmationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'btnBack'");
    target.btnBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.trafficView, "field 'btnAllVehicle'");
    target.btnAllVehicle = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.userInfoLayout, "field 'btnInfo'");
    target.btnInfo = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.decor_content_parent, "field 'vehicleImage'");
    target.vehicleImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.labelCustomerDriverId, "field 'mVehicleID'");
    // The project's own typed widgets are cast the same way, so the layout must declare these
    // exact widget classes, or a subclass of them, at these ids.
    target.mVehicleID = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnFB, "field 'mVehicleColor'");
    target.mVehicleColor = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnTwitter, "field 'mLocation'");
    target.mLocation = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.mBalanceLayout, "field 'btnStartDate'");
    target.btnStartDate = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.topLine, "field 'mStartTime'");
    target.mStartTime = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.marqueeView, "field 'btnEndDate'");
    target.btnEndDate = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.splashscreen, "field 'mRentalType'");
    target.mRentalType = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnGooglePlus, "field 'mEndTime'");
    target.mEndTime = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.scrollArrowL, "field 'mRentalMultiplierLabel'");
    target.mRentalMultiplierLabel = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.scrollArrowR, "field 'mRentalMultiplier'");
    target.mRentalMultiplier = (ae.selriria.utils.TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.topLayout, "field 'mPaymentType'");
    target.mPaymentType = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.petrolBtn, "field 'mCreditCard'");
    target.mCreditCard = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.carParkBtn, "field 'mFare'");
    target.mFare = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.notification_listView, "field 'mMembershipBalance'");
    target.mMembershipBalance = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.payment_list, "field 'btnTopUP'");
    target.btnTopUP = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.labelMemberID, "field 'mVehicleDetails'");
    target.mVehicleDetails = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.user_type_layout, "field 'mTermsCheckBox'");
    target.mTermsCheckBox = (ae.selriria.utils.TypeFacedCheckBox) view;
    view = finder.findRequiredView(source, R.id.mobile_app_type, "field 'mTermServiceText'");
    target.mTermServiceText = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.rentalStartTimeLabel, "field 'mBtnDone'");
    target.mBtnDone = (ae.selriria.utils.TypeFacedButton) view;
  }

  /**
   * Nulls every field that inject assigned, so the fragment keeps no references to views after its
   * view is gone. The views themselves are not touched.
   */
  public static void reset(ae.selriria.RentalConfirmationFragment target) {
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
