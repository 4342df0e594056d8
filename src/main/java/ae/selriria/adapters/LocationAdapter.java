/*
 * Feeds a list of Location items to a ListView, one dialog_row per item. Each row shows the
 * department name and an icon. The icon is shown or hidden by the item's getVis for the
 * selectedUno given at construction. Rows are recycled through a TextHolder kept in each row's
 * tag.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.Location;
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

public class LocationAdapter extends ArrayAdapter<Location> {
	private List<Location> mLocationList;
	private LayoutInflater inflator;
	private Activity context;
	private int layoutResourceId;
	ListView lv;
	Typeface tf;
	int progress;
	int total;
	private int selectedUno;

	/**
	 * The superclass gets no items, so its own storage stays empty, and getCount and getItem read
	 * _mLocation instead. That list is held by reference, so later edits to it appear after
	 * notifyDataSetChanged.
	 */
	public LocationAdapter(final Activity _context, int textViewResourceId,
						   List<Location> _mLocation, int _selectedUno) {
		super(_context, textViewResourceId);
		selectedUno = _selectedUno;
		mLocationList = _mLocation;
		inflator = _context.getLayoutInflater();
		context = _context;
		this.layoutResourceId = textViewResourceId;
		getFilter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TextHolder holder = null;

		if (row == null) {
			if (inflator != null)
				row = inflator.inflate(R.layout.dialog_row, parent, false);
			holder = new TextHolder();
			holder.text = (TypeFacedTextView) row.findViewById(R.id.dialogText);
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			row.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated, so the
			// view lookups are not repeated.
			holder = (TextHolder) row.getTag();
		}

		holder.text.setText(mLocationList.get(position).DepartmentName);
		holder.icon.setVisibility(mLocationList.get(position).getVis(selectedUno));

		return row;
	}

	static class TextHolder {
		TypeFacedTextView text;
		ImageView icon;
	}

	@Override
	public int getCount() {
		return mLocationList.size();
	}

	@Override
	public Location getItem(int item) {
		return mLocationList.get(item);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
