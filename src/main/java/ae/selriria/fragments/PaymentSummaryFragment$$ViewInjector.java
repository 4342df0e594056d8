/*
 * Binds PaymentSummaryFragment's payment list and empty-text view from source, each of which must
 * exist, and casts them to their field types. reset sets both to null so the fragment holds no
 * views after its view is destroyed.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class PaymentSummaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.fragments.PaymentSummaryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payment_list, "field 'mPaymentList'");
    target.mPaymentList = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.fragments.PaymentSummaryFragment target) {
    target.mPaymentList = null;
    target.mEmptyText = null;
  }
}
