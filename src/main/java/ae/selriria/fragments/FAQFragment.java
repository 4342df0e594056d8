/*
 * Shows the FAQ text. onCreateView inflates the layout, binds itemDetails and calls getFAQ. getFAQ
 * posts the company and FAQ ids to GetTermsAndConditions and renders the returned data1 as HTML
 * into itemDetails. A progress dialog covers the request. onDestroyView nulls itemDetails, and the
 * callback checks for that before touching the view.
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

public class FAQFragment extends Fragment {

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @InjectView(R.id.itemDetails)
    TypeFacedTextView itemDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.inject(this, view);

        getFAQ();
        return view;
    }

    /**
     * When offline, nothing is requested and the text stays empty. Both ids are sent as strings
     * read from resources.
     */
    private void getFAQ() {
        if (!App.isOnline(getActivity())) return;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("CompanyUno", getString(R.string.company_uno));
        jsonObj.addProperty("TermsAndConditionsForUno", getString(R.string.faq_uno));
        GenUtils.Log(App.getBase_url() + "GetTermsAndConditions", jsonObj.toString());

        App.showProgressDialog(1, getActivity(), null);
        Ion.with(this)
                .load(App.getBase_url() + "GetTermsAndConditions")
                .setJsonObjectBody(jsonObj)
                .as(new TypeToken<GeneralClass>() {
                })
                .setCallback(new FutureCallback<GeneralClass>() {
                    @Override
                    public void onCompleted(Exception e, GeneralClass response) {
                        // A response arriving after the screen is gone is dropped.
                        if (getActivity() == null || itemDetails == null) {
                            return;
                        }
                        App.showProgressDialog(0, getActivity(), null);
                        // A connection error, or a response without data1, leaves the text empty
                        // and shows no message.
                        if (e == null && response != null) {
                            if (response.data1 != null) {
                                // Html.fromHtml turns the returned markup into styled text, so
                                // tags in data1 show as formatting rather than as literal text.
                                itemDetails.setText(Html.fromHtml(response.data1.toString()));
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback's null check on itemDetails relies on this reset.
        ButterKnife.reset(this);
    }
}
