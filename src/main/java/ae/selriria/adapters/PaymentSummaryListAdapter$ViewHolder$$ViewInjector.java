/*
 * Binds the transaction number, type, date and amount text views of a payment-summary row holder
 * from a source view via ButterKnife's Finder; reset sets the four fields back to null.
 */
package ae.selriria.adapters;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class PaymentSummaryListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.adapters.PaymentSummaryListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, naming the field from the quoted text, and
    // the view found is cast to TypeFacedTextView.
    view = finder.findRequiredView(source, R.id.lblTransactionNo, "field 'lblTransactionNo'");
    target.lblTransactionNo = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblTransactionType, "field 'lblTransactionType'");
    target.lblTransactionType = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblTransactionDate, "field 'lblTransactionDate'");
    target.lblTransactionDate = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblTransactionAmount, "field 'lblTransactionAmount'");
    target.lblTransactionAmount = (ae.selriria.utils.TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.adapters.PaymentSummaryListAdapter.ViewHolder target) {
    target.lblTransactionNo = null;
    target.lblTransactionType = null;
    target.lblTransactionDate = null;
    target.lblTransactionAmount = null;
  }
}
