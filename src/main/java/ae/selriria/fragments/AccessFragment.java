/*
 * Lists the rental agreements held by the hosting MainActivity, with available or drive-excluded
 * agreements first, and switches to an empty message when there are none. On resume it draws the
 * activity's current list and posts a refresh request on the default EventBus. While the fragment
 * is registered, between onStart and onStop, each AccessRentalAgreement event redraws from the
 * activity's list. The fragment must be hosted by MainActivity, because it casts its activity to
 * read that list. A nested activity shows a fixed page in a WebView.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.adapters.AccessListAdapter;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.utils.TypeFacedTextView;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccessFragment extends Fragment {
    @InjectView(R.id.access_list)
    ListView mMyRentalListView;
    @InjectView(R.id.empty_text)
    TypeFacedTextView mEmptyText;
    View v;
    AccessListAdapter accessListAdapter;

    public static AccessFragment newInstance() {
        return new AccessFragment();
    }


    /**
     * Backing list for the adapter; each populate call clears and refills it rather than replacing
     * it.
     */
    public List<RentalAgreement> rentalAgreements = new ArrayList<RentalAgreement>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_access, container, false);
        ButterKnife.inject(this, v);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus finds onEvent by its name and its MessageEvent parameter, so events reach this
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void populateAccessRentalAgreements(List<RentalAgreement> result) {
        // A null list leaves the current views and adapter unchanged.
        if (result != null) {
            // filterRentalAgreements reorders the activity's own list in place, so MainActivity
            // also sees the new order.
            List<RentalAgreement> list = filterRentalAgreements(result);
            this.rentalAgreements.clear();
            this.rentalAgreements.addAll(list);
            if (this.rentalAgreements.isEmpty()) {
                mMyRentalListView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mMyRentalListView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }

            // A new adapter is built on every call, over the same list object.
            accessListAdapter = new AccessListAdapter(getActivity(), 0, this.rentalAgreements);
            mMyRentalListView.setAdapter(accessListAdapter);
            accessListAdapter.notifyDataSetChanged();

        }
    }

    // Moves available or drive-excluded agreements to the front of the list
    private List<RentalAgreement> filterRentalAgreements(List<RentalAgreement> agreements) {
        List<RentalAgreement> tempAvailableList = new ArrayList<>();
        for (int i = 0; i < agreements.size(); i++) {
        }
        for (int i = 0; i < agreements.size(); i++) {
            // Example: for A (neither flag), B (available) and C (excluded from drive), the
            // collected list is B, C, and the result is B, C, A. Order within each group is kept.
            if (agreements.get(i).IsAvailable || agreements.get(i).ExcludedFromDrive)
                tempAvailableList.add(agreements.get(i));
        }
        // removeAll followed by an insert at index 0 moves the collected agreements to the front.
        // The input list itself is changed and then returned.
        agreements.removeAll(tempAvailableList);
        agreements.addAll(0, tempAvailableList);
        return agreements;
    }

    @Override
    public void onResume() {
        // Draws right away from the activity's list, then posts AccessRentalAgreementRefresh.
        // onEvent redraws whenever an AccessRentalAgreement event is received.
        populateAccessRentalAgreements(((MainActivity)getActivity()).rentalAgreements);
        EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onEvent(MessageEvent messageEvent) {
        // Drops the event when the fragment has no activity, and ignores every other message type.
        if (getActivity() != null && messageEvent.messageType == MessageType.AccessRentalAgreement.getValue()) {
            populateAccessRentalAgreements(((MainActivity)getActivity()).rentalAgreements);
        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * A standalone activity that loads a fixed page with JavaScript enabled.
     */
    public static class WebViewActivity extends Activity {
        private WebView mWebview;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mWebview = new WebView(this);
            mWebview.getSettings().setJavaScriptEnabled(true);

            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    // Load errors are shown to the user as a toast containing the error
                    // description.
                    App.Toast(description);
                }

            });
            mWebview.loadUrl("http://carhire.example/help/faqs.aspx");
            // The WebView itself is the entire content view.
            setContentView(mWebview);
        }

    }

}
