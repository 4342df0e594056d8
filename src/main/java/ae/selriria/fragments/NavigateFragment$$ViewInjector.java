/*
 * Binds and unbinds NavigateFragment's four view fields. inject looks up each id in source through
 * the finder, which requires the view to exist, and casts it to the field's type. reset sets the
 * same fields to null, so the fragment holds no views after its view is destroyed.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedToggleButton;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class NavigateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.NavigateFragment target, Object source) {
    View view;
    // The quoted text names the field in the finder's message when the view is missing.
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.petrolBtn, "field 'mPetrolBtn'");
    target.mPetrolBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.carParkBtn, "field 'mCarParkBtn'");
    target.mCarParkBtn = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.mapViewOption, "field 'mapViewOption'");
    target.mapViewOption = (TypeFacedToggleButton) view;
  }

  public static void reset(ae.selriria.fragments.NavigateFragment target) {
    target.mMap = null;
    target.mPetrolBtn = null;
    target.mCarParkBtn = null;
    target.mapViewOption = null;
  }
}
