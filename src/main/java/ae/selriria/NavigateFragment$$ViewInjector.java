/*
 * Binds NavigateFragment's three view fields from an inflated layout and clears them again. inject
 * must run before the fragment uses those fields, and reset nulls them once the view is gone.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class NavigateFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final NavigateFragment target, Object source) {

        View view;
        // findRequiredView fails instead of returning null when the id is absent, so each cast
        // receives a real view; the quoted field name labels that error.
        view = finder.findRequiredView(source, R.id.leftPanel, "field 'mMap'");
        target.mMap = (FrameLayout) view;

        view = finder.findRequiredView(source, R.id.btnNegative, "field 'mPetrolBtn'");
        target.mPetrolBtn = (TypeFacedButton) view;

        view = finder.findRequiredView(source, R.id.btnPositive, "field 'mCarParkBtn'");
        target.mCarParkBtn = (TypeFacedButton) view;
    }

    public static void reset(NavigateFragment target) {

        target.mMap = null;
        target.mPetrolBtn = null;
        target.mCarParkBtn = null;
    }
}
