/*
 * Shows the contact layout under the toolbar the other screens use. The action bar's own title is
 * blanked so only tv_toolbar_title shows text, and the navigation arrow calls onBackPressed, so it
 * leaves the screen exactly as the Back key does.
 */
package com.dalvetix.emicalculator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

/**
 * The contact details, under a toolbar titled "Contact Us".
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar_manage_application_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Without this the toolbar has no arrow for the listener below to receive.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("Contact Us");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
