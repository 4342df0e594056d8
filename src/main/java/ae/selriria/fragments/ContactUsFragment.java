/*
 * Fetches contact details when the view is created and shows them as HTML in one text view. The
 * request uses the GetTermsAndConditions endpoint, sending a company id and an entry id taken from
 * string resources, and the reply's data1 field holds the text. Nothing is requested while the
 * device is offline.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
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

public class ContactUsFragment extends Fragment {
    @InjectView(R.id.itemDetails)
    TypeFacedTextView itemDetails;
    View view;

    public ContactUsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.inject(this, view);
        getContactUs();
        return view;
    }

    private void getContactUs() {

        // When offline, the text view stays as it was inflated and no progress dialog appears.
        if (App.isOnline(getActivity())) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("CompanyUno",
                    getString(R.string.company_uno));
            jsonObject.addProperty("TermsAndConditionsForUno",
                    getString(R.string.contact_us_uno));
            // Logs the endpoint and the request body before sending.
            GenUtils.Log(App.getBase_url() + "GetTermsAndConditions", jsonObject.toString());
            App.showProgressDialog(1, getActivity(), null);
            Ion.with(this)
                    .load(App.getBase_url() + "GetTermsAndConditions")
                    .setJsonObjectBody(jsonObject).as(new TypeToken<GeneralClass>() {
            })
                    .setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, GeneralClass result) {
                            // The reply can arrive after the view is destroyed; reset has nulled
                            // itemDetails by then, so the reply is dropped.
                            if (getActivity() != null && itemDetails != null) {
                                App.showProgressDialog(0, getActivity(), null);
                                // An error or a missing data1 leaves the text unchanged and shows
                                // no message.
                                if (e == null && result != null && result.data1 != null)
                                    itemDetails.setText(Html.fromHtml(result.data1));
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls itemDetails, which the request callback checks before using it.
        ButterKnife.reset(this);
    }
}
