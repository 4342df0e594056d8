/*
 * Spinner adapter over a fixed string array. The closed spinner is drawn with
 * custom_orange_spinner and each dropdown entry with custom_orange_dropdown_spinner. Both paths
 * inflate a new view on every call, ignoring the recycled view, and put the string at that
 * position into text_item_name.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class AccountItemsSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The same array is given to super, so positions here line up with ArrayAdapter's items.
     */
    String[] spinnerValues;

    public AccountItemsSpinnerAdapter(Context ctx, int rowViewResourceId,
                                      String[] objects) {
        super(ctx, rowViewResourceId, objects);
        spinnerValues = objects;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getDropDownCustomView(position, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, prnt);
    }

    /**
     * getContext() is cast to Activity to reach its inflater, so the adapter needs an Activity
     * context or this throws ClassCastException. Both layouts must hold a TypeFacedTextView with
     * id text_item_name, or setText fails on null.
     */
    public View getCustomView(int position, ViewGroup parent) {
        View mySpinner = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.custom_orange_spinner, parent, false);
        TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                .findViewById(R.id.text_item_name);
        main_text.setText(spinnerValues[position]);
        return mySpinner;
    }

    public View getDropDownCustomView(int position, ViewGroup parent) {
        View mySpinner = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.custom_orange_dropdown_spinner, parent, false);
        TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                .findViewById(R.id.text_item_name);
        main_text.setText(spinnerValues[position]);
        return mySpinner;
    }
}
