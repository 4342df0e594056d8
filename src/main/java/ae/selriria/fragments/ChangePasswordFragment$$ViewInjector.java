/*
 * Binds ChangePasswordFragment's two password fields and its submit button by id, and nulls them
 * in reset so the fragment keeps no views once its view is destroyed. A missing id makes the
 * required lookup fail during inject.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ChangePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.ChangePasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newPassword, "field 'mNewPassword'");
    target.mNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirmPassword, "field 'mConfirmPassword'");
    target.mConfirmPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = (TypeFacedButton) view;
  }

  public static void reset(ae.selriria.fragments.ChangePasswordFragment target) {
    target.mNewPassword = null;
    target.mConfirmPassword = null;
    target.btnSubmit = null;
  }
}
