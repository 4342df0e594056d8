/*
 * Looks up the section spinner and the logout button in the view source and assigns them to the
 * fragment's fields. reset nulls both. findRequiredView fails when an ID is absent, so both views
 * must exist in the layout.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class MyAccountDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyAccountDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'itemSpinner'");
    target.itemSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.title_label, "field 'mLogoutBtn'");
    target.mLogoutBtn = (TypeFacedButton) view;
  }

  public static void reset(MyAccountDetailsFragment target) {
    target.itemSpinner = null;
    target.mLogoutBtn = null;
  }
}
