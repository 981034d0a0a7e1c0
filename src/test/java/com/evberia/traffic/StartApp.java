/*
 * Starts whichever activity the package manager names as the launcher entry, prints the visible
 * texts of its view tree and saves a PNG of the drawn window. print walks the tree depth first and
 * skips hidden views along with everything under them. Web views are shown by their URL and, for
 * pages from the assets, by their text with the tags removed.
 */
package com.evberia.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher entry, as a user opens it, and shows what the screen holds: its
 * texts on the console and a picture in target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Prefix of asset URLs in a WebView; the rest of the URL is the path passed to
	 * AssetManager.open.
	 */
	private static final String ASSETS = "file:///android_asset/";

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded by name from the launch intent, so the run follows the manifest
		// rather than a fixed activity.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			String url = ((WebView) view).getUrl();
			System.out.println("  [page " + url + "]");
			if (url != null && url.startsWith(ASSETS)) {
				try (Scanner page = new Scanner(view.getContext().getAssets().open(url.substring(ASSETS.length())), "UTF-8")) {
					// The \A delimiter makes next() return the whole file as one token; tags are
					// then replaced by spaces and runs of whitespace are collapsed.
					System.out.println("  " + page.useDelimiter("\\A").next().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
				} catch (IOException e) {
					System.out.println("  (page not readable: " + e + ")");
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
