/*
 * Binds the forgot-password SMS fragment's five view fields to views found by id in a source view,
 * and clears them again. `inject` fills each field in turn through the ButterKnife finder. `reset`
 * nulls the same fields so the fragment stops holding its views.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class SMSVerificationFragmentForgotPassword$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SMSVerificationFragmentForgotPassword target, Object source) {
    View view;
    // Each lookup passes a label naming the target field, which the finder uses to describe the
    // binding when that id is missing from the source. The result is cast to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.smsCode, "field 'mSmsCode'");
    target.mSmsCode = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.smsResend, "field 'mSmsResend'");
    target.mSmsResend = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.smsDone, "field 'mSmsDone'");
    target.mSmsDone = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.newPassword, "field 'mNewPassword'");
    target.mNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirmPassword, "field 'mConfirmPassword'");
    target.mConfirmPassword = (EditText) view;
  }

  /**
   * Nulls every field that `inject` set, in the same order.
   */
  public static void reset(SMSVerificationFragmentForgotPassword target) {
    target.mSmsCode = null;
    target.mSmsResend = null;
    target.mSmsDone = null;
    target.mNewPassword = null;
    target.mConfirmPassword = null;
  }
}
