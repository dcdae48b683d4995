/*
 * Shows a splash layout for three seconds, then opens MonitoringActivity with a slide transition.
 */
package com.cytafen.gsminqubator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class BrandingActivity extends AppCompatActivity {
	private final int SPLASH_DISPLAY_LENGTH = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branding);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent mainIntent = new Intent(BrandingActivity.this,
						MonitoringActivity.class);
				BrandingActivity.this.startActivity(mainIntent);
				BrandingActivity.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_right);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				BrandingActivity.this.finish();

			}
		}, SPLASH_DISPLAY_LENGTH);
	}

}
