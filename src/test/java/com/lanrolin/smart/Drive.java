package com.lanrolin.smart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as its user and its host would. */
final class Drive {
	/** The home tab's buttons of the six device screens. */
	static final int[] DEVICE_BUTTONS = { R.id.btn_light, R.id.btn_curtain, R.id.btn_dianqi, R.id.btn_kongtiao,
			R.id.btn_music, R.id.btn_xinfeng };

	private Drive() {
	}

	static SocketNet app() {
		return (SocketNet) RuntimeEnvironment.getApplication();
	}

	/** Starts MainActivity and shows the home tab, as a real TabHost does when tabs are added. */
	static MainActivity start() throws InterruptedException {
		return launch().get();
	}

	/** The same start, keeping the controller that drives MainActivity's lifecycle. */
	static ActivityController<MainActivity> launch() throws InterruptedException {
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = started.get();
		tab(a, 0);
		until("the first-run fill", () -> a.getSharedPreferences("DB_Version", 0).getInt("version", 0) == 1);
		return started;
	}

	static void tab(MainActivity a, int index) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Presses a view, holds it past the long-press time and lets go, as a finger does. */
	static void hold(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** How many receivers are registered for the disconnect broadcast. */
	static int disconnectReceivers() {
		return shadowOf(app()).getReceiversForIntent(new Intent("com.smart.lanrolin.DISCONNECT")).size();
	}

	/** The drawable resource a view's background was made from. */
	static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the activity that a started, as Android would. */
	static <T extends Activity> T next(Activity a) throws ClassNotFoundException {
		return Drive.<T>open(a).get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity a) throws ClassNotFoundException {
		Intent intent = shadowOf(a).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> started = Robolectric.buildActivity(c, intent).setup();
		idle();
		return started;
	}

	/** Picks a room in a floor's list as a tap would. */
	static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Long-presses a room in a floor's list and gives the rename popup that opens. */
	static View longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		idle();
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void saveAddress(String ip) {
		app().getSharedPreferences("ipaddr", 0).edit().putString("ip", ip).commit();
	}

	/** Connects to the gateway through the app's own connect, as the connect popup does. */
	static void connect(FakeGateway gateway) throws InterruptedException {
		saveAddress("127.0.0.1");
		app().CreateSocket();
		gateway.connection();
	}

	/** Starts the app linked to the gateway, with the service reading its replies. */
	static MainActivity startLinked(FakeGateway gateway) throws InterruptedException {
		connect(gateway);
		MainActivity a = start();
		service();
		return a;
	}

	/** Creates the service that MainActivity starts, as Android would. */
	static ServiceController<SystemService> service() {
		return Robolectric.buildService(SystemService.class).create();
	}

	/**
	 * Ends what the app left running, as the end of its process would: the socket, the connection
	 * flag (a static that outlives the test's application) and the service's endless read loop.
	 */
	@SuppressWarnings("removal")
	static void end() {
		for (Thread t : serviceThreads()) {
			t.stop();
		}
		app().CloseSocket();
		app().SetNetStatus(false);
	}

	/** The threads running the service's read loop. */
	static List<Thread> serviceThreads() {
		List<Thread> threads = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(SystemService.class.getName())) {
					threads.add(t);
					break;
				}
			}
		}
		return threads;
	}
}
