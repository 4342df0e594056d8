/*
 * Shows the logged-in user's membership balances as three AED labels: the display amount, the
 * rental security deposit, and the usable amount. The usable amount is the rental deposit minus
 * the current rental total. The labels are filled once in onCreateView right after binding. A
 * whole number is shown without a decimal part.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class AccountSummaryFragment extends Fragment {
    @InjectView(R.id.legendUnavailable)
    TypeFacedTextView lblAccountBalance;
    @InjectView(R.id.vehicle_layout)
    TypeFacedTextView lblMinimumBalance;
    @InjectView(R.id.fuel_layout)
    TypeFacedTextView lblUsableBalance;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.find_more_fragment, container, false);
        ButterKnife.inject(this, view);
        showAccountDetails();
        return view;
    }

    /**
     * Needs App.getUser() and its membershipBalance to be set, because each label reads them
     * directly.
     */
    private void showAccountDetails() {
        lblAccountBalance.setText(": AED " + removeDecimalPoint(App.getUser().membershipBalance.DisplayAmount));
        lblMinimumBalance.setText(": AED " + removeDecimalPoint(App.getUser().membershipBalance.RentalSecurityDepositAmount));
        // Usable balance is derived rather than read. For example, a deposit of 500.0 and a
        // current rental total of 120.0 give ": AED 380".
        lblUsableBalance.setText(": AED " + removeDecimalPoint(App.getUser().membershipBalance.RentalDepositAmount - App.getUser().membershipBalance.CurrentRentalTotal));
    }

    /**
     * A value with no fractional part drops ".0" through the int cast, so 150.0 becomes "150" and
     * -20.0 becomes "-20". Any other value uses Java's double text, so 150.5 stays "150.5".
     */
    public String removeDecimalPoint(double item) {
        if ((item % 1) == 0)
            return (int) item + "";
        return item + "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
