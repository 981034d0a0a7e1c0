/*
 * Shows the installed app's version name on the about screen, formatted into the R.string.version
 * text, and falls back to "1.0.0" when the package manager cannot find this package.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		TextView tv_version = (TextView) findViewById(R.id.version_name);

		// The default stays in place only if getPackageInfo throws.
		String version = "1.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		tv_version.setText(getString(R.string.version, version));
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
