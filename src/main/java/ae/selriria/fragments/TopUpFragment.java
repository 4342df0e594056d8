/*
 * Offers two ways to add funds to the user's wallet. A typed amount, once checked against zero and
 * the rental settings' minimum, opens a payment web view. A coupon code is first validated by
 * `ValidateMembershipCoupon`, and the coupon id it returns is then sent to
 * `TopUpMembershipAccount`. After a successful top-up, the fragment posts a refresh event on the
 * default EventBus and switches to the map screen. Pressing Enter or Done in either text field
 * clicks the matching button, so both entry paths run the same checks.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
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
import com.koushikdutta.ion.builder.Builders;

import de.greenrobot.event.EventBus;

public class TopUpFragment extends Fragment {
    /**
     * Log tag for the request bodies written before each call.
     */
    private static final String TAG = TopUpFragment.class.getName();
    @InjectView(R.id.txtAmount)
    TypeFacedEditText mTxtAmount;
    @InjectView(R.id.txtCouponCode)
    TypeFacedEditText mTxtCouponCode;
    @InjectView(R.id.btnAddToWallet)
    TypeFacedButton mBtnAddToWallet;
    /**
     * Inflated root view returned from `onCreateView`.
     */
    private View v;
    @InjectView(R.id.btnApplyCoupons)
    TypeFacedButton mBtnApplyCoupons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_topup, container, false);
        ButterKnife.inject(this, v);
        // Rejects a blank code, then hides the keyboard. The request is only built when
        // `App.isOnline` reports a connection; otherwise the click does nothing more.
        mBtnApplyCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTxtCouponCode.getText().toString().trim().isEmpty()) {
                    App.Toast(getString(R.string.enter_coupon_code));
                } else {
                    App.hideSoftKeyBoard(getActivity());
                    if (App.isOnline(getContext())) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("UserId", App.getUser().CustomerDriverUno);
                        // The emptiness check uses trimmed text, but the code is sent untrimmed.
                        // So "  " is rejected while " AB12 " is sent with its spaces.
                        jsonObject.addProperty("CouponCode", mTxtCouponCode.getText().toString());
                        // Unlike the resend request in the SMS fragment, the company value is
                        // converted to an int here.
                        jsonObject.addProperty("CompanyUno", GConvert.ToInt(getString(R.string.company_uno)));
                        GenUtils.Log(TAG, jsonObject.toString());
                        App.showProgressDialog(1, getContext(), getString(R.string.please_wait_label));
                        Ion.with(getContext())
                                .load(App.getBase_url() + "ValidateMembershipCoupon")
                                .setJsonObjectBody(jsonObject)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        // The dialog is closed first. The method then returns if
                                        // the fragment is no longer attached, because `getString`
                                        // on a detached fragment throws an
                                        // `IllegalStateException`.
                                        App.showProgressDialog(0, getContext(), "");
                                        if (getActivity() == null) return;
                                        if (e == null && result != null) {
                                            // The reply is read by field name. A true `Status`
                                            // moves on to the top-up step with
                                            // `MembershipCouponId`; otherwise the server's
                                            // `ErrorMessage` is shown.
                                            if (result.get("Status").getAsBoolean()) {
                                                topUpAccount(result.get("MembershipCouponId").getAsInt());
                                            } else {
                                                App.Toast(result.get("ErrorMessage").getAsString());
                                            }

                                        } else {
                                            App.Toast(getString(R.string.error_conn));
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
                // Three outcomes depending on what `GConvert.ToFloat` returns. With a minimum of
                // 50, an amount of 0 gives the enter-amount toast, 20 gives the minimum toast, and
                // 75.5 opens the payment screen.
                if (mTxtAmount.getText().toString().trim().isEmpty() || GConvert.ToFloat(mTxtAmount.getText().toString().trim()) <= 0) {
                    App.Toast(getString(R.string.enter_amount));
                } else
                    if(GConvert.ToFloat(mTxtAmount.getText().toString().trim()) < App.getRentalSettings().MinimumTopUpAmount) {
                        App.Toast(getString(R.string.minimum_topup_message));
                    } else {
                    // The payment screen receives the untrimmed text converted to a float, while
                    // the checks above used the trimmed text.
                    PaymentWebViewFragment paymentWebViewFragment = PaymentWebViewFragment.getInstance(GConvert.ToFloat(mTxtAmount.getText().toString()));
                    App.hideSoftKeyBoard(getActivity());
                    ((MainActivity) getActivity()).replaceFragment(paymentWebViewFragment, PaymentWebViewFragment.class.getName(), true);
                }
            }
        });


        // Enter or Done triggers `performClick`, which runs the same amount checks as tapping the
        // button. Returning false keeps the default action handling.
        mTxtAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    mBtnAddToWallet.performClick();
                }
                return false;
            }
        });

        // Same as the amount field, but for the coupon field and its apply button.
        mTxtCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    mBtnApplyCoupons.performClick();
                }
                return false;
            }
        });

        return v;
    }

    /**
     * Second step of the coupon flow, run only after the coupon has been validated. It credits the
     * account using the returned coupon id and sends an empty `Remarks` value.
     */
    private void topUpAccount(int MembershipCouponId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserId", App.getUser().CustomerDriverUno);
        jsonObject.addProperty("MembershipCouponId", MembershipCouponId);
        jsonObject.addProperty("Remarks", "");
        jsonObject.addProperty("CompanyUno", GConvert.ToInt(getString(R.string.company_uno)));
        GenUtils.Log(TAG, jsonObject.toString());
        App.showProgressDialog(1, getContext(), getString(R.string.please_wait_label));
        Ion.with(getContext())
                .load(App.getBase_url() + "TopUpMembershipAccount")
                .setJsonObjectBody(jsonObject)
                .as(Response.class)
                .setCallback(new FutureCallback<Response>() {
                    @Override
                    public void onCompleted(Exception e, Response result) {
                        App.showProgressDialog(0, getContext(), "");
                        // Skips all UI work if the fragment was detached while the request was
                        // running.
                        if (getActivity() == null) return;
                        if (e == null && result != null) {
                            if (result.respStatus) {
                                App.Toast(getString(R.string.topup_success));
                                // The refresh event is posted before switching to the map screen,
                                // so subscribers update their rental data from the new balance.
                                EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
                                ((MainActivity) getActivity()).replaceFragment(MapFragment.newInstance(null), "MapFragment", false);
                            } else {
                                // On a rejected top-up the fragment stays on this screen and shows
                                // the server's message.
                                App.Toast(result.respMessage);
                            }

                        } else {
                            App.Toast(getString(R.string.error_conn));
                        }
                    }
                });
    }
}
