/*
 * Checks the rules the screen tests rest on: the exact bytes SocketNet writes, how pullXml stores
 * a home description, that device screens act only on 0xCD status replies, and that screens reopen
 * on the room last chosen. Outgoing bytes are read back from a FakeGateway the app connects to.
 */
package com.lanrolin.smart;

import static com.lanrolin.smart.Drive.*;
import static com.lanrolin.smart.FakeGateway.frame;
import static com.lanrolin.smart.MainScreenTest.count;
import static com.lanrolin.smart.MainScreenTest.first;
import static org.junit.Assert.*;

import com.lanrolin.utils.SQLData;
import com.lanrolin.utils.ZdyInfo;
import com.lanrolin.utils.pullXml;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the jobs rest on: SocketNet's frames, the home's XML, status frames and restores. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void tearDown() {
		end();
	}

	@Test
	public void everyFrameCarriesItsLengthAndChecksum() throws Exception {
		SocketNet net = app();
		// In the layout 62 LEN A1 FB TYPE CS 16 a bare 0x4E frame is seven bytes. Its first five
		// bytes sum to 595, which cut to a byte is 0x53.
		assertEquals((byte) 0x53, net.checkSum(frame(0x4E), 5));
		try (FakeGateway gateway = new FakeGateway()) {
			connect(gateway);
			// Each call is followed by the frame it must write. Bytes 5 and 6 are the floor and
			// room, and for 0x41 the next byte is the type: 1 for the light call, 2 for TiaoGuang,
			// 3 curtain, 4 outlet, 7 music and 5 air conditioning.
			net.RS485_Read_Mode_Index();
			assertArrayEquals(frame(0x4E), gateway.next());
			net.RS485_Inquire_Light_Status((byte) 2, (byte) 3, (byte) 4);
			assertArrayEquals(frame(0x40, 2, 3, 1, 4, 1), gateway.next());
			net.RS485_Light_Ctrl_CMD((byte) 2, (byte) 3, (byte) 4, (byte) 1);
			assertArrayEquals(frame(0x41, 2, 3, 1, 4, 1, 1), gateway.next());
			net.RS485_TiaoGuang_Light_Ctrl_CMD((byte) 2, (byte) 3, (byte) 1, (byte) 2, (byte) 9);
			assertArrayEquals(frame(0x41, 2, 3, 2, 1, 2, 9), gateway.next());
			net.RS485_Curtain_Ctrl_CMD((byte) 2, (byte) 3, (byte) 2, (byte) 2);
			assertArrayEquals(frame(0x41, 2, 3, 3, 2, 1, 2), gateway.next());
			net.RS485_Outlet_Ctrl_CMD((byte) 2, (byte) 3, (byte) 4, (byte) 0);
			assertArrayEquals(frame(0x41, 2, 3, 4, 4, 1, 0), gateway.next());
			// The third argument, -1, does not reach the frame; device byte 1 is written in its
			// place, followed by 4 and 90.
			net.RS485_BgMusic_Conver_Ctrl_CMD((byte) 2, (byte) 3, (byte) -1, (byte) 4, (byte) 90);
			assertArrayEquals(frame(0x41, 2, 3, 7, 1, 4, 90), gateway.next());
			net.RS485_AirCondition_Ctrl_CMD((byte) 2, (byte) 3, (byte) 1, (byte) 2, (byte) 32);
			assertArrayEquals(frame(0x41, 2, 3, 5, 1, 2, 32), gateway.next());
			net.RS485_OneKey_OffCtrl_CMD();
			assertArrayEquals(frame(0x44, 0xFF, 0xFF, 0xFF, 0xFF), gateway.next());
			// The order differs from the call: in the frame mode 0xEA comes first and index 7
			// after it.
			net.RS485_SceneMode_Ctrl_CMD((byte) 7, (byte) 0xEA);
			assertArrayEquals(frame(0x4F, 0xEA, 7), gateway.next());
			net.RS485_OneKey_Read_Dev_Status((byte) 2, (byte) 3, (byte) 4, (byte) 4);
			assertArrayEquals(frame(0x4D, 2, 3, 4, 4), gateway.next());
			net.RS485_Read_Dev_Status((byte) 2, (byte) 3, (byte) 7, (byte) 0xC0);
			assertArrayEquals(frame(0x40, 2, 3, 7, 1, 0xC0), gateway.next());
			net.sendHeartPacket();
			assertArrayEquals(new byte[] { 1, 0x0A, 1 }, gateway.next());

			// While the status is offline, both a command and a heartbeat are dropped, and a 300
			// ms poll that finds nothing shows this.
			net.SetNetStatus(false);
			net.RS485_Read_Mode_Index();
			net.sendHeartPacket();
			assertNull("nothing is sent while offline", gateway.poll(300));
		}
	}

	@Test
	public void homeXmlFillsFloorsRoomsLightsAndAppliances() throws Exception {
		// Floor 2 holds room 4 and room 5. Room 4 has DevType 1 Dev 7, DevType 4 Dev 3 (read back
		// by Query_Dianqi_Name) and DevType 3 Dev 1, and room 5 has no devices.
		String xml = "<Home><Floor id=\"2\" name=\"二层\"><Room id=\"4\" name=\"客房\">"
				+ "<DevType id=\"1\"><Dev id=\"7\" name=\"壁灯\"/></DevType>"
				+ "<DevType id=\"4\"><Dev id=\"3\" name=\"电暖器\"/></DevType>"
				+ "<DevType id=\"3\"><Dev id=\"1\" name=\"窗帘\"/></DevType>"
				+ "</Room><Room id=\"5\" name=\"空房\"/></Floor></Home>";
		pullXml pull = new pullXml(app());
		pull.GetDataFromXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// pullXml's own database handle is closed before a separate SQLData reads back what it
		// stored.
		pull.CloseSql();
		SQLData sql = new SQLData(app());
		assertEquals("二层", first(sql.Query_Floor_Name(2)));
		assertEquals("客房", first(sql.Query_Room_Name(2, 4)));
		assertEquals("壁灯", first(sql.Query_Light_Name(2, 4, 7)));
		assertEquals("电暖器", first(sql.Query_Dianqi_Name(2, 4, 3)));
		assertEquals("only DevType 1 is a light", 0, count(sql.Query_Light_Name(2, 4, 1)));
		assertEquals("a room is stored once, with or without devices", 1, count(sql.Query_Room_Name(2, 4)));
		assertEquals("空房", first(sql.Query_Room_Name(2, 5)));
		sql.Close();
	}

	@Test
	public void aRoomPastAGapInTheListIsTargetedByItsOwnNumber() throws Exception {
		MainActivity a = start();
		pullXml pull = new pullXml(app());
		pull.GetDataFromXml(new ByteArrayInputStream(("<Home><Floor id=\"4\" name=\"4F\"><Room id=\"2\" name=\"客房\">"
				+ "<DevType id=\"1\"><Dev id=\"1\" name=\"壁灯\"/></DevType></Room></Floor></Home>").getBytes(StandardCharsets.UTF_8)));
		pull.CloseSql();
		// For each device screen, the test chooses the first entry of floor 4's list, closes the
		// screen, reopens it and checks that it names room 2, the room this XML added.
		for (int button : DEVICE_BUTTONS) {
			click(a, button);
			ActivityController<?> screen = open(a);
			click(screen.get(), R.id.tv4);
			pick(screen.get().findViewById(R.id.listfloor4), 0);
			screen.pause().stop().destroy();
			click(a, button);
			assertEquals("the screen reopens on room 2", "4F客房", text(next(a), R.id.tv4));
		}
		ZdyDeng lights = Robolectric.buildActivity(ZdyDeng.class).setup().get();
		click(lights, R.id.tv4);
		pick(lights.findViewById(R.id.listfloor4), 0);
		click(lights, R.id.light1);
		ZdyMainActivity scene = next(lights);
		assertEquals("4F 客房 壁灯", ((ZdyInfo) scene.getIntent().getParcelableExtra("data")).GetShowInfo());
	}

	@Test
	public void screensIgnoreFramesThatAreNotStatusReplies() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			MainActivity a = startLinked(gateway);
			click(a, R.id.btn_light);
			DengCtrl d = next(a);
			gateway.next(0x4D);
			// This 0xCE frame carries every state as 1. The 0xCD reply below shows that a state of
			// 1 turns a light to the light drawable, so light1 keeping lightxuanzhong proves the
			// frame was ignored.
			gateway.reply(0xCE, 3, 1, 1, 8, 1, 1, 1, 1, 1, 1, 1, 1);
			// No change is expected, so there is nothing to poll for; a fixed wait and then idle()
			// give any handling of the frame time to run.
			Thread.sleep(1000);
			idle();
			assertEquals(R.drawable.lightxuanzhong, bg(d.findViewById(R.id.light1)));
			click(d, R.id.tv3);
			pick(d.findViewById(R.id.listfloor3), 0);
			gateway.next(0x4D);
			// The states follow the count 8: device 3 is 1 and the rest are 0. So light3 changes
			// and light1 keeps its drawable.
			gateway.reply(0xCD, 3, 1, 1, 8, 0, 0, 1, 0, 0, 0, 0, 0);
			until("the status reply", () -> bg(d.findViewById(R.id.light3)) == R.drawable.light);
			assertEquals(R.drawable.lightxuanzhong, bg(d.findViewById(R.id.light1)));
		}
	}

	@Test
	public void screensReopenOnTheFloorAndRoomLastChosen() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			connect(gateway);
			MainActivity a = start();
			click(a, R.id.btn_light);
			ActivityController<DengCtrl> controller = open(a);
			click(controller.get(), R.id.tv1);
			pick(controller.get().findViewById(R.id.listfloor1), 1);
			controller.pause().stop().destroy();
			// Drops the frames sent so far, so the 0x4D read checked below is the one sent when
			// the screen reopens.
			gateway.clear();
			click(a, R.id.btn_light);
			DengCtrl again = next(a);
			assertEquals("1F餐厅", text(again, R.id.tv1));
			assertEquals(R.drawable.btn_floor2, bg(again.findViewById(R.id.tv1)));
			assertEquals("餐灯", text(again, R.id.light1name));
			// Entry 1 chose room 2: floor 1, room 2, type 1, and 8 devices to read.
			assertArrayEquals(frame(0x4D, 1, 2, 1, 8), gateway.next(0x4D));
		}
	}
}
