/*
 * Builds the launcher activity, or the one -Dscreen names, through Robolectric's full setup. It
 * then lets background work settle by alternating AppServices.run() with real sleeps and
 * main-looper idling. After that, a depth-first walk over the window's decor view prints what a
 * user would see. The same view is measured and laid out at a fixed 720 by 1280 pixels, drawn into
 * a bitmap and saved as PNG. Nothing is asserted, so a run fails only on an exception.
 */
package com.mivorio.dev86290.app255876;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric (not part of the test run): mvn -q test -Dtest=Start, or with
 * -Dscreen=<ActivityName> another screen. The local content server runs meanwhile. Prints the
 * action bar's navigation entries and the visible texts, and writes target/<ActivityName>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		AppServices services = new AppServices();
		Context context = RuntimeEnvironment.getApplication();
		// An unset or empty property means the manifest's launcher screen is used.
		String screen = System.getProperty("screen", "");
		String className;
		if (screen.isEmpty()) {
			// Picks this package's MAIN/LAUNCHER activity from the manifest; resolveActivity gives
			// null when there is none, and the next line then throws NullPointerException.
			ResolveInfo launcher = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
			className = launcher.activityInfo.name;
		} else {
			// The package name is prefixed, so -Dscreen=Facebook26789 becomes
			// com.mivorio.dev86290.app255876.Facebook26789; an unknown name throws
			// ClassNotFoundException, a class that is no activity throws ClassCastException in
			// asSubclass.
			className = context.getPackageName() + "." + screen;
		}
		// setup() drives create, start, postCreate, resume and visible, so the view tree exists
		// before the loop.
		Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class)).setup().get();
		// The work the screen hands to the app's services runs as the system would run it.
		for (int i = 0; i < 20; i++) {
			// Each of the twenty rounds gives other threads 50 ms of real time and then runs the
			// main-thread tasks due within 100 ms of simulated time: about 1 s of wall time and 2
			// s of looper time in all.
			services.run();
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + className);
		print(decor);
		// 720 by 1280 px is the configured 360 by 640 dp at xhdpi's factor of 2; drawing uses the
		// sizes this measure and layout set.
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Resolved against the working directory; FileOutputStream throws if the target folder
		// does not exist.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getPath());
	}

	/**
	 * Invisible and gone views hide their whole subtree. A spinner prints its adapter's entries,
	 * marking the selected one, instead of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			for (int i = 0; i < spinner.getCount(); i++)
				System.out.println("Navigation: " + spinner.getItemAtPosition(i)
						+ (i == spinner.getSelectedItemPosition() ? " (selected)" : ""));
			return;
		}
		// Empty texts are skipped; buttons and other TextView subclasses are printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("Text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
