/*
 * Binds the views of a reservation history row to the fields of its ViewHolder, and clears them
 * again. inject looks up each of the thirteen views by id through the ButterKnife finder, starting
 * from the source object, and casts it to the field's type. reset sets the same thirteen fields
 * back to null. The holder's fields are package-private, so this class in the same package can
 * assign them directly.
 */
package ae.selriria.adapters;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class ReservationHistoryListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.adapters.ReservationHistoryListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source, so every id listed here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.availableBtn, "field 'availableBtn'");
    // The cast throws ClassCastException if the layout declares a view of another type under this
    // id, and the same holds for each assignment below.
    target.availableBtn = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.vehicle_image, "field 'vehicleImage'");
    target.vehicleImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.vehicle_model, "field 'vehicleModel'");
    target.vehicleModel = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.reservationNumber, "field 'reservationNumber'");
    target.reservationNumber = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblStartDate, "field 'lblStartDate'");
    target.lblStartDate = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblStartTime, "field 'lblStartTime'");
    target.lblStartTime = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblEndDate, "field 'lblEndDate'");
    target.lblEndDate = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblEndTime, "field 'lblEndTime'");
    target.lblEndTime = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblDuration, "field 'lblDuration'");
    target.lblDuration = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblLocation, "field 'lblLocation'");
    target.lblLocation = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblPlate, "field 'lblPlate'");
    target.lblPlate = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.lblRentalStatus, "field 'lblRentalStatus'");
    target.lblRentalStatus = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.estFare, "field 'estFare'");
    target.estFare = (ae.selriria.utils.TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.adapters.ReservationHistoryListAdapter.ViewHolder target) {
    // After this the holder refers to no views, and any use of its fields throws
    // NullPointerException until inject runs again.
    target.availableBtn = null;
    target.vehicleImage = null;
    target.vehicleModel = null;
    target.reservationNumber = null;
    target.lblStartDate = null;
    target.lblStartTime = null;
    target.lblEndDate = null;
    target.lblEndTime = null;
    target.lblDuration = null;
    target.lblLocation = null;
    target.lblPlate = null;
    target.lblRentalStatus = null;
    target.estFare = null;
  }
}
