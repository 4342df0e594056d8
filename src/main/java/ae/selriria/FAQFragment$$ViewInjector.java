/*
 * Binds FAQFragment's itemDetails text view by resource id through the ButterKnife finder, failing
 * if it is absent, and reset sets that field back to null.
 */
package ae.selriria;

import android.view.View;

import butterknife.ButterKnife;

public class FAQFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.FAQFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.com_facebook_login_activity_progress_bar, "field 'itemDetails'");
    target.itemDetails = (ae.selriria.utils.TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.FAQFragment target) {
    target.itemDetails = null;
  }
}
