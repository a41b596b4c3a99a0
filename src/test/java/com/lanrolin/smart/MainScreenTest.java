/*
 * Drives MainActivity under Robolectric through the Drive helpers and checks the main screen: its
 * four tabs and their fragments, the two-press back exit, the first-run database fill, the device
 * buttons, the info popup, the no-network warning and the arm-mode marks. The static first and
 * count helpers each read a Cursor and close it, and RulesTest imports them too.
 */
package com.lanrolin.smart;

import static com.lanrolin.smart.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import com.lanrolin.utils.CrashHandler;
import com.lanrolin.utils.SQLData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 1-5, 9, 15 and 18: the main screen, its tabs and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void tearDown() {
		end();
	}

	@Test
	public void startShowsFourTabsWithTheirFragments() throws Exception {
		MainActivity a = start();
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		// start() must already have set CrashHandler as the default handler and started the
		// service by its action before any tab is checked.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("com.lanrolin.smart.SERVICE", shadowOf(a).getNextStartedService().getAction());
		String[] tags = { "jiaju", "qingjing", "anfang", "set" };
		Class<?>[] kinds = { JiajuFragment.class, QingjingFragment.class, AnfangFragment.class, SystemFragment.class };
		for (int i = 0; i < 4; i++) {
			// Tab i must carry tags[i] and show a kinds[i] fragment whose view sits directly in
			// realtabcontent.
			assertNotNull(shadowOf(tabs).getSpecByTag(tags[i]));
			tab(a, i);
			android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(kinds[i].isInstance(f));
			assertSame(f.getView().getParent(), a.findViewById(R.id.realtabcontent));
		}
		// After the loop "set" is showing, so going back to tab 0 must reuse the same "jiaju"
		// object and detach the settings fragment rather than remove it.
		android.support.v4.app.Fragment home = a.getSupportFragmentManager().findFragmentByTag("jiaju");
		tab(a, 0);
		assertSame("switching back re-attaches the fragment made before", home,
				a.getSupportFragmentManager().findFragmentByTag("jiaju"));
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("set").isDetached());
	}

	@Test
	public void secondBackWithinThreeAndAHalfSecondsQuits() throws Exception {
		MainActivity a = start();
		ServiceController<SystemService> service = service();
		shadowOf(a).getNextStartedService();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.quit_info), toast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second press inside the window finishes the activity and stops the service by the same
		// action it was started with.
		assertTrue(a.isFinishing());
		assertEquals("com.lanrolin.smart.SERVICE", shadowOf(a).getNextStoppedService().getAction());
		// Destroying the service must end its read loop, and until polls for that so no thread
		// outlives the test.
		service.destroy();
		until("the service's read loop to end", () -> serviceThreads().isEmpty());
	}

	@Test
	public void tabsKeepOneReceiverEachWhenShownAgain() throws Exception {
		ActivityController<MainActivity> main = launch();
		MainActivity a = main.get();
		// Tabs 1 and 2 are each shown twice and tab 0 once. After a full stop and restart the
		// expected count is 3: one receiver per distinct tab, not one per showing.
		for (int t : new int[] { 1, 2, 0, 2, 1 }) {
			tab(a, t);
		}
		main.pause().stop().restart().start().resume();
		assertEquals("home, security and the scenes shown", 3, disconnectReceivers());
	}

	@Test
	public void backAfterThreeAndAHalfSecondsOnlyWarnsAgain() throws Exception {
		MainActivity a = start();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A real 3600 ms sleep puts the second press 100 ms past the 3500 ms window, so it counts
		// as a first press and only warns again.
		Thread.sleep(3600);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.quit_info), toast());
	}

	@Test
	public void firstRunFillsTheDatabaseOnce() throws Exception {
		MainActivity a = start();
		SQLData sql = new SQLData(a);
		// These values come from the first-run fill, and "zdy1" is read by slot, here slots 1 and
		// 7.
		assertEquals("3F", first(sql.Query_Floor_Name(3)));
		assertEquals("书房", first(sql.Query_Room_Name(3, 1)));
		assertEquals("筒灯", first(sql.Query_Light_Name(3, 1, 2)));
		assertEquals("打印机", first(sql.Query_Dianqi_Name(3, 1, 2)));
		assertEquals("4F 卧室 筒灯", sql.Query_zdy_table("zdy1", 1).GetShowInfo());
		assertEquals("7F 卧室 筒灯", sql.Query_zdy_table("zdy1", 7).GetShowInfo());
		// The floor count from the first start is compared again after finish() and a fresh
		// start(), so a repeat start must add no rows.
		int floors = count(sql.Query_Floor_Name(3));
		a.finish();
		start();
		assertEquals("a second start does not fill again", floors, count(sql.Query_Floor_Name(3)));
		sql.Close();
	}

	@Test
	public void deviceButtonsOpenTheirScreens() throws Exception {
		MainActivity a = start();
		Class<?>[] screens = { DengCtrl.class, CurtainCtrl.class, DianqiCtrl.class, KongtiaoCtrl.class, MusicCtrl.class, XinfengCtrl.class };
		// Button i must start screens[i], so the two arrays must keep the same order.
		for (int i = 0; i < DEVICE_BUTTONS.length; i++) {
			click(a, DEVICE_BUTTONS[i]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void infoButtonShowsAndHidesTheCompanyInfo() throws Exception {
		MainActivity a = start();
		click(a, R.id.info);
		PopupWindow info = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(info.isShowing());
		click(a, R.id.info);
		assertFalse(info.isShowing());
	}

	@Test
	public void noNetworkShowsAWarning() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is set before start() so that the activity finds no network from
		// its first check.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = start();
		until("the no-network toast", () -> a.getString(R.string.net_no_use).equals(toast()));
	}

	@Test
	public void longPressOnCustomSceneOneOpensTheCustomScene() throws Exception {
		MainActivity a = start();
		tab(a, 1);
		a.findViewById(R.id.btn_zidingyi1).performLongClick();
		assertEquals(ZdyMainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void armModesMarkOnlyTheChosenMode() throws Exception {
		MainActivity a = start();
		tab(a, 2);
		// modes and marks pair by index. After clicking modes[m], marks[m] must be VISIBLE and the
		// other two GONE, so each mode clears the marks of the others.
		int[] modes = { R.id.btn_zaijiabufang, R.id.btn_lijiabufang, R.id.btn_chefang };
		int[] marks = { R.id.btn_zaijiabufangpressed, R.id.btn_lijiabufangpressed, R.id.btn_chefangpressed };
		for (int m = 0; m < 3; m++) {
			click(a, modes[m]);
			for (int k = 0; k < 3; k++) {
				assertEquals(k == m ? View.VISIBLE : View.GONE, a.findViewById(marks[k]).getVisibility());
			}
		}
	}

	static String first(Cursor c) {
		// On a fresh cursor moveToNext goes to the first row, and an empty result gives null. The
		// cursor is closed either way.
		String s = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return s;
	}

	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}
}
