/*
 * Drives IntroduceActivity under Robolectric. It checks that the page shown comes from the app's
 * assets, that tv_yes moves on to SettingOrderGuide1, and how the int extra "introduce" picks the
 * buttons. Each check builds a fresh activity and reads the next started intent from its shadow,
 * so null there means the screen only closed.
 */
package com.evberia.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroduceActivityTest extends AppTestCase {

	/**
	 * Builds and fully starts the screen with the extra "introduce" set; the tests use 0 for the
	 * two-button layout and 3 for the back-only one.
	 */
	private static IntroduceActivity open(int introduce) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("introduce", introduce);
		return Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
	}

	@Test
	public void pageLoadsFromAssetsAndYesOpensTheGuide() throws Exception {
		IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		String url = shadowOf((WebView) introduce.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/introduce.htm", url);
		// Opening the asset by the path after the prefix proves the loaded page really exists
		// among the app's assets; a missing file throws IOException and fails the test.
		introduce.getAssets().open(url.substring("file:///android_asset/".length())).close();

		introduce.findViewById(R.id.tv_yes).performClick();
		assertEquals(SettingOrderGuide1.class.getName(), shadowOf(introduce).getNextStartedActivity().getComponent().getClassName());
		assertTrue(introduce.isFinishing());
	}

	@Test
	public void cancelClosesAndIntroduceThreeShowsOnlyBack() {
		IntroduceActivity introduce = open(0);
		assertTrue(introduce.findViewById(R.id.tv_cancle).isShown());
		assertFalse(introduce.findViewById(R.id.tv_back).isShown());
		introduce.findViewById(R.id.tv_cancle).performClick();
		assertTrue(introduce.isFinishing());
		assertNull(shadowOf(introduce).getNextStartedActivity());

		introduce = open(3);
		assertEquals(View.GONE, introduce.findViewById(R.id.ll_two_button).getVisibility());
		assertTrue(introduce.findViewById(R.id.tv_back).isShown());
		introduce.findViewById(R.id.tv_back).performClick();
		assertTrue(introduce.isFinishing());
		assertNull(shadowOf(introduce).getNextStartedActivity());
	}
}
