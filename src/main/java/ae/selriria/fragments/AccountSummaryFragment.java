/*
 * Shows the account balance, minimum balance and usable balance of App's current user as AED
 * amounts. It reads them once, when the view is created, and whole amounts are shown without
 * decimals.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class AccountSummaryFragment extends Fragment {
    @InjectView(R.id.lblAccountBalance)
    TypeFacedTextView lblAccountBalance;
    @InjectView(R.id.lblMinimumBalance)
    TypeFacedTextView lblMinimumBalance;
    @InjectView(R.id.lblUsableBalance)
    TypeFacedTextView lblUsableBalance;
    View view;

    public AccountSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_summary, container, false);
        ButterKnife.inject(this, view);
        showAccountDetails();
        return view;
    }

    private void showAccountDetails() {
        // App.getUser() and its membershipBalance must be non-null when the view is built.
        lblAccountBalance.setText(": AED " + removeDecimalPoint(App.getUser().membershipBalance.DisplayAmount));
        lblMinimumBalance.setText(": AED " + removeDecimalPoint(App.getUser().membershipBalance.RentalSecurityDepositAmount));
        // Usable balance is the rental deposit minus the current rental total; for example, 1500 -
        // 250.5 is shown as ": AED 1249.5".
        lblUsableBalance.setText(": AED " + removeDecimalPoint(App.getUser().membershipBalance.RentalDepositAmount -
                App.getUser().membershipBalance.CurrentRentalTotal));
    }

    public String removeDecimalPoint(double item) {
        // item % 1 is zero for whole values, so 300.0 becomes "300" while 300.25 stays "300.25".
        // The int cast clamps whole values that lie outside the int range.
        if ((item % 1) == 0) // no decimal places
        {
            return "" + (int) item;
        } else {
            return "" + item;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the label fields after the view is destroyed.
        ButterKnife.reset(this);
    }
}
