/*
 * Binds five views of SMSVerificationFragmentForgotPassword by resource id and clears them again.
 * inject asks the ButterKnife Finder for each required view in source, casts it to the field's
 * type (TypeFacedEditText, TypeFacedButton or EditText) and assigns it to the target. reset nulls
 * the same five fields. Because every lookup is required, each id has to exist in the inflated
 * layout.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class SMSVerificationFragmentForgotPassword$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ae.selriria.SMSVerificationFragmentForgotPassword target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.vehicle_details, "field 'mSmsCode'");
        target.mSmsCode = (TypeFacedEditText) view;
        view = finder.findRequiredView(source, R.id.centerLayout, "field 'mSmsResend'");
        target.mSmsResend = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.vehicleIdLayout, "field 'mSmsDone'");
        target.mSmsDone = (TypeFacedButton) view;
        // The two password inputs are plain EditText, unlike the styled code field and buttons
        // above, so the casts differ.
        view = finder.findRequiredView(source, R.id.time_slot_hscroll, "field 'mNewPassword'");
        target.mNewPassword = (EditText) view;
        view = finder.findRequiredView(source, R.id.time_slot_view, "field 'mConfirmPassword'");
        target.mConfirmPassword = (EditText) view;
    }

    public static void reset(ae.selriria.SMSVerificationFragmentForgotPassword target)
    {
        target.mSmsCode = null;
        target.mSmsResend = null;
        target.mSmsDone = null;
        target.mNewPassword = null;
        target.mConfirmPassword = null;
    }
}
