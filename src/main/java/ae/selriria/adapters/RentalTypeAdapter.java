/*
 * Lists rental types as dialog rows, each with its name and an icon whose visibility depends on
 * the selection number passed to the constructor. getView follows the holder pattern: a row is
 * inflated only when no recycled view is passed, and its text and icon views are cached in a
 * TextHolder set as the row tag. Count and items come from the constructor's list rather than from
 * ArrayAdapter storage.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.RentalType;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public class RentalTypeAdapter extends ArrayAdapter<RentalType>{

	private Activity context = null;
	private List<RentalType> OrderList = null;
	int total, progress;
	Typeface tf;
	private int layoutResourceId;
	private LayoutInflater inflator;
	ListView lv;
	

	int selectedUno = 0;

	public RentalTypeAdapter(Activity _context, int _selectedUno,
			int textViewResourceId, List<RentalType> mposts) {
		super(_context, textViewResourceId);
		// This value is fixed for the adapter's life, and every row passes the same value to
		// getVis.
		selectedUno =_selectedUno;
		this.OrderList = mposts;
		
		this.inflator = _context.getLayoutInflater();
		this.context = _context;
		layoutResourceId = textViewResourceId;
		
		this.getFilter();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		 TextHolder holder = null;

		if (row == null) {
			if (inflator != null) {
				row = inflator.inflate(R.layout.dialog_row, parent,
						false);

			}
		
			holder = new TextHolder();

			

			
			holder.text = (TypeFacedTextView) row
					.findViewById(R.id.dialogText);
			holder.icon = (ImageView) row
					.findViewById(R.id.icon);

		
			row.setTag(holder);
		} else {
			holder = (TextHolder) row.getTag();
		}

		
 holder.text.setText(OrderList.get(position).RentalTypeName);

    // Each item works out its own icon visibility from the selection number, and the icon is set
    // on every bind so a recycled row does not keep the previous item's state.
    holder.icon.setVisibility(OrderList.get(position).getVis(selectedUno));
 
	

		return row;

	}

	
	
	@Override
	public int getCount() {
		return OrderList.size();
	}

	@Override
	public RentalType getItem(int item) {
		return OrderList.get(item);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class TextHolder {
		ImageView icon;

		TypeFacedTextView text;

	}

}
