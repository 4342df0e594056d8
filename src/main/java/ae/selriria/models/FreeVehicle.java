/*
 * Holds one vehicle's Gson-exposed details and builds for it a tappable strip of half-hour booking
 * slots, with hour and half-hour labels beneath. addTimeSlotsToView must run first. It stores the
 * Activity, fills slotModels with one SlotModel per slot, and marks each slot Reserved, Selected
 * or Empty from this vehicle's availability records and the user's chosen window. Each tap then
 * goes through startSlotSelection, which reads and rewrites the slot types in slotModels to start,
 * extend, shrink or clear one contiguous selected range, and keeps the selection fields in step.
 * compareTo orders vehicles by distance.
 */
package ae.selriria.models;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.utils.HalfHourPanelSlot;
import ae.selriria.utils.Slot;
import ae.selriria.utils.TimePanelSlot;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class FreeVehicle implements Comparable<FreeVehicle> {

    @Expose
    public String DepartmentName;
    @Expose
    public String VehicleColor;
    @Expose
    public int VehicleGroupUno;
    @Expose
    public int VehicleTypeUno;
    @Expose
    public String VehicleId;
    @Expose
    public String VehicleTypeName;
    @Expose
    public String VehicleImage;
    @Expose
    public String YearOfManufacture;
    @Expose
    public int VehicleUno;
    /**
     * Starts true; each strip build that reaches its end overwrites it with the overlap result,
     * and a build that throws sets it false.
     */
    @Expose
    public boolean IsAvailable = true;
    @Expose
    public int FuelLevel;
    /**
     * May be null; it is used only by compareTo, where a null distance sorts last.
     */
    @Expose
    private Double distance;
    /**
     * True while a selected range exists; startSlotSelection sets it and clears it as taps start,
     * toggle or clear the range.
     */
    public boolean IsSelectionStarted = false;
    public boolean IsSlotsSelected = false;
    /**
     * First and last Selected slots of the range, found by scanning slotModels in time order.
     */
    public SlotModel selectedStartSlot = null;
    public SlotModel selectedEndSlot = null;
    /**
     * Cleared when a tap inside the range wipes it and set again when a tap past the end extends
     * it; while false, the final fill step in startSlotSelection leaves gaps unselected.
     */
    boolean shouldFillInBetween = true;
    /**
     * Indexes into slotModels that match selectedStartSlot and selectedEndSlot.
     */
    int slotStartPosition = 0;
    int slotEndPosition = 0;
    /**
     * Gates the branch where tapping inside the range clears it; no shown code sets it to anything
     * but true.
     */
    boolean clearInBetween = true;
    /**
     * Set by addTimeSlotsToView and used by getPx, so layout sizes can only be computed after that
     * call has begun.
     */
    private Activity context;
    private LinearLayout parentView;
    /**
     * The user's window exactly as passed in, before the strip start is rounded down and widened.
     */
    public DateTime userSelStartTime, userSelEndTime;

    /**
     * One SlotModel per half-hour slot in time order, so list indexes match the order of slot
     * views; a non-empty list means the strip is already built.
     */
    List<SlotModel> slotModels = new ArrayList<>();

    public FreeVehicle() {

    }

    public List<SlotModel> getSlotModels() {
        return slotModels;
    }

    public boolean isAvailable() {
        return IsAvailable;
    }

    /**
     * Returns GONE for a vehicle whose VehicleUno is -1 whatever Uno is; otherwise VISIBLE only
     * when Uno matches, e.g. VehicleUno 7 with Uno 7 gives VISIBLE and with Uno 8 gives GONE.
     */
    public int getVis(int Uno) {

        return VehicleUno == -1 ? View.GONE : VehicleUno == Uno ? View.VISIBLE : View.GONE;
    }

    public int getFuelLevel() {

        // Negative levels are stored back as 0, so the field itself is changed by this getter.
        if(FuelLevel <1) {
            FuelLevel = 0;
        }
        return FuelLevel;
    }


    public LinearLayout addTimeSlotsToView(Activity _context, List<VehicleAvailability> vAvls, DateTime selStartDate, DateTime selEndDate,
                                           RentalAgreement agreement) {
        context = _context;

        // Builds only once: later calls return the cached strip and ignore the new dates and
        // bookings until slotModels is cleared.
        if (!getSlotModels().isEmpty()) {
            return parentView;
        }

        try {
            ImageView mHalfHourPanelSlot, mTimePanelSlot, tempIvSlot = null;
            List<VehicleAvailability> vehicleAvailabilities = new ArrayList<>();

            LinearLayout timeSlotView = new LinearLayout(context);
            LinearLayout timePanelView = new LinearLayout(context);
            parentView = new LinearLayout(context);
            LinearLayout halfHourPanelView = new LinearLayout(context);

            parentView.setOrientation(LinearLayout.VERTICAL);      //  VERTICAL
            parentView.setLayoutParams(getParentViewLayoutParams());

            userSelStartTime = selStartDate;
            userSelEndTime = selEndDate;

            // A null list is treated as a vehicle with no bookings.
            if (vAvls == null) vAvls = new ArrayList<>();

            // Keeps only this vehicle's bookings and drops the one whose AgreementUno matches the
            // given agreement, so that agreement's own booking is not shown as reserved.
            for (VehicleAvailability vehicleAvailability : vAvls) {
                if (VehicleUno == vehicleAvailability.VehicleUno) {

                    if (agreement != null) {
                        if (agreement.AgreementUno != vehicleAvailability.AgreementUno)
                            vehicleAvailabilities.add(vehicleAvailability);
                    } else
                        vehicleAvailabilities.add(vehicleAvailability);
                }
            }

            boolean nextHourExist = false;
            boolean available = true;
            if (timeSlotView != null) {
                timeSlotView.removeAllViewsInLayout();
            }

            if (timePanelView != null)
                timePanelView.removeAllViewsInLayout();

            if (parentView != null)
                parentView.removeAllViewsInLayout();

            // Rounds the strip start down to the whole hour, e.g. 9:20 becomes 9:00.
            if (selStartDate.getMinuteOfHour() != 0) {
                nextHourExist = true;
                selStartDate = selStartDate.minusMinutes(selStartDate.getMinuteOfHour());
            }

            // Moves the strip start back by the configured number of hours, e.g. 9:20 with a
            // setting of 2 starts the strip at 7:00.
            selStartDate = selStartDate.minusHours(App.getUser().rentalSettings.DisplayAvailabilityBeforeDuration);
            selEndDate = selEndDate.plusHours(24 - App.getUser().rentalSettings.DisplayAvailabilityBeforeDuration - 1);

            int diff = Hours.hoursBetween(selStartDate, selEndDate).getHours();
            if (nextHourExist)
                diff += 1;

            DateTime tempDateTime = selStartDate;

            // Draws twice the configured slot length in half-hour steps, e.g. a setting of 24
            // gives 48 slots from 7:00 to 6:30 the next day; the count does not depend on
            // selEndDate.
            for (int i = 0; i < App.getUser().rentalSettings.VehicleAvailabilitySlotLength * 2; i++) {

                String time = "";
                // Slot label: a half-hour slot reads like "9:30", any other like "9:00".
                if (tempDateTime.getMinuteOfHour() == 30)
                    time = (tempDateTime.getHourOfDay() + ":" + tempDateTime.getMinuteOfHour());
                else
                    time = (tempDateTime.getHourOfDay() + ":00");

                final SlotModel slotModel = new SlotModel(tempDateTime);

                // With no bookings, a slot equal to the window end is first made Selected by the
                // inclusive check and then reset to Empty by the half-open check; for a 9:00 to
                // 11:00 window, 9:00 to 10:30 end up Selected and 11:00 ends up Empty.
                if (vehicleAvailabilities.isEmpty()) {
                    // Add Empty Slots with hour interval
                    if (isSelectedInBetween(slotModel.dateTime, userSelStartTime, userSelEndTime)) {
                        tempIvSlot = getSlotDrawable(context, Slot.SlotType.Selected, slotModel, time);
                        slotModel.setSlot(tempIvSlot, Slot.SlotType.Selected);

                    }
                    if (!isInBetween(slotModel.dateTime, userSelStartTime, userSelEndTime)) {
                        slotModel.setSlot(tempIvSlot, Slot.SlotType.Empty);
                        tempIvSlot = getSlotDrawable(context, Slot.SlotType.Empty, slotModel, time);
                        slotModel.setSlot(tempIvSlot, Slot.SlotType.Empty);
                    }
                }

// Add Colored slots where availability exists
                for (VehicleAvailability vehicleAvailability : vehicleAvailabilities) {
                    // Booking times are parsed with the app-wide formatter; a parse failure lands
                    // in the catch below and the strip is discarded.
                    DateTime avlStartDateTIme = App.getDateTimeFmt().parseDateTime(vehicleAvailability.TravelStartDateTime);
                    DateTime avlEndDateTime = App.getDateTimeFmt().parseDateTime(vehicleAvailability.TravelEndDateTime);

//  Add Reserved



                    if (isReservedInBetween(slotModel.dateTime, avlStartDateTIme, avlEndDateTime)) {
                        tempIvSlot = getSlotDrawable(context, Slot.SlotType.Reserved, slotModel, time);
                        tempIvSlot.setTag(slotModel);
                        slotModel.setSlot(tempIvSlot, Slot.SlotType.Reserved);
                    }

                    // Any booking that overlaps the user's window marks the whole vehicle
                    // unavailable, and then no slot is drawn as Selected.
                    if (isInBetween(userSelStartTime, avlStartDateTIme, avlEndDateTime) ||
                            isInBetween(avlStartDateTIme, userSelStartTime, userSelEndTime))
                        available = false;

                }

                // Slots that no booking reached become Empty, and then Selected if they lie in the
                // half-open user window and no booking overlaps it.
                if (!slotModel.isDrawn()) {
                    tempIvSlot = getSlotDrawable(context, Slot.SlotType.Empty, slotModel, time);
                    slotModel.setSlot(tempIvSlot, Slot.SlotType.Empty);

                    if (available) {
                        if (isInBetween(slotModel.dateTime, userSelStartTime, userSelEndTime)) {
                            tempIvSlot = getSlotDrawable(context, Slot.SlotType.Selected, slotModel, time);
                            slotModel.setSlot(tempIvSlot, Slot.SlotType.Selected);

                        }
                    }
                }

                tempIvSlot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                timeSlotView.addView(tempIvSlot);

                // TIME PANEL SLOT

                mTimePanelSlot = null;
                // Hour labels are made only for whole-hour slots and half-hour labels only for
                // half-hour slots; each label is 60 dp wide, two 30 dp slots, so each row has one
                // label per slot pair.
                time = "" + (tempDateTime.getHourOfDay());
                if (tempDateTime.getMinuteOfHour() != 30)
                    mTimePanelSlot = getTimePanelDrawable(context, slotModel, time);


                if (mTimePanelSlot != null)
                    timePanelView.addView(mTimePanelSlot);

                mHalfHourPanelSlot = null;
                String halfhour = (tempDateTime.getHourOfDay() + ":" + tempDateTime.getMinuteOfHour());
                if (tempDateTime.getMinuteOfHour() == 30)
                    mHalfHourPanelSlot = getHalfHourPanelDrawable(context, slotModel, halfhour);

                if (mHalfHourPanelSlot != null)
                    halfHourPanelView.addView(mHalfHourPanelSlot);

                if (parentView != null) {

                    parentView.removeAllViews();
                    parentView.removeView(timeSlotView);
                    parentView.removeView(halfHourPanelView);
                    parentView.removeView(timePanelView);
                }

                // Appended in the same order the slot views are added, which keeps indexes in
                // slotModels aligned with positions in the strip.
                getSlotModels().add(slotModel);

                tempDateTime = tempDateTime.plusMinutes(30);
            }

            // Adds one closing hour label after the loop, e.g. slots ending at 9:30 leave
            // tempDateTime at 10:00, and this label reads 10.
            SlotModel slotModel = new SlotModel(tempDateTime.plusMinutes(30));
            mTimePanelSlot = getTimePanelDrawable(context, slotModel, "" + slotModel.dateTime.getHourOfDay());
            if (mTimePanelSlot != null)
                timePanelView.addView(mTimePanelSlot);

            // Rows stack vertically as slots, then half-hour labels, then hour labels.
            parentView.addView(timeSlotView);
            parentView.addView(halfHourPanelView);
            parentView.addView(timePanelView);

            // IsAvailable is set only when the build gets this far; after a caught exception the
            // vehicle is marked unavailable and the half-built strip is not kept.
            IsAvailable = available;

            timePanelView.invalidate();
            timeSlotView.invalidate();
            parentView.invalidate();
        } catch (Exception e) {
            IsAvailable = false;
            getSlotModels().clear();
        } catch (Throwable throwable) {
            IsAvailable = false;
            getSlotModels().clear();
        }

        // After a caught exception this may be a partly filled layout, but slotModels is empty, so
        // the next call rebuilds.
        return parentView;
    }

    /**
     * Converts dp to pixels using the Activity stored by addTimeSlotsToView.
     */
    private int getPx(int dp) {
        return App.getPx(dp, context);
    }

    /**
     * True when both times fall on the same calendar day and share the same minute of the hour.
     */
    private boolean isSameSlot(DateTime slotTime, DateTime compDate) {
        return isSameDay(slotTime, compDate) && (compDate.getMinuteOfHour() == slotTime.getMinuteOfHour());
    }

    /**
     * True when both times fall on the same calendar day and share the same hour of the day.
     */
    private boolean isSameSlotSelected(DateTime slotTime, DateTime avlDateTime) {
        return isSameDay(slotTime, avlDateTime) && (avlDateTime.getHourOfDay() == slotTime.getHourOfDay());

    }

    private boolean isSameDay(DateTime dt1, DateTime dt2) {

        return dt1.withTimeAtStartOfDay().equals(dt2.withTimeAtStartOfDay());
    }

    private ImageView getTimePanelDrawable(Activity context, SlotModel tag, String text) {
        final ImageView imageView = new ImageView(context);

        imageView.setLayoutParams(getTimePanelLayoutParams());
        imageView.setImageDrawable(new TimePanelSlot(text, context));
        imageView.setTag(tag);

        return imageView;
    }

    private ImageView getHalfHourPanelDrawable(Activity context, SlotModel tag, String text) {
        final ImageView imageView = new ImageView(context);

        imageView.setLayoutParams(getHalfHourViewLayoutParams());
        imageView.setImageDrawable(new HalfHourPanelSlot(text, context));
        imageView.setTag(tag);

        return imageView;
    }

    /**
     * Each slot view carries its SlotModel as its tag, which startSlotSelection reads back on tap;
     * the long-click listener returns false, so long presses are not consumed.
     */
    private ImageView getSlotDrawable(Activity context, final Slot.SlotType type, SlotModel tag, final String text) {

        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(getTimeSlotLayoutParams());
        imageView.setImageDrawable(new Slot(type, text, context));
        imageView.setTag(tag);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSlotSelection(imageView, text, context);
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


        return imageView;
    }

    /**
     * Applies one tap to the selection. It finds the current range from the slot types, then
     * either toggles off a lone selected slot, extends the range backwards or forwards, clears it,
     * or starts a new one. Finally it fills the gaps when the range holds no reserved slot.
     */
    private void startSlotSelection(ImageView imageView, String text, Activity context) {
        try {
            SlotModel slot = (SlotModel) imageView.getTag();

            if (slot.slotType == Slot.SlotType.Reserved) {

                onNotAvailableAlert(context);
                return;
            } else {

                // Slots rejected by the app's time check only show the choose-future-date toast.
                if (App.checkAllowPastTime(slot.dateTime)) {

                    // The first Selected slot in time order is the range start.
                    for (int i = 0; i < getSlotModels().size(); i++) {
                        if (getSlotModels().get(i).getSlotType() == Slot.SlotType.Selected) {
                            IsSelectionStarted = true;
                            selectedStartSlot = getSlotModels().get(i);
                            slotStartPosition = i;
                            break;
                        }
                    }


                    IsSlotsSelected = true;

                    if (IsSelectionStarted) {
                        // The last Selected slot in time order is the range end.
                        for (int i = 0; i < getSlotModels().size(); i++) {
                            if (getSlotModels().get(i).getSlotType() == Slot.SlotType.Selected) {
                                selectedEndSlot = getSlotModels().get(i);
                                slotEndPosition = i;
                            }
                        }

                        // Tapping the only selected slot turns it back to Empty and ends the
                        // selection.
                        if (selectedStartSlot.equals(selectedEndSlot) && selectedStartSlot.equals(slot)) {
                            int tempPosition = getSlotModels().indexOf(slot);
                            getSlotModels().get(tempPosition).slot.setImageDrawable(new Slot(Slot.SlotType.Empty, text, context));
                            getSlotModels().get(tempPosition).slotType = Slot.SlotType.Empty;
                            IsSelectionStarted = false;
                            return;
                        }

                        // A tap before the range extends it backwards, e.g. range 10:00 to 11:00
                        // and a tap on 9:00 fills 9:00 to 10:00, provided no slot from 9:00 up to
                        // but not including 11:00 is reserved.
                        if (selectedStartSlot.dateTime.isAfter(slot.dateTime)) {


                            int tempStartPos = getSlotModels().indexOf(slot);

                            if (getSlotModels().get(tempStartPos).slotType == Slot.SlotType.Reserved) {
                                onNotAvailableAlert(context);
                                return;
                            }

                            boolean isAllSlotsAvailable = getIsAllSlotsAvailable(tempStartPos, slotEndPosition);
                            if (isAllSlotsAvailable) {

                                int tempPosition = getSlotModels().indexOf(slot);

                                // Only Empty slots from the tapped one through the old start
                                // change to Selected, and each gets its own label text.
                                for (int i = tempPosition; i <= slotStartPosition; i++) {
                                    if (getSlotModels().get(i).getSlotType() == Slot.SlotType.Empty) {

                                        if (getSlotModels().get(i).dateTime.getMinuteOfHour() == 30)
                                            text = (getSlotModels().get(i).dateTime.getHourOfDay() + ":" + getSlotModels().get(i).dateTime.getMinuteOfHour());
                                        else
                                            text = (getSlotModels().get(i).dateTime.getHourOfDay() + ":00");

                                        getSlotModels().get(i).slot.setImageDrawable(new Slot(Slot.SlotType.Selected, text, context));
                                        getSlotModels().get(i).slotType = Slot.SlotType.Selected;
                                    }

                                }

                                slotStartPosition = getSlotModels().indexOf(slot);
                                getSlotModels().get(slotStartPosition).slot.setImageDrawable(new Slot(Slot.SlotType.Selected, text, context));
                                getSlotModels().get(slotStartPosition).slotType = Slot.SlotType.Selected;
                                IsSelectionStarted = true;
                                selectedStartSlot = slot;

                            } else
                                onNotAvailableAlert(context);

                            return;
                        }

                        // A tap on or inside the range turns every other Selected slot Empty and
                        // stops the selection.
                        if (clearInBetween && !slot.dateTime.isAfter(selectedEndSlot.dateTime) && IsSelectionStarted)
                            if (isSelectedInBetween(slot.dateTime, selectedStartSlot.dateTime, selectedEndSlot.dateTime)) {
                                for (int i = 0; i < getSlotModels().size(); i++) {
                                    if (!getSlotModels().get(i).equals(slot))
                                        if (getSlotModels().get(i).slotType == Slot.SlotType.Selected) {

                                            if (getSlotModels().get(i).dateTime.getMinuteOfHour() == 30)
                                                text = (getSlotModels().get(i).dateTime.getHourOfDay() + ":" + getSlotModels().get(i).dateTime.getMinuteOfHour());
                                            else
                                                text = (getSlotModels().get(i).dateTime.getHourOfDay() + ":00");

                                            getSlotModels().get(i).slot.setImageDrawable(new Slot(Slot.SlotType.Empty, text, context));
                                            getSlotModels().get(i).slotType = Slot.SlotType.Empty;
                                        }
                                }
                                shouldFillInBetween = false;
                                IsSelectionStarted = false;

                                return;
                            }


                        // A tap after the range on an Empty slot moves the end there; if a
                        // reserved slot lies between, the end still moves but stays unselected,
                        // and the check below shows the alert.
                        if (selectedEndSlot.dateTime.isBefore(slot.dateTime)) {

                            int tempPosition = getSlotModels().indexOf(slot);

                            if (getSlotModels().get(tempPosition).slotType == Slot.SlotType.Empty) {

                                selectedEndSlot = slot;
                                slotEndPosition = tempPosition;

                                boolean isAllSlotsAvailable = getIsAllSlotsAvailable(slotStartPosition, slotEndPosition);

                                if (isAllSlotsAvailable) {
                                    getSlotModels().get(slotEndPosition).slot.setImageDrawable(new Slot(Slot.SlotType.Selected, text, context));
                                    getSlotModels().get(slotEndPosition).slotType = Slot.SlotType.Selected;
                                    shouldFillInBetween = true;
                                }
                            }
                        }
                    }

                    // With no range, an Empty slot becomes the new start; Selected or Reserved
                    // taps are ignored or alerted.
                    if (!IsSelectionStarted) {

                        if (isSlotReserved(slot)) {
                            // Reserved
                            onNotAvailableAlert(context);
                        } else {

                            int tempPosition = getSlotModels().indexOf(slot);

                            if (getSlotModels().get(tempPosition).slotType != Slot.SlotType.Empty)
                                return;

                            slotStartPosition = getSlotModels().indexOf(slot);
                            getSlotModels().get(slotStartPosition).slot.setImageDrawable(new Slot(Slot.SlotType.Selected, text, context));
                            getSlotModels().get(slotStartPosition).slotType = Slot.SlotType.Selected;
                            IsSelectionStarted = true;
                            selectedStartSlot = slot;

                        }
                    }

                    // Positions are taken again from the start and end models; if selectedEndSlot
                    // is not in the list, indexOf gives -1, the availability check passes, and the
                    // fill loop does nothing.
                    if (IsSelectionStarted) {
                        slotStartPosition = getSlotModels().indexOf(selectedStartSlot);
                        slotEndPosition = getSlotModels().indexOf(selectedEndSlot);

                        if (selectedStartSlot.dateTime.isBefore(slot.dateTime)) {

                        }

                        boolean isAllSlotsAvailable = getIsAllSlotsAvailable(slotStartPosition, slotEndPosition);

                        if (isAllSlotsAvailable) {

                            if (shouldFillInBetween) {
                                // Fills every non-Selected slot between start and end inclusive,
                                // so a range becomes contiguous after extending.
                                for (int i = slotStartPosition; i <= slotEndPosition; i++) {

                                    if (getSlotModels().get(i).getSlotType() != Slot.SlotType.Selected) {

                                        if (getSlotModels().get(i).dateTime.getMinuteOfHour() == 30)
                                            text = (getSlotModels().get(i).dateTime.getHourOfDay() + ":" + getSlotModels().get(i).dateTime.getMinuteOfHour());
                                        else
                                            text = (getSlotModels().get(i).dateTime.getHourOfDay() + ":00");

                                        getSlotModels().get(i).slot.setImageDrawable(new Slot(Slot.SlotType.Selected, text, context));
                                        getSlotModels().get(i).slotType = Slot.SlotType.Selected;
                                    }
                                }
                            }


                        } else
                            onNotAvailableAlert(context);
                    }
                } else
                    App.Toast(context.getResources().getString(R.string.choose_future_date_msg));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Checks from startPos up to but not including stopPos, e.g. 2 and 5 check indexes 2, 3 and 4;
     * when stopPos is not above startPos the result is true.
     */
    private boolean getIsAllSlotsAvailable(int startPos, int stopPos) {
        boolean isAllSlotsAvailable = true;

        for (int i = startPos; i < stopPos; i++) {
            if (isSlotReserved(getSlotModels().get(i))) {
                isAllSlotsAvailable = false;
            }
        }

        return isAllSlotsAvailable;
    }


    private void onNotAvailableAlert(Context context) {

        App.Toast(context.getString(R.string.already_reserved_message));

    }

    private boolean isSlotReserved(SlotModel slotModel) {

        return slotModel.getSlotType() == Slot.SlotType.Reserved;
    }


    /**
     * Half-open test: dt1 counts as inside and dt2 does not.
     */
    private boolean isInBetween(DateTime dateTime, DateTime dt1, DateTime dt2) {

        return dateTime.isBefore(dt2) && ((dateTime.isAfter(dt1)) || dateTime.isEqual(dt1));
    }

    /**
     * Same half-open test after snapping the booking start down and its end up to the half-hour
     * grid.
     */
    private boolean isReservedInBetween(DateTime dateTime, DateTime dt1, DateTime dt2) {
        dt1 = getPrevRoundedTime(dt1);
        dt2 = getNextRoundedTime(dt2);

        return dateTime.isBefore(dt2) && ((dateTime.isAfter(dt1)) || dateTime.isEqual(dt1));
    }

    /**
     * Minutes 1 to 29 snap down to :00 and 31 to 59 down to :30, e.g. 10:10 becomes 10:00 and
     * 10:45 becomes 10:30; :00 and :30 stay as they are, and seconds are kept.
     */
    private DateTime getPrevRoundedTime(DateTime dt) {

        if (dt.getMinuteOfHour() < 30 && dt.getMinuteOfHour() > 0)
            dt = dt.minusMinutes(dt.getMinuteOfHour());
        else if (dt.getMinuteOfHour() > 30 && dt.getMinuteOfHour() < 60)
            dt = dt.minusMinutes(dt.getMinuteOfHour()).plusMinutes(30);

        return dt;
    }

    /**
     * Minutes 1 to 29 snap up to :30 and 31 to 59 up to the next whole hour, e.g. 11:40 becomes
     * 12:00; :00 and :30 stay as they are.
     */
    private DateTime getNextRoundedTime(DateTime dt) {

        if (dt.getMinuteOfHour() < 30 && dt.getMinuteOfHour() > 0)
            dt = dt.minusMinutes(dt.getMinuteOfHour()).plusMinutes(30);
        else if (dt.getMinuteOfHour() > 30 && dt.getMinuteOfHour() < 60)
            dt = dt.minusMinutes(dt.getMinuteOfHour()).plusHours(1);

        return dt;
    }


    /**
     * Closed test: both dt1 and dt2 count as inside.
     */
    private boolean isSelectedInBetween(DateTime dateTime, DateTime dt1, DateTime dt2) {

        return (dateTime.isBefore(dt2) && dateTime.isAfter(dt1)) || dateTime.isEqual(dt1) || dateTime.isEqual(dt2);
    }

    private LinearLayout.LayoutParams getTimeSlotLayoutParams() {
        // Each slot is a 30 by 30 dp square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPx(30), getPx(30));
        return layoutParams;
    }

    private LinearLayout.LayoutParams getParentViewLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    private LinearLayout.LayoutParams getHalfHourViewLayoutParams() {
        // Half-hour labels are 60 dp wide, two slots, with a 3 dp gap above.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPx(60), getPx(15));
        layoutParams.setMargins(0, getPx(3), 0, 0);
        return layoutParams;
    }

    private ViewGroup.LayoutParams getTimePanelLayoutParams() {
        // Hour labels match the half-hour label size, with a 3 dp gap below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPx(60), getPx(15));
        layoutParams.setMargins(0, 0, 0, getPx(3));
        return layoutParams;
    }

    /**
     * Orders vehicles by distance, largest first; equal distances compare as equal and vehicles
     * with no distance come last.
     */
    @Override
    public int compareTo(FreeVehicle o) {

        if (distance == null || o.distance == null)
            return distance == null ? (o.distance == null ? 0 : 1) : -1;
        // Arguments are swapped for descending order, e.g. 5.0 against 2.0 gives -1, so the
        // farther vehicle sorts first.
        return Double.compare(o.distance, distance);
    }
}
