/*
 * Shows a page inside the app, either by loading a URL or by rendering HTML passed in the intent
 * with that URL as its base. onCreate reads the extras, shows a cover, sets up the view with
 * JavaScript and zoom, and loads the content. MyWebViewClient hides the cover when a page finishes
 * and stops any load that hits an SSL error. The back button steps back through the page history
 * before it returns to the menu.
 */
package com.dradetor.mobile.hospital.binkun.home.function.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.R;

/**
 * This class shares its simple name with android.webkit.WebView, so the platform class is written
 * with its full package name throughout.
 */
public class WebView extends FMActivate
{
    public static final String SHOW_URL = "Detail Url String";
    /**
     * Optional extra; when present, its HTML is shown instead of fetching SHOW_URL.
     */
    public static final String SHOW_Content = "Content of Url String";
    public static final String FUN_Name = "FunctionName String";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_content);

        Bundle bundle = getIntent().getExtras();
        String urlString = bundle.getString(WebView.SHOW_URL);
        String functionNameString = bundle.getString(WebView.FUN_Name);
        setFunctionTheme(functionNameString);

        // The cover stays up until onPageFinished calls hideCover.
        showCover();

        android.webkit.WebView nowWebView = findViewById(R.id.base);
        nowWebView.getSettings().setJavaScriptEnabled(true);
        nowWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport plus overview mode fits the page to the screen width. Zoom is on but the
        // on-screen controls are hidden, which leaves pinch zoom.
        nowWebView.getSettings().setUseWideViewPort(true);
        nowWebView.getSettings().setLoadWithOverviewMode(true);

        nowWebView.getSettings().setSupportZoom(true);
        nowWebView.getSettings().setBuiltInZoomControls(true);
        nowWebView.getSettings().setDisplayZoomControls(false);

        nowWebView.setWebViewClient(new MyWebViewClient());
        if (bundle.containsKey(SHOW_Content)) {
            // Passing the URL as both the base URL and the history URL lets relative links and
            // images in the HTML resolve against it.
            nowWebView.loadDataWithBaseURL(
                    urlString,
                    bundle.getString(SHOW_Content),
                    "text/html",
                    "UTF-8",
                    urlString);
        }
        else{
            nowWebView.loadUrl(urlString);
        }

        ImageButton backBtn = findViewById(R.id.retBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first; only when no history is left does the screen
                // report RESULT_OK and leave.
                if (nowWebView.canGoBack()){
                    nowWebView.goBack();
                }
                else {
                    setResult(RESULT_OK);
                    backToMenu();
                }
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            hideCover();
        }
        @Override
        public void onReceivedSslError(android.webkit.WebView view,
                                       final SslErrorHandler handler,
                                       SslError error) {
            // cancel() stops loading the page. The dialog only explains why, and its single button
            // just dismisses it.
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String message = "取得的網頁憑證發生問題";
            // Expired, host-mismatch and untrusted certificates get specific messages; any other
            // primary error keeps the generic message set above.
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    message = "取得的網頁憑證已經失效(SSL_EXPIRED)"; break;
                case SslError.SSL_IDMISMATCH:
                    message = "取得的網頁憑證與主機名稱不符(SSL_IDMISMATCH)."; break;
                case SslError.SSL_UNTRUSTED:
                    message = "取得的網頁憑證是不被信任(SSL_UNTRUSTED)"; break;
            }
            builder.setTitle("SSL憑證問題");
            builder.setMessage(message);
            builder.setNegativeButton("取消載入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
