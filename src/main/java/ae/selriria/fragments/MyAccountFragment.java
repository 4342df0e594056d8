/*
 * Shows the signed-in customer's name and account code, a menu of account pages and social link
 * buttons, and opens the chosen page. onCreateView binds the views, registers with EventBus, wires
 * the listeners, fills the labels and builds the menu list; onDestroyView undoes the binding and
 * the registration. A menu tap stores its position in MainActivity.myAccountChosenItem and then
 * opens MyAccountDetailsFragment, which reads that field to preselect its spinner.
 * Unread-notification refresh events rebuild the menu list.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.adapters.MyAccountListAdapter;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.MyAccountMenu;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedTextView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyAccountFragment extends Fragment implements View.OnClickListener {
    View view;
    @InjectView(R.id.labelCustomerDriverName)
    TypeFacedTextView mCustomerDriverName;


    @InjectView(R.id.labelCustomerDriverId)
    TypeFacedTextView mCustomerDriverId;

    @InjectView(R.id.my_account_listView)
    ListView myAccountListView;
    private MyAccountListAdapter accountAdapter;

    @InjectView(R.id.logoutBtn)
    TypeFacedButton mLogoutBtn;
    @InjectView(R.id.btnFB)
    ImageView btnFB;
    @InjectView(R.id.btnTwitter)
    ImageView btnTwitter;
    @InjectView(R.id.btnInstagram)
    ImageView btnInstagram;
    @InjectView(R.id.btnGooglePlus)
    ImageView btnGooglePlus;
    @InjectView(R.id.btnYoutube)
    ImageView btnYoutube;
    @InjectView(R.id.container)
    RelativeLayout container;

    public MyAccountFragment() {
    }

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_myaccount, container, false);
        ButterKnife.inject(this, view);
        // Registration is tied to the view's lifetime and undone in onDestroyView, so events
        // arrive only while the list exists and a recreated view does not register the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        // This needs the injected views, so it must follow ButterKnife.inject.
        initEvents();
        // Requires App.getUser() and its CustomerDriverName and AccountCode to be non-null, or
        // this throws NullPointerException.
        mCustomerDriverName.setText(App.getUser().CustomerDriverName.toUpperCase());
        mCustomerDriverId.setText(App.getUser().AccountCode.toUpperCase());
        setAdapter();

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.logout(getActivity());
            }
        });

        return view;
    }

    /**
     * EventBus delivers to a method with this name on the main thread, which lets setAdapter touch
     * the ListView. Events with any other messageType value are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {

        if (messageEvent.messageType == MessageType.UnReadNotificationRefresh.getValue()) {
            setAdapter();
        }
    }

    /**
     * Rebuilds the whole menu from myaccount_items_array each time and replaces the adapter rather
     * than updating it. getActivity() must be non-null, so this only works while the fragment is
     * attached.
     */
    private void setAdapter() {
        ArrayList<MyAccountMenu> accountMenuList = new ArrayList<>();
        String[] menuArray = getActivity().getResources().getStringArray(R.array.myaccount_items_array);
        for (String menu : menuArray) {
            // contentEquals is exact and case-sensitive, so only an entry reading NOTIFICATIONS
            // gets true; an entry spelled Notifications would get false.
            accountMenuList.add(new MyAccountMenu(menu, menu.contentEquals("NOTIFICATIONS")));
        }
        accountAdapter = new MyAccountListAdapter(getActivity(), R.layout.myaccount_list_row, accountMenuList);
        myAccountListView.setAdapter(accountAdapter);
    }

    private void initEvents() {
        // The position is written to the activity before the details fragment is created, because
        // that fragment reads myAccountChosenItem in its onCreate. For example, tapping the third
        // row stores 2, and the details spinner starts on its third entry.
        myAccountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((MainActivity) getActivity()).myAccountChosenItem = position;
                ((MainActivity) getActivity()).replaceFragment(MyAccountDetailsFragment.getInstance(position),
                        MyAccountDetailsFragment.class.getName(), true);
            }
        });

        // Each social button passes a fixed URL from a string resource to App.redirectToURL.
        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.redirectToURL(getActivity(), getString(R.string.insta_fb_url));
            }
        });
        btnGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.redirectToURL(getActivity(), getString(R.string.insta_google_plus_url));
            }
        });
        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.redirectToURL(getActivity(), getString(R.string.insta_youtube_url));
            }
        });
        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.redirectToURL(getActivity(), getString(R.string.insta_instagram_url));
            }
        });
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.redirectToURL(getActivity(), getString(R.string.insta_twitter_url));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Unregistering here balances the register call in onCreateView; without it this fragment
        // would keep receiving events after its views are nulled.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }
}
