/*
 * Robolectric tests of the six device screens, each opened from a home-tab button. Most link the
 * app to a FakeGateway and compare the frames it receives with frame(...), check the drawables the
 * screens show, and queue gateway answers before a screen opens. Renames are read back through
 * SQLData. State kept across screens is checked by destroying a screen and opening a new one.
 */
package com.lanrolin.smart;

import static com.lanrolin.smart.Drive.*;
import static com.lanrolin.smart.FakeGateway.frame;
import static com.lanrolin.smart.MainScreenTest.first;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import com.lanrolin.utils.SQLData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 19-24: the six device screens, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

	private FakeGateway gateway;

	@After
	public void tearDown() throws Exception {
		end();
		if (gateway != null) {
			gateway.close();
		}
	}

	/** Starts the app linked to a gateway, with the service reading its replies. */
	private MainActivity connected() throws Exception {
		gateway = new FakeGateway();
		return startLinked(gateway);
	}

	@Test
	public void lightsSwitchDimAndShowTheReportedStates() throws Exception {
		MainActivity a = connected();
		click(a, R.id.btn_light);
		DengCtrl d = next(a);
		assertEquals(a.getString(R.string.btn_light), text(d, R.id.texttitle));
		assertEquals("3F书房", text(d, R.id.tv3));
		assertEquals("台灯", text(d, R.id.light1name));
		// Opening the screen is expected to send a status query for the default room 3F书房.
		assertArrayEquals(frame(0x4D, 3, 1, 1, 8), gateway.next(0x4D));

		click(d, R.id.light1);
		assertArrayEquals(frame(0x41, 3, 1, 1, 1, 1, 1), gateway.next(0x41));
		assertEquals(R.drawable.light, bg(d.findViewById(R.id.light1)));
		// The reply reports light 2 on and light 1 off, the reverse of the local state. The clicks
		// below show the screen follows the report: light 1 is switched on again and light 2 off.
		gateway.reply(0xCD, 3, 1, 1, 8, 0, 1, 0, 0, 0, 0, 0, 0);
		until("light 2 shown on", () -> bg(d.findViewById(R.id.light2)) == R.drawable.light);
		assertEquals(R.drawable.lightxuanzhong, bg(d.findViewById(R.id.light1)));
		click(d, R.id.light1);
		assertArrayEquals("a light reported off switches on", frame(0x41, 3, 1, 1, 1, 1, 1), gateway.next(0x41));
		click(d, R.id.light2);
		assertArrayEquals(frame(0x41, 3, 1, 1, 2, 1, 0), gateway.next(0x41));

		// hold keeps the press past the long-press time, and the background must not change, so a
		// long press must not also count as a click.
		hold(d.findViewById(R.id.light3));
		assertEquals("a held light is not switched", R.drawable.lightxuanzhong, bg(d.findViewById(R.id.light3)));
		click(d, R.id.light9);
		// Lights 9 and 10 carry 2 in the third payload byte, where lights 1 and 2 carry 1.
		assertArrayEquals(frame(0x41, 3, 1, 2, 1, 1, 1), gateway.next(0x41));
		// Long-pressing light 10 opens a brightness popup. Setting its bar to 6 is expected to end
		// the frame with 2, 6 instead of a switch's 1 and on/off value.
		d.findViewById(R.id.light10).performLongClick();
		((SeekBar) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.bright2)).setProgress(6);
		assertArrayEquals(frame(0x41, 3, 1, 2, 2, 2, 6), gateway.next(0x41));

		click(d, R.id.tv1);
		ListView rooms = d.findViewById(R.id.listfloor1);
		assertEquals(View.VISIBLE, rooms.getVisibility());
		// Picking floor 1's second room changes the label, the light names and the query, whose
		// first two payload bytes go from 3, 1 to 1, 2.
		pick(rooms, 1);
		assertEquals("1F餐厅", text(d, R.id.tv1));
		assertEquals("餐灯", text(d, R.id.light1name));
		assertArrayEquals(frame(0x4D, 1, 2, 1, 8), gateway.next(0x4D));
		click(d, R.id.light1);
		assertArrayEquals(frame(0x41, 1, 2, 1, 1, 1, 0), gateway.next(0x41));
	}

	@Test
	public void lightAndRoomNamesAreRenamedPerFloorAndRoom() throws Exception {
		MainActivity a = start();
		click(a, R.id.btn_light);
		DengCtrl d = next(a);
		d.findViewById(R.id.light1).performLongClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etlightname)).setText("阅读灯");
		popup.findViewById(R.id.btnlightnameok).performClick();
		((EditText) popup.findViewById(R.id.etlightname)).setText("");
		popup.findViewById(R.id.btnlightnameok).performClick();
		assertEquals("an empty name keeps the old one", "阅读灯", text(d, R.id.light1name));

		click(d, R.id.tv3);
		// This popup renames both the floor and the room, and the tv3 label joins the two.
		View rename = longPress((ListView) d.findViewById(R.id.listfloor3), 1);
		((EditText) rename.findViewById(R.id.etfloor)).setText("三层");
		((EditText) rename.findViewById(R.id.etroom)).setText("放映室");
		rename.findViewById(R.id.floornameok).performClick();
		assertEquals("三层放映室", text(d, R.id.tv3));

		click(d, R.id.tv1);
		// Confirming floor 1's second-room popup without edits changes no name but makes that room
		// the target of the next light rename, stored under 1, 2, 1.
		longPress((ListView) d.findViewById(R.id.listfloor1), 1).findViewById(R.id.floornameok).performClick();
		d.findViewById(R.id.light1).performLongClick();
		((EditText) popup.findViewById(R.id.etlightname)).setText("餐桌灯");
		popup.findViewById(R.id.btnlightnameok).performClick();

		SQLData sql = new SQLData(d);
		assertEquals("the long-pressed room's floor is the target too", "餐桌灯", first(sql.Query_Light_Name(1, 2, 1)));
		assertEquals("阅读灯", first(sql.Query_Light_Name(3, 1, 1)));
		assertEquals("射灯", first(sql.Query_Light_Name(3, 2, 1)));
		assertEquals("三层", first(sql.Query_Floor_Name(3)));
		assertEquals("放映室", first(sql.Query_Room_Name(3, 2)));
		sql.Close();
	}

	@Test
	public void curtainsOpenCloseAndPause() throws Exception {
		MainActivity a = connected();
		// Queued before the screen opens, so the status query is answered at once. Its reported 1
		// and 2 match the open and pause values in value below.
		gateway.answer(0x4D, 0xCD, 3, 1, 3, 2, 1, 2);
		click(a, R.id.btn_curtain);
		CurtainCtrl c = next(a);
		assertArrayEquals(frame(0x4D, 3, 1, 3, 2), gateway.next(0x4D));
		until("the reported states", () -> bg(c.findViewById(R.id.btnzhucurtainkaiqi)) == R.drawable.kaiqipressed
				&& bg(c.findViewById(R.id.btnfucurtainzanting)) == R.drawable.zantingpressed);
		int[] buttons = { R.id.btnzhucurtainkaiqi, R.id.btnzhucurtainguanbi, R.id.btnzhucurtainzanting,
				R.id.btnfucurtainkaiqi, R.id.btnfucurtainguanbi, R.id.btnfucurtainzanting };
		int[] pressed = { R.drawable.kaiqipressed, R.drawable.guanbipressed, R.drawable.zantingpressed };
		int[] value = { 1, 0, 2 };
		for (int b = 0; b < 6; b++) {
			click(c, buttons[b]);
			// Worked case: b = 4 is the secondary close button, sent with 4 / 3 + 1 = 2 and
			// value[1] = 0, and shown with guanbipressed.
			assertArrayEquals(frame(0x41, 3, 1, 3, b / 3 + 1, 1, value[b % 3]), gateway.next(0x41));
			assertEquals(pressed[b % 3], bg(c.findViewById(buttons[b])));
		}
		assertEquals(View.GONE, c.findViewById(R.id.btnfucurtainonbg).getVisibility());

		click(c, R.id.tv1);
		View rename = longPress((ListView) c.findViewById(R.id.listfloor1), 0);
		((EditText) rename.findViewById(R.id.etroom)).setText("大厅");
		rename.findViewById(R.id.floornameok).performClick();
		SQLData sql = new SQLData(c);
		assertEquals("大厅", first(sql.Query_Room_Name(1, 1)));
		sql.Close();

		// The disconnect broadcast must reach this screen's own receiver, which switches its icon
		// and shows the failure toast.
		app().sendBroadcast(new Intent("com.smart.lanrolin.DISCONNECT"));
		until("the disconnected icon", () -> bg(c.findViewById(R.id.btnNetStatus)) == R.drawable.weilianjie);
		assertEquals(c.getString(R.string.net_connect_fail), toast());
	}

	@Test
	public void appliancesSwitchAndFollowTheChosenRoom() throws Exception {
		MainActivity a = connected();
		// The answer's last four bytes 0, 0, 0, 1 report only appliance 4 on.
		gateway.answer(0x4D, 0xCD, 3, 1, 4, 4, 0, 0, 0, 1);
		click(a, R.id.btn_dianqi);
		DianqiCtrl d = next(a);
		assertArrayEquals(frame(0x4D, 3, 1, 4, 4), gateway.next(0x4D));
		until("appliance 4 shown on", () -> bg(d.findViewById(R.id.btn_dianqi4)) == R.drawable.dianqipressed);
		assertEquals(R.drawable.dianqi2, bg(d.findViewById(R.id.btn_dianqi2)));
		assertEquals("打印机", text(d, R.id.dianqi2name));
		hold(d.findViewById(R.id.btn_dianqi3));
		assertEquals("a held appliance is not switched", R.drawable.dianqi3, bg(d.findViewById(R.id.btn_dianqi3)));
		click(d, R.id.btn_dianqi2);
		assertArrayEquals(frame(0x41, 3, 1, 4, 2, 1, 1), gateway.next(0x41));
		assertEquals(R.drawable.dianqipressed, bg(d.findViewById(R.id.btn_dianqi2)));

		click(d, R.id.tv1);
		// Picking floor 1's first room loads that room's names in place of the default room's.
		pick((ListView) d.findViewById(R.id.listfloor1), 0);
		assertEquals("电视", text(d, R.id.dianqi1name));
		assertEquals("电器3", text(d, R.id.dianqi3name));
		d.findViewById(R.id.btn_dianqi1).performLongClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etdianqiname)).setText("空气净化器");
		popup.findViewById(R.id.btndianqinameok).performClick();
		assertEquals("空气净化器", text(d, R.id.dianqi1name));
		SQLData sql = new SQLData(d);
		// The rename is stored under room 1, 1 and leaves the default room's 电脑 as it was.
		assertEquals("空气净化器", first(sql.Query_Dianqi_Name(1, 1, 1)));
		assertEquals("电脑", first(sql.Query_Dianqi_Name(3, 1, 1)));
		sql.Close();
	}

	@Test
	public void airConditionerIsSetAndRestored() throws Exception {
		MainActivity a = connected();
		click(a, R.id.btn_kongtiao);
		ActivityController<KongtiaoCtrl> controller = open(a);
		KongtiaoCtrl k = controller.get();
		// kongtiaofd is visible while the unit is off, and switching on swaps it for kongtiao.
		assertEquals(View.VISIBLE, k.findViewById(R.id.kongtiaofd).getVisibility());
		click(k, R.id.btnswitch);
		assertArrayEquals(frame(0x41, 3, 1, 5, 1, 1, 1), gateway.next(0x41));
		assertEquals(View.VISIBLE, k.findViewById(R.id.kongtiao).getVisibility());
		assertEquals(View.INVISIBLE, k.findViewById(R.id.kongtiaofd).getVisibility());
		click(k, R.id.btntempup);
		// One press from the start setting is expected to give 26, sent as the last byte after 2.
		assertArrayEquals(frame(0x41, 3, 1, 5, 1, 2, 26), gateway.next(0x41));
		assertEquals("26℃", text(k, R.id.tvsettemp));
		click(k, R.id.btnzhileng);
		assertArrayEquals(frame(0x41, 3, 1, 5, 1, 4, 0), gateway.next(0x41));
		assertEquals(R.drawable.zhilengpressed, bg(k.findViewById(R.id.btnzhileng)));
		assertEquals(R.drawable.zhire, bg(k.findViewById(R.id.btnzhire)));
		click(k, R.id.btngao);
		assertArrayEquals(frame(0x41, 3, 1, 5, 1, 5, 3), gateway.next(0x41));
		assertEquals(R.drawable.gaopressed, bg(k.findViewById(R.id.btngao)));
		assertEquals(R.drawable.di, bg(k.findViewById(R.id.btndi)));
		// Destroying this screen and opening a new one checks that power, temperature, mode and
		// speed come back from saved state, not from the old instance.
		controller.pause().stop().destroy();

		click(a, R.id.btn_kongtiao);
		KongtiaoCtrl again = next(a);
		assertEquals(View.VISIBLE, again.findViewById(R.id.kongtiao).getVisibility());
		assertEquals("26℃", text(again, R.id.tvsettemp));
		assertEquals(R.drawable.zhilengpressed, bg(again.findViewById(R.id.btnzhileng)));
		assertEquals(R.drawable.gaopressed, bg(again.findViewById(R.id.btngao)));
	}

	@Test
	public void airConditionerTemperatureStaysWithinEighteenToThirtyTwo() throws Exception {
		MainActivity a = start();
		click(a, R.id.btn_kongtiao);
		KongtiaoCtrl k = next(a);
		// Ten presses up and twenty down are enough to pass either bound, so the text shows where
		// the setting stops: 32 at the top, 18 at the bottom.
		for (int i = 0; i < 10; i++) {
			click(k, R.id.btntempup);
		}
		assertEquals("32℃", text(k, R.id.tvsettemp));
		for (int i = 0; i < 20; i++) {
			click(k, R.id.btntempdown);
		}
		assertEquals("18℃", text(k, R.id.tvsettemp));
	}

	@Test
	public void musicSourcesVolumeAndMute() throws Exception {
		MainActivity a = connected();
		click(a, R.id.btn_music);
		ActivityController<MusicCtrl> controller = open(a);
		MusicCtrl m = controller.get();
		assertEquals(a.getString(R.string.btn_music), text(m, R.id.texttitle));
		assertArrayEquals(frame(0x40, 3, 1, 7, 1, 0xC0), gateway.next(0x40));
		// btnradioyou is enabled only while the radio source is chosen. btndmt sends the same
		// frame as btnradio, yet it disables the button again.
		assertFalse(m.findViewById(R.id.btnradioyou).isEnabled());
		click(m, R.id.btnradio);
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 1, 1), gateway.next(0x41));
		assertTrue(m.findViewById(R.id.btnradioyou).isEnabled());
		click(m, R.id.btnradioyou);
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 6, 1), gateway.next(0x41));
		click(m, R.id.btndmt);
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 1, 1), gateway.next(0x41));
		assertFalse(m.findViewById(R.id.btnradioyou).isEnabled());
		click(m, R.id.btndmtzuo);
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 3, 0), gateway.next(0x41));

		SeekBar volume = m.findViewById(R.id.seekBarvoice);
		volume.setProgress(30);
		// The stop-tracking callback is called by hand, as the end of a real drag would, and the
		// volume frame with 30 is expected after it.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 4, 30), gateway.next(0x41));
		click(m, R.id.btnspeaker);
		// Muting sends 0 and shows the quiet icon. Unmuting resends the 30 set before, so the
		// level survives the mute.
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 4, 0), gateway.next(0x41));
		assertEquals(R.drawable.voicequite, bg(m.findViewById(R.id.btnspeaker)));
		click(m, R.id.btnspeaker);
		assertArrayEquals(frame(0x41, 3, 1, 7, 1, 4, 30), gateway.next(0x41));
		controller.pause().stop().destroy();

		click(a, R.id.btn_music);
		MusicCtrl again = next(a);
		// The restored level may arrive after setup, hence until rather than a direct check.
		until("the restored volume", () -> ((SeekBar) again.findViewById(R.id.seekBarvoice)).getProgress() == 30);
	}

	@Test
	public void screensKeepOneReceiverWhenShownAgain() throws Exception {
		MainActivity a = start();
		// The home screen's own receivers are counted first, so each device screen must add
		// exactly one.
		int home = disconnectReceivers();
		for (int button : DEVICE_BUTTONS) {
			click(a, button);
			ActivityController<?> screen = open(a);
			// The restart runs onStart and onResume again, so a receiver registered there would
			// push the count past home + 1 unless it was removed on stop.
			screen.pause().stop().restart().start().resume();
			assertEquals(screen.get().getClass().getSimpleName(), home + 1, disconnectReceivers());
			// Each later screen again expects home + 1, so destroying must release this screen's
			// receiver.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void freshAirPowerModeAndSpeed() throws Exception {
		MainActivity a = start();
		click(a, R.id.btn_xinfeng);
		XinfengCtrl x = next(a);
		click(x, R.id.btnxinfengswitch);
		assertEquals(View.VISIBLE, x.findViewById(R.id.xfworkbg).getVisibility());
		assertEquals(View.INVISIBLE, x.findViewById(R.id.xfclosebg).getVisibility());
		click(x, R.id.btnsdmode);
		// Mode buttons and speed buttons form separate groups: choosing one highlights it and
		// returns the others in its group to their plain drawable, such as stop after zhong.
		assertEquals(R.drawable.shoudongpressed, bg(x.findViewById(R.id.btnsdmode)));
		assertEquals(R.drawable.zidong, bg(x.findViewById(R.id.btnautomode)));
		click(x, R.id.btnstop);
		assertEquals(R.drawable.stoppressed, bg(x.findViewById(R.id.btnstop)));
		click(x, R.id.btnzhong);
		assertEquals(R.drawable.zhongpressed, bg(x.findViewById(R.id.btnzhong)));
		assertEquals(R.drawable.stop, bg(x.findViewById(R.id.btnstop)));
		click(x, R.id.btnxinfengswitch);
		assertEquals(View.INVISIBLE, x.findViewById(R.id.xfworkbg).getVisibility());
		assertEquals(View.VISIBLE, x.findViewById(R.id.xfclosebg).getVisibility());
	}
}
