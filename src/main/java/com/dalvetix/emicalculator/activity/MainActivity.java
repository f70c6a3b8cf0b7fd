/*
 * Builds the app's home screen: a banner pager that advances on its own under a tab indicator, six
 * horizontal rows of calculator tiles, a bottom bar and an info button. onCreate does all view
 * setup in order. It wires each row to a GridAdapter given a context string, a title list and an
 * icon list, then starts the banner timer in setupViewPager. Bottom bar selections go through
 * handleNavigationItem, which opens a links dialog, the store page, or a share sheet whose image
 * saveBitmap writes to disk first. startState, shared by onCreate and onStart, decides when the
 * right-slide transition is applied, and onDestroy stops the timer that setupViewPager started.
 */
package com.dalvetix.emicalculator.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.b.GridAdapter;
import com.dalvetix.emicalculator.b.ImageSliderAdapter;
import com.dalvetix.emicalculator.utils.BottomNavigationHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    List<Integer> bannerImages;
    List<String> bannerTitles;
    ViewPager viewPager;
    ImageView infoButton;
    Toolbar toolbar;
    RecyclerView loanRecycler;
    /**
     * Reassigned for each of the six rows, so after onCreate it refers only to the last row's
     * adapter; each RecyclerView keeps its own instance.
     */
    RecyclerView.Adapter moduleAdapter;
    TabLayout tabLayout;
    Timer pagerTimer;
    RecyclerView.LayoutManager loanLayoutManager;
    RecyclerView interestRecycler;
    RecyclerView.LayoutManager interestLayoutManager;
    RecyclerView employmentRecycler;
    RecyclerView.LayoutManager employmentLayoutManager;
    RecyclerView bankingRecycler;
    RecyclerView.LayoutManager bankingLayoutManager;
    RecyclerView tradingRecycler;
    RecyclerView.LayoutManager tradingLayoutManager;
    RecyclerView otherRecycler;
    RecyclerView.LayoutManager otherLayoutManager;
    public BottomNavigationView bottomNavigation;
    /**
     * Each title list is paired by index with the icon list of the same row, so both lists of a
     * row must keep the same length and order.
     */
    ArrayList<String> loanTitles, interestTitles, employmentTitles, bankingTitles, tradingTitles, otherTitles;
    ArrayList<Integer> loanIcons, interestIcons, employmentIcons, bankingIcons, tradingIcons, otherIcons;
    /**
     * 0 before creation, 1 after a fresh onCreate, and 2 after the first onStart or after a
     * restore; onStart plays the right-slide transition only once it is above 1.
     */
    int startState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty VM policy: no detections, so the file:// URI of the shared image is allowed
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startState = 1; // This activity is starting
        if (savedInstanceState == null) {
            // Animate the loading of this activity
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            // Prevent the animation from occurring during restore
            startState = 2;
        }
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar_manage_application_list);
        setSupportActionBar(toolbar);
        setupToolbar();
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The bottom bar goes through BottomNavigationHelper before its selection listener is
        // attached further down.
        BottomNavigationHelper.disableShiftMode(bottomNavigation);

        loanTitles = new ArrayList<String>(Arrays.asList("Home Loan", "Compare Loans", "Car Loan", "Personal Loan", "Education Loan"));
        loanIcons = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_home1, R.drawable.ic_compare1, R.drawable.ic_car, R.drawable.ic_personal, R.drawable.ic_education));
        loanRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip
        // that relayout; every row below does the same.
        loanRecycler.setHasFixedSize(true);
        loanLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        loanRecycler.setLayoutManager(loanLayoutManager);
        // Only the second argument and the lists differ between rows; each row below repeats this
        // pattern with its own recycler id.
        moduleAdapter = new GridAdapter(this, "EmiCalculator", loanTitles, loanIcons);
        loanRecycler.setAdapter(moduleAdapter);

        interestTitles = new ArrayList<String>(Arrays.asList("Simple Interest", "Compound Interest", "GST Calculator", "VAT Calculator"));
        interestIcons = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_si, R.drawable.ic_ci, R.drawable.ic_gst, R.drawable.ic_vat));
        interestRecycler = (RecyclerView) findViewById(R.id.recycler_view2);
        interestRecycler.setHasFixedSize(true);
        interestLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        interestRecycler.setLayoutManager(interestLayoutManager);
        moduleAdapter = new GridAdapter(this, "InterestCalculator", interestTitles, interestIcons);
        interestRecycler.setAdapter(moduleAdapter);

        employmentTitles = new ArrayList<String>(Arrays.asList("Gratuity Calculator", "EPF Calculator", "HRA Calculator"));
        employmentIcons = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_gratuity, R.drawable.ic_epf, R.drawable.ic_hra));
        employmentRecycler = (RecyclerView) findViewById(R.id.recycler_view3);
        employmentRecycler.setHasFixedSize(true);
        employmentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        employmentRecycler.setLayoutManager(employmentLayoutManager);
        moduleAdapter = new GridAdapter(this, "EmploymentCalculator", employmentTitles, employmentIcons);
        employmentRecycler.setAdapter(moduleAdapter);

        bankingTitles = new ArrayList<String>(Arrays.asList("RD Calculator", "FD Calculator", "PPF Calculator"));
        bankingIcons = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_rd, R.drawable.ic_fd, R.drawable.ic_ppf));
        bankingRecycler = (RecyclerView) findViewById(R.id.recycler_view4);
        bankingRecycler.setHasFixedSize(true);
        bankingLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bankingRecycler.setLayoutManager(bankingLayoutManager);
        moduleAdapter = new GridAdapter(this, "BankingCalculator", bankingTitles, bankingIcons);
        bankingRecycler.setAdapter(moduleAdapter);

        tradingTitles = new ArrayList<String>(Arrays.asList("SIP Calculator", "Stock Calculator"));
        tradingIcons = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_sip, R.drawable.ic_stock));
        tradingRecycler = (RecyclerView) findViewById(R.id.recycler_view5);
        tradingRecycler.setHasFixedSize(true);
        tradingLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tradingRecycler.setLayoutManager(tradingLayoutManager);
        moduleAdapter = new GridAdapter(this, "TradingCalculator", tradingTitles, tradingIcons);
        tradingRecycler.setAdapter(moduleAdapter);

        otherTitles = new ArrayList<String>(Arrays.asList("Present Value Calculator", "Down Payment", "Lease Calculator"));
        otherIcons = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_pv, R.drawable.ic_dp, R.drawable.ic_lease));
        otherRecycler = (RecyclerView) findViewById(R.id.recycler_view6);
        otherRecycler.setHasFixedSize(true);
        otherLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        otherRecycler.setLayoutManager(otherLayoutManager);
        moduleAdapter = new GridAdapter(this, "OtherCalculator", otherTitles, otherIcons);
        otherRecycler.setAdapter(moduleAdapter);

        // Runs after the rows exist; it also starts the banner timer, which onDestroy later
        // cancels.
        setupViewPager();

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The returned value tells the bottom bar whether to show the item as selected; an
                // unknown id gives false.
                return handleNavigationItem(item.getItemId());
            }
        });
        infoButton = (ImageView) findViewById(R.id.tvInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain explicit intent, so this activity stays on the back stack beneath
                // InfoActivity.
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fires on the Timer's background thread, so the page change is posted to the UI thread, where
     * the ViewPager must be touched.
     */
    private class PagerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page and wraps: with three banners the index goes 0, 1, 2 and
                    // then back to 0.
                    if (viewPager.getCurrentItem() < bannerImages.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });

        }
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

        // Images and titles are added in matching order and passed together to ImageSliderAdapter;
        // PagerTask uses bannerImages.size() as the page count for its wrap.
        bannerImages = new ArrayList<Integer>();
        bannerImages.add(R.drawable.b1b);
        bannerImages.add(R.drawable.b2b);
        bannerImages.add(R.drawable.b4b);

        bannerTitles = new ArrayList<String>();
        bannerTitles.add("ExampleCorp DSC");
        bannerTitles.add("ExampleCorp PAN");
        bannerTitles.add("ExampleCorp Taxsmile");

        viewPager.setAdapter(new ImageSliderAdapter(this, bannerImages, bannerTitles));

        // Creates one tab per pager page; the true flag makes the indicator refresh when the
        // pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);

        // The first move comes 4 s after setup and then every 6 s. At fixed rate, ticks missed
        // while the process was stalled run back to back. onDestroy cancels the timer.
        pagerTimer = new Timer();
        pagerTimer.scheduleAtFixedRate(new PagerTask(), 4000, 6000);
    }

    /**
     * Maps a bottom bar item id to its action and reports whether the id was handled.
     */
    private Boolean handleNavigationItem(int id) {
        Boolean isMenuItemSelected = false;
        switch (id) {
            case R.id.nav_like:
                showLikeDialog();
                isMenuItemSelected = true;
                break;
            case R.id.nav_rate:
                // Opens the store listing for this app's own package; if nothing handles the
                // market scheme, a toast is shown instead of letting ActivityNotFoundException
                // escape.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app found to open the store", Toast.LENGTH_SHORT).show();
                }
                isMenuItemSelected = true;
                break;
            case R.id.nav_share:
                // The cast requires R.drawable.share to load as a BitmapDrawable; any other
                // drawable type would throw ClassCastException here.
                Drawable drawable = getResources().getDrawable(R.drawable.share);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                shareBitmap(bitmap);
                isMenuItemSelected = true;
                break;
        }
        return isMenuItemSelected;
    }

    /**
     * Shows a full-width sheet pinned to the bottom of the screen with five links; each link opens
     * its page through an ACTION_VIEW intent and then dismisses the dialog.
     */
    private void showLikeDialog()
    {
        // Inflated without a parent, so the view becomes the dialog's content root; the five text
        // views are looked up before the dialog is built.
        View view= getLayoutInflater().inflate(R.layout.like_us_view,null);

        TextView tvFacebook = (TextView)view.findViewById(R.id.tvFacebook);
        TextView tvTwitter = (TextView)view.findViewById(R.id.tvtwitter);
        TextView tvLinked = (TextView)view.findViewById(R.id.tvLinkedin);
        TextView tvBlog = (TextView)view.findViewById(R.id.tvBlog);
        TextView tvYoutube = (TextView)view.findViewById(R.id.tvYoutube);

        // final so the click listeners below can dismiss it; they are attached after show() but
        // before any tap can be handled, because all of this runs on the UI thread.
        final Dialog dialog= new Dialog(MainActivity.this,R.style.dalveTixDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Window size and gravity are set after setContentView to get full width with content
        // height at the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();


        tvFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.facebook.com/ExampleCorp"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });
        tvTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://twitter.com/ExampleCorp"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });

        tvLinked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.linkedin.com/company/ExampleCorp/"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });
        tvBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://blog.examplecorp.example/"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });

        tvYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.youtube.com/channel/ExampleCorp"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Writes the image to disk first, then sends it with a text invitation holding the store link
     * for this package through a chooser.
     */
    private void shareBitmap(Bitmap bitmap) {
        Uri uri = saveBitmap(bitmap);
        String shareMessage = "\nemUtility by ExampleCorp Limited.\n\n";
        shareMessage = shareMessage + "Easy and Best Calculator to calculate your daily useful calculations.\n\n";
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        // Grants the receiving app read access to the attached URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Invite Friends"));
    }

    private Uri saveBitmap(Bitmap bitmap) {
        // App-specific external pictures folder; the millisecond timestamp gives each share its
        // own file name, so earlier images are not overwritten.
        File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 90 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned only after the stream is closed, so the whole image is on disk when another
            // app reads it.
            return Uri.fromFile(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the file cannot be opened for writing.
        return null;
    }

    /**
     * Replaces the action bar title with the toolbar's custom TextView and hides the up arrow on
     * this top-level screen; nothing changes if no action bar is set.
     */
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
            title.setText("emUtility");
        }
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window falls through to the normal back behaviour, which
        // finishes the activity.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Press again to exit from emUtility", Toast.LENGTH_SHORT).show();
        // The Handler is created on the UI thread and posts back to it; after 2000 ms the flag
        // resets, so presses more than two seconds apart each only show the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    private boolean backPressedOnce = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pagerTimer is assigned in onCreate through setupViewPager; cancelling it stops PagerTask
        // from touching the pager after the activity is gone.
        pagerTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh start moves 1 to 2 without a transition. Later starts, such as returning from
        // another screen, and a start after restore play the right slide.
        if (startState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (startState == 1) {
            startState++;
        }
    }
}
