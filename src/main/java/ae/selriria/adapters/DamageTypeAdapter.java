package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.DamageTypes;
import ae.selriria.utils.TypeFacedTextView;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the damage types of a report. Rows follow the list's order, because the
 * caller maps the selected position back into the same list.
 */
public class DamageTypeAdapter extends ArrayAdapter<DamageTypes> {

    private int rowViewResourceId;
    List<DamageTypes> spinnerValues;

    /**
     * The same list is handed to super and kept here, so both read one shared list.
     */
    public DamageTypeAdapter(FragmentActivity ctx, int rowViewResourceId, List<DamageTypes> objects) {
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

        // getContext() is the FragmentActivity given to the constructor, so this cast holds.
        View mySpinner = ((FragmentActivity) getContext()).getLayoutInflater()
                .inflate(rowViewResourceId, parent, false);

        TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                .findViewById(R.id.text_location_name);

        // Shows the DamageTypeName of the entry at this position, not its toString().
        main_text.setText(spinnerValues.get(position).DamageTypeName);

        return mySpinner;
    }
}
