/*
 * Shows rental agreements as history rows with dates, times, duration, location, plate, status,
 * estimated fare and a vehicle picture. getView inflates the row layout only when no recycled view
 * is passed, lets a ViewHolder bind the row's views by annotation, and keeps that holder as the
 * row tag for later binds. Every bind rewrites each text, the image and the button's click handler
 * from the agreement at that position, so a recycled row shows only the current agreement. Count
 * and items come from the constructor's list, not from ArrayAdapter's own storage.
 */
package ae.selriria.adapters;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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

public class ReservationHistoryListAdapter extends
		ArrayAdapter<RentalAgreement> {

	private List<RentalAgreement> AgreementList = null;
	private LayoutInflater inflator;

	public ReservationHistoryListAdapter(Activity _context,
			int textViewResourceId, List<RentalAgreement> mAgreements) {
		super(_context, textViewResourceId);

		// The list is kept by reference, and changes to it take effect after notifyDataSetChanged.
		this.AgreementList = mAgreements;

		this.inflator = _context.getLayoutInflater();

		this.getFilter();
	}

	/**
	 * These annotations only silence API-level lint warnings for this method and do not change its
	 * behaviour at run time.
	 */
	@SuppressLint("NewApi")
	@TargetApi(14)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final View row;
		final ViewHolder holder;

		if (convertView == null) {
			if (inflator != null) {
				row = inflator.inflate(
						R.layout.reservation_history_list_row, parent, false);

			} else {
				row = null;
			}

			// Binding happens once per inflated row, and after that the holder travels with the
			// row through its tag.
			holder = new ViewHolder(row);

			row.setTag(holder);
		} else {
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		// The summary puts one labelled line per field into a single string, from the reservation
		// number down to the plate, e.g. " RESERVATION NUMBER :  A12\nSTART DATE  : ...".
		final String text = " RESERVATION NUMBER :  "
				+ AgreementList.get(position).AgreementId + "\n"
				+ "START DATE  : "
				+ AgreementList.get(position).getRentalStartDate() + "\n"
				+ "START TIME :  "
				+ AgreementList.get(position).getEstimatedRenatalStartTime()
				+ " \n" + "END DATE  :  "
				+ AgreementList.get(position).getEstimatedEndDate() + " \n"
				+ "END TIME :  "
				+ AgreementList.get(position).getEstimatedEndtTime() + " \n"
				+ "DURATION  :  "
				+ AgreementList.get(position).RentalTypeName + "\n"
				+ "LOCATION : " + AgreementList.get(position).DepartmentName
				+ "\n" + "Vehicle Type :  "
				+ AgreementList.get(position).VehicleTypeName + "\n"
				+ "PLATE :  "
				+ AgreementList.get(position).CurrentVehicleId;

		// A new listener is set on each bind because it captures this position's final summary
		// text; keeping the old one would toast a different agreement's details.
		holder.availableBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.Toast(text);

			}
		});
		
		holder.vehicleModel.setText(AgreementList.get(position).VehicleTypeName);

		String amount1 = "311,862.33";
		String amount2 = "45,678.22";
		String content = null;
		for (int i = 0; i <= 5; i++) content += String.format("%26s", amount1) + String.format("%20s", amount2);
		
		// Each value gets a " : " prefix, and a null getter result shows as " : null".
		holder.lblStartDate.setText(" : " + AgreementList.get(position).getRentalStartDate());
		holder.lblStartTime.setText(" : " + AgreementList.get(position).getEstimatedRenatalStartTime());
		holder.lblEndDate.setText(" : " + AgreementList.get(position).getEstimatedEndDate());
		holder.lblEndTime.setText(" : " + AgreementList.get(position).getEstimatedEndtTime());
		holder.lblDuration.setText(" : " + AgreementList.get(position).RentalTypeName);
		holder.lblLocation.setText(" : " + AgreementList.get(position).DepartmentName);
		holder.lblPlate.setText(" : " + AgreementList.get(position).CurrentVehicleId);
		holder.lblRentalStatus.setText(" : " + AgreementList.get(position).RentalStatusName);
		
		
		// Picasso loads only when a URL is present; with an empty one a recycled row's pending load
		// is cancelled and the placeholder shown.
		if (!AgreementList.get(position).VehicleImage.isEmpty()) {
			Picasso.with(getContext())
					.load(AgreementList.get(position).VehicleImage)
					.placeholder(App.getCarPlaceHolder())
					.error(App.getCarErrorImage()).into(holder.vehicleImage);
		} else {
			Picasso.with(getContext()).cancelRequest(holder.vehicleImage);
			holder.vehicleImage.setImageResource(App.getCarPlaceHolder());
		}
		
		// Unlike the labels above, the reservation number carries its caption in the text itself.
		holder.reservationNumber.setText("RESERVATION NUMBER :  "
				+ AgreementList.get(position).AgreementId );
		// Html.fromHtml renders the font tag so that only the fare and currency take the colour; a
		// TotalFare of 120.5 shows as "EST.FARE  :   120.5 AED".
		holder.estFare.setText(Html.fromHtml("EST.FARE" + "  :   " + 
				"<font color=#d3cfcf>" + AgreementList.get(position).TotalFare + " AED"  + "</font>"));

		return row;
	}

	

	@Override
	public int getCount() {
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
		return position;
	}
	
	/**
	 * Holds the row's thirteen views, and each field is filled from the id in its annotation when
	 * ButterKnife.inject runs in the constructor.
	 */
	static class ViewHolder {
		@InjectView(R.id.availableBtn)
		TypeFacedButton availableBtn;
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
		@InjectView(R.id.lblRentalStatus)
		TypeFacedTextView lblRentalStatus;
		@InjectView(R.id.lblStartDate)
		TypeFacedTextView lblStartDate;
		@InjectView(R.id.lblStartTime)
		TypeFacedTextView lblStartTime;
		@InjectView(R.id.reservationNumber)
		TypeFacedTextView reservationNumber;
		@InjectView(R.id.vehicle_image)
		ImageView vehicleImage;
		@InjectView(R.id.vehicle_model)
		TypeFacedTextView vehicleModel;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
