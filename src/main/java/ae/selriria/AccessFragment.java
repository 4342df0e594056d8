/*
 * Lists the hosting MainActivity's rental agreements, with those that are available or excluded
 * from drive moved to the front, and shows an empty-state text instead when there are none.
 * onCreateView binds the views, fills the list once from the activity and posts a refresh request
 * on the default EventBus. Later AccessRentalAgreement events refill the list from the same
 * activity list. The fragment is registered for events only between onStart and onStop. A nested
 * activity shows a help page in a WebView and reports load errors in a toast.
 */
package ae.selriria;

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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccessFragment extends Fragment {
    /**
     * Backing list for the adapter. It is cleared and refilled in place, so the adapter keeps
     * pointing at the same list across refreshes.
     */
    public List<RentalAgreement> rentalAgreements = new ArrayList<>();


    /**
     * Created on the first populate and kept after the view is destroyed, because
     * ButterKnife.reset clears only the injected view fields.
     */
    AccessListAdapter accessListAdapter;
    @InjectView(R.id.legendAvailable)
    TypeFacedTextView mEmptyText;
    @InjectView(R.id.password_et)
    ListView mMyRentalListView;
    View view;

    public static AccessFragment newInstance() {
        AccessFragment accessFragment = new AccessFragment();
        return accessFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_row, container, false);
        ButterKnife.inject(this, view);
        // The host must be a MainActivity, or the cast throws. The agreements come from that
        // activity's public list.
        populateAccessRentalAgreements(((MainActivity) getActivity()).rentalAgreements);
        // Asks for fresh data over the default EventBus. The list filled just above shows the
        // activity's current agreements until an AccessRentalAgreement event triggers another
        // populate.
        EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means onEvent runs only while the
        // fragment is started, when its views are bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A null result changes nothing, so both the list and the view visibilities keep their
     * previous state.
     */
    private void populateAccessRentalAgreements(List<RentalAgreement> result) {
        if (result != null) {
            // The filter reorders the list it is given in place, so the MainActivity list ends up
            // reordered as well.
            result = filterRentalAgreements(result);
            rentalAgreements.clear();
            rentalAgreements.addAll(result);
            // Exactly one of the list and the empty text is visible after each populate.
            if (rentalAgreements.isEmpty()) {
                mMyRentalListView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mMyRentalListView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }
            // The adapter is created once; later calls notify it, since it already wraps
            // rentalAgreements, and hand it to the ListView, which is new after the view is recreated.
            if (accessListAdapter == null) {
                accessListAdapter = new AccessListAdapter(getActivity(), 0, rentalAgreements);
                mMyRentalListView.setAdapter(accessListAdapter);
            } else {
                accessListAdapter.notifyDataSetChanged();
                if (mMyRentalListView.getAdapter() != accessListAdapter)
                    mMyRentalListView.setAdapter(accessListAdapter);
            }
        }
    }

    /**
     * Moves matching agreements to the front and keeps the relative order within each group. For
     * example, [A unavailable, B available, C excluded, D unavailable] becomes [B, C, A, D]. The
     * same list object is returned.
     */
    private List<RentalAgreement> filterRentalAgreements(List<RentalAgreement> agreements) {
        List<RentalAgreement> tempAvailableList = new ArrayList<>();
        for (int i = agreements.size() - 1; i >= 0; i--) {

        }
        // Collects agreements that are available or excluded from drive, in their original order.
        for (int i = 0; i < agreements.size(); i++) {
            if (agreements.get(i).IsAvailable || agreements.get(i).ExcludedFromDrive) {
                tempAvailableList.add(agreements.get(i));
            }
        }
        // Removes the collected items and then reinserts them at index 0. Together these two steps
        // produce the stable front partition.
        agreements.removeAll(tempAvailableList);
        agreements.addAll(0, tempAvailableList);
        return agreements;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * EventBus delivers posted MessageEvents here by method name. Only the AccessRentalAgreement
     * type is handled, and the activity check skips events that arrive after the fragment is
     * detached.
     */
    public void onEvent(MessageEvent messageEvent) {
        if (getActivity() != null
                && messageEvent.messageType == MessageType.AccessRentalAgreement.getValue())

        {
            populateAccessRentalAgreements(((MainActivity) getActivity()).rentalAgreements);
        }

    }

    @Override
    public void onDestroyView() {
        // Nulls the injected view fields through the injector. The adapter and data list stay on
        // the fragment instance.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Shows the help page in a full-screen WebView with JavaScript enabled.
     */
    public static class WebViewActivity extends Activity {
        private WebView mWebview;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mWebview = new WebView(this);
            mWebview.getSettings().setJavaScriptEnabled(true);
            // Captured for the anonymous client, whose own this is the WebViewClient and not a
            // Context.
            final Activity activity = this;
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Shows the WebView's error description for a failed load as a short toast.
                    Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
                }
            });

            mWebview.loadUrl("http://carhire.example/help/faqs.aspx");
            setContentView(mWebview);
        }
    }
}
