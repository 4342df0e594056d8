/*
 * Binds each widget of an access list row to the matching field of AccessListAdapter.ViewHolder,
 * and clears those fields again. inject looks up each id through the ButterKnife finder in the
 * source row, casts the view to the field's declared widget type and stores it on the target.
 * reset sets every one of the fifteen fields back to null. ViewHolder's constructor calls
 * ButterKnife.inject, and ButterKnife then calls inject here for that holder. Every id listed here
 * must therefore exist in the row layout.
 */
package ae.selriria.adapters;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class AccessListAdapter$ViewHolder$$ViewInjector {
    /**
     * findRequiredView throws instead of returning null when the id is missing from the source,
     * and the quoted text names the field in that error. Each cast fails if the layout holds a
     * different widget type at that id. The order of lookups does not matter, because each field
     * is assigned on its own.
     */
    public static void inject(ButterKnife.Finder finder, final AccessListAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.availableBtn, "field 'availableBtn'");
        target.availableBtn = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.editBtn, "field 'editBtn'");
        target.editBtn = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.vehicle_image, "field 'vehicleImage'");
        target.vehicleImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.reservationNumber, "field 'reservationNumber'");
        target.reservationNumber = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblStartDate, "field 'lblStartDate'");
        target.lblStartDate = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblStartTime, "field 'lblStartTime'");
        target.lblStartTime = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblEndDate, "field 'lblEndDate'");
        target.lblEndDate = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblEndTime, "field 'lblEndTime'");
        target.lblEndTime = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblDuration, "field 'lblDuration'");
        target.lblDuration = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblLocation, "field 'lblLocation'");
        target.lblLocation = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.lblPlate, "field 'lblPlate'");
        target.lblPlate = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.titleDescription, "field 'titleDescription'");
        target.titleDescription = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.navigateBtn, "field 'NavigateBtn'");
        target.NavigateBtn = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.estFare, "field 'estFare'");
        target.estFare = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.vehicle_model, "field 'vehicleModel'");
        target.vehicleModel = (TypeFacedTextView) view;
    }

    /**
     * Only the holder's references are dropped here; the views themselves are left untouched.
     * After reset, every field is null, so the holder must be injected again before any bind reads
     * it.
     */
    public static void reset(AccessListAdapter.ViewHolder target) {
        target.availableBtn = null;
        target.editBtn = null;
        target.vehicleImage = null;
        target.reservationNumber = null;
        target.lblStartDate = null;
        target.lblStartTime = null;
        target.lblEndDate = null;
        target.lblEndTime = null;
        target.lblDuration = null;
        target.lblLocation = null;
        target.lblPlate = null;
        target.titleDescription = null;
        target.NavigateBtn = null;
        target.estFare = null;
        target.vehicleModel = null;
    }
}
