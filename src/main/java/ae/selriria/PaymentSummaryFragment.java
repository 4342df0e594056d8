/*
 * Loads the driver's rental transactions as raw JSON objects each time the view is created and
 * lists them, switching to an empty-state text when the server returns none. GetRentalTransactions
 * posts the request. Its callback hides the progress dialog and hands the results to
 * populatePaymentSummary, which copies them into a list shared with the adapter. An exception or a
 * null result shows an error dialog instead.
 */
package ae.selriria;

import ae.selriria.adapters.PaymentSummaryListAdapter;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class PaymentSummaryFragment extends Fragment {
    View view;
    @InjectView(R.id.forgotPasswordLabel)
    ListView mPaymentList;

    @InjectView(R.id.legendAvailable)
    TypeFacedTextView mEmptyText;
    private PaymentSummaryListAdapter paymentListAdapter;

    /**
     * Backs the adapter as untyped JsonObject rows. Each load refills it in place, so the adapter
     * keeps the same list instance.
     */
    private List<JsonObject> elements=new ArrayList<>();

    public PaymentSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigate_drive, container, false);
        ButterKnife.inject(this, view);
        // Runs on every view creation, so returning to this fragment reloads the transactions.
        GetRentalTransactions();
        return view;
    }

    private void GetRentalTransactions() {
        if (App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null) {
            App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("customerDriverUno", App.getUser().CustomerDriverUno);
            // companyUno is sent as the raw string resource, while languageUno is first converted
            // to an int.
            jsonObject.addProperty("companyUno", getString(R.string.auth_google_play_services_client_google_display_name));
            jsonObject.addProperty("languageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
            GenUtils.Log("GetRentalTransactions", jsonObject.toString());
            Ion.with(this)
                    .load(App.getBase_url() + "GetRentalTransactions")
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<List<JsonObject>>() {
                    })
                    .setCallback(new FutureCallback<List<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, List<JsonObject> results) {
                            App.showProgressDialog(0, getActivity(), "");
                            // Stops once the fragment has lost its activity or onDestroyView has
                            // nulled the views, so a late response touches nothing. The progress
                            // dialog is hidden first either way.
                            if (getActivity() == null || mPaymentList == null) return;
                            if (e == null && results != null) {
                                // Empty results are passed on too, and populatePaymentSummary
                                // decides between the list and the empty text.
                                populatePaymentSummary(results);

                            } else {
                                onError();
                            }
                        }
                    });
        }
    }

    private void populatePaymentSummary(List<JsonObject> List) {
        if(List!=null) {
            elements.clear();
            elements.addAll(List);
            // Visibility follows the incoming size: 0 rows hide the list and show mEmptyText,
            // while 3 rows do the reverse.
            if (List.size() == 0) {
                mPaymentList.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mPaymentList.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }
            // The adapter is bound to elements, which takes each list's contents. Later lists set
            // it on the new list view and trigger notifyDataSetChanged.
            if (paymentListAdapter == null) {
                paymentListAdapter = new PaymentSummaryListAdapter(getActivity(), 0, elements);
                mPaymentList.setAdapter(paymentListAdapter);
            } else {
                mPaymentList.setAdapter(paymentListAdapter);
                paymentListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads getActivity(), so the fragment must still be attached when this is called.
     */
    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.debug_map_key)).show(getFragmentManager(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this reset mPaymentList is null, which is the condition the callback checks to
        // ignore late responses.
        ButterKnife.reset(this);
    }
}
