/*
 * A Runnable that evaluates its stored script in the given WebView when run. Run it on the
 * WebView's own thread, as WebView calls require. Any result the script returns is ignored.
 */
package pay.web.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JsEvalTask implements Runnable {
    public final WebView webView;
    public final String script;

    public JsEvalTask(JsBridge bridge, WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        webView.evaluateJavascript(script, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
            }
        });
    }
}
