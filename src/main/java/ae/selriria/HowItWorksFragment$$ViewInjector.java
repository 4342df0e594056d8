/*
 * Binds and clears the single itemDetails text view of a HowItWorksFragment. inject throws if the
 * id is missing from the source, and reset nulls the field so later code can test it.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class HowItWorksFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HowItWorksFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.com_facebook_login_activity_progress_bar, "field 'itemDetails'");
    target.itemDetails = (TypeFacedTextView) view;
  }

  public static void reset(HowItWorksFragment target) {
    target.itemDetails = null;
  }
}
