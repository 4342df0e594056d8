/*
 * Binds and unbinds the four views of the SMS verification screen. inject finds the code field,
 * the resend and done buttons and the header by id in the source, casts each to its typed view
 * class and stores it on the fragment. A missing id makes findRequiredView throw with the quoted
 * field name.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class SMSVerificationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.SMSVerificationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.smsCode, "field 'mSmsCode'");
    target.mSmsCode = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.smsResend, "field 'mSmsResend'");
    target.mSmsResend = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.smsDone, "field 'mSmsDone'");
    target.mSmsDone = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (TypeFacedTextView) view;
  }

  /**
   * Nulls every bound field, so later code that touches these views must check for null first.
   */
  public static void reset(ae.selriria.fragments.SMSVerificationFragment target) {
    target.mSmsCode = null;
    target.mSmsResend = null;
    target.mSmsDone = null;
    target.mHeader = null;
  }
}
