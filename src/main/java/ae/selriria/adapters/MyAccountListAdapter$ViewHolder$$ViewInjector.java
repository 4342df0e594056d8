/*
 * Binds the two text views of an account-menu row holder from a source view through ButterKnife's
 * Finder, and clears them again in reset.
 */
package ae.selriria.adapters;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class MyAccountListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.adapters.MyAccountListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field in the quoted text if the id is absent
    // from the source.
    view = finder.findRequiredView(source, R.id.btnItemName, "field 'btnItemName'");
    target.btnItemName = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.notificationCount, "field 'mNotificationCount'");
    target.mNotificationCount = (ae.selriria.utils.TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.adapters.MyAccountListAdapter.ViewHolder target) {
    target.btnItemName = null;
    target.mNotificationCount = null;
  }
}
