package com.lanrolin.smart;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (the README's start command; not part of the test run): builds
 * MainActivity under Robolectric, selects the first tab as a real TabHost does, creates the
 * service MainActivity starts, prints the controls the screen shows and saves a picture of it as
 * target/main-screen.png. With -Dip=ADDRESS it first types the address on the Settings tab and
 * saves it, which connects to the gateway there (the stand-in in stubs/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity a = Drive.start();
		Drive.service();
		String ip = System.getProperty("ip");
		if (ip != null && !ip.isEmpty()) {
			Drive.tab(a, 3);
			((EditText) a.findViewById(R.id.etIP)).setText(ip);
			Drive.click(a, R.id.btn_save);
			System.out.println("Settings: " + Drive.toast());
			long end = System.currentTimeMillis() + 5000;
			while (!Drive.app().GetNetStatus() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			Drive.tab(a, 0);
			Thread.sleep(300);
			Drive.idle();
		}
		View screen = a.getWindow().getDecorView();
		tabsIntoTabWidget((TabHost) a.findViewById(android.R.id.tabhost), screen);
		System.out.println("Main screen controls:");
		print(screen, "  ");
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/main-screen.png");
	}

	/**
	 * The host's part: Robolectric's TabHost puts each tab's indicator on the TabHost itself, over
	 * the screen; a real one puts them in the TabWidget and marks the current one.
	 */
	private static void tabsIntoTabWidget(TabHost host, View screen) {
		TabWidget widget = host.getTabWidget();
		while (host.getChildCount() > 1) {
			View indicator = host.getChildAt(1);
			host.removeViewAt(1);
			widget.addView(indicator, new LinearLayout.LayoutParams(0, indicator.getLayoutParams().height, 1));
		}
		widget.setCurrentTab(host.getCurrentTab());
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			line.append(" ").append(v.getResources().getResourceEntryName(v.getId()));
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() > 0) {
			line.append(" [").append(v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId())).append(']');
		}
		if (v.isClickable() || v.getId() > 0 || v instanceof TextView) {
			System.out.println(indent + line);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
