/*
 * Lets the current user fund their wallet either with an amount or with a coupon. The amount path
 * checks the entered value against the rental settings' minimum and hands it to a payment web view
 * screen. The coupon path makes two requests in sequence: the coupon is validated first, and only
 * a successful validation passes the returned coupon id to topUpAccount. topUpAccount credits the
 * account, refreshes rental agreement data through the event bus and returns to the map. Pressing
 * Enter or Done in either text field clicks that field's button.
 */
package ae.selriria;

import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.models.Response;
import ae.selriria.utils.GConvert;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.TypeFacedButton;
import ae.selriria.utils.TypeFacedEditText;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

public class TopUpFragment extends Fragment {
    private static final String TAG = TopUpFragment.class.getName();
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View v;
    @InjectView(R.id.btnVehicleId)
    TypeFacedEditText mTxtAmount;
    @InjectView(R.id.btnVehicleColor)
    TypeFacedEditText mTxtCouponCode;
    @InjectView(R.id.vehicleColorLayout)
    TypeFacedButton mBtnAddToWallet;
    @InjectView(R.id.btnLocation)
    TypeFacedButton mBtnApplyCoupons;

    public TopUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_reservation_history, container, false);
        // The fields stay null until this injection, so every listener below must be attached
        // after it.
        ButterKnife.inject(this, v);

        mBtnApplyCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank code only shows a toast and sends nothing.
                if (mTxtCouponCode.getText().toString().trim().isEmpty()) {
                    App.Toast(getString(R.string.confirm_agreement));
                } else {
                    App.hideSoftKeyBoard(getActivity());
                    // When offline the click does nothing more and shows no message.
                    if (App.isOnline(getContext())) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("UserId", App.getUser().CustomerDriverUno);
                        // The code is sent exactly as typed, not in the trimmed form used for the
                        // blank check.
                        jsonObject.addProperty("CouponCode", mTxtCouponCode.getText().toString());
                        jsonObject.addProperty("CompanyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));
                        GenUtils.Log(TAG, jsonObject.toString());
                        // The call here with 1 is paired with the call using 0 at the start of the
                        // callback, which runs on both success and failure.
                        App.showProgressDialog(1, getContext(), getString(R.string.login_btn_label));
                        Ion.with(getContext())
                                .load(App.getBase_url() + "ValidateMembershipCoupon")
                                .setJsonObjectBody(jsonObject)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        App.showProgressDialog(0, getContext(), "");
                                        // The fragment may have been detached while the request
                                        // ran; this check comes first because getString and
                                        // getActivity below need an attached fragment.
                                        if (getActivity() == null) return;
                                        if (e == null && result != null) {
                                            // A true Status continues with the returned
                                            // MembershipCouponId; false shows the server's
                                            // ErrorMessage text.
                                            if (result.get("Status").getAsBoolean()) {
                                                topUpAccount(result.get("MembershipCouponId").getAsInt());
                                            } else {
                                                App.Toast(result.get("ErrorMessage").getAsString());
                                            }
                                        } else {
                                            App.Toast(getString(R.string.contact_us_uno));
                                        }
                                    }
                                });
                    }
                }
            }
        });

        mBtnAddToWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects blank text or any value that parses to zero or less, then checks the
                // settings minimum. With a minimum of 50, "30" shows the minimum message, "0" or
                // "" shows the last message, and "75" opens payment with 75.
                if (!mTxtAmount.getText().toString().trim().isEmpty()
                        && !(GConvert.ToFloat(mTxtAmount.getText().toString().trim()) <= 0)) {
                    if (GConvert.ToFloat(mTxtAmount.getText().toString().trim()) < App.getRentalSettings().MinimumTopUpAmount) {
                        App.Toast(getString(R.string.forgot_password_title_description));
                    } else {
                        PaymentWebViewFragment paymentWebViewFragment = PaymentWebViewFragment.getInstance(GConvert.ToFloat(mTxtAmount.getText().toString()));
                        App.hideSoftKeyBoard(getActivity());
                        ((MainActivity) getActivity()).replaceFragment(paymentWebViewFragment, PaymentWebViewFragment.class.getName(), true);
                    }
                } else {
                    App.Toast(getString(R.string.company_uno));
                }
            }
        });

        mTxtAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both an Enter key event and the IME Done action count; returning false leaves
                // the event unconsumed, so the editor's default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    mBtnAddToWallet.performClick();
                }
                return false;
            }
        });

        mTxtCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    mBtnApplyCoupons.performClick();
                }
                return false;
            }
        });

        return v;
    }

    /**
     * Credits the account with a validated coupon id, sending an empty Remarks value and the same
     * company number as the validation request.
     */
    private void topUpAccount(int MembershipCouponId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserId", App.getUser().CustomerDriverUno);
        jsonObject.addProperty("MembershipCouponId", MembershipCouponId);
        jsonObject.addProperty("Remarks", "");
        jsonObject.addProperty("CompanyUno", GConvert.ToInt(getString(R.string.auth_google_play_services_client_google_display_name)));
        GenUtils.Log(TAG, jsonObject.toString());
        App.showProgressDialog(1, getContext(), getString(R.string.login_btn_label));
        Ion.with(getContext())
                .load(App.getBase_url() + "TopUpMembershipAccount")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        App.showProgressDialog(0, getContext(), "");
                        if (getActivity() == null) return;
                        if (e == null && result != null) {
                            // On success the user sees a confirmation, listeners reload rental
                            // agreement data, and the screen is replaced by a new map fragment; a
                            // false respStatus shows the server's respMessage.
                            if (result.respStatus) {
                                App.Toast(getString(R.string.reservation_confirmed));
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                ((MainActivity) getActivity()).replaceFragment(MapFragment.newInstance(null), "MapFragment", false);
                            } else {
                                App.Toast(result.respMessage);
                            }
                        } else {
                            App.Toast(getString(R.string.contact_us_uno));
                        }
                    }
                });
    }

}
