/*
 * Lists vehicles free for a searched period. Each row shows type, fuel level, id, department,
 * image and a strip of time slots that the vehicle builds for the search range. Tapping reserve
 * derives a start and end from the slots the user picked, or from the vehicle's own chosen times.
 * It then checks availability and the duration and approval rules in validateDate. Finally it
 * opens a RentalConfirmationFragment, either to modify the given agreement or for a new
 * reservation, chosen by currentOperation. The tap's result lives in the shared fields
 * selStartDate, selEndDate and isAvailable, so getStartAndEndTime must run before they are read.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.fragments.RentalConfirmationFragment;
import ae.selriria.models.FreeVehicle;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.UserStatus;
import ae.selriria.models.VehicleWithAvailability;
import ae.selriria.utils.Constants;
import ae.selriria.utils.Slot;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class ChooseVehicleListAdapter extends BaseAdapter {

    /**
     * Passed unchanged to the confirmation fragment. The agreement is also handed to each
     * vehicle's slot strip.
     */
    private final Location selLocation;
    private final RentalAgreement selRenatalAgrement;

    private VehicleWithAvailability vehicleList = null;
    private final int currentOperation;
    private LayoutInflater inflator = null;
    private Activity context = null;
    /**
     * selStartDate and selEndDate are overwritten on each reserve tap by getStartAndEndTime, so
     * later taps and validateDate see the last tapped vehicle's range; the rows' slot strips are
     * built for the searched period, which the tap does not change.
     */
    private DateTime selStartDate;
    private DateTime selEndDate;
    /**
     * Fixed copies of the constructor's dates. Every row's slot strip is drawn from these, even
     * after taps have moved selStartDate and selEndDate.
     */
    private final DateTime searchStartDate;
    private final DateTime searchEndDate;
    /**
     * Starts false and is rewritten by each getStartAndEndTime call, then read straight after it
     * in the click handler.
     */
    private boolean isAvailable = false;

    public ChooseVehicleListAdapter(Activity _context,
                                    VehicleWithAvailability vehicleListObj, DateTime _selStartDate,
                                    DateTime _selEndDate, Location _selLocation,
                                    RentalAgreement _selRenatalAgrement, int _currentOperation) {
        this.vehicleList = vehicleListObj;
        this.inflator = _context.getLayoutInflater();
        this.context = _context;
        this.selStartDate = _selStartDate;
        this.selEndDate = _selEndDate;
        this.searchStartDate = _selStartDate;
        this.searchEndDate = _selEndDate;
        selLocation = _selLocation;
        selRenatalAgrement = _selRenatalAgrement;
        currentOperation = _currentOperation;
    }

    @Override
    public int getCount() {
        return vehicleList.vehicles.size();
    }

    @Override
    public FreeVehicle getItem(int location) {

        return vehicleList.vehicles.get(location);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        TextHolder holder;

         // Rows are inflated and their widgets found by id only once, then reused through the
         // TextHolder tag. Everything below is rebound because the row may have shown another
         // vehicle.
         if (row == null) {

                row = inflator.inflate(R.layout.choose_vehicle_list_row, parent, false);
                holder = new TextHolder();

                holder.vehicleTypeTxt = (TypeFacedTextView) row.findViewById(R.id.vehicle_type_txt);
                holder.fuelLevelTxt = (TypeFacedTextView) row.findViewById(R.id.fuel_level);
                holder.vehicleIDText = (TypeFacedTextView) row.findViewById(R.id.txt_vehicle_id);
                holder.departmentText = (TypeFacedTextView) row.findViewById(R.id.department);
                holder.carIcon = (ImageView) row.findViewById(R.id.vehicle_image);
                holder.parentView = (LinearLayout) row.findViewById(R.id.time_slot_view);
                holder.mBtnReserve = (TypeFacedButton) row.findViewById(R.id.btnReserve);

                row.setTag(holder);
            } else {
                holder = (TextHolder) row.getTag();
            }

            holder.vehicleTypeTxt.setText(vehicleList.vehicles.get(position).VehicleTypeName.toUpperCase());
            // The fuel level is concatenated with a percent sign, so a level of 75 shows "75%".
            holder.fuelLevelTxt.setText(String.valueOf(vehicleList.vehicles
                    .get(position).getFuelLevel() + "%"));
            holder.vehicleIDText.setText("VEHICLE ID : "
                    + vehicleList.vehicles.get(position).VehicleId.toUpperCase());
            holder.departmentText
                    .setText(vehicleList.vehicles.get(position).DepartmentName.toUpperCase());

            // An empty image string cancels any pending load into this reused ImageView and shows
            // the placeholder, so the previous vehicle's picture cannot appear.
            if (!(vehicleList.vehicles.get(position).VehicleImage.isEmpty())) {
                Picasso
                        .with(context)
                        .load(vehicleList.vehicles.get(position).VehicleImage)
                        .placeholder(App.getCarPlaceHolder())
                        .error(App.getCarErrorImage()).into(holder.carIcon);
            } else {
                Picasso.with(context).cancelRequest(holder.carIcon);
                holder.carIcon.setImageResource(App.getCarPlaceHolder());
            }

            // slots view
            if (holder.parentView != null)
                holder.parentView.removeAllViewsInLayout();
            // The old strip is removed before the new one is added, so the container holds one
            // strip per bind. Any exception while building or adding the strip is swallowed, and
            // the slot area then stays empty.
            try {
                holder.parentView
                        .addView(vehicleList.vehicles.get(
                                        position)
                                        .addTimeSlotsToView(context,
                                                vehicleList.vehicleavailability,
                                                searchStartDate,
                                                searchEndDate,
                                                selRenatalAgrement
                                        )
                        );
            } catch (Exception ex) {

            }

            vehicleList.vehicles.get(position).getSlotModels();
            // reserve buttons

            holder.mBtnReserve
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The shared range and isAvailable are recomputed for this row's
                            // vehicle before they are checked. When the vehicle is not available,
                            // only the already-reserved toast is shown.
                            getStartAndEndTime(vehicleList.vehicles.get(position));
                            if (isAvailable) {
                                if (validateDate(context, selStartDate, selEndDate)) {
                                    // 300: modify an existing rental
                                    if (currentOperation == Constants.REQUEST_CODE_RENTAL_MODIFY) {
                                        // The modify path sends the existing agreement along with
                                        // the new range, vehicle and location. When
                                        // currentOperation matches neither constant, a tap that
                                        // passes every check does nothing.
                                        RentalConfirmationFragment newRentalFrag = RentalConfirmationFragment
                                                .getInstanceForModify(
                                                        selRenatalAgrement,
                                                        selLocation,
                                                        vehicleList.vehicles.get(position),
                                                        currentOperation,
                                                        selStartDate, selEndDate);

                                        ((MainActivity) context)
                                                .replaceFragment(newRentalFrag,
                                                        newRentalFrag.getClass().getName(), true);
                                    // 301: new reservation
                                    } else if (currentOperation == Constants.REQUEST_CODE_CHOOSE_VEHICLE) {
                                        RentalConfirmationFragment newRentalFrag = RentalConfirmationFragment
                                                .getInstance(selStartDate,
                                                        selEndDate,
                                                        vehicleList.vehicles.get(position),
                                                        selLocation, currentOperation);

                                        ((MainActivity) context)
                                                .replaceFragment(newRentalFrag,
                                                        newRentalFrag.getClass().getName(), true);
                                    }
                                }
                            } else {
                                App.Toast(context.getString(R.string.already_reserved_message));
                            }
                        }
                    });

            return row;
    }

    /**
     * The checks run in order, and only the first failing one toasts: over MaximumRentalDuration
     * minutes, under 60 minutes, then driver status not Approved. For example, 10:00 to 10:30 is
     * 30 minutes and fails the minimum. An end before the start gives a negative count and fails
     * the same check. With a maximum of 480, the over-limit toast ends with "8 Hours".
     */
    static boolean validateDate(Context context, DateTime selStartDate, DateTime selEndDate) {

        boolean valid = false;
        int numberOfMinuets = Minutes.minutesBetween(selStartDate, selEndDate).getMinutes();
        if (numberOfMinuets > App.getUser().rentalSettings.MaximumRentalDuration)
            App.Toast(context.getResources().getString(
                    R.string.rental_duration_error_msg)
                    + App.getUser().rentalSettings.MaximumRentalDuration / 60
                    + " Hours");
        else if (numberOfMinuets < 60)
            App.Toast(context.getString(R.string.minimum_rental_duration_msg));
        else if (App.getUser().CustomerDriverStatusUno != UserStatus.Approved.getValue())
            App.Toast(context
                    .getString(R.string.user_not_approved_msg));
        else
            valid = true;
        return valid;
    }

    /**
     * Caches the row widgets found once at inflation, stored in the row's tag.
     */
    static class TextHolder {
        TypeFacedTextView vehicleTypeTxt;

        TypeFacedTextView fuelLevelTxt;

        TypeFacedTextView vehicleIDText;

        TypeFacedTextView departmentText;

        ImageView carIcon;

        LinearLayout parentView;

        TypeFacedButton mBtnReserve;
    }

    /**
     * With slots selected, the start is the first Selected slot in list order and the end is the
     * last Selected slot plus 30 minutes. For example, 10:00, 10:30 and 11:00 selected give 10:00
     * to 11:30. Any gaps between the selected slots are ignored. Without a selection, the
     * vehicle's userSelStartTime and userSelEndTime are used as they are.
     */
    private void getStartAndEndTime(FreeVehicle freeVehicle) {
        int selectedItemCount = 0;
        if (freeVehicle.IsSlotsSelected) {

            for (int i = 0; i < freeVehicle.getSlotModels()
                    .size(); i++) {
                if (freeVehicle.getSlotModels().get(i)
                        .getSlotType() == Slot.SlotType.Selected) {
                    selStartDate = freeVehicle.getSlotModels().get(
                            i).dateTime;
                    selectedItemCount++;
                    break;
                }
            }

            // When IsSlotsSelected is set but no slot is of type Selected, availability falls back
            // to the vehicle. The range then keeps whatever an earlier tap or the constructor
            // left.
            if (selectedItemCount > 0) {
                isAvailable = true;
            } else {
                isAvailable = freeVehicle.isAvailable();
            }

            // the end of the last selected 30-minute slot
            for (int i = 0; i < freeVehicle
                    .getSlotModels().size(); i++) {
                if (freeVehicle
                        .getSlotModels().get(i)
                        .getSlotType() == Slot.SlotType.Selected) {
                    selEndDate = freeVehicle
                            .getSlotModels().get(i).dateTime
                            .plusMinutes(30);

                }
            }

        } else {
            isAvailable = freeVehicle.isAvailable();
            selStartDate = freeVehicle.userSelStartTime;
            selEndDate = freeVehicle.userSelEndTime;
        }
    }

}
