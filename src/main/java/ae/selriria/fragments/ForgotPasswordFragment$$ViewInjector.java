/*
 * Binds the three views of the forgot-password layout to the fragment's fields and clears them
 * again. inject looks up each id in source through the finder, which fails if a view is absent,
 * and casts the view to the field's widget type; reset sets the same three fields back to null.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class ForgotPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forgotEmail, "field 'mForgotEmail'");
    target.mForgotEmail = (TypeFacedEditText) view;
    view = finder.findRequiredView(source, R.id.btnRequestForgot, "field 'mBtnRequestForgot'");
    target.mBtnRequestForgot = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.alreadyCode, "field 'mAlreadyCode'");
    target.mAlreadyCode = (TypeFacedTextView) view;
  }

  public static void reset(ForgotPasswordFragment target) {
    target.mForgotEmail = null;
    target.mBtnRequestForgot = null;
    target.mAlreadyCode = null;
  }
}
