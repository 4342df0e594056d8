/*
 * Shows a list of rental agreements, one row per agreement, with dates, times, location, plate,
 * fare, vehicle image and action buttons. getView inflates access_list_row only when no recycled
 * row is given and keeps a ViewHolder in the row's tag. It then rebinds every field from the
 * agreement at that position on each call. The edit button opens a modify dialog for the
 * agreement. The navigate button finds the agreement's department among the user's master-data
 * locations and starts a map view toward it. Count, items and ids all come from the list passed to
 * the constructor.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.dialogs.ModifyRentalDialogFragment;
import ae.selriria.models.Location;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class AccessListAdapter extends ArrayAdapter<RentalAgreement> {
    /**
     * Holds the row's widgets. Its constructor fills every annotated field through ButterKnife, so
     * each of these ids must be present in access_list_row.
     */
    class ViewHolder {

        @InjectView(R.id.navigateBtn)
        TypeFacedButton NavigateBtn;
        @InjectView(R.id.availableBtn)
        TypeFacedButton availableBtn;
        @InjectView(R.id.editBtn)
        TypeFacedButton editBtn;
        @InjectView(R.id.estFare)
        TypeFacedTextView estFare;
        @InjectView(R.id.lblDuration)
        TypeFacedTextView lblDuration;
        @InjectView(R.id.lblEndDate)
        TypeFacedTextView lblEndDate;
        @InjectView(R.id.lblEndTime)
        TypeFacedTextView lblEndTime;
        @InjectView(R.id.lblLocation)
        TypeFacedTextView lblLocation;
        @InjectView(R.id.lblPlate)
        TypeFacedTextView lblPlate;
        @InjectView(R.id.lblStartDate)
        TypeFacedTextView lblStartDate;
        @InjectView(R.id.lblStartTime)
        TypeFacedTextView lblStartTime;
        @InjectView(R.id.reservationNumber)
        TypeFacedTextView reservationNumber;
        @InjectView(R.id.titleDescription)
        TypeFacedTextView titleDescription;

        @InjectView(R.id.vehicle_image)
        ImageView vehicleImage;
        @InjectView(R.id.vehicle_model)
        TypeFacedTextView vehicleModel;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private Activity context = null;
    private LayoutInflater inflator = null;
    /**
     * The caller's list is held by reference, so later changes to it show up after
     * notifyDataSetChanged. getCount, getItem and getView all index into it.
     */
    private List<RentalAgreement> AgreementList;

    public AccessListAdapter(Activity _context, int textViewResourceId,
                             List<RentalAgreement> mAgreements) {
        // super receives only the context and resource id, so ArrayAdapter's own storage stays
        // empty. getCount and getItem are overridden to read AgreementList instead.
        super(_context, textViewResourceId);
        this.AgreementList = mAgreements;
        this.inflator = _context.getLayoutInflater();
        this.context = _context;

        this.getFilter();
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(14)
    public View getView(final int position, View convertView, ViewGroup parent) {


        View row = convertView;
        ViewHolder holder;

        // A fresh row is inflated and its holder is stored as the tag. A recycled row reuses the
        // holder from its tag. Because of that reuse, every widget below must be set on each call,
        // or a row could keep another agreement's values.
        if (row == null) {

            if (inflator != null) {
                row = inflator.inflate(R.layout.access_list_row, parent, false);
            }

            holder = new ViewHolder(row);
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }

        // The available button is decided in stages: first from isRentalAvailable, then from the
        // exclude flag, then from the include flag. The CanIncludeInDrive block runs last, so it
        // wins. For example, with both ExcludedFromDrive and CanIncludeInDrive true, the text ends
        // as "Active" and the visibility comes from isIncludeInDrive.
        holder.availableBtn.setVisibility(AgreementList.get(position).isRentalAvailable());
        holder.availableBtn.setText("CONFIRMED");

        holder.editBtn.setVisibility(AgreementList.get(position).isAgreementEditable());

        if (AgreementList.get(position).ExcludedFromDrive) {
            holder.availableBtn.setText("CONFIRMED");
            holder.availableBtn.setVisibility(AgreementList.get(position).isExcludeFromDrive());
        }

        if (AgreementList.get(position).CanIncludeInDrive) {
            holder.availableBtn.setText("Active");
            holder.availableBtn.setVisibility(AgreementList.get(position).isIncludeInDrive());
        }
        // access_description is formatted with the user's UnlockRentalVehicleDuration, which is
        // read from App.getUser() on every bind.
        holder.titleDescription.setText(String.format(
                context.getString(R.string.access_description),
                App.getUser().rentalSettings.UnlockRentalVehicleDuration));

        // When both buttons came out GONE, the available button is forced visible as "CONFIRMED",
        // so each row shows at least one button.
        if (holder.editBtn.getVisibility() == View.GONE
                && holder.availableBtn.getVisibility() == View.GONE) {
            holder.availableBtn.setText("CONFIRMED");
            holder.availableBtn.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind and captures this call's position, so the
        // dialog receives the agreement currently shown in the row. The cast to MainActivity means
        // the adapter must be built with a MainActivity.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyRentalDialogFragment rentalDialogFragment = ModifyRentalDialogFragment
                        .newInstance(AgreementList.get(position));
                rentalDialogFragment.show(
                        ((MainActivity) context).getSupportFragmentManager(),
                        "");

            }
        });

        holder.vehicleModel.setText(AgreementList.get(position).VehicleTypeName);
        holder.lblStartDate.setText(": "
                + AgreementList.get(position).getRentalStartDate());
        holder.lblEndDate.setText(": "
                + AgreementList.get(position).getEstimatedEndDate());

        holder.lblStartTime.setText(": "
                + AgreementList.get(position)
                .getEstimatedRenatalStartTime());

        holder.NavigateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Location parkLocation = null;
                try {
                    // Every location is checked and the last one whose RegDeptUno equals the
                    // agreement's is kept. When none matches, parkLocation stays null and the tap
                    // does nothing.
                    for (int i = 0; i < App.getUser().masterData.locations
                            .size(); i++) {
                        if (AgreementList.get(position).RegDeptUno == App
                                .getUser().masterData.locations.get(i).RegDeptUno) {
                            parkLocation = App.getUser().masterData.locations
                                    .get(i);
                        }
                    }
                    if (parkLocation != null) {
                        // Locale.ENGLISH makes %f print a dot as the decimal separator whatever
                        // the device locale. Otherwise a comma locale would break the coordinates
                        // in the URI.
                        String uri = String
                                .format(Locale.ENGLISH,
                                        "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                        parkLocation.Latitude,
                                        parkLocation.Longitude,
                                        AgreementList.get(position).DepartmentName);
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_VIEW, Uri
                                .parse(uri));
                        // Naming the class sends the intent to that maps activity only. If it is
                        // not installed, startActivity throws, and the catch below just prints the
                        // stack trace.
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        holder.lblEndTime.setText(": "
                + AgreementList.get(position).getEstimatedEndtTime());
        holder.lblDuration.setText(": "
                + AgreementList.get(position).RentalTypeName);
        holder.lblStartDate.setText(": "
                + AgreementList.get(position).getRentalStartDate());

        holder.lblLocation.setText(": "
                + AgreementList.get(position).DepartmentName);
        holder.lblPlate.setText(": "
                + AgreementList.get(position).CurrentVehicleId);

        holder.lblStartDate.setText(": "
                + AgreementList.get(position).getRentalStartDate());

        // VehicleImage must be non-null. When it is empty the placeholder is shown, so a recycled
        // row does not keep the previous row's image.
        if (!(AgreementList.get(position).VehicleImage.isEmpty())) {

            // A non-empty image is loaded asynchronously, with the placeholder shown meanwhile and
            // the error image shown if the load fails.
            Picasso.with(getContext())
                    .load(AgreementList.get(position).VehicleImage)
                    .placeholder(App.getCarPlaceHolder())
                    .error(App.getCarErrorImage()).into(holder.vehicleImage);
        } else {
            // Cancelling first stops an earlier load for the recycled ImageView from landing after
            // the placeholder is set.
            Picasso.with(getContext()).cancelRequest(holder.vehicleImage);
            holder.vehicleImage.setImageResource(App.getCarPlaceHolder());
        }

        // %d needs AgreementId to be an integral value; otherwise String.format throws.
        holder.reservationNumber.setText(String.format(
                "RESERVATION NUMBER :  %d",
                AgreementList.get(position).AgreementId));
        // Html.fromHtml renders the font tag, so only the fare and "AED" appear in the lighter
        // colour. TotalFare goes in through %s, so any markup in it is rendered as well.
        holder.estFare.setText(Html.fromHtml(String.format(
                "EST.FARE  :   <font color=#d3cfcf>%s AED </font>",
                AgreementList.get(position).TotalFare)));

        return row;
    }

    @Override
    public int getCount() {
        // Row count follows AgreementList, not ArrayAdapter's empty internal list.
        return AgreementList.size();
    }

    @Override
    public RentalAgreement getItem(int position) {
        return AgreementList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when agreements are inserted or removed.
        return position;
    }

}
