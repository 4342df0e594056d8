/*
 * Shows a top-up payment page in a WebView and returns to the map once the payment is reported
 * done. onCreateView builds the page URL from the current user, two string resources and the
 * amount held in a static field, then loads it with JavaScript and a bridge object named
 * "Android". A progress dialog is shown while the page loads and is dismissed when progress
 * reaches 100. The fragment is registered with EventBus and sets App.lockScroll for as long as its
 * view exists, and onDestroyView undoes both.
 */
package ae.selriria;

import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;
import ae.selriria.utils.GenUtils;
import ae.selriria.utils.WebInterface;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class PaymentWebViewFragment extends Fragment {
    private static final String TAG = PaymentWebViewFragment.class.getName();
    WebView webView;
    /**
     * Static, so every instance shares it: getInstance writes it and onCreateView reads it, and
     * the last value set is used by any view created afterwards.
     */
    static float amount = 0;
    ProgressDialog progressDialog;

    public static PaymentWebViewFragment getInstance(float _amount) {
        amount = _amount;
        return new PaymentWebViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        webView = (WebView) v.findViewById(R.id.btnLogin);

        // Pairs with the unregister in onDestroyView; while registered, PaymentDoneCallback events
        // reach onEventMainThread.
        EventBus.getDefault().register(this);

        webView.addJavascriptInterface(new WebInterface(getContext()), "Android");
        webView.getSettings().setJavaScriptEnabled(true);

        // Amount is formatted with two decimals, e.g. 12.5f becomes "12.50", in Locale.ENGLISH
        // whatever the device locale.
        String url = App.getUser().rentalSettings.TopUpUrl + "?CustomerDriverUno=" + App.getUser().CustomerDriverUno
                + "&CompanyUno=" + getString(R.string.auth_google_play_services_client_google_display_name)
                + "&LanguageUno=" + getString(R.string.failed_attach_image_msg) + "&Amount=" + String.format(Locale.ENGLISH, "%.2f", amount)
                + "&Platform=Android";
        GenUtils.Log(TAG, url);

        progressDialog = ProgressDialog.show(getActivity(), null, "Please wait..");
        App.lockScroll = true;
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the connection, so a page with a certificate error is never
                // shown.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new ChromeClient());
        return v;
    }

    /**
     * EventBus calls this on the main thread. Other message types are ignored; for a completed
     * payment it replaces this screen with the map and toasts the message only if it is non-empty.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if(messageEvent.messageType == MessageType.PaymentDoneCallback.getValue()) {
            ((MainActivity) getActivity()).replaceFragment(MapFragment.newInstance(null), "MapFragment", false);
            if (messageEvent.stringValue != null && !messageEvent.stringValue.isEmpty())App.Toast(messageEvent.stringValue);
        }
    }


    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Reopens the dialog when loading resumes after an earlier dismissal, but only while
            // an activity is attached to host it.
            if(!progressDialog.isShowing() && getActivity() != null)
                progressDialog = ProgressDialog.show(getActivity(), null, "Please wait..");

            if (progressDialog!=null && newProgress==100 && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the scroll lock set in onCreateView before the view is torn down.
        App.lockScroll = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
