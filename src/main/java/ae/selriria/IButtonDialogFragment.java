/*
 * Shows an array of Location objects as a list inside a dialog with no title. getInstance stores
 * the array both in a field and in the arguments. onCreate reloads the array from the arguments,
 * and onCreateView gives it to an IButtonListAdapter on the bound ListView.
 */
package ae.selriria;

import ae.selriria.adapters.IButtonListAdapter;
import ae.selriria.models.Location;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class IButtonDialogFragment extends DialogFragment {

    @InjectView(R.id.noReservationBtn)
    ListView infoList;
    View view;

    private Location[] result;

    /**
     * The array is also kept in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static IButtonDialogFragment getInstance(Location[] _result) {
        IButtonDialogFragment dialogFragment = new IButtonDialogFragment();
        dialogFragment.result = _result;
        Bundle bundle = new Bundle();
        bundle.putSerializable("Locations", _result);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The fragment must be created through getInstance. Otherwise getArguments() returns null
        // and this line fails.
        result = (Location[]) getArguments().getSerializable("Locations");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.inject(this, view);
        // A new adapter is built each time the view is created, from the array that onCreate
        // restored.
        IButtonListAdapter listAdapter = new IButtonListAdapter(getActivity(), R.layout.fragment_smsverification, result);
        infoList.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
