/*
 * Shows HTML text fetched from the GetTermsAndConditions endpoint in one text view. onCreateView
 * inflates the layout, binds itemDetails with ButterKnife and starts the request at once. The Ion
 * callback then renders the returned data1 string. onDestroyView resets the binding, and the
 * callback checks for a null itemDetails to detect a view that is already gone.
 */
package ae.selriria;

import ae.selriria.models.GeneralClass;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class HowItWorksFragment extends Fragment {

    /*
        this class is HowItWorks fragment
    */
    @InjectView(R.id.com_facebook_login_activity_progress_bar)
    TypeFacedTextView itemDetails;
    View view;

    // Required empty public constructor
    public HowItWorksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_extendreservation, container, false);

        ButterKnife.inject(this, view);

        // Runs on every view creation, so coming back to the fragment fetches the text again.
        getHowItWorksData();

        return view;

    }

    private void getHowItWorksData() {
        // When offline, no request is made and nothing is shown or reported.
        if (App.isOnline(getActivity())) {
            JsonObject jsonObject = new JsonObject();
            // The company id is sent as the raw resource string here, while ForgotPasswordFragment
            // converts it to int first.
            jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
            jsonObject.addProperty("TermsAndConditionsForUno", getString(R.string.enter_newpassword_msg));
            // The full URL serves as the log tag, and the request body is the logged message.
            GenUtils.Log(App.getBase_url() + "GetTermsAndConditions", jsonObject.toString());
            App.showProgressDialog(1, getActivity(), null);
            Ion.with(this)
                    .load(App.getBase_url() + "GetTermsAndConditions")
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<GeneralClass>() {
                    })
                    .setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, GeneralClass result) {
                            // Skipped once the fragment has left its activity or its view is gone.
                            if (getActivity() != null && itemDetails != null) {
                                App.showProgressDialog(0, getActivity(), null);
                                // An error, a null result or a null data1 leaves the view
                                // unchanged, with no message to the user.
                                if (e == null && result != null && result.data1 != null) {
                                    itemDetails.setText(Html.fromHtml(result.data1));

                                }
                            }

                        }
                    });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling itemDetails here is what the callback's null check depends on when a response
        // arrives late.
        ButterKnife.reset(this);
    }
}
