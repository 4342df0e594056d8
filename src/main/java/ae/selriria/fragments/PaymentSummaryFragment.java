/*
 * Loads the driver's rental transactions from GetRentalTransactions each time the view is created,
 * and lists them or, when the reply is empty, shows an empty-text message. The reply is kept as
 * raw JSON objects rather than typed models, and PaymentSummaryListAdapter renders them. elements
 * is the list the adapter wraps, so each reply refills it in place.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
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
    @InjectView(R.id.payment_list) ListView mPaymentList;
    @InjectView(R.id.empty_text) TypeFacedTextView mEmptyText;

    /**
     * Shared with paymentListAdapter. clear and addAll keep the adapter pointing at the same list.
     */
    private List<JsonObject> elements =new ArrayList<>();
    private PaymentSummaryListAdapter paymentListAdapter;

    public PaymentSummaryFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_payment_summary, container, false);
        ButterKnife.inject(this, view);

        GetRentalTransactions();

        return view;
    }

    private void GetRentalTransactions() {
        // Offline, logged out or without a user, the request is skipped and both views keep their
        // layout state.
        if(App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null){
            App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
            JsonObject method = new JsonObject();
            method.addProperty("customerDriverUno", App.getUser().CustomerDriverUno);
            // companyUno is sent as the raw string resource, while languageUno is converted to an
            // int with GConvert.
            method.addProperty("companyUno", getString(R.string.company_uno));
            method.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));
            GenUtils.Log("GetRentalTransactions", method.toString());
            Ion.with(this)
                    .load(App.getBase_url() + "GetRentalTransactions")
                    .setJsonObjectBody(method)
                    .as(new TypeToken<List<JsonObject>>() {
                    })
                    .setCallback(new FutureCallback<List<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, List<JsonObject> result) {
                            App.showProgressDialog(0, getActivity(), "");
                            // Stops once the fragment is detached or its view is gone, since
                            // onDestroyView sets mPaymentList to null. The progress dialog is
                            // dismissed before this check.
                            if (getActivity() == null || mPaymentList == null) return;
                            if (e == null && result != null) {
                                // Unlike the notification screen, an empty reply also goes through
                                // here, so populatePaymentSummary switches to the empty text.
                                populatePaymentSummary(result);
                            } else {
                                onError();
                            }
                        }
                    });
        }
    }

    private void populatePaymentSummary(List<JsonObject> result) {
        if(result != null) {
            elements.clear();
            elements.addAll(result);
            // For example, a reply with zero transactions hides the list and shows the empty text,
            // and a reply with three does the reverse.
            if (result.size() == 0) {
                mPaymentList.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mPaymentList.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }

            // The adapter is made once, over elements. Later calls set it on the new list view and
            // notify it of changes.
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
     * Uses getActivity(); it is reached only after the callback's null check.
     */
    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...").setContentText(getActivity().getString(R.string.error_occurred_msg)).popUp(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
