/*
 * Shows each tariff as a list row with the vehicle type name and a two-line price summary built
 * from the tariff's fare parts. getView inflates the row layout only when no recycled view is
 * passed, caches its two text views in a TextHolder stored as the row tag, and reuses them on
 * later binds. Count and items come from the list given to the constructor, not from the
 * ArrayAdapter's own storage, so changes go into that list and are then announced with
 * notifyDataSetChanged.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.TariffDetails;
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

public class PricingAdapter extends ArrayAdapter<TariffDetails> {

	private Activity context = null;
	private List<TariffDetails> priceList = null;
	int total, progress;
	Typeface tf;
	private int layoutResourceId;
	private LayoutInflater inflator;
	ListView lv;
	

	int selectedUno = 0;

	public PricingAdapter(Activity _context, int textViewResourceId,
			List<TariffDetails> mTariff) {
		super(_context, textViewResourceId);
		// The list is kept by reference, and getCount, getItem and getView all index into it, so
		// it must not be null.
		this.priceList = mTariff;
		
		this.inflator = _context.getLayoutInflater();
		this.context = _context;
		layoutResourceId = textViewResourceId;
		
		this.getFilter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		 TextHolder holder = null;

		if (row == null) {
			if (inflator != null) {
				row = inflator.inflate(R.layout.pricing_activity_row, parent,
						false);

			}
		
			holder = new TextHolder();

			

			
			holder.text = (TypeFacedTextView) row
					.findViewById(R.id.vehicle_info);
			holder.vehicleType = (TypeFacedTextView) row
					.findViewById(R.id.vehicle_type);

		
			row.setTag(holder);
		} else {
			holder = (TextHolder) row.getTag();
		}

		
 holder.vehicleType.setText(priceList.get(position).VehicleTypeName);
 // The hourly price is the sum of four fare parts, and the int casts below drop the fraction, so a
 // sum of 32.9 prints as "32 AED per hour".
 double initialPrice = (priceList.get(position).BaseFare + priceList.get(position).CDW+priceList.get(position).PAI + priceList.get(position).AdditionalFare);
  
 
 
			holder.text.setText((int)initialPrice + " AED per hour within "
	+ (int)priceList.get(position).BaseKilometer + " KM" +"\n"
		

					+ (int)priceList.get(position).ChargableAmount + " AED Chargeable amount for next "
 +(int)priceList.get(position).ChargableKilometer  + " KM");
	

		return row;

	}

	
	
	@Override
	public int getCount() {
		return priceList.size();
	}

	@Override
	public TariffDetails getItem(int item) {
		return priceList.get(item);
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

		TypeFacedTextView text, vehicleType;

	}

}
