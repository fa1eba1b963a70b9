/*
 * Start screen that shows one of two button layouts depending on NetworkChecker. When online, it
 * adds an ad banner, shows the "withinternet" layout and runs a WallPageLoader task against the
 * WebView; when offline, it shows only the "withoutinternet" layout. Each layout has its own
 * start, rate and more-apps buttons wired to the same actions, and start shows an ad before
 * opening MainActivity. The StartApp ad object is told about pause and resume, and Back opens
 * Exit.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import unnamed.AdHelper;
import unnamed.NetworkChecker;
import unnamed.WallPageLoader;

public class Page1_start_mycreation extends Activity {

    // admob

    LinearLayout adContainer, internetAdView;

    // StartApp
    private StartAppAd startAppAd = new StartAppAd(this);

    // ad helper
    AdHelper adHelper = new AdHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The StartApp SDK is initialised before the layout is inflated or any ad object is used.
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID", true);

		setContentView(R.layout.page1);

        adContainer = (LinearLayout) findViewById(R.id.Ad);

        if(NetworkChecker.getInstance(this).isOnline()){
            internetAdView = adHelper.createBanner(this);
            adContainer.addView(internetAdView);
            adHelper.loadAds(this);

            // The two layouts are switched with INVISIBLE, not GONE, so the hidden one still takes
            // up its space in the layout.
            findViewById(R.id.withinternet).setVisibility(View.VISIBLE);
            findViewById(R.id.withoutinternet).setVisibility(View.INVISIBLE);

            // A LoadTask is given the WebView and executed with the address that
            // WallPageLoader.getPageUrl returns for "htmlstartappwall". It only runs in the online
            // branch.
            new WallPageLoader.LoadTask((WebView) findViewById(R.id.webView)).execute(WallPageLoader.getPageUrl("htmlstartappwall"));

        }else{
            findViewById(R.id.withinternet).setVisibility(View.INVISIBLE);
            findViewById(R.id.withoutinternet).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adHelper.showAd(Page1_start_mycreation.this);
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(i);

            }
        });

        findViewById(R.id.rateme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdHelper.rateApp(Page1_start_mycreation.this);
            }
        });
        findViewById(R.id.moreapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdHelper.moreApps(Page1_start_mycreation.this);
            }
        });


        // The start1, rateme1 and moreapp1 buttons repeat the first three actions. Both sets are
        // wired because either layout may be the visible one.
        findViewById(R.id.start1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adHelper.showAd(Page1_start_mycreation.this);
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(i);

            }
        });

        findViewById(R.id.rateme1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdHelper.rateApp(Page1_start_mycreation.this);
            }
        });
        findViewById(R.id.moreapp1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdHelper.moreApps(Page1_start_mycreation.this);
            }
        });

	}

    @Override
    protected void onPause() {
        super.onPause();
        // The StartApp ad object, created with this activity when the instance is built, is told
        // about each pause and resume.
        startAppAd.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Exit.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }



}
