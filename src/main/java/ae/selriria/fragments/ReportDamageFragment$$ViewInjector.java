/*
 * Binds the five views of ReportDamageFragment's layout (upload and add-photo buttons, empty-list
 * label, photo grid and damage-type spinner) when ButterKnife.inject runs, and reset nulls them
 * all when ButterKnife.reset runs in onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class ReportDamageFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ReportDamageFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btnUpload, "field 'btnUpload'");
        target.btnUpload = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.lbl_empty_message, "field 'lblEmptyMessage'");
        target.lblEmptyMessage = (TypeFacedTextView) view;
        // Layout id capture_btn fills the field addPhotoBtn; the id and the field name differ, so
        // a rename must update both.
        view = finder.findRequiredView(source, R.id.capture_btn, "field 'addPhotoBtn'");
        target.addPhotoBtn = (TypeFacedButton) view;
        // gridviewimg is the photo grid, and the fragment sets a new adapter on it after every add
        // or remove.
        view = finder.findRequiredView(source, R.id.gridviewimg, "field 'grid'");
        target.grid = (GridView) view;
        view = finder.findRequiredView(source, R.id.spinner_damage_type, "field 'spinnerDamageType'");
        target.spinnerDamageType = (Spinner) view;
    }

    public static void reset(ReportDamageFragment target) {
        target.btnUpload = null;
        target.lblEmptyMessage = null;
        target.addPhotoBtn = null;
        target.grid = null;
        target.spinnerDamageType = null;
    }
}
