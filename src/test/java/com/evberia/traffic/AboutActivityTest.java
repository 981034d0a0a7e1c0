/*
 * Checks that the About screen shows R.string.version filled with the installed versionName read
 * from PackageManager.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AboutActivityTest extends AppTestCase {

	@Test
	public void showsTheVersionName() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// Guards against a build with no versionName, where the comparison below would prove
		// little.
		assertNotNull(versionName);

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView version = (TextView) about.findViewById(R.id.version_name);
		assertEquals(about.getString(R.string.version, versionName), version.getText().toString());
	}
}
