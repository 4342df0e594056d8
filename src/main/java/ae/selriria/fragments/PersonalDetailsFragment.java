/*
 * Fills the personal details screen from the user returned by App.getUser(): one text block holds
 * the name, email and mobile number, and a second holds the licence expiry date. Values are read
 * once in onCreateView, so a changed user only shows after the view is rebuilt. ButterKnife binds
 * the views on creation and releases them in onDestroyView.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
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

    @InjectView(R.id.mobile_app_type)
    ImageView mobileAppType;
    @InjectView(R.id.sms_user_type)
    ImageView smsUserType;
    @InjectView(R.id.personal_info_text)
    TypeFacedTextView personalInfoText;
    @InjectView(R.id.licence_visa_details)
    TypeFacedTextView licenceVisaDetails;

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_personal_details, container, false);
        ButterKnife.inject(this, view);

        // Each value, prefixed with ": ", is right-aligned to a fixed width by %Ns; e.g. ": ABC"
        // is 5 characters, so %24s adds 19 leading spaces, while a value longer than the width
        // gets no padding.
        String personalContent = String.format("NAME")
                + String.format("%24s", ": "+App.getUser().CustomerDriverName)
                + "\n"+String.format("EMAIL")
                + String.format("%37s", ": "+App.getUser().UserName)
                + "\n"+String.format("MOBILE NO")
                + String.format("%16s", ": "+App.getUser().MobileNo)
                +"\n";

        // Uppercasing covers the whole block, so the email is also shown in capitals.
        personalInfoText.setText(personalContent.toUpperCase());


        String personalInfo = "";

        // A null or empty expiry leaves personalInfo blank, so the line ends with " : " and no
        // date.
        if(App.getUser().LicenseExpiryDate != null && !App.getUser().LicenseExpiryDate.isEmpty()) {
            // Parsed with App's date-time formatter and printed again with the month-as-text
            // formatter; a string in another shape makes parseDateTime throw.
            DateTime expiryDate = App.getDateTimeFmt().parseDateTime(App.getUser().LicenseExpiryDate.toString());
            personalInfo = App.getDateFmtInMonthText().print(expiryDate).toUpperCase();
        }


        licenceVisaDetails.setText(String.format("LICENCE EXPIRY DATE")
                + String.format("%15s"," : "+ personalInfo.toUpperCase()));

        return view;
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
