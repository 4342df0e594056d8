/*
 * Shows HTML terms text fetched from the server. onCreateView binds the view and then starts a
 * JSON POST to GetTermsAndConditions with the company and terms identifiers taken from string
 * resources. The shared progress dialog covers the request, and the reply's data1 is rendered as
 * HTML into the text view.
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

public class PricingAndFeaturesFragment extends Fragment {

    View view;
    @InjectView(R.id.com_facebook_login_activity_progress_bar)
    TypeFacedTextView itemDetails;

    public PricingAndFeaturesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_webview, container, false);
        ButterKnife.inject(this, view);

        getPricingAndFeatures();
        return view;
    }

    private void getPricingAndFeatures() {
        // When offline it returns early: no request is sent, no dialog is shown and the text stays
        // empty.
        if(!App.isOnline(getActivity()))
            return;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
        jsonObject.addProperty("TermsAndConditionsForUno", getString(R.string.low_balance_title));
        GenUtils.Log(App.getBase_url() + "GetTermsAndConditions", jsonObject.toString());

        // Shows the shared progress dialog; while the screen is shown, the callback hides it with
        // mode 0 whatever the outcome.
        App.showProgressDialog(1, getActivity(), null);
        // Ion.with(this) ties the request to this fragment's lifecycle.
        Ion.with(this)
                .load(App.getBase_url() + "GetTermsAndConditions")
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<GeneralClass>() {})
                .setCallback(new FutureCallback<GeneralClass>() {
                    @Override
                    public void onCompleted(Exception e, GeneralClass result) {
                        // Skipped once the fragment has left its activity or its view is gone.
                        if(getActivity() != null && itemDetails != null) {
                            App.showProgressDialog(0, getActivity(), null);
                            // If there is an error, no result or no data1, the text is left as it
                            // was.
                            if (e == null && result != null && result.data1 != null)
                                itemDetails.setText(Html.fromHtml(result.data1));
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
