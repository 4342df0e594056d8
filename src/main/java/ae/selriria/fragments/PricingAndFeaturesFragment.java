/*
 * Fetches the pricing and features text from the server each time the view is created and shows it
 * as HTML in a single text view. getPricingAndFeatures posts the company id and a document id as
 * JSON to the GetTermsAndConditions endpoint through Ion and shows a progress dialog while the
 * request runs. The callback hides the dialog and fills itemDetails only while the fragment is
 * attached and its views are still bound.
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

public class PricingAndFeaturesFragment extends Fragment {

    @InjectView(R.id.itemDetails)
    TypeFacedTextView itemDetails;

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pricing_features, container, false);
        ButterKnife.inject(this, view);
        getPricingAndFeatures();
        return view;
    }

    private void getPricingAndFeatures(){
        // When offline, nothing is sent and no dialog is shown, so the text view keeps whatever
        // the layout gave it.
        if(App.isOnline(getActivity())){
            JsonObject object = new JsonObject();
            object.addProperty("CompanyUno", getString(R.string.company_uno));
            object.addProperty("TermsAndConditionsForUno", getString(R.string.pricing_and_features_uno));
            GenUtils.Log(App.getBase_url() + "GetTermsAndConditions", object.toString());
            // Paired with the showProgressDialog call passing 0 in the callback, which runs on
            // success and on failure alike as long as the fragment is still attached.
            App.showProgressDialog(1, getActivity(), null);

            // Ion.with(this) ties the request to this fragment; the TypeToken maps the JSON reply
            // onto GeneralClass, and its data1 field is rendered as HTML.
            Ion.with(this)
                    .load(App.getBase_url() + "GetTermsAndConditions")
                    .setJsonObjectBody(object)
                    .as(new TypeToken<GeneralClass>() {})
                    .setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, GeneralClass result) {
                            // Skipped once the fragment has left its activity or its view is gone.
                            if(getActivity() != null && itemDetails != null) {
                                App.showProgressDialog(0, getActivity(), null);
                                // A failed request, a null result or a missing data1 leaves the
                                // text unchanged and shows no message.
                                if(e == null
                                        && result != null
                                        && result.data1 != null){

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
        // Nulls itemDetails; a callback arriving after this skips it.
        ButterKnife.reset(this);
    }
}
