/*
 * Binds the single text view of PricingAndFeaturesFragment by id and casts it; reset clears it
 * after the view is destroyed.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class PricingAndFeaturesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.PricingAndFeaturesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.com_facebook_login_activity_progress_bar, "field \'itemDetails\'");
    target.itemDetails = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.PricingAndFeaturesFragment target) {
    target.itemDetails = null;
  }
}
