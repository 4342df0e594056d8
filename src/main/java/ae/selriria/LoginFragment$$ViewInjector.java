/*
 * Binds LoginFragment's five view fields to views looked up by resource id, and clears them again.
 * inject asks the ButterKnife finder for each required view, casts it to the field's type and
 * assigns it; the quoted field name goes into the finder's error when an id is missing. reset
 * nulls the same five fields.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.startBtn, "field 'mBtnLogin'");
    target.mBtnLogin = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.reportBtn, "field 'mForgotPassword'");
    target.mForgotPassword = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.endBtn, "field 'mSignUp'");
    target.mSignUp = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'userEt'");
    target.userEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_info, "field 'passEt'");
    target.passEt = (EditText) view;
  }

  /**
   * Reached through ButterKnife.reset from LoginFragment.onDestroyView, so the fragment stops
   * referencing views once its view hierarchy is gone.
   */
  public static void reset(LoginFragment target) {
    target.mBtnLogin = null;
    target.mForgotPassword = null;
    target.mSignUp = null;
    target.userEt = null;
    target.passEt = null;
  }
}
