/*
 * Loads an HTML text from the GetTermsAndConditions endpoint and renders it in the fragment's
 * single text view. onCreateView binds the view and starts the request when the device is online.
 * The request body carries two ids read from string resources. The callback runs only while the
 * fragment is attached and its view is still bound. It then hides the progress dialog and shows
 * the returned HTML.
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

public class ContactUsFragment extends Fragment {
    @InjectView(R.id.com_facebook_login_activity_progress_bar)
    TypeFacedTextView itemDetails;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_vehicles_dialog, container, false);
        ButterKnife.inject(this, view);
        getContactUs();
        return view;
    }

    private void getContactUs() {
        if (App.isOnline(getActivity())) {
            JsonObject jsonObject = new JsonObject();
            // Both request values are read from string resources.
            jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
            jsonObject.addProperty("TermsAndConditionsForUno", getString(R.string.camera_menu_label));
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
                            // itemDetails is nulled by ButterKnife.reset in onDestroyView. A reply
                            // that arrives after the view is gone is therefore ignored.
                            if (getActivity() != null && itemDetails != null) {
                                App.showProgressDialog(0, getActivity(), null);
                                if (e == null && result != null) {
                                    // When data1 is null the text view keeps whatever it already
                                    // shows.
                                    if (result.data1 != null)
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
