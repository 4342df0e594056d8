/*
 * Binds the login screen's five widgets onto a LoginFragment by resource id, casting each found
 * view to its field's type, and clears those fields again. The fragment calls inject through
 * ButterKnife once its layout is inflated, and reset when its view is destroyed, so no widget
 * outlives the view it belongs to.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class LoginFragment$$ViewInjector {
  /**
   * Each lookup is required: a missing id makes findRequiredView fail instead of leaving a null
   * field, and the quoted field name is the label for that failure.
   */
  public static void inject(ButterKnife.Finder finder, LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin'");
    target.mBtnLogin = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.forgotPasswordLabel, "field 'mForgotPassword'");
    target.mForgotPassword = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.signUp, "field 'mSignUp'");
    target.mSignUp = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.username_et, "field 'userEt'");
    target.userEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_et, "field 'passEt'");
    target.passEt = (EditText) view;
  }

  /**
   * Only the five widget fields are nulled; the fragment's other state is left as it is.
   */
  public static void reset(LoginFragment target) {
    target.mBtnLogin = null;
    target.mForgotPassword = null;
    target.mSignUp = null;
    target.userEt = null;
    target.passEt = null;
  }
}
