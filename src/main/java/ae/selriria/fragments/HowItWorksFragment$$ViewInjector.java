/*
 * Binds the itemDetails text view of the how-it-works layout to the fragment and sets it to null
 * in reset, which the fragment triggers from onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class HowItWorksFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HowItWorksFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemDetails, "field 'itemDetails'");
    target.itemDetails = (TypeFacedTextView) view;
  }

  public static void reset(HowItWorksFragment target) {
    target.itemDetails = null;
  }
}
