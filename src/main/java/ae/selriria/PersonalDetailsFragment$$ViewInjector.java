/*
 * Binds the four views of PersonalDetailsFragment by id from the given source, casting each one to
 * its field type. findRequiredView fails when an id is absent, and the quoted field name is used
 * in that failure message. reset nulls the same four fields so the fragment holds no views after
 * its view is destroyed.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class PersonalDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.PersonalDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_button, "field \'mobileAppType\'");
    target.mobileAppType = (ImageView) view;
    view = finder.findRequiredView(source, R.id.currentBalance, "field \'smsUserType\'");
    target.smsUserType = (ImageView) view;
    view = finder.findRequiredView(source, R.id.region_spinner, "field \'personalInfoText\'");
    target.personalInfoText = (TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.mapViewOption, "field \'licenceVisaDetails\'");
    target.licenceVisaDetails = (TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.PersonalDetailsFragment target) {
    target.mobileAppType = null;
    target.smsUserType = null;
    target.personalInfoText = null;
    target.licenceVisaDetails = null;
  }
}
