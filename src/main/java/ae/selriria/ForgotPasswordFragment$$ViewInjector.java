/*
 * Binds the three views of a ForgotPasswordFragment from a source view and clears them again.
 * inject must run against the inflated layout before the fragment uses those fields, and reset
 * drops the references afterwards.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class ForgotPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted string names the field in
    // that error. Each cast needs the view to be of the matching widget type.
    view = finder.findRequiredView(source, R.id.itemDetails, "field 'mForgotEmail'");
    target.mForgotEmail = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.mainTopLayout, "field 'mBtnRequestForgot'");
    target.mBtnRequestForgot = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.topButtonLayout, "field 'mAlreadyCode'");
    target.mAlreadyCode = (TypeFacedTextView) view;
  }

  public static void reset(ForgotPasswordFragment target) {
    target.mForgotEmail = null;
    target.mBtnRequestForgot = null;
    target.mAlreadyCode = null;
  }
}
