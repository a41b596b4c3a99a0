/*
 * Robolectric tests of the app's link to a FakeGateway on the loopback address. They cover the
 * connect popup on each tab, the heartbeat alarm with its 40-second silence check, autoconnect,
 * and the scene buttons on the second tab. Frames are compared with FakeGateway.frame. end() in
 * tearDown stops the service threads and clears the shared connection state after every test.
 */
package com.lanrolin.smart;

import static com.lanrolin.smart.Drive.*;
import static com.lanrolin.smart.FakeGateway.frame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6-8 and 12-14: the link to the gateway and the scenes that go over it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
	/**
	 * Sent on each heartbeat alarm. FakeGateway reads frames that start with 0x01 as three bytes.
	 */
	private static final byte[] HEARTBEAT = { 0x01, 0x0A, 0x01 };

	@After
	public void tearDown() {
		end();
	}

	private static PopupWindow openConnectPopup(MainActivity a) {
		click(a, R.id.btnNetStatus);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void connectPopupConnectsAndDisconnectsOnEachTab() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			saveAddress("127.0.0.1");
			MainActivity a = start();
			// Every tab has its own status button and popup, so the full cycle runs once per tab.
			for (int t = 0; t < 3; t++) {
				tab(a, t);
				View status = a.findViewById(R.id.btnNetStatus);
				PopupWindow popup = openConnectPopup(a);
				assertEquals(R.drawable.btn_kaishilianjie, bg(popup.getContentView().findViewById(R.id.btnNetOk)));
				popup.getContentView().findViewById(R.id.btnNetCancel).performClick();
				assertFalse(popup.isShowing());
				assertFalse(app().GetNetStatus());

				openConnectPopup(a).getContentView().findViewById(R.id.btnNetOk).performClick();
				gateway.connection();
				until("the connected icon", () -> bg(status) == R.drawable.yilianjie);

				popup = openConnectPopup(a);
				assertEquals(R.drawable.btn_duankailianjie, bg(popup.getContentView().findViewById(R.id.btnNetOk)));
				// OK while linked disconnects. awaitClose drains frames up to the empty one that
				// marks the close, so the next round starts with an empty queue and a new socket.
				popup.getContentView().findViewById(R.id.btnNetOk).performClick();
				idle();
				assertEquals(R.drawable.weilianjie, bg(status));
				assertFalse(app().GetNetStatus());
				gateway.awaitClose();
			}
		}
	}

	/** Moves the time of the last heartbeat 41 s back, as if the gateway had had that long. */
	private static void fortyOneSecondsPass() throws Exception {
		// Sets the private lastTime back by reflection, so the silence check is reached without a
		// real 41-second wait.
		Field last = SocketNet.class.getDeclaredField("lastTime");
		last.setAccessible(true);
		last.setLong(app(), System.currentTimeMillis() - 41000);
	}

	@Test
	public void heartbeatKeepsTheLinkAndSilenceEndsIt() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			saveAddress("127.0.0.1");
			MainActivity a = start();
			// Creates the service whose thread reads the gateway's replies; without it the
			// heartbeat answer is never read.
			service();
			View status = a.findViewById(R.id.btnNetStatus);
			openConnectPopup(a).getContentView().findViewById(R.id.btnNetOk).performClick();
			gateway.connection();
			until("the connected icon", () -> bg(status) == R.drawable.yilianjie);

			ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			// Sending the alarm's PendingIntent by hand stands in for the 12-second alarm firing.
			assertEquals(12000, alarm.getIntervalMs());
			alarm.operation.send();
			idle();
			assertArrayEquals(HEARTBEAT, gateway.next());
			// The heartbeat is answered, so after the 41-second lapse the check ends and the link
			// must stay up.
			gateway.send((byte) 0x01, (byte) 0x0B, (byte) 0x01);
			until("the answer read", () -> app().GetHeartTimerFlag());
			fortyOneSecondsPass();
			until("the 40-second check", () -> !app().GetTimeringFlag());
			assertTrue(app().GetNetStatus());
			assertEquals(R.drawable.yilianjie, bg(status));

			// No answer this time, so the same lapse must end the link, switch the icon, show the
			// toast and close the socket.
			alarm.operation.send();
			idle();
			assertArrayEquals(HEARTBEAT, gateway.next());
			fortyOneSecondsPass();
			until("the disconnected icon", () -> bg(status) == R.drawable.weilianjie);
			assertEquals(a.getString(R.string.net_connect_fail), toast());
			assertFalse(app().GetNetStatus());
			gateway.awaitClose();
		}
	}

	@Test
	public void autoConnectConnectsWhenTheHomeTabIsCreated() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			// The address and autoconnect are saved before start, so the connection must come from
			// creating the home tab, with no popup.
			app().getSharedPreferences("ipaddr", 0).edit().putString("ip", "127.0.0.1").putBoolean("autoconnect", true).commit();
			MainActivity a = start();
			gateway.connection();
			until("the connected icon", () -> bg(a.findViewById(R.id.btnNetStatus)) == R.drawable.yilianjie);
		}
	}

	@Test
	public void scenesSwitchOnAloneAndOff() throws Exception {
		int[] buttons = { R.id.btn_moive, R.id.btn_huike, R.id.btn_xiuxian, R.id.btn_jiucan, R.id.btn_jiuqing, R.id.btn_lijia, R.id.btn_huijia };
		int[] marks = { R.id.btn_moivepressed, R.id.btn_huikepressed, R.id.btn_xiuxianpressed, R.id.btn_jiucanpressed,
				R.id.btn_jiuqingpressed, R.id.btn_lijiapressed, R.id.btn_huijiapressed };
		// Scene numbers sent for each button in order; none of the buttons uses 6.
		int[] index = { 1, 2, 3, 4, 5, 7, 8 };
		try (FakeGateway gateway = new FakeGateway()) {
			connect(gateway);
			ActivityController<MainActivity> main = launch();
			MainActivity a = main.get();
			tab(a, 1);
			for (int s = 0; s < buttons.length; s++) {
				click(a, buttons[s]);
				assertArrayEquals(frame(0x4F, 0xEA, index[s]), gateway.next(0x4F));
				for (int k = 0; k < marks.length; k++) {
					assertEquals(k == s ? View.VISIBLE : View.GONE, a.findViewById(marks[k]).getVisibility());
				}
				Dialog progress = ShadowDialog.getLatestDialog();
				assertTrue(progress instanceof ProgressDialog && progress.isShowing());
				// Clicking the visible mark turns the scene off, sending 0xCB instead of 0xEA
				// before the same number.
				click(a, marks[s]);
				assertArrayEquals(frame(0x4F, 0xCB, index[s]), gateway.next(0x4F));
				assertEquals(View.GONE, a.findViewById(marks[s]).getVisibility());
			}
			// The last scene click leaves a progress dialog showing, and destroying MainActivity
			// must dismiss it.
			click(a, R.id.btn_moive);
			main.pause().stop().destroy();
			assertFalse("the progress dialog goes with the screen", ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void allOffSendsItsFrameAndHighlightsBriefly() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			connect(gateway);
			MainActivity a = start();
			tab(a, 1);
			click(a, R.id.btn_quanguan);
			assertArrayEquals(frame(0x44, 0xFF, 0xFF, 0xFF, 0xFF), gateway.next(0x44));
			View mark = a.findViewById(R.id.btn_quanguanpressed);
			assertEquals(View.VISIBLE, mark.getVisibility());
			long shown = System.currentTimeMillis();
			until("the highlight to go", () -> mark.getVisibility() == View.GONE);
			// until idles in real time with 10 ms sleeps, so the wall clock shows the highlight
			// lasted over a second.
			assertTrue(System.currentTimeMillis() - shown > 1000);
		}
	}

	@Test
	public void scenesTabShowsTheGatewaysCurrentScene() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			MainActivity a = startLinked(gateway);
			// Queued before the tab switch so the tab's 0x4E query is answered; 4 is btn_jiucan's
			// scene number in the test above.
			gateway.answer(0x4E, 0xCE, 4);
			tab(a, 1);
			assertArrayEquals(frame(0x4E), gateway.next(0x4E));
			until("the dining highlight", () -> a.findViewById(R.id.btn_jiucanpressed).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, a.findViewById(R.id.btn_moivepressed).getVisibility());
		}
	}
}
