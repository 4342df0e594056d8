/*
 * Shows the signed-in customer's past rental agreements in a list, or an empty-state label when
 * there are none. Creating the view binds the views and calls getReservationHistory. That method
 * shows a progress dialog and posts the customer, company and language ids to the history endpoint
 * through Ion. The callback closes the dialog and stops if the fragment has lost its activity or
 * views. Otherwise it passes a non-empty result to populateReservationHistory, shows the label for
 * an empty one, or raises the error dialog. populateReservationHistory refills the
 * rentalAgreements list that backs the adapter.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.adapters.ReservationHistoryListAdapter;
import ae.selriria.models.MasterData;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ReservationHistoryFragment extends Fragment {

    private static final String TAG = ReservationHistoryFragment.class.getName();
    @InjectView(R.id.history_list)
    ListView historyListView;

    @InjectView(R.id.empty_text)
    TypeFacedTextView mEmptyText;

    ReservationHistoryListAdapter reservationHistoryListAdapter;

    View v;
    MasterData masterData;

    /**
     * The adapter is built over this list object, so populateReservationHistory refills it in
     * place instead of assigning a new list.
     */
    public List<RentalAgreement> rentalAgreements = new ArrayList<>();


    public static ReservationHistoryFragment newInstance() {
        return new ReservationHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_reservation_history, container, false);
        ButterKnife.inject(this, v);
        getReservationHistory();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A null result leaves the screen unchanged. Otherwise the list is cleared and refilled, the
     * list or the label is shown depending on emptiness, and the adapter is created once and
     * reused after that.
     */
    private void populateReservationHistory(List<RentalAgreement> result) {

        if (result != null) {

            rentalAgreements.clear();
            rentalAgreements.addAll(result);

            if (rentalAgreements.isEmpty()) {
                historyListView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                historyListView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }

            if (reservationHistoryListAdapter == null) {
                reservationHistoryListAdapter = new ReservationHistoryListAdapter(getActivity(), 0, rentalAgreements);
                historyListView.setAdapter(reservationHistoryListAdapter);
            } else {
                // The adapter field outlives onDestroyView, but onCreateView inflates a new
                // ListView each time, so the kept adapter is attached again before notifying it of
                // the new data.
                historyListView.setAdapter(reservationHistoryListAdapter);
                reservationHistoryListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing, with no message, when the device is offline or no user is logged in.
     */
    private void getReservationHistory() {
        if (App.isOnline(getActivity())) {

            if (App.isLogged() && App.getUser() != null) {
                // Paired with the showProgressDialog(0, ...) call at the start of the callback.
                App.showProgressDialog(1, getActivity() , getString(R.string.please_wait_label));

                JsonObject jsonObject = new JsonObject();

                jsonObject
                        .addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
                jsonObject
                        .addProperty("CompanyUno", getString(R.string.company_uno));
                // CompanyUno is sent as the resource string, while LanguageUno is converted to an
                // int first.
                jsonObject
                        .addProperty("LanguageUno", GConvert.ToInt(getString(R.string.language_uno)));

                GenUtils.Log(TAG, jsonObject.toString());

                // The TypeToken keeps the generic List<RentalAgreement> type at runtime, so Gson
                // can parse the JSON array body into that list.
                Ion.with(this)
                        .load(App.getBase_url() + "GetHistoryRentalAgreements")
                        .setJsonObjectBody(jsonObject)
                        .as(new TypeToken<List<RentalAgreement>>() {
                        })
                        .setCallback(new FutureCallback<List<RentalAgreement>>() {
                            @Override
                            public void onCompleted(Exception e, List<RentalAgreement> result) {
                                App.showProgressDialog(0, getActivity(), "");
                                // The dialog is closed before this check so it never stays open.
                                // After onDestroyView the view fields are null and updating them
                                // would throw.
                                if (getActivity() == null || mEmptyText == null) return;
                                if (e == null && result != null) {


                                    // An empty list only shows the label here and skips
                                    // populateReservationHistory, so the list's visibility and the
                                    // adapter stay as they were.
                                    if (result.size() == 0){
                                        mEmptyText.setVisibility(View.VISIBLE);
                                    }else{
                                        mEmptyText.setVisibility(View.GONE);

                                        populateReservationHistory(result);
                                    }




                                } else {
                                    // A network failure, a parse failure and a null body all end
                                    // here.
                                    onError();
                                }
                            }
                        });
            }
        }
    }


    /**
     * Called only after the callback has checked that getActivity() is not null.
     */
    private void onError() {
        InstaAlertDialog.Build()
                .setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.error_occurred_msg))
                .popUp(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }
}
