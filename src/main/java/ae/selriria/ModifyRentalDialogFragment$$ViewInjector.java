/*
 * Looks up the dialog's two buttons in the view source and assigns them to the fragment's fields.
 * reset nulls both fields again. findRequiredView fails when an ID is missing, so both views must
 * exist in the layout.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;

import android.view.View;

import butterknife.ButterKnife;

public class ModifyRentalDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifyRentalDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remote, "field 'btnModify'");
    target.btnModify = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.remoteLayout, "field 'btnCancel'");
    target.btnCancel = (TypeFacedButton) view;
  }

  public static void reset(ModifyRentalDialogFragment target) {
    target.btnModify = null;
    target.btnCancel = null;
  }
}
