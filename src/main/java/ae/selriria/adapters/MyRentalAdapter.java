/*
 * Adapts a list of RentalAgreement items for a ListView using the myrental_row layout. getCount,
 * getItem and getItemId read the list handed to the constructor. getView inflates a row when none
 * is recycled and attaches a ButterKnife-bound ViewHolder with eight text fields as the row's tag.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.TypeFacedTextView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class MyRentalAdapter extends ArrayAdapter<RentalAgreement> {
    private List<RentalAgreement> OrderList;
    private LayoutInflater inflator;
    private Activity context;
    private int layoutResourceId;
    int blueColor;
    ListView lv;
    Typeface tf;
    int progress;
    int total;

    public MyRentalAdapter(Activity _context, int textViewResourceId, List<RentalAgreement> mposts) {
        // The superclass receives no items, leaving its storage empty, which is why the count and
        // item methods are overridden to use OrderList. That list is kept by reference.
        super(_context, textViewResourceId);
        OrderList = mposts;
        inflator = _context.getLayoutInflater();
        context = _context;
        this.layoutResourceId = textViewResourceId;
        getFilter();
    }

    @Override
    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    @TargetApi(14)
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder = null;
        if (row == null) {


            if (inflator != null)
                row = inflator.inflate(R.layout.myrental_row, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);

        }
        return row;
    }


    @Override
    public int getCount() {
        return OrderList.size();
    }

    /**
     * A position outside OrderList throws IndexOutOfBoundsException, as List.get does.
     */
    @Override
    public RentalAgreement getItem(int position) {
        return OrderList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Ids are positions, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static view holder that holds the required view containers
     */
    static class ViewHolder {
        @InjectView(R.id.vehicleGroupName)
        TypeFacedTextView mVehicleGroupName;

        @InjectView(R.id.rentalStatus)
        TypeFacedTextView mRentalStatus;

        @InjectView(R.id.rentalStartTime)
        TypeFacedTextView mRentalStartTime;

        @InjectView(R.id.rentalEndTime)
        TypeFacedTextView mRentalEndTime;

        @InjectView(R.id.rentalType)
        TypeFacedTextView mRentalType;

        @InjectView(R.id.totalFare)
        TypeFacedTextView mTotalFare;

        @InjectView(R.id.vehicleId)
        TypeFacedTextView mVehicleId;

        @InjectView(R.id.agreement_id)
        TypeFacedTextView mAgreementId;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
