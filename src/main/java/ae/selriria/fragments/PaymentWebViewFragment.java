/*
 * Shows the top-up payment page in a WebView for the current user and a chosen amount, then
 * returns to the map when a payment-done event arrives. getInstance stores the amount in a static
 * field, and onCreateView reads it to build the query URL, so whatever value getInstance received
 * last is the one used. onCreateView registers the fragment on the default EventBus, gives page
 * JavaScript a WebInterface, shows a progress dialog and sets App.lockScroll. ChromeClient
 * dismisses the dialog when loading completes, and onDestroyView undoes the scroll lock and the
 * EventBus registration.
 */
package ae.selriria.fragments;

import ae.selriria.App;
import ae.selriria.MainActivity;
import ae.selriria.R;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.WebInterface;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class PaymentWebViewFragment extends Fragment {

    private static final String TAG = PaymentWebViewFragment.class.getName();

    WebView webView;

    ProgressDialog progressDialog;

    /**
     * Static, so every instance shares it; it keeps the last value passed to getInstance, and an
     * instance made any other way uses that value too.
     */
    static float amount = 0;

    public static PaymentWebViewFragment getInstance(float _amount){
        amount = _amount;
        return new PaymentWebViewFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_webview, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        // Registered here and unregistered in onDestroyView, so payment events reach
        // onEventMainThread only while this view exists.
        EventBus.getDefault().register(this);
        // Page script can call WebInterface methods through a global object named Android.
        webView.addJavascriptInterface(new WebInterface(getContext()), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        // Amount uses two decimals, e.g. 25.5f becomes "25.50"; Locale.ENGLISH keeps the digits and
        // decimal point the server reads, whatever the device locale.
        String url = App.getUser().rentalSettings.TopUpUrl
                + "?CustomerDriverUno="
                + App.getUser().CustomerDriverUno
                + "&CompanyUno="+getString(R.string.company_uno)
                + "&LanguageUno="+getString(R.string.language_uno)
                + "&Amount="+ String.format(Locale.ENGLISH, "%.2f", amount)
                + "&Platform="+"Android";

        GenUtils.Log(TAG, url);
        progressDialog = ProgressDialog.show(getActivity(), null, "Please wait..");
        // Stays true while the payment page is on screen and is reset in onDestroyView.
        App.lockScroll = true;
        webView.loadUrl(url);
        // An empty WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to a browser app.
        webView.setWebViewClient(new WebViewClient(){});
        webView.setWebChromeClient(new ChromeClient());
        return view;
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Reopens the dialog when a later load starts after it was dismissed; the getActivity
            // check keeps it from being shown once the fragment is detached.
            if(!progressDialog.isShowing() && getActivity() != null)
                progressDialog = ProgressDialog.show(getActivity(), null, "Please wait..");
            if(progressDialog != null && newProgress == 100 && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public void onEventMainThread(MessageEvent messageEvent){
        // Only the payment-done message is handled: it replaces this screen with a new
        // MapFragment, then shows the event's text as a toast if it is not null or empty.
        if(messageEvent.messageType == MessageType.PaymentDoneCallback.getValue()){
            ((MainActivity)getActivity()).replaceFragment(MapFragment.newInstance(null), "MapFragment", false);

            if(messageEvent.stringValue != null && !messageEvent.stringValue.isEmpty()){
                App.Toast(messageEvent.stringValue);
            }
        }
    }

    @Override
    public void onDestroyView() {
        App.lockScroll = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
