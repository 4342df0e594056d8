/*
 * Lists available vehicles as rows that show type and year, fuel level, vehicle id, department and
 * a picture. It extends BaseAdapter directly, so count, items and ids all come from the list given
 * to the constructor, and an item's id is simply its position. getView inflates the row layout
 * only when no recycled view is passed and caches its five views in a TextHolder stored as the row
 * tag. It then rewrites all five for the item at that position. Images load through Picasso with
 * the activity as context.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.models.FreeVehicle;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VehicleListAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflator;
    ImageView vehicleImage;
    private List<FreeVehicle> vehicleList;
    private LayoutInflater inflater;

    public VehicleListAdapter(Activity _context, List<FreeVehicle> vehicleListObj) {

        // The list is kept by reference, and the adapter must be told of changes through
        // notifyDataSetChanged.
        this.vehicleList = vehicleListObj;
        this.inflator = _context.getLayoutInflater();
        this.context = _context;
    }

    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public FreeVehicle getItem(int location) {
        return vehicleList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        TextHolder holder ;

        if (row == null) {

            row = inflator.inflate(
                    R.layout.vehicle_list_row, parent,
                    false);


            holder = new TextHolder();

            holder.vehicleTypeTxt = (TypeFacedTextView) row
                    .findViewById(R.id.vehicle_type_txt);

            holder.fuelLevelTxt = (TypeFacedTextView) row
                    .findViewById(R.id.fuel_level);

            holder.vehicleIDText = (TypeFacedTextView) row
                    .findViewById(R.id.txt_vehicle_id);
            holder.departmentText = (TypeFacedTextView) row
                    .findViewById(R.id.department);

            holder.carIcon = (ImageView) row
                    .findViewById(R.id.vehicle_image);

            row.setTag(holder);
        } else {
            holder = (TextHolder) row.getTag();
        }

        // Type name and year are both upper-cased and joined by " - ", so "sedan" and "2015" give
        // "SEDAN - 2015"; a null in either one throws.
        holder.vehicleTypeTxt.setText(vehicleList.get(position).VehicleTypeName.toUpperCase()+ " - " +vehicleList.get(position).YearOfManufacture.toUpperCase());

        // The fuel level is printed with a percent sign appended, so 75 shows as "75%".
        holder.fuelLevelTxt.setText(String.valueOf(vehicleList.get(position).getFuelLevel() + "%"));

        // The id is upper-cased after the fixed caption, so "ab12" becomes "VEHICLE ID : AB12".
        holder.vehicleIDText.setText("VEHICLE ID : " + vehicleList.get(position).VehicleId.toUpperCase());
        holder.departmentText.setText(vehicleList.get(position).DepartmentName);
        // An empty image URL skips loading and puts back the placeholder, so a recycled row does
        // not keep the previous vehicle's picture; a null URL throws.
        if (!vehicleList.get(position).VehicleImage.isEmpty()) {
            Picasso.with(context).load((vehicleList.get(position).VehicleImage)).placeholder(App.getCarPlaceHolder()).error(App.getCarErrorImage()).into(holder.carIcon);
        } else {
            Picasso.with(context).cancelRequest(holder.carIcon);
            holder.carIcon.setImageResource(App.getCarPlaceHolder());
        }
        return row;
    }

    static class TextHolder {
        ImageView carIcon;
        TypeFacedTextView vehicleTypeTxt, fuelLevelTxt, vehicleIDText, departmentText;

    }
}
