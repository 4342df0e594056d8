/*
 * Loads a text from the GetTermsAndConditions service when the view is created and shows its data1
 * field, rendered as HTML, in itemDetails. The request goes out only when online and is not
 * retried, so the text stays empty on failure.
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

public class FAQFragment extends Fragment {

	View view;

	@InjectView(R.id.com_facebook_login_activity_progress_bar)
	TypeFacedTextView itemDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		ButterKnife.inject(this, view);
		// Called after injection because the response callback writes into itemDetails.
		getFAQ();

		return view;
	}

	// FAQ
	private void getFAQ() {
		if (App.isOnline(getActivity())) {
			JsonObject jsonObject = new JsonObject();
			// Both request ids come from string resources.
			jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
			jsonObject.addProperty("TermsAndConditionsForUno", getString(R.string.duration_label));
			GenUtils.Log(App.getBase_url() + "GetTermsAndConditions",
					jsonObject.toString());
			App.showProgressDialog(1, getActivity(), null);
			Ion.with(this).load(App.getBase_url() + "GetTermsAndConditions")
					.setJsonObjectBody(jsonObject)
					.as(new TypeToken<GeneralClass>() {
					}).setCallback(new FutureCallback<GeneralClass>() {
						@Override
						public void onCompleted(Exception e,
								GeneralClass result) {
							// The view may be destroyed before the reply arrives; reset in
							// onDestroyView nulls itemDetails, which this check catches.
							if (getActivity() != null && itemDetails != null) {
								App.showProgressDialog(0,
										getActivity(), null);
								if (e == null && result != null
										&& result.data1 != null) {
									// Html.fromHtml turns markup in the reply into styled text.
									itemDetails.setText(Html.fromHtml(result.data1.toString()));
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
