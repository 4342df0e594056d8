/*
 * Shows one My Account section at a time under a spinner. The spinner starts at the position the
 * host MainActivity recorded. Each selection replaces the child fragment in the details container
 * with a native screen, or with a web page taken from the user's rental settings. A logout button
 * is also wired here. The host must be MainActivity, because its myAccountChosenItem is read once
 * in onCreate.
 */
package ae.selriria;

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

    View view;

    @InjectView(R.id.btnCancel)
    Spinner itemSpinner;

    @InjectView(R.id.title_label)
    TypeFacedButton mLogoutBtn;

    AccountItemsSpinnerAdapter itemAdapter;

    /**
     * The spinner position to show first, copied from MainActivity.myAccountChosenItem in
     * onCreate.
     */
    int selItemId;


    boolean isFirstTime =true;

    public static MyAccountDetailsFragment getInstance(int viewId) {
        MyAccountDetailsFragment myAccountDetailsFragment = new MyAccountDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id,",viewId);
        myAccountDetailsFragment.setArguments(bundle);
        return myAccountDetailsFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails if the fragment is attached to any activity other than MainActivity.
        this.selItemId = ((MainActivity) getActivity()).myAccountChosenItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating layout
        view = inflater.inflate(R.layout.fragment_map, container,false);
        ButterKnife.inject(this, view);
        setAccountItemAdapter();

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.logout(getActivity());
            }
        });
        // The selection is set after setAccountItemAdapter has attached the listener, so the
        // section loaded through that listener is the one chosen on the previous screen.
        setInitialSpinnerItem(selItemId);

        isFirstTime =true;

       return  view;
    }

    private void setAccountItemAdapter(){
        // Spinner positions are indexes into myaccount_items_array, which switchFragments maps to
        // screens.
        itemAdapter = new AccountItemsSpinnerAdapter(getActivity(),R.layout.com_facebook_tooltip_bubble,getResources().getStringArray(R.array.myaccount_items_array));
        itemSpinner.setAdapter(itemAdapter);
        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                switchFragments(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Positions 0 to 5 open native screens. Positions 6 to 9 open a web page only when the
     * matching rental-settings URL is non-null; a null URL leaves the current child fragment in
     * place. Any other position does nothing.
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
                if(App.getUser().rentalSettings.HowItsWorkUrl!=null)
                openUrlFromApp(App.getUser().rentalSettings.HowItsWorkUrl);

                break;
            case 7:
                if(App.getUser().rentalSettings.FaqUrl!=null)
                openUrlFromApp(App.getUser().rentalSettings.FaqUrl);
                break;
            case 8:
                if(App.getUser().rentalSettings.PricingUrl!=null)
                openUrlFromApp(App.getUser().rentalSettings.PricingUrl);
                break;
            case 9:
                if(App.getUser().rentalSettings.ContactUsUrl!=null)
                openUrlFromApp(App.getUser().rentalSettings.ContactUsUrl);
                break;
        }
    }

    private void openUrlFromApp(String url) {
        replaceFragment(WebViewFragment.getInstance(url));
    }

    private void setInitialSpinnerItem(int id){
        itemSpinner.setSelection(id);
    }

    /**
     * Swaps the child fragment inside R.id.txt_message through the child fragment manager, then
     * runs the activity manager's pending transactions straight away.
     */
    public void replaceFragment(Fragment detailFragment) {
       getChildFragmentManager().beginTransaction().replace(R.id.txt_message,detailFragment).commit();
       getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the spinner and the button, so neither may be used again until onCreateView runs.
        ButterKnife.reset(this);
    }
}
