/*
 * Supplies the views of a region spinner backed by the list given to the constructor. The closed
 * spinner shows the selected region's name in upper case with one layout, while the open drop-down
 * shows names as stored with another. Both methods inflate a fresh view on every call and ignore
 * convertView. Both cast the adapter's context to Activity to reach its inflater, so the adapter
 * must be built with an Activity.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.Region;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class RegionAdapter extends ArrayAdapter<Region>{

	private int rowViewResourceId;
    List<Region> spinnerValues;
    
    public RegionAdapter(Context ctx, int rowViewResourceId, List<Region> objects) {
        super(ctx, rowViewResourceId, objects);
        spinnerValues = objects;
        
        this.rowViewResourceId = rowViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
       
        return getDropDownCustomView(position, cnvtView, prnt);
    }
    
    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
       
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View mySpinner = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.custom_orange_spinner, parent, false);

        TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                .findViewById(R.id.text_item_name);
        
       
        // A null RegionName throws here; a name such as "north" shows as "NORTH".
        main_text.setText(spinnerValues.get(position).RegionName.toUpperCase());

        
        if(spinnerValues.size() < 1){

              
            mySpinner.setClickable(false);
            }

        return mySpinner;
    }

    public View getDropDownCustomView(int position, View convertView,
            ViewGroup parent) {

        View mySpinner = ((Activity) getContext()).getLayoutInflater()
                .inflate(R.layout.custom_orange_dropdown_spinner, parent, false);

        TypeFacedTextView main_text = (TypeFacedTextView) mySpinner
                .findViewById(R.id.text_item_name);
        
        
        // Unlike the closed view, the drop-down keeps the name's original case.
        main_text.setText(spinnerValues.get(position).RegionName);

        

        return mySpinner;
    }
   
	
	
}
