package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.Location;
import ae.selriria.utils.TypeFacedTextView;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the rental locations, in the order given (the caller sorts them by distance
 * and selects by position in the same list).
 */
public class LocationSpinnerAdapter extends ArrayAdapter<Location> {

    private int rowViewResourceId;
    List<Location> spinnerValues;

    /**
     * The same list is handed to super and kept here, so both read one shared list.
     */
    public LocationSpinnerAdapter(FragmentActivity ctx, int rowViewResourceId, List<Location> objects) {
        // getContext() later returns this ctx, so it is always a FragmentActivity.
        super(ctx, rowViewResourceId, objects);
        spinnerValues = objects;

        this.rowViewResourceId = rowViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    /**
     * The closed spinner and the drop-down rows use the same gray row layout.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused; a fresh row is inflated on every call. The cast holds because
        // the constructor only takes a FragmentActivity.
        View mySpinner = ((FragmentActivity) getContext()).getLayoutInflater()
                .inflate(rowViewResourceId, parent, false);

        TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                .findViewById(R.id.text_location_name);

        // position indexes the list super holds, so the caller's selection by position matches the
        // text shown.
        main_text.setText(spinnerValues.get(position).DepartmentName);

        return mySpinner;
    }
}
