/*
 * Turns a result into a JS call on the page and runs that call from the main thread.
 */
package pay.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The page's side of the bridge: answers go back to the page's JS callback named by the request's
 * token, on the WebView's UI thread.
 */
public class JsBridge {
    public final WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void callback(String token, String result) {
        // JSONObject.quote makes result a JS string literal, so quotes or line breaks inside it
        // can't break the call.
        new Handler(Looper.getMainLooper()).post(new JsEvalTask(this, webView, token + "(" + JSONObject.quote(result) + ")"));
    }
}
