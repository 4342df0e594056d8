/*
 * Fetches the signed-in driver's notifications each time the view is created and shows them in a
 * list, or an empty-state text when there are none. onCreateView binds the views and starts the
 * request. The callback hides the progress dialog, then for a non-empty result fills the list
 * through populateNotificationList, zeroes the user's unread count and asks MainActivity to
 * rebuild its menu. Failures show an error dialog.
 */
package ae.selriria;

import ae.selriria.adapters.NotificationListAdapter;
import ae.selriria.models.Notification;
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

public class NotificationFragment extends Fragment implements View.OnClickListener {
    View view;

    @InjectView(R.id.relativeLayout)
    ListView notificationListView;

    @InjectView(R.id.legendAvailable)
    TypeFacedTextView mEmptyText;

    private NotificationListAdapter listAdapter;

    /**
     * Owned by the fragment and handed to the adapter. Each load clears and refills this same list
     * rather than replacing it, so the adapter always reads the current data.
     */
    private List<Notification> notificationList = new ArrayList<>();

    public NotificationFragment() {
    }

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myaccount_details, container, false);
        ButterKnife.inject(this, view);
        // Runs on every view creation, so coming back to this fragment reloads the notifications.
        getNotificationList();
        return view;
    }

    private void populateNotificationList(List<Notification> result) {
        if (result != null) {
            notificationList.clear();
            notificationList.addAll(result);
            // Switches visibility between the list and the empty text based on the copied
            // contents; an empty list hides the list view.
            if (notificationList.isEmpty()) {
                notificationListView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                notificationListView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }
            // The adapter is made once, over notificationList. Later calls set it on the new list
            // view and refresh it through notifyDataSetChanged.
            if (listAdapter == null) {
                listAdapter = new NotificationListAdapter(getActivity(), 0, notificationList);
                notificationListView.setAdapter(listAdapter);
            } else {
                notificationListView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }

        }
    }

    private void getNotificationList() {
        // Skips the request silently when the device is offline, the user is logged out or there
        // is no user, which leaves the views as they were inflated.
        if (App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null) {
            App.showProgressDialog(1, getActivity(), getString(R.string.login_btn_label));
            JsonObject jsonObject = new JsonObject();
            // The driver is identified by CustomerDriverUno, and the language number is parsed
            // from a string resource through GConvert.ToInt.
            jsonObject.addProperty("customerDriverUno", App.getUser().CustomerDriverUno);
            jsonObject.addProperty("languageUno", GConvert.ToInt(getString(R.string.failed_attach_image_msg)));
            GenUtils.Log("GetRenNotifications", jsonObject.toString());
            Ion.with(this)
                    .load(App.getBase_url() + "GetRenNotifications")
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<List<Notification>>() {
                    })
                    .setCallback(new FutureCallback<List<Notification>>() {
                        @Override
                        public void onCompleted(Exception e, List<Notification> results) {
                            App.showProgressDialog(0, getActivity(), "");
                            // A late response can arrive after the activity is gone or
                            // onDestroyView has nulled the views. Returning here keeps the code
                            // below away from them, while the progress dialog has already been
                            // hidden.
                            if (getActivity() == null || mEmptyText == null) return;
                            if (e == null && results != null) {
                                // An empty result only shows the empty text and leaves the unread
                                // count alone. A non-empty result also sets UnReadNotification to
                                // 0 and redraws MainActivity's menu, so MainActivity must be the
                                // host activity.
                                if (results.size() == 0) {
                                    mEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyText.setVisibility(View.GONE);
                                    populateNotificationList(results);
                                    App.getUser().UnReadNotification = 0;
                                    ((MainActivity) getActivity()).populateMenu(App.isLogged(), 0);
                                }
                            } else {
                                // On failure the previously shown list, if any, stays in place
                                // underneath the error dialog.
                                onError();
                            }
                        }
                    });
        }
    }

    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.debug_map_key)).show(getFragmentManager(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling mEmptyText here is what lets the callback's null check detect a response that
        // arrives after the view is gone.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
    }
}
