/*
 * Hosts one My Account page, chosen from a spinner, inside a child container. onCreate reads the
 * starting index from MainActivity's myAccountChosenItem. onCreateView then binds the views,
 * installs the spinner adapter and listener, and selects that index. Each selection passes through
 * switchFragments into replaceFragment, which shows either a local account page or a web page
 * whose URL comes from the signed-in user's rental settings.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.adapters.AccountItemsSpinnerAdapter;
import ae.selriria.utils.TypeFacedButton;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class MyAccountDetailsFragment extends Fragment {

    @InjectView(R.id.item_spinner)
    Spinner itemSpinner;
    AccountItemsSpinnerAdapter itemAdapter;
    View view;
    @InjectView(R.id.logoutBtn)
    TypeFacedButton mLogoutBtn;
    int selItemId;
    boolean isFirstTime = true;


    /* new instance method */
    public static MyAccountDetailsFragment getInstance(int viewId) {
        MyAccountDetailsFragment myAccountDetailsFragment = new MyAccountDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id,", viewId);
        myAccountDetailsFragment.setArguments(bundle);
        return myAccountDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateView, so selItemId is set by the time setInitialSpinnerItem
        // uses it. The cast throws ClassCastException if the host activity is not a MainActivity.
        selItemId = ((MainActivity) getActivity()).myAccountChosenItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_myaccount_details, container, false);

        // Binding has to come first, because the adapter and listener setup below dereference
        // itemSpinner and mLogoutBtn.
        ButterKnife.inject(this, view);
        setAccountItemAdapter();
        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.logout(getActivity());
            }
        });
        // This runs after the listener is installed, so the selection it causes loads the matching
        // child page.
        setInitialSpinnerItem(selItemId);
        isFirstTime = true;
        return view;
    }

    private void setAccountItemAdapter() {
        // The spinner entries come from myaccount_items_array, so their order must match the
        // position cases in switchFragments.
        itemAdapter = new AccountItemsSpinnerAdapter(getActivity(), R.layout.custom_orange_spinner, getResources().getStringArray(R.array.myaccount_items_array));
        itemSpinner.setAdapter(itemAdapter);
        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switchFragments(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Positions 0 to 5 create local fragments, and positions 6 to 9 open a URL from
     * App.getUser().rentalSettings in a WebViewFragment, so App.getUser() and rentalSettings must
     * be non-null for those positions. A null URL, or any position outside 0 to 9, leaves the
     * current child page as it is; for example, position 7 with FaqUrl null changes nothing.
     */
    private void switchFragments(int position) {

        switch (position) {
            case 0:
                replaceFragment(new PersonalDetailsFragment());
                break;
            case 1:
                replaceFragment(new NotificationFragment());
                break;
            case 2:
                replaceFragment(new ReservationHistoryFragment());
                break;
            case 3:
                replaceFragment(new AccountSummaryFragment());
                break;
            case 4:
                replaceFragment(new PaymentSummaryFragment());
                break;
            case 5:
                replaceFragment(new ChangePasswordFragment());
                break;
            case 6:
                if (App.getUser().rentalSettings.HowItsWorkUrl != null) {
                    openUrlFromApp(App.getUser().rentalSettings.HowItsWorkUrl);
                }
                break;
            case 7:
                if (App.getUser().rentalSettings.FaqUrl != null) {
                    openUrlFromApp(App.getUser().rentalSettings.FaqUrl);
                }

                break;
            case 8:
                if (App.getUser().rentalSettings.PricingUrl != null) {
                    openUrlFromApp(App.getUser().rentalSettings.PricingUrl);
                }
                break;
            case 9:
                if (App.getUser().rentalSettings.ContactUsUrl != null) {
                    openUrlFromApp(App.getUser().rentalSettings.ContactUsUrl);
                }

                break;
        }
    }

    private void openUrlFromApp(String url) {
        replaceFragment(WebViewFragment.getInstance(url));

    }

    private void setInitialSpinnerItem(int id) {
        itemSpinner.setSelection(id);
    }

    /**
     * The transaction goes through the child fragment manager, so the page lives in this
     * fragment's accDetailsFragContainer, and commit only schedules it rather than running it at
     * once.
     */
    public void replaceFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.accDetailsFragContainer, fragment).commit();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the two bound view fields so they do not outlive the destroyed view hierarchy.
        ButterKnife.reset(this);
    }

}
