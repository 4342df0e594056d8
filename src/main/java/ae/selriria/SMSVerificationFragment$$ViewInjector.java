/*
 * Binds four views of SMSVerificationFragment by resource id and clears them again. inject asks
 * the ButterKnife Finder for each required view in source, casts it to the field's widget type and
 * stores it on the target. reset sets the same four fields back to null, so the fragment stops
 * holding views after its view hierarchy is gone.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;
import ae.selriria.utils.TypeFacedTextView;

import android.view.View;

import butterknife.ButterKnife;

public class SMSVerificationFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ae.selriria.SMSVerificationFragment target, Object source)
    {
        View view;
        // Each lookup is required, so the id must exist in whatever layout source holds; the
        // quoted text names the field being bound.
        view = finder.findRequiredView(source, R.id.vehicle_details, "field 'mSmsCode'");
        target.mSmsCode = (TypeFacedEditText) view;
        view = finder.findRequiredView(source, R.id.centerLayout, "field 'mSmsResend'");
        target.mSmsResend = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.vehicleIdLayout, "field 'mSmsDone'");
        target.mSmsDone = (TypeFacedButton) view;
        view = finder.findRequiredView(source, R.id.vehicle_image_layout, "field 'mHeader'");
        target.mHeader = (TypeFacedTextView) view;
    }

    public static void reset(ae.selriria.SMSVerificationFragment target)
    {
        target.mSmsCode = null;
        target.mSmsResend = null;
        target.mSmsDone = null;
        target.mHeader = null;
    }
}
