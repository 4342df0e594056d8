/*
 * Lists the vehicle types from the logged-in user's master data through FindMoreVehicleAdapter. It
 * hands the adapter the start and end dates, location, agreement and operation code that
 * newInstance stored in the fragment's arguments. The list and adapter are set up in onCreate,
 * before any view exists, and item clicks only reach the default ListFragment handling.
 */
package ae.selriria;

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
    private DateTime selStartDate;
    private DateTime selEndDate;
    private Location selLocation;
    private int currentOperation;
    private RentalAgreement reRentalAgreement;

    /**
     * The dates, location, agreement and operation are kept in the arguments bundle, so onCreate
     * reads them back if the system recreates the fragment.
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
        // These casts match the put calls in newInstance: DateTime and Location as Serializable,
        // the agreement as Parcelable and the operation as int. A missing key gives null, or 0 for
        // Operation.
        selStartDate = (DateTime) getArguments().getSerializable("StartDate");
        selEndDate = (DateTime) getArguments().getSerializable("EndDate");
        selLocation = (Location) getArguments().getSerializable("Location");
        currentOperation = getArguments().getInt("Operation");
        reRentalAgreement = (RentalAgreement) getArguments().getParcelable("Agreement");
        // Needs a logged-in user with master data loaded, because getUser() is dereferenced
        // here.
        adapter = new FindMoreVehicleAdapter(getActivity(), R.layout.dialog_order_type,
                App.getUser().masterData.lstVehicleTypes, reRentalAgreement, selStartDate, selEndDate, selLocation, currentOperation);
        // ListFragment keeps the adapter and attaches it to its list once the view is created.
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
