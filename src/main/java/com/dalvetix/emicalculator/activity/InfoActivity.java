/*
 * Shows an info screen whose rows each open another screen: four rows start WebviewActivity with a
 * "url" and a "title" extra, and the contact row starts ContactUs. onCreate sets the layout,
 * installs the toolbar, fills the row fields through bindViews and only then attaches the click
 * listeners. bindViews has to run first, because until then the row fields are null. launchState
 * is written by onCreate and read by onStart to choose which slide animation plays.
 */
package com.dalvetix.emicalculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

public class InfoActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView toolbarTitle;
    int launchState = 0;
    /**
     * Row views looked up from activity_info by bindViews; each stays null until bindViews runs.
     */
    LinearLayout productsLayout, newsLayout, aboutUsLayout, privacyPolicyLayout, contactUsLayout;


    /**
     * Bind the views to the xml layout
     */
    private void bindViews() {
        productsLayout = findViewById(R.id.llProducts);
        newsLayout = findViewById(R.id.llNews);
        aboutUsLayout = findViewById(R.id.llAboutUS);
        privacyPolicyLayout = findViewById(R.id.llPrivacyPolicy);
        contactUsLayout = findViewById(R.id.llContactUs);
    }

    /**
     * This method is used for hide the support toolbar and use the custom tolbar for manage title,
     * right, left buttons actions
     */
    public void setupToolbar() {
        // Blanking the built-in title leaves only the custom tv_toolbar_title text showing, and
        // home-as-up makes the toolbar show the navigation icon that onCreate wires to back.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
            toolbarTitle.setText("Info");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh start: 1, then the first onStart raises it to 2. Restored from saved state: set
        // straight to 2.
        launchState = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else launchState = 2;
        setContentView(R.layout.activity_info);
        toolbar = findViewById(R.id.toolbar_manage_application_list);
        // This must come before setupToolbar, which reads getSupportActionBar() and would find
        // nothing set.
        setSupportActionBar(toolbar);
        setupToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must precede the listener setup below, which dereferences every row field.
        bindViews();

        productsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, WebviewActivity.class);
                // All four web rows use the same two extra keys, "url" and "title", so a new row
                // must use them too.
                intent.putExtra("url", "https://www.acmesign.example/products/identity-transaction-management.html");
                intent.putExtra("title", "Acmesign Products");
                startActivity(intent);
            }
        });

        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://www.acmesign.example/press-releases.html");
                intent.putExtra("title", "Acmesign News");
                startActivity(intent);
            }
        });

        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://www.acmesign.example/about/aboutus.html");
                intent.putExtra("title", "About Us");
                startActivity(intent);
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://www.acmesign.example/privacy-policy.html");
                intent.putExtra("title", "Privacy Policy");
                startActivity(intent);
            }
        });

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, ContactUs.class);
                startActivity(intent);
            }
        });

        // The version label is a literal in code, so it changes only when this string is edited.
        TextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText("Version " + "1.1.6");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // launchState 2 means this is a restart or a restore, so the slide-right pair plays. A
        // value of 1 is the first start after a fresh create, which already used the slide-left
        // pair in onCreate, so it only advances to 2.
        if (launchState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (launchState == 1) launchState++;
    }
}
