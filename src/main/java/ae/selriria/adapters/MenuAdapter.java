/*
 * Builds the rows of a drawer menu from a list of DrawerMenu entries. Each row is a menu_row with
 * the entry's text and its icon image resource. Rows are recycled through a TextHolder stored in
 * the row's tag. getCount reads the list given to the constructor, which is held by reference.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.DrawerMenu;
import ae.selriria.utils.TypeFacedTextView;
import ae.selriria.utils.TypefaceCache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<List<DrawerMenu>> {
	private List<DrawerMenu> OrderList;
	private LayoutInflater inflator;
	private Activity context;
	private int layoutResourceId;
	int blueColor;
	ListView lv;
	Typeface tf;
	int progress;
	int total;

	public MenuAdapter(Activity _context, int textViewResourceId,
                       List<DrawerMenu> mposts) {
		// No items go to the superclass, so its own storage stays empty and the count comes from
		// OrderList instead.
		super(_context, textViewResourceId);

		OrderList = mposts;
		inflator = _context.getLayoutInflater();
		context = _context;
		this.layoutResourceId = textViewResourceId;

		blueColor = Color.parseColor("#0099CB");
		getFilter();
	}

	@Override
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	@TargetApi(14)
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		TextHolder holder = null;
		if (row == null) {
			if (inflator != null)
				row = inflator.inflate(R.layout.menu_row, parent, false);
			holder = new TextHolder();
			holder.text = (TypeFacedTextView) row.findViewById(R.id.menutext);
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			row.setTag(holder);
		} else {
			// A recycled row already holds its holder in the tag, so the two views are not looked
			// up again.
			holder = (TextHolder) row.getTag();
		}

		holder.text.setText(OrderList.get(position).menuText);
		holder.icon.setImageResource(OrderList.get(position).icon);

		return row;
	}

	static class TextHolder {
		TypeFacedTextView text;
		ImageView icon;
	}

	/**
	 * Finds the TextView with id res inside row and applies the typeface that TypefaceCache
	 * returns for the asset path, read through the activity's AssetManager.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	void setFont(View row, TextView name, String path, int res) {
		TextView name1 = (TextView) row.findViewById(res);
		Typeface font = TypefaceCache.get(context.getAssets(), path);
		name1.setTypeface(font);

	}

	@Override
	public int getCount() {
		return OrderList.size();
	}

	@Override
	public List<DrawerMenu> getItem(int item) {
		return OrderList;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Ids are simply positions, so they don't stay attached to an entry if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
