/*
 * Binds the single itemDetails text view of PricingAndFeaturesFragment when ButterKnife.inject
 * runs, and reset nulls it; the fragment's network callback relies on that null.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class PricingAndFeaturesFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PricingAndFeaturesFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.itemDetails, "field 'itemDetails'");
        target.itemDetails = (TypeFacedTextView) view;
    }

    public static void reset(PricingAndFeaturesFragment target) {
        target.itemDetails = null;
    }
}
