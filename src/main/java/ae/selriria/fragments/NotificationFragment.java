/*
 * Fetches the signed-in driver's notifications from GetRenNotifications each time the view is
 * created, and shows them in a list or, when there are none, an empty-text message. onCreateView
 * binds the views and starts the request. The callback passes a non-empty reply to
 * populateNotificationList, then sets the user's unread count to zero and asks MainActivity to
 * rebuild its menu. notificationList is the single list the adapter is built on, so it is refilled
 * in place rather than replaced.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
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
    @InjectView(R.id.notification_listView)
    ListView notificationListView;
    @InjectView(R.id.empty_text) TypeFacedTextView mEmptyText;

    /**
     * Shared with the adapter, so the reference must stay the same; only its contents change.
     */
    private List<Notification> notificationList = new ArrayList<>();
    private NotificationListAdapter listAdapter;

    public NotificationFragment() {
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.inject(this, view);


            // Runs on every view creation, so returning to this screen reloads the list.
            getNotificationList();


        return view;
    }

    /**
     * The adapter is built once over notificationList. Later calls set it on the new list view and
     * refresh it.
     */
    private void populateNotificationList(List<Notification> result) {
        if(result != null) {
            notificationList.clear();
            notificationList.addAll(result);
            if (notificationList.isEmpty()) {
                notificationListView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                notificationListView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }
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
        // Offline, logged out or without a user, nothing is requested and neither view changes its
        // visibility.
        if(App.isOnline(getActivity()) && App.isLogged() && App.getUser() != null){
            App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
            JsonObject method = new JsonObject();
            method.addProperty("customerDriverUno", App.getUser().CustomerDriverUno);
            method.addProperty("languageUno", GConvert.ToInt(getString(R.string.language_uno)));
            GenUtils.Log("GetRenNotifications", method.toString());
            Ion.with(this)
                    .load(App.getBase_url() + "GetRenNotifications")
                    .setJsonObjectBody(method)
                    .as(new TypeToken<List<Notification>>() {
                    })
                    .setCallback(new FutureCallback<List<Notification>>() {
                        @Override
                        public void onCompleted(Exception e, List<Notification> result) {
                            App.showProgressDialog(0, getActivity(), "");
                            // After onDestroyView the injected views are null and the activity may
                            // be gone, so the method returns before touching them. The progress
                            // dialog is dismissed before this check.
                            if (getActivity() == null || mEmptyText == null) return;
                            if (e == null && result != null) {
                                // An empty reply shows the message but leaves the list view's
                                // visibility and contents unchanged.
                                if (result.size() == 0) {
                                    mEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyText.setVisibility(View.GONE);
                                    populateNotificationList(result);
                                    // Only a non-empty reply marks notifications as read. The host
                                    // must be MainActivity, or the cast throws ClassCastException.
                                    App.getUser().UnReadNotification = 0;
                                    ((MainActivity)getActivity()).populateMenu();
                                }
                            } else {
                                onError();
                            }
                        }
                    });
        }
    }

    /**
     * Needs an attached activity for both the text and the dialog. The callback checks for one
     * before calling this.
     */
    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...").setContentText(getActivity().getString(R.string.error_occurred_msg)).popUp(getActivity());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {

    }
}
