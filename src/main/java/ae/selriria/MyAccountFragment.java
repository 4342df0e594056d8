/*
 * Shows the My Account home screen. It displays the logged-in user's name and account code in
 * upper case, a list of account sections, a logout button and five social buttons that open URLs
 * held in string resources. Tapping a section records its position in MainActivity and asks
 * MainActivity to show MyAccountDetailsFragment for that position. The fragment registers on the
 * default EventBus in onCreateView and unregisters in onDestroyView. In between, an
 * UnReadNotificationRefresh event rebuilds the list.
 */
package ae.selriria;

import ae.selriria.adapters.MyAccountListAdapter;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.titleLayout)
    TypeFacedTextView mCustomerDriverName;

    @InjectView(R.id.username_et)
    TypeFacedTextView mCustomerDriverId;

    @InjectView(R.id.forgotEmail)
    ListView myAccountListView;

    @InjectView(R.id.title_label)
    TypeFacedButton mLogoutBtn;
    View view;

    @InjectView(R.id.btnRequestForgot)
    ImageView btnFB;

    @InjectView(R.id.alreadyCode)
    ImageView btnTwitter;

    @InjectView(R.id.info_list)
    ImageView btnInstagram;

    @InjectView(R.id.header_layout)
    ImageView btnGooglePlus;

    @InjectView(R.id.content_layout)
    ImageView btnYoutube;

    @InjectView(R.id.vehicle_image)
    RelativeLayout container;
    private MyAccountListAdapter accountAdapter;

    /**
     * Takes no arguments, because everything shown is read from App.getUser() when the view is
     * created.
     */
    public static MyAccountFragment newInstance() {
        MyAccountFragment f = new MyAccountFragment();
        return f;
    }

    public MyAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, view);
        // Registration here is paired with unregister in onDestroyView, so each created view holds
        // one registration.
        EventBus.getDefault().register(this);
        initEvents();
        // Assumes a logged-in user with non-null name and account code. toUpperCase uses the
        // default locale.
        mCustomerDriverName.setText(App.getUser().CustomerDriverName.toUpperCase());
        mCustomerDriverId.setText(App.getUser().AccountCode.toUpperCase());

        setAdapter();

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.logout(getActivity());
            }
        });

        return view;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Every other
     * message type is ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.UnReadNotificationRefresh.getValue()) {
            setAdapter();
        }
    }
    /**
     * Each call creates a new adapter from myaccount_items_array, so the whole list is redrawn.
     */
    private void setAdapter(){
        accountAdapter = new MyAccountListAdapter(getActivity(),R.layout.marquee_view,getActivity().getResources().getStringArray(R.array.myaccount_items_array));
        myAccountListView.setAdapter(accountAdapter);
    }

    private void initEvents() {
        myAccountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((MainActivity) getActivity()).myAccountChosenItem=position;
                ((MainActivity)getActivity()).replaceFragment(MyAccountDetailsFragment.getInstance(position), MyAccountDetailsFragment.class.getName(), true);
            }
        });

        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each social button passes the URL in its own string resource to
                // App.redirectToURL.
                App.redirectToURL(getActivity(), getString(R.string.error));
            }
        });
        btnGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.redirectToURL(getActivity(), getString(R.string.error_conn));
            }
        });

        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.redirectToURL(getActivity(), getString(R.string.error_vehicle_ulock));
            }
        });

        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.redirectToURL(getActivity(), getString(R.string.error_minimum_rental_duration));
            }
        });

        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.redirectToURL(getActivity(), getString(R.string.error_vehicle_lock));
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // After this call, events no longer reach onEventMainThread, so setAdapter never runs
        // against the nulled list view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }
}
