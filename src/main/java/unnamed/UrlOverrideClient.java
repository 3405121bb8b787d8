package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import scriptAPI.extAPI.MolActivity;

/**
 * Keeps the links of the MOL purchase page inside MolActivity's WebView.
 */
public class UrlOverrideClient extends WebViewClient {
    final MolActivity owner;

    public UrlOverrideClient(MolActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
