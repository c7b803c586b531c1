/*
 * Walks the app screen by screen, starting from the package's launch intent. Each activity is
 * built with setup() and settled, then printed as a tree of visible views and drawn to
 * target/screen-N.png. The next activity it started becomes the next screen. When a screen starts
 * nothing, the click property's entry for that step names a view id to click, and whatever that
 * click starts carries the walk on. The walk ends when no intent follows or after ten screens.
 */
package com.bridenix.zhaosuliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a launcher would, the stub server standing in for its backend.
 * mvn -q test -Dtest=LaunchApp [-Dclick=id1,id2]; each screen is printed and saved as target/screen-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(AppTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String[] clicks = System.getProperty("click", "").split(",");
		// step indexes both screens and click entries, so entry N applies only to screen N.
		for (int step = 0; intent != null && step < 10; step++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			AppTestRunner.settle();
			System.out.println("=== screen " + step + ": " + cls.getName());
			View root = a.getWindow().getDecorView();
			dump(root, "");
			// The bitmap takes the decor view's size and is drawn through a Canvas; the NATIVE
			// graphics mode on the class is what renders real pixels.
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream("target/screen-" + step + ".png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			intent = shadowOf(a).getNextStartedActivity();
			// An empty entry, including the single empty string the default property splits into,
			// means no click for that step.
			if (intent == null && step < clicks.length && !clicks[step].isEmpty()) {
				int id = a.getResources().getIdentifier(clicks[step], "id", app.getPackageName());
				System.out.println("--- click " + clicks[step]);
				a.findViewById(id).performClick();
				AppTestRunner.settle();
				intent = shadowOf(a).getNextStartedActivity();
			}
		}
	}

	/**
	 * Hidden views are skipped together with their whole subtree. The id name is printed only for
	 * positive ids and the text only for TextViews, and each level adds two spaces of indent.
	 */
	static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
