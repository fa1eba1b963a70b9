/*
 * Shows a timed progress run while, at fixed steps, it gathers the running tasks and asks
 * ActivityManager to kill the background processes of their packages. A worker thread counts
 * progress from 1 to 150 with a 100 ms pause, which takes about 15 seconds. It posts each step to
 * the main thread through handler, and all view and system calls happen there. Steps 35 and 50 use
 * runningTasks, which is only filled at step 25.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import unnamed.AdHelper;

public class CacheCleanner extends Activity {

	ProgressBar progressBar;
	int progress = 0;
	private Handler handler = new Handler();
	TextView statusText;
	TextView percentText;
	ActivityManager activityManager;
	List<ActivityManager.RunningTaskInfo> runningTasks;
	AdHelper adHelper = new AdHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cachecleaner);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		statusText = (TextView) findViewById(R.id.change_text);
		percentText = (TextView) findViewById(R.id.Progress_text);

		progress = 0;

		// Start lengthy operation in a background thread
		new Thread(new Runnable() {
			public void run() {
				while (progress < 150) {
					progress += 1;
					// The posted Runnable runs later, when progress may have moved on, so it keeps
					// its own final copy of this step.
					final int step = progress;

					handler.post(new Runnable() {
						public void run() {

							progressBar.setProgress(step);

							// The bar still moves after 100, but the percent text stops at "100
							// %".
							if (step <= 100) {
								percentText.setText(step + " %");
							}
							if (step == 1) {

								statusText.setText("Loading....");
							}
							if (step == 25) {

								statusText
										.setText("Gathering All Applications...");
								// Passing Integer.MAX_VALUE asks for the running tasks with no
								// limit on the count.
								activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
								runningTasks = activityManager
										.getRunningTasks(Integer.MAX_VALUE);
								for (int i = 0; i < runningTasks.size(); ++i) {
								}
							}
							if (step == 35) {

								statusText.setText("Total running Apps : "
										+ runningTasks.size());
							}
							if (step == 50) {

								statusText
										.setText("Clear All running applications....");
								// Each task's top activity gives a package name, and that
								// package's background processes are killed.
								for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
									String packageName = runningTaskInfo.topActivity
											.getPackageName();
									activityManager
											.killBackgroundProcesses(packageName);
								}
							}
							if (step == 100) {

								statusText.setText("Successfully Completed ");
							}
						}
					});
					try {

						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
		// drops the activities above it, rather than stacking a new copy.
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}



}
