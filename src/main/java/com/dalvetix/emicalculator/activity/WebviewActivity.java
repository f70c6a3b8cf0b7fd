/*
 * Opens a page inside the app. The caller's "title" extra names the toolbar, whose arrow calls
 * onBackPressed, and the "url" extra is loaded into the WebView through a plain WebViewClient, so
 * followed links stay in the view.
 */
package com.dalvetix.emicalculator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

/**
 * Shows the page of the "url" extra under a toolbar titled with the "title" extra.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar_manage_application_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = findViewById(R.id.webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Runs on every create, so a recreated screen loads the page again from its start.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
