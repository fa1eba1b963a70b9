/*
 * Settings screen with three toggles backed by the default shared-preference keys "i3", "i4" and
 * "i5", each defaulting to true, plus two ad banners and a button that opens CacheCleanner. Every
 * toggle change commits its key and then starts BackgroundService, in both the on and off cases.
 * Toggles are seeded from preferences in onCreate before their listeners are attached. Back
 * returns to MainActivity.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import unnamed.AdHelper;

public class SettingActivity extends Activity {

    SharedPreferences preferences;
    /**
     * alert20Toggle, alert50Toggle and alert80Toggle are bound to views toggle3, toggle4 and
     * toggle5 and to keys "i3", "i4" and "i5", in that order.
     */
    ToggleButton  alert50Toggle, alert20Toggle, alert80Toggle;
    Boolean alert20Enabled , alert50Enabled, alert80Enabled;
    Button cacheCleanerButton;
    private AlphaAnimation fadeAnimation;

    AdHelper adHelper = new AdHelper();


    /**
     * adContainer holds whichever banner was created last; the other two fields are the layout
     * slots the banners go into.
     */
    LinearLayout adContainer,admobContainer,admobContainer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adHelper.prepare is called before the layout is set and before any banner is created.
        adHelper.prepare(this);
        setContentView(R.layout.settings);


        admobContainer = (LinearLayout) findViewById(R.id.admob);
        admobContainer2 = (LinearLayout) findViewById(R.id.admob1);

        // Each slot gets its own banner from a separate createBanner call, since a view can have
        // only one parent. loadAds follows each banner.
        adContainer = adHelper.createBanner(this);
        admobContainer.addView(adContainer);
        adHelper.loadAds(this);

        adContainer = adHelper.createBanner(this);
        admobContainer2.addView(adContainer);
        adHelper.loadAds(this);


        fadeAnimation = new AlphaAnimation(1.0f, 0.2f);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Reading with default true means a key that was never written shows as checked; the first
        // toggle change is what stores a value.
        alert20Enabled = preferences.getBoolean("i3", true);
        alert50Enabled = preferences.getBoolean("i4", true);
        alert80Enabled = preferences.getBoolean("i5",true);

        alert20Toggle = (ToggleButton) findViewById(R.id.toggle3);
        // setChecked runs before the listener is attached, so seeding the toggle does not write
        // the key or start BackgroundService.
        alert20Toggle.setChecked(alert20Enabled);
        alert20Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches commit the key and then start BackgroundService, so the service is
                // started after every change, on or off. commit() returns only after the value is
                // written.
                if (isChecked) {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("i3", true);
                    ed.commit();

                    Intent intent = new Intent(SettingActivity.this,
                            BackgroundService.class);
                    startService(intent);

                } else {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("i3", false);
                    ed.commit();

                    Intent intent = new Intent(SettingActivity.this,
                            BackgroundService.class);
                    startService(intent);
                }
            }
        });

        alert50Toggle = (ToggleButton) findViewById(R.id.toggle4);
        alert50Toggle.setChecked(alert50Enabled);
        // Same store-then-start pattern as above, for key "i4".
        alert50Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                        @Override
                                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                            if (isChecked) {
                                                                SharedPreferences.Editor ed = preferences.edit();
                                                                ed.putBoolean("i4", true);
                                                                ed.commit();
                                                                Intent intent = new Intent(SettingActivity.this,
                                                                        BackgroundService.class);
                                                                startService(intent);

                                                            } else {
                                                                SharedPreferences.Editor ed = preferences.edit();
                                                                ed.putBoolean("i4", false);
                                                                ed.commit();
                                                                Intent intent = new Intent(SettingActivity.this,
                                                                        BackgroundService.class);
                                                                startService(intent);

                                                            }
                                                        }
                                                    }
        );

        alert80Toggle = (ToggleButton) findViewById(R.id.toggle5);
        alert80Toggle.setChecked(alert80Enabled);
        // Same store-then-start pattern, for key "i5".
        alert80Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                        @Override
                                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                            if (isChecked) {
                                                                SharedPreferences.Editor ed = preferences.edit();
                                                                ed.putBoolean("i5", true);
                                                                ed.commit();

                                                                Intent intent = new Intent(SettingActivity.this,
                                                                        BackgroundService.class);
                                                                startService(intent);

                                                            } else {
                                                                SharedPreferences.Editor ed = preferences.edit();
                                                                ed.putBoolean("i5", false);
                                                                ed.commit();

                                                                Intent intent = new Intent(SettingActivity.this,
                                                                        BackgroundService.class);
                                                                startService(intent);
                                                            }
                                                        }
                                                    }
        );

        cacheCleanerButton = (Button) findViewById(R.id.cachecleaner);
        cacheCleanerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fadeAnimation is shared and restarted on each tap. It is created in onCreate, so
                // it exists before any click can happen.
                view.startAnimation(fadeAnimation);

                Intent intent = new Intent(getApplicationContext(),CacheCleanner.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed() finishes this screen, MainActivity is started with CLEAR_TOP
        // and SINGLE_TOP, so the instance already in the task is reused rather than a second one
        // being stacked.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
