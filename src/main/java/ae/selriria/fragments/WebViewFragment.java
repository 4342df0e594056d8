package ae.selriria.fragments;

import ae.selriria.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (FAQ, pricing, contact, links in the terms) inside the app.
 */
public class WebViewFragment extends Fragment {

    /**
     * Held only in a field, not in arguments, so it is null if the system recreates the fragment.
     */
    private String url;

    /**
     * The page is loaded only when the fragment is made here; the bare constructor leaves url
     * null.
     */
    public static WebViewFragment getInstance(String _url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.url = _url;
        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // Pages that need scripts work only with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links on the page open in this view, not in an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Without a url the view stays blank instead of loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }
}
