/*
 * Offers two actions on one rental agreement, modifying or cancelling it, and shows each button
 * only when the agreement allows that action. Modify only posts an EventBus message with the
 * agreement and closes. Cancel is refused for agreements already modified. Otherwise
 * getCancellationAmount fetches the fee, a confirmation alert shows it, and cancelAgreement sends
 * the cancellation with that fee, after which balance and agreement refresh events are posted.
 * Both server calls go through Ion with a progress dialog and drop their reply if the fragment has
 * lost its activity.
 */
package ae.selriria.dialogs;

import ae.selriria.App;
import ae.selriria.R;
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

import de.greenrobot.event.EventBus;

/**
 * Use the {@link ModifyRentalDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ModifyRentalDialogFragment extends DialogFragment {
    @InjectView(R.id.btnPositive)
    TypeFacedButton btnModify;
    @InjectView(R.id.btnCancel)
    TypeFacedButton btnCancel;

    /**
     * Static, so all instances share one agreement. newInstance sets it, onCreate sets it again
     * from this fragment's arguments, and every click handler and request reads it.
     */
    static RentalAgreement selRentalAgreement;

    public ModifyRentalDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The agreement is also kept in the arguments, so a dialog the system recreates has it.
     */
    public static ModifyRentalDialogFragment newInstance(RentalAgreement rentalAgreement) {
        ModifyRentalDialogFragment fragment = new ModifyRentalDialogFragment();
        selRentalAgreement = rentalAgreement;
        Bundle bundle = new Bundle();
        bundle.putParcelable("Agreement", rentalAgreement);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which reads the agreement's CanCancel and CanModify flags.
        selRentalAgreement = getArguments().getParcelable("Agreement");
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_renatal_dialog, container, false);
        // Injection must come before the buttons are used below. It fails if either button id is
        // missing from the layout.
        ButterKnife.inject(this, view);

        // Each flag hides only its own button, so an agreement with both flags false leaves the
        // dialog with no action buttons.
        if (!selRentalAgreement.CanCancel) btnCancel.setVisibility(View.GONE);
        if (!selRentalAgreement.CanModify) btnModify.setVisibility(View.GONE);

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modification itself is left to whichever EventBus subscriber handles
                // RentalModify. This dialog only hands over the agreement and closes.
                EventBus.getDefault().post(new MessageEvent(MessageType.RentalModify.getValue(), selRentalAgreement));

                getDialog().dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An agreement modified at least once cannot be cancelled here. A count of 1 shows
                // the refusal alert and sends no request, while a count of 0 goes on to fetch the
                // fee.
                if(selRentalAgreement.RentalModificationCount > 0) {
                    InstaAlertDialog.Build().setTitleText("Sorry")
                            .setContentText(getActivity().getString(R.string.cancellation_not_allowed_msg))
                            .popUp(getActivity());
                }
                else {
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
     * First step of cancelling: asks the server what cancelling this agreement costs and shows it
     * for confirmation, and cancelAgreement runs only if the user agrees. When App.isOnline
     * reports no connection, nothing is sent and nothing is shown.
     */
    public void getCancellationAmount() {
        if (App.isOnline(getActivity())) {
            // This progress call with 1 is matched by the call with 0 in the callback once a reply
            // arrives.
            App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
            JsonObject jsonObject = new JsonObject();
            // The request identifies the agreement and the company, whose number comes from a
            // string resource.
            jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
            jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));

            GenUtils.Log("TAG", jsonObject.toString());
            // Ion posts the JSON to the base URL plus GetCancellationAmount and parses the reply
            // into GeneralClass, whose doubleValue is read as the fee.
            Ion.with(getActivity())
                    .load(App.getBase_url() + "GetCancellationAmount")
                    .setJsonObjectBody(jsonObject)
                    .as(GeneralClass.class)
                    .setCallback(new FutureCallback<GeneralClass>() {
                        @Override
                        public void onCompleted(Exception e, final GeneralClass result) {
                            // The reply can arrive after the dialog has been closed; it is then dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));

                            // A failed request or an empty result only shows the connection-error
                            // toast, and this dialog stays open.
                            if (e == null && result != null) {
                                String amount;

                                // Whole amounts drop the decimal part: 150.0 gives " AED 150",
                                // while 150.5 stays " AED 150.5".
                                if (result.doubleValue % 1 == 0) {
                                    amount = " AED " + (int) result.doubleValue;
                                }else{
                                    amount = " AED " + result.doubleValue;
                                }

                                String msg;
                                // A fee of zero or less is not shown to the user, who is only
                                // asked to confirm.
                                if (result.doubleValue > 0) {
                                    msg = "A cancellation amount of " + amount + " will be deducted from your account";

                                } else {
                                    msg = "Do you really want to cancel?";
                                }

                                InstaAlertDialog.Build()
                                        .setTitleText("Warning")
                                        .setContentText(msg)
                                        .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                            @Override
                                            public void onClick(InstaAlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                                // Passes the quoted fee unchanged, so the server
                                                // receives the same amount the user saw.
                                                cancelAgreement(result.doubleValue);

                                            }
                                        }).setCancelClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(InstaAlertDialog alertDialog) {
                                        alertDialog.dismiss();
                                        // Declining closes both the alert and this modify/cancel
                                        // dialog.
                                        getDialog().dismiss();
                                    }
                                }).setPositiveButtonText("YES")
                                        .setCancelButtonText("NO")
                                        .popUp(getActivity());

                            } else {
                                App.Toast(getString(R.string.error_conn));
                            }
                        }
                    });
        }
    }

    /**
     * Sends the cancellation with the fee that was quoted. The user id comes from App.getUser(),
     * which must be loaded by this point.
     */
    public void cancelAgreement(double CancellationAmount) {
        // When offline, the method returns without sending anything.
        if (App.isOnline(getActivity())) {
            App.showProgressDialog(1, getActivity(), getString(R.string.please_wait_label));
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("AgreementUno", selRentalAgreement.AgreementUno);
            jsonObject.addProperty("CompanyUno", getString(R.string.company_uno));
            // The fee is sent along with the same agreement and company numbers as the quote
            // request.
            jsonObject.addProperty("CancellationAmount", CancellationAmount);
            jsonObject.addProperty("EnteredBy", App.getUser().CustomerDriverUno);

            GenUtils.Log("TAG", jsonObject.toString());
            // Posted to the base URL plus CancelRentalAgreement. The reply's respStatus decides
            // between the success alert and the generic error alert.
            Ion.with(getActivity())
                    .load(App.getBase_url() + "CancelRentalAgreement")
                    .setJsonObjectBody(jsonObject)
                    .as(Response.class)
                    .setCallback(new FutureCallback<Response>() {
                        @Override
                        public void onCompleted(Exception e, Response result) {
                            // Nothing is done once the fragment has lost its activity, because the
                            // progress dialog, strings and alerts below all need it.
                            if(getActivity() != null) {
                                App.showProgressDialog(0, getActivity(), getString(R.string.please_wait_label));
                                if (e == null && result != null) {
                                    if (result.respStatus) {

                                        InstaAlertDialog.Build()
                                                .setTitleText(getString(R.string.Success__dialog_title))
                                                .setContentText(getActivity().getString(R.string.rental_cancelled))
                                                .setPositiveClickListener(new InstaAlertDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(InstaAlertDialog alertDialog) {
                                                        // Both refresh events are posted only when the user
                                                        // taps the success alert's button, so subscribers
                                                        // update after the cancellation is acknowledged.
                                                        EventBus.getDefault().post(new MessageEvent(MessageType.MemberBalanceRefresh.getValue()));
                                                        EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));

                                                        alertDialog.dismiss();
                                                        // This dialog closes together with the success
                                                        // alert.
                                                        getDialog().dismiss();
                                                    }
                                                })
                                                .popUp(getActivity());

                                    } else {
                                        // The server answered but reported that the cancellation
                                        // failed.
                                        onError();
                                    }
                                } else {
                                    App.Toast(getString(R.string.error_conn));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shows a generic error alert and leaves this dialog open.
     */
    private void onError() {
        InstaAlertDialog.Build().setTitleText("Oops...")
                .setContentText(getActivity().getString(R.string.error_occurred_msg))
                .popUp(getActivity());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected buttons through the generated binder, so they are not held after the
        // view is gone. onCreateView injects fresh ones.
        ButterKnife.reset(this);
    }
}
