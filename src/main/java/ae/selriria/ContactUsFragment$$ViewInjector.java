/*
 * Binds the single text view of a ContactUsFragment to its itemDetails field by id, and nulls the
 * field again on reset.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class ContactUsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.ContactUsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.com_facebook_login_activity_progress_bar, "field 'itemDetails'");
    target.itemDetails = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.ContactUsFragment target) {
    target.itemDetails = null;
  }
}
