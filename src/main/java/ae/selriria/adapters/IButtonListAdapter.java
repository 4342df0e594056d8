/*
 * Adapter that shows a fixed array of locations as rows, each with an image, a name and a
 * description. getView inflates the row layout only when no recycled row is given and keeps its
 * three views in a TextHolder set as the row's tag, so later binds skip findViewById. It then
 * fills the name and description and loads the image URL through Picasso, or clears the image when
 * there is none. getCount and getItem read the array kept in the constructor.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.models.Location;
import ae.selriria.utils.TypeFacedTextView;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Rows of the "i" location-details dialog: each location's image, name and description.
 */
public class IButtonListAdapter extends ArrayAdapter<Location> {

    /**
     * Taken once from the activity, so each new row is inflated without another lookup.
     */
    private final LayoutInflater inflator;
    private FragmentActivity context;
    Location[] locations;
    private int rowViewResourceId;

    /**
     * The same array is passed to the superclass and kept here, so both refer to one array.
     */
    public IButtonListAdapter(FragmentActivity ctx, int rowViewResourceId, Location[] objects) {
        super(ctx, rowViewResourceId, objects);
        this.locations = objects;
        this.rowViewResourceId = rowViewResourceId;
        this.context = ctx;
        inflator = ctx.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextHolder holder;

        // A null convertView means no row can be reused; otherwise the holder stored in the tag
        // already points at that row's views.
        if (row == null) {
            row = inflator.inflate(rowViewResourceId, parent, false);
            holder = new TextHolder();
            holder.locationImage = (ImageView) row.findViewById(R.id.location_image);
            holder.locationName = (TypeFacedTextView) row.findViewById(R.id.location_name);
            holder.locationDescription = (TypeFacedTextView) row.findViewById(R.id.location_description);
            row.setTag(holder);
        } else {
            holder = (TextHolder) row.getTag();
        }

        holder.locationName.setText(locations[position].DepartmentName);
        holder.locationDescription.setText(locations[position].Description);

        // The reply may carry no image for a location; then the image is not loaded.
        if (locations[position].LocationImage != null && !locations[position].LocationImage.isEmpty()) {
            Picasso.with(context).load(locations[position].LocationImage).into(holder.locationImage);
        } else {
            // Without this, a recycled row would keep the image of the location it showed before.
            holder.locationImage.setImageDrawable(null);
        }

        return row;
    }

    @Override
    public int getCount() {
        // Reads the kept array, which the superclass also holds, so both always report the same
        // length.
        return locations.length;
    }

    @Override
    public Location getItem(int position) {
        return locations[position];
    }

    static class TextHolder {
        ImageView locationImage;
        TypeFacedTextView locationName;
        TypeFacedTextView locationDescription;
    }
}
