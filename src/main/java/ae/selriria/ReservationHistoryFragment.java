/*
 * Shows the logged-in driver's past rental agreements in a list, loaded from the server each time
 * the view is created. getReservationHistory posts the driver, company and language numbers and
 * passes the reply to populateReservationHistory. That method copies the agreements into
 * rentalAgreements and shows either the list or the empty text. A failed call opens an error
 * dialog instead.
 */
package ae.selriria;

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
    /**
     * The adapter is built over this list, and populateReservationHistory replaces its contents in
     * place so the adapter keeps reading the same object.
     */
    public List<RentalAgreement> rentalAgreements = new ArrayList<>();
    @InjectView(R.id.btnInfo)
    ListView historyListView;
    @InjectView(R.id.legendAvailable)
    TypeFacedTextView mEmptyText;
    MasterData masterData;
    ReservationHistoryListAdapter reservationHistoryListAdapter;
    View v;

    public static ReservationHistoryFragment newInstance () {
        ReservationHistoryFragment accessFragment = new ReservationHistoryFragment();
        return accessFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_rentalconformation, container, false);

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
     * A null result changes nothing. Otherwise the visibility of the list and the empty text
     * follows whether the copied list is empty.
     */
    private void populateReservationHistory(List<RentalAgreement> result) {
        if (result != null) {
            rentalAgreements.clear();
            rentalAgreements.addAll(result);
            if(rentalAgreements.isEmpty()){
                historyListView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            }else {
                historyListView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }

            // The adapter wraps rentalAgreements itself, so later loads set it on the new list view
            // and notify it.
            if(reservationHistoryListAdapter == null){
                reservationHistoryListAdapter = new ReservationHistoryListAdapter(getActivity(), 0, rentalAgreements);
                historyListView.setAdapter(reservationHistoryListAdapter);
            }else {
                historyListView.setAdapter(reservationHistoryListAdapter);
                reservationHistoryListAdapter.notifyDataSetChanged();
            }
        }

    }

    private void getReservationHistory() {
        // When offline, logged out or without a user, nothing is requested and no progress dialog
        // appears, so the list stays as inflated.
        if (App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null) {
            App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("CustomerDriverUno", App.getUser().CustomerDriverUno);
            // The company and language numbers come from string resources, and GConvert.ToInt
            // turns the language one into an int.
            jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
            jsonObject.addProperty("LanguageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));

            GenUtils.Log(TAG, jsonObject.toString());

            Ion.with(this)
                    .load(App.getBase_url() + "GetHistoryRentalAgreements")
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<List<RentalAgreement>>() {
                    }).setCallback(new FutureCallback<List<RentalAgreement>>() {
                @Override
                public void onCompleted(Exception e, List<RentalAgreement> result) {
                    // The dialog is hidden before the guard so it closes even after the fragment
                    // has gone.
                    App.showProgressDialog(0, getActivity(), "");
                    // Stops when the fragment is detached or its views were nulled in
                    // onDestroyView, since both are used below.
                    if (getActivity() == null || mEmptyText == null) return;
                    if (e != null || result == null) {
                        onError();
                    } else {
                        // An empty reply only shows the empty text, and the list view keeps its
                        // previous visibility and content.
                        if (result.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                            populateReservationHistory(result);
                        }
                    }
                }
            });
        }
    }

    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.debug_map_key))
                .show(getFragmentManager(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Views are nulled before the base teardown, and the request callback notices this through
        // its null check on mEmptyText.
        ButterKnife.reset(this);
        super.onDestroyView();
    }


}
