/*
 * Builds one row per vehicle type and shares the agreement, dates, location and operation code
 * captured by the constructor with every row's reserve button. When the button is tapped, the
 * dates are checked first. A type-only FreeVehicle from getFreeVehicle then goes to a
 * RentalConfirmationFragment, which MainActivity.replaceFragment opens, tagged with the fragment's
 * class name. The adapter's context must be a MainActivity, because the click handler casts it to
 * one.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.fragments.RentalConfirmationFragment;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.VehicleType;
import ae.selriria.utils.Constants;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Lists vehicle types that can be reserved for the chosen period without picking a car. A row's
 * reserve button starts the modify or the new-reservation flow with a FreeVehicle that carries
 * only the type (VehicleUno stays 0, which RentalConfirmationFragment shows as a reservation
 * request).
 */
public class FindMoreVehicleAdapter extends ArrayAdapter<VehicleType> {

    private final LayoutInflater inflator;
    private FragmentActivity context;
    private List<VehicleType> vehicleTypes;
    private int rowViewResourceId;
    /**
     * Read only in the modify branch; the new-reservation branch never passes it on.
     */
    private final RentalAgreement selRenatalAgrement;
    private final DateTime selStartDate;
    private final DateTime selEndDate;
    private final Location selLocation;
    /**
     * Picks the click branch. A code that is neither REQUEST_CODE_RENTAL_MODIFY nor
     * REQUEST_CODE_CHOOSE_VEHICLE passes validation and then opens nothing.
     */
    private final int currentOperation;

    public FindMoreVehicleAdapter(FragmentActivity _context, int rowViewResourceId, List<VehicleType> objects,
                                  RentalAgreement _selRenatalAgrement, DateTime _selStartDate,
                                  DateTime _selEndDate, Location _selLocation, int _currentOperation) {
        super(_context, rowViewResourceId, objects);
        this.vehicleTypes = objects;
        this.rowViewResourceId = rowViewResourceId;
        this.context = _context;
        // Taken once from the activity and reused for every row inflated in getView.
        this.inflator = _context.getLayoutInflater();
        selRenatalAgrement = _selRenatalAgrement;
        selStartDate = _selStartDate;
        selEndDate = _selEndDate;
        selLocation = _selLocation;
        currentOperation = _currentOperation;
    }

    @Override
    public int getCount() {
        return vehicleTypes.size();
    }

    @Override
    public VehicleType getItem(int position) {
        return vehicleTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        TextHolder holder;

        // Only a fresh row is inflated and looked up; a recycled row brings its views back through
        // the TextHolder stored in its tag.
        if (row == null) {
            row = inflator.inflate(rowViewResourceId, parent, false);
            holder = new TextHolder();
            holder.vehicleTypeTxt = (TypeFacedTextView) row.findViewById(R.id.vehicle_type_txt);
            holder.carIcon = (ImageView) row.findViewById(R.id.vehicle_image);
            holder.mBtnReserve = (TypeFacedButton) row.findViewById(R.id.btnReserve);
            row.setTag(holder);
        } else {
            holder = (TextHolder) row.getTag();
        }

        // VehicleTypeName and VehicleImage are used without null checks, so every VehicleType in
        // the list needs both set.
        holder.vehicleTypeTxt.setText(vehicleTypes.get(position).VehicleTypeName.toUpperCase());

        // Picasso is asked only for a non-empty image URL. It shows the placeholder while loading
        // and the error drawable if the load fails.
        if (!(vehicleTypes.get(position).VehicleImage.isEmpty())) {
            Picasso
                    .with(context)
                    .load(vehicleTypes.get(position).VehicleImage)
                    .placeholder(App.getCarPlaceHolder())
                    .error(App.getCarErrorImage()).into(holder.carIcon);
        }

        // A new listener is set on each bind, so a recycled button always acts on the position it
        // now shows and not on the row it was first made for.
        holder.mBtnReserve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens unless ChooseVehicleListAdapter.validateDate accepts the
                // captured start and end.
                if (ChooseVehicleListAdapter.validateDate(context, selStartDate, selEndDate)) {
                    // The FreeVehicle is built at tap time from the type at this row's position.
                    FreeVehicle freeVehicle = getFreeVehicle(vehicleTypes.get(position));
                    // 300: modify an existing rental
                    if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                        // Modify gets the agreement being changed together with the new location,
                        // vehicle and period.
                        RentalConfirmationFragment newRentalFrag = RentalConfirmationFragment
                                .getInstanceForModify(
                                        selRenatalAgrement,
                                        selLocation,
                                        freeVehicle,
                                        currentOperation,
                                        selStartDate, selEndDate);

                        ((MainActivity) context)
                                .replaceFragment(newRentalFrag,
                                        newRentalFrag.getClass().getName(), true);
                    // 301: new reservation
                    } else if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
                        // A new reservation needs no agreement, only the period, vehicle, location
                        // and operation code.
                        RentalConfirmationFragment newRentalFrag = RentalConfirmationFragment
                                .getInstance(selStartDate,
                                        selEndDate,
                                        freeVehicle,
                                        selLocation, currentOperation);

                        ((MainActivity) context)
                                .replaceFragment(newRentalFrag,
                                        newRentalFrag.getClass().getName(), true);
                    }
                }
            }
        });

        return row;
    }

    /**
     * A vehicle of the row's type and group with no car behind it (VehicleUno 0); the confirmation
     * screen shows the type's name and image and the chosen location's name.
     */
    private FreeVehicle getFreeVehicle(VehicleType vehicleType) {
        FreeVehicle freeVehicle = new FreeVehicle();
        freeVehicle.VehicleTypeUno = vehicleType.VehicleTypeUno;
        freeVehicle.VehicleGroupUno = vehicleType.VehicleGroupUno;
        freeVehicle.VehicleTypeName = vehicleType.VehicleTypeName;
        freeVehicle.VehicleImage = vehicleType.VehicleImage;
        // selLocation has to be non-null by the time a reserve button is tapped; its
        // DepartmentName is copied for the confirmation screen.
        freeVehicle.DepartmentName = selLocation.DepartmentName;
        return freeVehicle;
    }

    /**
     * Caches the row's three views, so recycling avoids a findViewById call for each bind.
     */
    static class TextHolder {
        TypeFacedTextView vehicleTypeTxt;

        ImageView carIcon;

        TypeFacedButton mBtnReserve;
    }
}
