/*
 * A dialog that offers to modify or cancel one rental agreement, which is kept in a static field
 * shared by every instance. Modify only posts a RentalModify event carrying the agreement and
 * closes the dialog. Cancel is refused once the agreement has been modified. Otherwise
 * getCancellationAmount asks the server for the fee and shows a YES/NO confirmation. YES calls
 * cancelAgreement with that fee; its success alert posts balance and agreement refresh events and
 * closes the dialog. The fragment must be built through newInstance, because onCreate reads the
 * agreement from the arguments that newInstance sets.
 */
package ae.selriria;

import ae.selriria.models.GeneralClass;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.RentalAgreement;
import ae.selriria.models.Response;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.InstaAlertDialog;
import ae.selriria.utils.TypeFacedButton;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.greenrobot.event.EventBus;

public class ModifyRentalDialogFragment extends DialogFragment {

    /**
     * The generated injector binds btnCancel to R.id.remoteLayout and btnModify to R.id.remote.
     * Both fields are null between onDestroyView and the next onCreateView.
     */
    @InjectView(R.id.remoteLayout)
    TypeFacedButton btnCancel;
    @InjectView(R.id.remote)
    TypeFacedButton btnModify;

    /**
     * Static, so it is shared by every instance; onCreate reads it back from the arguments, so a
     * dialog the system recreates has its own agreement.
     */
    static RentalAgreement selRentalAgreement;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ModifyRentalDialogFragment.
     */
    public static ModifyRentalDialogFragment newInstance(RentalAgreement agreement) {
        ModifyRentalDialogFragment fragment = new ModifyRentalDialogFragment();
        // The agreement goes into the static field and into the arguments, so a fragment
        // recreated by the system reads it back in onCreate.
        selRentalAgreement =agreement;
        Bundle bundle = new Bundle();
        // The key "Agreement" must match the one onCreate reads back, and RentalAgreement must be
        // Parcelable to go into the Bundle.
        bundle.putParcelable("Agreement", agreement);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ModifyRentalDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog without a title bar
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Because the field is static, the value set by the most recent onCreate is the one every
        // live instance reads.
        selRentalAgreement = getArguments().getParcelable("Agreement");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_insta_alert_dialog, container, false);
        ButterKnife.inject(this, view);


        // Read with no null check, so newInstance must have been called with a non-null agreement.
        if (!selRentalAgreement.CanCancel) {
            btnCancel.setVisibility(View.GONE);
        }
        if (!selRentalAgreement.CanModify) {
            btnModify.setVisibility(View.GONE);
        }


