package ae.selriria.utils;

import ae.selriria.App;
import ae.selriria.models.MessageEvent;
import ae.selriria.models.MessageType;

import android.content.Context;
import android.webkit.JavascriptInterface;

import de.greenrobot.event.EventBus;

/**
 * This class represents the interface to interact with the native side. It
 * provides the bridge for enabling web apps to call methods available in the
 * hybrid native platform.
 */
public class WebInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public WebInterface(Context c) {
        mContext = c;
    }

    /** Unlocks scrolling and posts the rental agreement refresh and payment done events */
    @JavascriptInterface
    public void showPopup(String toast) {

        // Cleared before posting, so handlers run with scrolling already unlocked.
        App.lockScroll=false;
        // JavaScript calls this on a WebView background thread, not the UI thread; the refresh
        // event is posted before the callback carrying the page's string.
        EventBus.getDefault().post(new MessageEvent(MessageType.AccessRentalAgreementRefresh.getValue()));
        EventBus.getDefault().post(new MessageEvent(MessageType.PaymentDoneCallback.getValue(),toast));
    }
}
