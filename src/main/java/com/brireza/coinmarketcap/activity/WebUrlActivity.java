/*
 * Shows a web page in a WebView for the link and coin name passed as the wurlLink and wname
 * extras, which MainActivity supplies from a local broadcast. A WebViewClient installed by
 * MyWebView.getWebPage shows the progress bar while a page loads. When loading finishes, it hides
 * the bar and makes the WebView visible. The title reads "Loading..." for four seconds before
 * switching to the name.
 */
package com.brireza.coinmarketcap.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brireza.coinmarketcap.R;

public class WebUrlActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView backIV;
    private TextView coinNameTV;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);

        String url=getIntent().getStringExtra("wurlLink");
        final String name=getIntent().getStringExtra("wname");
        webView=findViewById(R.id.webView1);
        backIV=findViewById(R.id.backIV);
        coinNameTV=findViewById(R.id.coinNameTV);
        progressBar=findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        // Installed before loadUrl so the first page load already reports its start and finish to
        // the client.
        new MyWebView(progressBar, url, webView).getWebPage();
        webView.loadUrl(url);

        coinNameTV.setText("Loading...");
        // Fires after 4000 ms whatever the load progress; an empty or missing name leaves a blank
        // title.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!TextUtils.isEmpty(name)){
                    coinNameTV.setText(name);
                }else {
                    coinNameTV.setText("");
                }
            }
        }, 4000);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Holds the progress bar and WebView; the instance itself is not set as the client, because
     * getWebPage installs a separate anonymous WebViewClient on the stored WebView.
     */
    public class MyWebView extends WebViewClient {

        private ProgressBar pb;
        private String url;
        private WebView webView;

        public MyWebView(ProgressBar pb, String url, WebView webView) {
            this.pb = pb;
            this.url = url;
            this.webView = webView;
        }


        private void getWebPage(){
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    //show progressbar
                    pb.setVisibility(View.VISIBLE);
                }

                // Runs for every finished load, including later navigations inside the page, and
                // onPageStarted shows the bar again for each new load.
                @Override
                public void onPageFinished(WebView view, String url) {
                    pb.setVisibility(View.GONE);//after web page is loaded remove the progressbar
                    webView.setVisibility(View.VISIBLE); //after removing progress bar display web view
                }

            });
        }


    }
}
