/*
 * Generated binder for ModifyRentalDialogFragment: inject looks up the btnPositive and btnCancel
 * views, which must both exist, and casts them into the btnModify and btnCancel fields. reset sets
 * both fields back to null, so the fragment no longer holds them.
 */
package ae.selriria.dialogs;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;

import android.view.View;

import butterknife.ButterKnife;

public class ModifyRentalDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.dialogs.ModifyRentalDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnPositive, "field 'btnModify'");
    target.btnModify = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = (TypeFacedButton) view;
  }

  public static void reset(ae.selriria.dialogs.ModifyRentalDialogFragment target) {
    target.btnModify = null;
    target.btnCancel = null;
  }
}
