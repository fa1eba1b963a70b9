/*
 * Shows the splash layout, waits three seconds on a background thread, then opens
 * Page1_start_mycreation and finishes itself.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		final SplashDelayThread splashThread = new SplashDelayThread();
		splashThread.start();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    } 
	
	final class SplashDelayThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
                Intent intent = new Intent(SplashActivity.this,
                        Page1_start_mycreation.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
