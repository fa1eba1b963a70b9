/*
 * Shows five toggle buttons whose states are stored in the default shared preferences under "img1"
 * to "img5", below an ad banner. The first two toggles start the Background service after each
 * change. The caller toggle also writes the "callerId" flag, which callerReceiver checks before it
 * handles phone-state broadcasts. Turning the cache toggle on opens a progress dialog. A worker
 * thread drives it by posting steps 1 to 100 to the UI thread: step 15 lists running tasks, step
 * 30 kills their packages' background processes, and step 100 closes the dialog. The settings
 * button opens SettingActivity, and Back returns to Page1_start_mycreation.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.util.List;

import unnamed.AdHelper;

public class MainActivity extends Activity {

    ImageView saveImage;
    /**
     * Default shared preferences of the app. They are read once in onCreate to seed the toggles
     * and written by every toggle listener with commit(), so each write is stored before the
     * listener goes on.
     */
    SharedPreferences preferences;

    //toggle buttons
    Boolean img1Enabled,img2Enabled,img3Enabled,img4Enabled,img5Enabled;
    ToggleButton announceToggle,cacheToggle, lowBatteryToggle,fullChargeToggle,callerIdToggle;
    private AlphaAnimation fadeAnimation;

    ActivityManager activityManager;
    /**
     * Filled by the UI-thread runnable at step 15 of a cache run and read at step 30. Both run on
     * the UI thread in the order they were posted, so within a run the list is set before it is
     * walked.
     */
    List<ActivityManager.RunningTaskInfo> runningTasks;

    // admob
    LinearLayout adContainer, adView;

    //cache cleaning Layout
    private ProgressBar cleanProgressBar;
    /**
     * Counted up by the worker thread, which hands each step's value to the runnable it posts to
     * the UI thread. It is reset to 0 each time the cache toggle starts a run.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. The cache worker routes every view change through it because views may only be
     * touched on that thread.
     */
    private Handler handler = new Handler();
    TextView progressText;
    private Bitmap splashBitmap;
    int pendingCount = 0;

    // ad helper
    AdHelper adHelper = new AdHelper();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


        // AdHelper builds a banner layout, which is placed in the AdMobAd container before ads are
        // requested with loadAds.
        adContainer = (LinearLayout) findViewById(R.id.AdMobAd);
        adView = adHelper.createBanner(this);
        adContainer.addView(adView);
        adHelper.loadAds(this);

        fadeAnimation = new AlphaAnimation(1.0f, 0.2f);

        splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_page01);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        splashBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Each flag defaults to true when its key has never been written, so on a first launch all
        // five toggles start checked.
        img1Enabled = preferences.getBoolean("img1",true);
        img2Enabled = preferences.getBoolean("img2",true);
        img3Enabled = preferences.getBoolean("img3",true);
        img4Enabled = preferences.getBoolean("img4",true);
        img5Enabled = preferences.getBoolean("img5",true);


        saveImage = (ImageView) findViewById(R.id.button_save);
        // This empty listener is replaced by the one set on the same view at the end of onCreate,
        // which opens SettingActivity.
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        announceToggle = (ToggleButton) findViewById(R.id.toggle1);
        // The checked state is set before the listener is attached, so restoring it here neither
        // writes preferences nor starts the service.
        announceToggle.setChecked(img1Enabled);

        announceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the new state and then start Background. commit() has
                // returned before startService is called, so the new value is already stored when
                // the start request goes out.
                if (isChecked) {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("img1", true);
                    ed.commit();
                    Intent intent = new Intent(MainActivity.this,
                            Background.class);
                    startService(intent);
                } else {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("img1", false);
                    ed.commit();
                    Intent intent = new Intent(MainActivity.this,
                            Background.class);
                    startService(intent);
                }
            }
        });




        lowBatteryToggle = (ToggleButton) findViewById(R.id.toggle2);
        lowBatteryToggle.setChecked(img2Enabled);
        // Same pattern as the announce toggle, for key "img2": store the state, then start
        // Background in either case.
        lowBatteryToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                  @Override
                                                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                      if (isChecked) {
                                                          SharedPreferences.Editor ed = preferences.edit();
                                                          ed.putBoolean("img2", true);
                                                          ed.commit();
                                                          Intent intent = new Intent(MainActivity.this,
                                                                  Background.class);
                                                          startService(intent);
                                                      } else {
                                                          SharedPreferences.Editor ed = preferences.edit();
                                                          ed.putBoolean("img2", false);
                                                          ed.commit();
                                                          Intent intent = new Intent(MainActivity.this,
                                                                  Background.class);
                                                          startService(intent);
                                                      }
                                                  }
                                              }
        );

        fullChargeToggle = (ToggleButton) findViewById(R.id.toggle3);
        fullChargeToggle.setChecked(img3Enabled);
        // Only stores "img3"; unlike the first two toggles it starts no service.
        fullChargeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                  @Override
                                                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                      if (isChecked) {
                                                          SharedPreferences.Editor ed = preferences.edit();
                                                          ed.putBoolean("img3", true);
                                                          ed.commit();
                                                      } else {
                                                          SharedPreferences.Editor ed = preferences.edit();
                                                          ed.putBoolean("img3", false);
                                                          ed.commit();
                                                      }
                                                  }
                                              }
        );

        callerIdToggle = (ToggleButton) findViewById(R.id.toggle5);
        callerIdToggle.setChecked(img5Enabled);
        callerIdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          // Writes "img5" and "callerId" in one commit.
                                                          // callerReceiver reads "callerId" (default true) and
                                                          // skips all phone-state handling when it is false.
                                                          if (isChecked) {
                                                              SharedPreferences.Editor ed = preferences.edit();
                                                              ed.putBoolean("img5", true);
                                                              ed.putBoolean("callerId", true);
                                                              ed.commit();
                                                          } else {
                                                              SharedPreferences.Editor ed = preferences.edit();
                                                              ed.putBoolean("img5",false);
                                                              ed.putBoolean("callerId",false);
                                                              ed.commit();
                                                          }
                                                      }
                                                  }
        );

        cacheToggle = (ToggleButton) findViewById(R.id.toggle4);
        cacheToggle.setChecked(img4Enabled);
        cacheToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching the toggle on starts a cleaning run. A toggle that is already
                // checked at launch starts nothing until it is turned off and on again.
                if (isChecked) {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("img4", true);
                    ed.commit();

                    // A new dialog is built for each run, and the progress bar and text fields are
                    // pointed at its views, so the posts of this run update the dialog that is
                    // showing.
                    final Dialog dialog = new Dialog(MainActivity.this, R.style.CardView);
                    dialog.setContentView(R.layout.cache);
                    dialog.show();
                    cleanProgressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
                    progressText = (TextView) dialog.findViewById(R.id.Progress_text);


                    // Reset before the worker starts so the loop counts from 1 again on every run.
                    progress = 0;
                    new Thread(new Runnable() {
                        public void run() {
                            while (progress < 100) {
                                progress=progress+1;
                                // Copies the current count into a final local because the posted
                                // runnable runs later, while the worker keeps raising progress.
                                // Step 42 therefore shows 42 even if progress has moved on.
                                final int step = progress;
                                handler.post(new Runnable() {
                                    public void run() {
                                        cleanProgressBar.setProgress(step);
                                        if (step<=100)
                                            progressText.setText(step + " %");

                                        // At step 15, about 1.5 seconds in, the activity manager
                                        // and the list of running tasks (up to Integer.MAX_VALUE
                                        // entries) are fetched and kept in fields for step 30.
                                        if (step==15){
                                            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                            runningTasks = activityManager. getRunningTasks(Integer.MAX_VALUE);
                                            for (int actList = 0; actList < runningTasks.size(); actList++) {

                                            }
                                        }
                                        // Step 30 walks the list fetched at step 15 and passes
                                        // each task's top-activity package to
                                        // killBackgroundProcesses. A package with several tasks is
                                        // therefore passed more than once.
                                        if (step==30){
                                            for (ActivityManager.RunningTaskInfo runningTask:runningTasks){

                                                String packageName=runningTask.topActivity.getPackageName();
                                                activityManager.killBackgroundProcesses(packageName);
                                            }
                                        }
                                        // The last step asks AdHelper for an interstitial, shows a
                                        // toast and dismisses this run's dialog.
                                        if (step==100){
                                            adHelper.createInterstitial(MainActivity.this);
                                            Toast.makeText(getApplicationContext(),
                                                    "Fast Charging Enabled" ,
                                                    Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                try {
                                    // The 100 ms pause per step makes a whole run last about 10
                                    // seconds (100 steps × 100 ms).
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                } else {
                    // Turning the toggle off only stores false. A run already in progress keeps
                    // going until step 100.
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("img4", false);
                    ed.commit();
                }
            }
        });

        saveImage = (ImageView) findViewById(R.id.button_save);
        // Tapping the save image opens SettingActivity, whose Back handling returns here.
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes this activity first. Page1_start_mycreation is then
        // started with CLEAR_TOP and SINGLE_TOP, so an instance already in the task is brought
        // forward, with the activities above it cleared, instead of a new copy stacking up.
        Intent intent = new Intent(getApplicationContext(),Page1_start_mycreation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


}
