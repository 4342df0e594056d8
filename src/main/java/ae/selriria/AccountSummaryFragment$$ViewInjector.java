/*
 * Binds the three balance labels of an AccountSummaryFragment to its fields by resource id and
 * releases them again. inject requires each view to be present in the source and casts it to
 * TypeFacedTextView. reset sets all three fields back to null.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class AccountSummaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.AccountSummaryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.legendUnavailable, "field 'lblAccountBalance'");
    target.lblAccountBalance = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_layout, "field 'lblMinimumBalance'");
    target.lblMinimumBalance = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.fuel_layout, "field 'lblUsableBalance'");
    target.lblUsableBalance = (TypeFacedTextView) view;
  }

  /**
   * Called from AccountSummaryFragment.onDestroyView after the view hierarchy is torn down.
   */
  public static void reset(ae.selriria.AccountSummaryFragment target) {
    target.lblAccountBalance = null;
    target.lblMinimumBalance = null;
    target.lblUsableBalance = null;
  }
}
