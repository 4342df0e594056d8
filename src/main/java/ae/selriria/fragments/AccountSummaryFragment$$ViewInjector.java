/*
 * Binds AccountSummaryFragment's three balance labels by id on inject, and sets them back to null
 * on reset. Every lookup is required, so the layout must contain all three ids, and each view must
 * be a TypeFacedTextView for the cast to succeed.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class AccountSummaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.AccountSummaryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblAccountBalance, "field 'lblAccountBalance'");
    target.lblAccountBalance = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblMinimumBalance, "field 'lblMinimumBalance'");
    target.lblMinimumBalance = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblUsableBalance, "field 'lblUsableBalance'");
    target.lblUsableBalance = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.fragments.AccountSummaryFragment target) {
    target.lblAccountBalance = null;
    target.lblMinimumBalance = null;
    target.lblUsableBalance = null;
  }
}
