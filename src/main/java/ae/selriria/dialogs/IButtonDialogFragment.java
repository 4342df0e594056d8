package ae.selriria.dialogs;

import ae.selriria.R;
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

/**
 * Use the {@link IButtonDialogFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class IButtonDialogFragment extends DialogFragment {

    private Location[] result;
    View view;
    @InjectView(R.id.info_list) ListView infoList;

    public IButtonDialogFragment() {
    }

    /**
     * The array is also kept in the arguments bundle, so a fragment recreated by the system reads
     * it back in onCreate.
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
        result = (Location[]) getArguments().getSerializable("Locations");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_i_button, container, false);
        // Views must be injected before the adapter is attached, or infoList is still null.
        ButterKnife.inject(this, view);
        IButtonListAdapter listAdapter = new IButtonListAdapter(getActivity(), R.layout.i_button_list_row, result);
        infoList.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears infoList so the destroyed view hierarchy is not kept alive by the fragment.
        ButterKnife.reset(this);
    }
}
