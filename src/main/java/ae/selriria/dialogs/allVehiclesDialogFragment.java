/*
 * Shows a dialog with a department name as its title and the free vehicles for that department, or
 * an empty message when there are none. getInstance stores the vehicle list and department name in
 * static fields before the fragment exists, and onCreateView reads them back, so a dialog shows
 * whatever the latest getInstance call passed. ButterKnife binds the views in onCreateView and
 * releases them in onDestroyView. One button opens vehicle selection or the sign-up menu item,
 * depending on whether App reports a logged-in user; the other opens the sign-up web page.
 */
package ae.selriria.dialogs;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.adapters.VehicleListAdapter;
import ae.selriria.fragments.ChooseVehicleFragment;
import ae.selriria.models.FreeVehicle;
import ae.selriria.utils.Constants;
import ae.selriria.utils.InstaMenu;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class allVehiclesDialogFragment extends DialogFragment {
    /**
     * Shared by all instances and set only by getInstance. When it is null, onCreateView binds the
     * views but sets no content and no click listeners.
     */
    static List<FreeVehicle> vehicleList;
    private static String departmentName;
    View v;
    @InjectView(R.id.btnSignUp)
    TypeFacedButton btnSignUp;
    /**
     * Not bound by ButterKnife; onCreateView looks it up by hand under the btnSignIn id.
     */
    TypeFacedButton btnBook;
    @InjectView(R.id.empty_text)
    TypeFacedTextView mEmptyText;
    @InjectView(R.id.login_layout)
    LinearLayout loginLayout;
    @InjectView(R.id.txt_title)
    TypeFacedTextView txtTitle;
    @InjectView(R.id.vehicle_list)
    ListView vehicleListView;

    /**
     * The list and name go into static fields, not fragment arguments, so calling getInstance
     * again replaces them for any dialog that builds its view afterwards.
     */
    public static allVehiclesDialogFragment getInstance(List<FreeVehicle> freeVehicles, String _departmentName) {
        vehicleList = freeVehicles;
        departmentName = _departmentName;
        return new allVehiclesDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's own title bar; txtTitle shows the department name instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_vehicles_dialog, container, false);
        ButterKnife.inject(this, v);
        if (vehicleList != null) {
            // The login layout is shown only to users who are not logged in.
            if (App.isLogged()) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
            }
            txtTitle.setText(departmentName);
            if (vehicleList.isEmpty()) {
                // Sets a minimum height of 200 pixels on the root view for the empty case. The
                // list becomes INVISIBLE rather than GONE, so it still takes up its space.
                v.setMinimumHeight(200);
                mEmptyText.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.INVISIBLE);
            } else {
                mEmptyText.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
                vehicleListView.setAdapter(new VehicleListAdapter(getActivity(), vehicleList));
            }

            btnBook = (TypeFacedButton) v.findViewById(R.id.btnSignIn);
            // Applies the app's font to this button, which ButterKnife did not bind.
            App.setFontforBtns(new Button[]{btnBook}, getActivity());
            btnBook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Login state is checked again when the button is clicked, not only when the
                    // dialog was created.
                    if (App.isLogged()) {
                        // dismissAllowingStateLoss still dismisses the dialog if the activity has
                        // already saved its state.
                        dismissAllowingStateLoss();
                        // Opens vehicle selection for App's selected location, passing null for
                        // the two middle arguments and the choose-vehicle request code.
                        ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(App.getSelLocation(), null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                        ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), false);
                    } else {
                        // Users who are not logged in go to the sign-up menu item instead.
                        dismiss();
                        ((MainActivity) getActivity()).moveToMenuItem(InstaMenu.Signup.getValue());
                    }
                }
            });

            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefers the sign-up URL from the rental settings and falls back to the
                    // string resource when no settings are loaded.
                    if (App.getRentalSettings() != null) {
                        App.redirectToURL(getActivity(), App.getRentalSettings().SignUpUrl);
                    } else {
                        App.redirectToURL(getActivity(), getString(R.string.insta_signup_url));
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so none point at the destroyed view.
        ButterKnife.reset(this);
    }

}
