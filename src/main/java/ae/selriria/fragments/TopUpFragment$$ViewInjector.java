/*
 * Binds the top-up fragment's four view fields, the amount field, the coupon field and their two
 * buttons, to views found by id in a source view. `inject` looks up each id and casts the result
 * to the field's declared type. `reset` nulls the same fields.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.view.View;

import butterknife.ButterKnife;

public class TopUpFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TopUpFragment target, Object source) {
    View view;
    // Each label names the target field and is used to describe the binding if that id is missing
    // from the source.
    view = finder.findRequiredView(source, R.id.txtAmount, "field 'mTxtAmount'");
    target.mTxtAmount = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.txtCouponCode, "field 'mTxtCouponCode'");
    target.mTxtCouponCode = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.btnAddToWallet, "field 'mBtnAddToWallet'");
    target.mBtnAddToWallet = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnApplyCoupons, "field 'mBtnApplyCoupons'");
    target.mBtnApplyCoupons = (TypeFacedButton) view;
  }

  /**
   * Clears every field that `inject` set.
   */
  public static void reset(TopUpFragment target) {
    target.mTxtAmount = null;
    target.mTxtCouponCode = null;
    target.mBtnAddToWallet = null;
    target.mBtnApplyCoupons = null;
  }
}
