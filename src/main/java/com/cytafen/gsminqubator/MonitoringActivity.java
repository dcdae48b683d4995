package com.cytafen.gsminqubator;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen: holds the monitoring, device settings and guide screens, switched from the options
 * menu, and prepares the saved data and the SMS handler that they use.
 */
public class MonitoringActivity extends AppCompatActivity {
	/**
	 * True only while the monitoring screen shows; Back elsewhere returns to it.
	 */
	boolean onFirstPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring);

		// Both are set before the first fragment is shown, since the screens use SavedDataManager
		// and SmsHandler at once.
		SavedDataManager.activity = this;
		SmsHandler.init(this);
		showMonitoring();
	}

	private void showMonitoring() {
		MonitoringFragment monitoringFragment = new MonitoringFragment();
		// The fragment is built here, not by the system, so its back reference is set by hand.
		monitoringFragment.monitoringActivity = this;
		show(monitoringFragment, true);
	}

	private void show(Fragment fragment, boolean firstPage) {
		// Set at once, although commit() runs later, so Back already sees the new page.
		onFirstPage = firstPage;
		// No back stack entry is added; Back is handled entirely in onBackPressed.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_monitoring, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_monitoring, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_monitoring:
			showMonitoring();
			return true;
		case R.id.menu_gsm_setting:
			show(new GsmSettingFragment(), false);
			return true;
		case R.id.menu_guide:
			show(new GuideFragment(), false);
			return true;
		}
		// Items not handled here go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (onFirstPage) {
			super.onBackPressed();
		} else {
			showMonitoring();
		}
	}
}
