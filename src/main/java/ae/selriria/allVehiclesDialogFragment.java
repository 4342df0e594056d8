/*
 * Shows a titled dialog listing free vehicles for one department. It is built from data that
 * getInstance stores in static fields before the dialog is created. Guests see a sign-up area, and
 * the book button sends them to the sign-up menu item, while a logged-in user is taken to choosing
 * a vehicle at the selected location. An empty list shows an empty-state text in its place.
 * Injected views are bound when the view is created and released again in onDestroyView.
 */
package ae.selriria;

import ae.selriria.adapters.VehicleListAdapter;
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
    @InjectView(R.id.vehicle_name_layout)
    LinearLayout loginLayout;
    @InjectView(R.id.fuel_level)
    TypeFacedTextView txtTitle;
    @InjectView(R.id.vehicle_type_txt)
    TypeFacedButton btnSignUp;
    @InjectView(R.id.legendAvailable)
    TypeFacedTextView mEmptyText;
    /**
     * Not injected; it is found by id in onCreateView.
     */
    TypeFacedButton btnBook;
    /**
     * Static, so every instance shares it: each getInstance call replaces the list and the name
     * that any dialog created later will show.
     */
    static List<FreeVehicle> vehicleList;
    private static String departmentName;
    /**
     * Vehicle List View
     */
    @InjectView(R.id.vehicle_info_layout)
    ListView vehicleListView;
    View v;

    public allVehiclesDialogFragment() {

    }

    /**
     * Must be called before the dialog is shown, because onCreateView reads the static list and
     * name. With a null list the dialog shows nothing.
     */
    public static allVehiclesDialogFragment getInstance(List<FreeVehicle> vehicles, String deptName) {
        vehicleList = vehicles;
        departmentName = deptName;
        allVehiclesDialogFragment frag = new allVehiclesDialogFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog window is created;
        // it removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.find_more_list_row, container, false);
        ButterKnife.inject(this, v);
        // After the process is recreated the static list is gone; the dialog then shows no list.
        if (vehicleList == null) {
            return v;
        }
        // The sign-up area is shown only to guests.
        if (App.isLogged()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
        txtTitle.setText(departmentName);
        // An empty list gives the view a minimum height of 200 pixels and makes the list
        // INVISIBLE, so it still takes space while the empty text shows.
        if (vehicleList.isEmpty()) {
            v.setMinimumHeight(200);
            mEmptyText.setVisibility(View.VISIBLE);
            vehicleListView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyText.setVisibility(View.GONE);
            vehicleListView.setVisibility(View.VISIBLE);
            VehicleListAdapter vehicleListAdapter = new VehicleListAdapter(getActivity(), vehicleList);
            vehicleListView.setAdapter(vehicleListAdapter);
        }
        btnBook = (TypeFacedButton) v.findViewById(R.id.btnReserve);
        App.setFontforBtns(new Button[]{btnBook}, getActivity());
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user leaves the dialog to choose a vehicle at the selected location,
                // passing the choose-vehicle request code; a guest is sent to the sign-up menu
                // item instead.
                if (App.isLogged()) {
                    allVehiclesDialogFragment.this.dismissAllowingStateLoss();
                    ChooseVehicleFragment chooseVehicleFrag = ChooseVehicleFragment.getInstance(App.getSelLocation(), null, null, Constants.REQUEST_CODE_CHOOSE_VEHICLE);
                    ((MainActivity) getActivity()).replaceFragment(chooseVehicleFrag, chooseVehicleFrag.getClass().getName(), false);
                } else {
                    allVehiclesDialogFragment.this.dismiss();
                    ((MainActivity) getActivity()).moveToMenuItem(InstaMenu.Signup.getValue());
                }
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sign-up URL from the rental settings when they are loaded, and
                // otherwise a URL taken from a string resource.
                if (App.getRentalSettings() != null)
                    App.redirectToURL(getActivity(), App.getRentalSettings().SignUpUrl);
                else
                    App.redirectToURL(getActivity(), getString(R.string.error_occurred_msg));
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the injected views; the injector's reset sets each of those fields to null.
        ButterKnife.reset(this);
    }
}