        // No request is made here. Whatever subscriber handles RentalModify on the default
        // EventBus does the modification; this dialog just closes.
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventBus.getDefault().post(new MessageEvent(MessageType.RentalModify.getValue(), selRentalAgreement));
                getDialog().dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any modification count above zero shows the refusal alert. Only a count of zero
                // goes on to fetch the fee.
                if (selRentalAgreement.RentalModificationCount > 0) {
                    InstaAlertDialog.Build().setTitleText("Sorry")
                            .setContentText(getActivity().getString(R.string.status_bar_notification_info_overflow)).show(getActivity().getSupportFragmentManager(), "");
                } else {

                    getCancellationAmount();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Posts AgreementUno and CompanyUno to GetCancellationAmount and turns the returned amount
     * into a confirmation alert. When the device is offline, nothing is shown and no request is
     * sent.
     */
    public void getCancellationAmount() {

        if (App.isOnline(getActivity())){

            // This call with 1 is matched by the call with 0 in the callback, once the reply
            // arrives for an attached fragment.
            App.showProgressDialog(1,getActivity(),getString(R.string.login_btn_label));

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
            jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));

            GenUtils.Log("TAG", jsonObject.toString());
            // Ion posts the JSON to the base URL plus the endpoint name and parses the reply with
            // Gson into GeneralClass. The callback runs later, after this method has returned.
            Ion.with(getActivity())
                    .load(App.getBase_url() + "GetCancellationAmount")
                    .setJsonObjectBody(jsonObject)
                    .as(GeneralClass.class).
                    setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, final GeneralClass result) {
                            // The reply can arrive after the dialog has been closed; it is then dropped.
                            if (getActivity() == null) {
                                return;
                            }

                            App.showProgressDialog(0,getActivity(),getString(R.string.login_btn_label));
                            // A transport error and a null result both end in the same generic
                            // toast.
                            if (e == null && result != null) {

                                String msg;
                                String amount;
                                // Whole amounts drop the decimals: 50.0 gives " AED 50", while
                                // 12.5 stays " AED 12.5".
                                if(result.doubleValue % 1.0d == 0){
                                    amount=" AED " + (int) result.doubleValue;
                                }else{
                                    amount=" AED " + result.doubleValue;
                                }

                                // A fee of zero or less is not quoted to the user. It is still
                                // passed unchanged to cancelAgreement when the user taps YES.
                                if(result.doubleValue>0){
                                        msg = "A cancellation amount of " +amount
                                        + " will be deducted from your account";
                                }else{
                                        msg="Do you really want to cancel?";
                                }
                                InstaAlertDialog.Build().setTitleText("Warning").setContentText(msg).
                                        setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                            @Override
                                            public void onClick(InstaAlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                                // The amount fetched from the server is sent back as
                                                // CancellationAmount, so the cancellation uses the
                                                // fee that was shown.
                                                cancelAgreement(result.doubleValue);
                                            }
                                        }).setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                            @Override
                                            public void onClick(InstaAlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                                // NO closes both the alert and this dialog, which
                                                // ends the cancel flow without a second request.
                                                getDialog().dismiss();
                                            }
                                        }).setPositiveButtonText("YES").setCancelButtonText("NO").show(getFragmentManager(), "");

                            } else {
                                App.Toast(getString(R.string.contact_us_uno));
                            }
                        }
                    });

        }

    }


    /**
     * Posts the agreement, company, accepted fee and the logged-in user's CustomerDriverUno to
     * CancelRentalAgreement. When the device is offline, nothing happens.
     */
    public void cancelAgreement(double CancellationAmount) {

        if (App.isOnline(getActivity())){

            App.showProgressDialog(1,getActivity(),getString(R.string.login_btn_label));

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
            jsonObject.addProperty("CompanyUno", getString(R.string.auth_google_play_services_client_google_display_name));
            jsonObject.addProperty("CancellationAmount", CancellationAmount);
            jsonObject.addProperty("EnteredBy", App.getUser().CustomerDriverUno);

            GenUtils.Log("TAG", jsonObject.toString());
            Ion.with(getActivity())
                    .load(App.getBase_url() + "CancelRentalAgreement")
                    .setJsonObjectBody(jsonObject)
                    .as(Response.class).
                    setCallback(new FutureCallback<Response>() {
                        @Override
                        public void onCompleted(Exception e, final Response result) {

                            // The whole reply, progress closing included, is ignored once the
                            // fragment has no activity.
                            if (getActivity() != null) {
                                App.showProgressDialog(0, getActivity(), getString(R.string.login_btn_label));
                                if (e == null && result != null) {

                                    // A parsed reply with respStatus false goes to onError, and
                                    // this dialog is left open.
                                    if (result.respStatus) {


                                        InstaAlertDialog.Build().setTitleText(getString(R.string.common_signin_button_text_long)).
                                                setContentText(getActivity().getString(R.string.navigation_drawer_open))
                                                .setPositiveClickListener(
                                                        new InstaAlertDialog.OnAlertClickListener() {
                                                            @Override
                                                            public void onClick(InstaAlertDialog alertDialog) {
                                                                // Both refresh events are posted only when the user
                                                                // taps the success alert's button, not as soon as
                                                                // the server replies.
                                                                EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
                                                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                                                alertDialog.dismiss();
                                                                getDialog().dismiss();
                                                            }
                                                        }).show(getFragmentManager(), "");

                                    } else {
                                        onError();
                                    }
                                } else {
                                    App.Toast(getString(R.string.contact_us_uno));
                                }
                            }
                        }
                    });

        }

    }

    /**
     * Shows a generic error alert. It reads getActivity() without a check, and its only caller
     * runs it after confirming the activity is attached.
     */
    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...").
                setContentText(getActivity().getString(R.string.debug_map_key)).show(getFragmentManager(), "");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls both injected buttons through the generated reset, so they must not be used until
        // onCreateView injects them again.
        ButterKnife.reset(this);
    }
}
