/*
 * Binds the new-password field, the confirm field and the submit button of a
 * ChangePasswordFragment to its fields. Each view is looked up by id as required and cast. reset
 * nulls all three so the fragment releases the destroyed layout's views.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ChangePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.ChangePasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_slot_hscroll, "field 'mNewPassword'");
    target.mNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.time_slot_view, "field 'mConfirmPassword'");
    target.mConfirmPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.com_facebook_fragment_container, "field 'btnSubmit'");
    target.btnSubmit = (TypeFacedButton) view;
  }

  public static void reset(ae.selriria.ChangePasswordFragment target) {
    target.mNewPassword = null;
    target.mConfirmPassword = null;
    target.btnSubmit = null;
  }
}
