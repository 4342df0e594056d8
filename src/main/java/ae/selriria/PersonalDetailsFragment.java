/*
 * Shows the signed-in user's name, email, mobile number and licence expiry date as fixed-width
 * upper-case text. Views are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package ae.selriria;

import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import org.joda.time.DateTime;

public class PersonalDetailsFragment extends Fragment {

    View view;

    @InjectView(R.id.login_button)
    ImageView mobileAppType;

    @InjectView(R.id.currentBalance)
    ImageView smsUserType;

    @InjectView(R.id.region_spinner)
    TypeFacedTextView personalInfoText;

    @InjectView(R.id.mapViewOption)
    TypeFacedTextView licenceVisaDetails;

    public PersonalDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.inject(this, view);

        // Each value is right-aligned in a fixed width; for example "%24s" turns ": AB" (4
        // characters) into 20 spaces followed by ": AB", while longer values are kept whole and
        // not cut.
        String personalContent = String.format("NAME") + String.format("%24s", ": "+ App.getUser().CustomerDriverName) + "\n"
                + String.format("EMAIL") + String.format("%37s", ": " + App.getUser().UserName ) + "\n"
                + String.format("MOBILE NO") + String.format("%16s", ": "+ App.getUser().MobileNo) + "\n";
        // Upper-cases the whole block, email included.
        personalInfoText.setText(personalContent.toUpperCase());

        String personalInfo = "";
        // A null or empty expiry date leaves the value blank after the label.
        if(App.getUser().LicenseExpiryDate != null && !App.getUser().LicenseExpiryDate.isEmpty()) {
            // Joda's parseDateTime throws if the stored string does not match App's date-time
            // format.
            DateTime expiryDate = App.getDateTimeFmt().parseDateTime(App.getUser().LicenseExpiryDate.toString());
            personalInfo = App.getDateFmtInMonthText().print(expiryDate).toUpperCase();
        }
        licenceVisaDetails.setText(String.format("LICENCE EXPIRY DATE")
                + String.format("%15s", " : " + personalInfo.toUpperCase()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
