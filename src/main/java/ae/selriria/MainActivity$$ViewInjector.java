/*
 * Binds eight views from a layout to the matching fields of a MainActivity and clears them again.
 * inject looks up each view by its id through the ButterKnife finder and casts it to the field's
 * type. reset sets the same eight fields back to null.
 */
package ae.selriria;

import ae.selriria.utils.CoverFlow;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so the layout must contain all eight ids. The quoted field
   * name is passed along with the id to identify which binding the lookup is for. Each cast must
   * match the view's real class, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticker, "field 'mTicker'");
    target.mTicker = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.btnAmount, "field 'mBtnAmount'");
    target.mBtnAmount = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnTopUpAccount, "field 'mBtnTopUpAccount'");
    target.mBtnTopUpAccount = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.menuCoverFlow, "field 'menuCoverFlow'");
    target.menuCoverFlow = (CoverFlow) view;
    view = finder.findRequiredView(source, R.id.selectedMenuTitle, "field 'mSelectedMenuTitle'");
    target.mSelectedMenuTitle = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.scrollArrowL, "field 'mScrollArrowL'");
    target.mScrollArrowL = (ImageView) view;
    view = finder.findRequiredView(source, R.id.scrollArrowR, "field 'mScrollArrowR'");
    target.mScrollArrowR = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mBalanceLayout, "field 'mBalanceLayout'");
    target.mBalanceLayout = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields that inject set, so the target holds no references to the views
   * afterwards.
   */
  public static void reset(ae.selriria.MainActivity target) {
    target.mTicker = null;
    target.mBtnAmount = null;
    target.mBtnTopUpAccount = null;
    target.menuCoverFlow = null;
    target.mSelectedMenuTitle = null;
    target.mScrollArrowL = null;
    target.mScrollArrowR = null;
    target.mBalanceLayout = null;
  }
}
