/*
 * Shows the how-it-works text, fetched from the server as HTML each time the fragment's view is
 * created. onCreateView injects itemDetails and then calls getHowItWorksData, which, when online,
 * posts the company and content numbers to GetTermsAndConditions and renders the reply's data1
 * field as HTML. onDestroyView resets the injected field to null, which is why the callback checks
 * it before writing.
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
import com.koushikdutta.ion.builder.Builders;

public class HowItWorksFragment extends Fragment {
    View view;

    @InjectView(R.id.itemDetails)
    TypeFacedTextView itemDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_how_it_works, container, false);
        ButterKnife.inject(this, view);
        // Has to come after injection, because the reply callback writes to itemDetails.
        getHowItWorksData();


        return view;
    }


    /**
     * get how it works data from server.
     */
    private void getHowItWorksData() {
        if (App.isOnline(getActivity())) {
            JsonObject jo = new JsonObject();
            // Both numbers are sent as the raw resource strings, not converted to int as in the
            // forgot-password request.
            jo.addProperty("CompanyUno",getString(R.string.company_uno));
            jo.addProperty("TermsAndConditionsForUno",getString(R.string.how_it_works_uno));
            GenUtils.Log(App.getBase_url()+"GetTermsAndConditions",jo.toString());
            // Opened with 1 here and closed with 0 in the callback; when offline neither happens
            // and the text stays as the layout defines it.
            App.showProgressDialog(1, getActivity(),null);
            // The anonymous TypeToken subclass hands Ion the GeneralClass type so the JSON reply
            // is parsed into that model.
            Ion.with(this).load(App.getBase_url()+"GetTermsAndConditions").setJsonObjectBody(jo).as(new TypeToken<GeneralClass>(){})
                    .setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, GeneralClass result) {
                            // Skipped once the fragment has left its activity or its view is gone.
                            if(getActivity() != null && itemDetails != null) {
                                App.showProgressDialog(0, getActivity(),null);
                                // An error, a missing result or a null data1 leaves the text as it
                                // was, with no message to the user.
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
        ButterKnife.reset(this);
    }
}
