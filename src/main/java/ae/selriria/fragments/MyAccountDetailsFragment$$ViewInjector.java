/*
 * Copies the spinner and logout button out of an inflated MyAccountDetailsFragment layout into
 * that fragment's fields, and reset clears them again. inject needs the layout already inflated,
 * and findRequiredView fails when an id is missing.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class MyAccountDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.MyAccountDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_spinner, "field 'itemSpinner'");
    target.itemSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.logoutBtn, "field 'mLogoutBtn'");
    target.mLogoutBtn = (TypeFacedButton) view;
  }

  public static void reset(ae.selriria.fragments.MyAccountDetailsFragment target) {
    target.itemSpinner = null;
    target.mLogoutBtn = null;
  }
}
