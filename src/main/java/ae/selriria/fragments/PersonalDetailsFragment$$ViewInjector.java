/*
 * Binds the four views of PersonalDetailsFragment's layout to its annotated fields and clears them
 * again. ButterKnife.inject in the fragment's onCreateView leads to inject, which looks up each id
 * in source and casts it to the field's type. ButterKnife.reset in onDestroyView leads to reset,
 * which nulls the same fields.
 */
package ae.selriria.fragments;

import ae.selriria.R;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class PersonalDetailsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PersonalDetailsFragment target, Object source) {
        View view;
        // The quoted field name only appears in the error raised when this id is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.mobile_app_type, "field 'mobileAppType'");
        target.mobileAppType = (ImageView) view;
        view = finder.findRequiredView(source, R.id.sms_user_type, "field 'smsUserType'");
        target.smsUserType = (ImageView) view;
        view = finder.findRequiredView(source, R.id.personal_info_text, "field 'personalInfoText'");
        target.personalInfoText = (TypeFacedTextView) view;
        view = finder.findRequiredView(source, R.id.licence_visa_details, "field 'licenceVisaDetails'");
        target.licenceVisaDetails = (TypeFacedTextView) view;
    }

    public static void reset(PersonalDetailsFragment target) {
        target.mobileAppType = null;
        target.smsUserType = null;
        target.personalInfoText = null;
        target.licenceVisaDetails = null;
    }
}
