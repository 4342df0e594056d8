/*
 * Binds PaymentSummaryFragment's transaction list and empty-state text from its layout; reset
 * nulls both after the view is destroyed.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class PaymentSummaryFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final PaymentSummaryFragment target, Object source) {

        View view;
        // findRequiredView fails if the id is absent, and the quoted field name appears in that
        // error.
        view = finder.findRequiredView(source, R.id.forgotPasswordLabel, "field 'mPaymentList'");
        target.mPaymentList = (ListView) view;

        view = finder.findRequiredView(source, R.id.legendAvailable, "field 'mEmptyText'");
        target.mEmptyText = (TypeFacedTextView) view;
    }

    public static void reset(PaymentSummaryFragment target) {

        target.mPaymentList = null;
        target.mEmptyText = null;
    }
}
