/*
 * Binds the four views of the top-up screen into its fields: inject finds each required view by id
 * in the given source and casts it to the field's type, and reset sets all four back to null.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.view.View;

import butterknife.ButterKnife;

public class TopUpFragment$$ViewInjector {
  /**
   * Each lookup names its field in the message used when the id is missing from the layout, so a
   * missing view is reported by field name.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.TopUpFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnVehicleId, "field 'mTxtAmount'");
    target.mTxtAmount = (TypeFacedEditText)view;
    view = finder.findRequiredView(source, R.id.btnVehicleColor, "field 'mTxtCouponCode'");
    target.mTxtCouponCode = (TypeFacedEditText)view;
    view = finder.findRequiredView(source, R.id.vehicleColorLayout, "field 'mBtnAddToWallet'");
    target.mBtnAddToWallet = (TypeFacedButton)view;
    view = finder.findRequiredView(source, R.id.btnLocation, "field 'mBtnApplyCoupons'");
    target.mBtnApplyCoupons = (TypeFacedButton)view;
  }

  public static void reset(ae.selriria.TopUpFragment target) {
    target.mTxtAmount = null;
    target.mTxtCouponCode = null;
    target.mBtnAddToWallet = null;
    target.mBtnApplyCoupons = null;
  }
}
