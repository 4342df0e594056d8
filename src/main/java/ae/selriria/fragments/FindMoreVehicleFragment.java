/*
 * Lists the vehicle types from the logged-in user's master data for a chosen period and location.
 * newInstance stores the start and end, the location, a rental agreement and an operation code in
 * the arguments. onCreate reads them back and passes them, with the list, to
 * FindMoreVehicleAdapter, which builds the rows. Item clicks and detaching do nothing beyond the
 * superclass.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.adapters.FindMoreVehicleAdapter;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import org.joda.time.DateTime;

public class FindMoreVehicleFragment extends ListFragment {
    FindMoreVehicleAdapter adapter;
    private RentalAgreement reRentalAgreement;
    private DateTime selStartDate;
    private DateTime selEndDate;
    private Location selLocation;
    /**
     * Operation code passed through to the adapter. getInt returns 0 when the arguments lack the
     * key.
     */
    private int currentOperation = 0;

    /**
     * The dates, location, agreement and operation go in the arguments, so onCreate reads them
     * back when the system recreates the fragment.
     */
    public static FindMoreVehicleFragment newInstance(DateTime _selStartDate, DateTime _selEndDate, Location _selLocation, RentalAgreement _reRentalAgreement, int _currentOperation) {
        FindMoreVehicleFragment fragment = new FindMoreVehicleFragment();
        Bundle args = new Bundle();
        args.putSerializable("StartDate", _selStartDate);
        args.putSerializable("EndDate", _selEndDate);
        args.putSerializable("Location", _selLocation);
        args.putInt("Operation", _currentOperation);
        args.putParcelable("Agreement", _reRentalAgreement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dates and location come back through getSerializable, so Location must be
        // Serializable, while the agreement is read as a Parcelable.
        selStartDate = (DateTime) getArguments().getSerializable("StartDate");
        selEndDate = (DateTime) getArguments().getSerializable("EndDate");
        selLocation = (Location) getArguments().getSerializable("Location");
        currentOperation = getArguments().getInt("Operation");
        reRentalAgreement = getArguments().getParcelable("Agreement");

        // Needs a logged-in user with master data loaded, because getUser() is dereferenced
        // without a null check.
        adapter = new FindMoreVehicleAdapter(getActivity(), R.layout.find_more_list_row, App.getUser().masterData.lstVehicleTypes, reRentalAgreement, selStartDate, selEndDate, selLocation, currentOperation);
        // The adapter is set in onCreate, before the list view exists; ListFragment attaches it to
        // the list once the view is created.
        setListAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
}
