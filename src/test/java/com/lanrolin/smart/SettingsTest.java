/*
 * Checks the settings tab and its auto-connect switch. Saving the gateway address refuses an empty
 * field; otherwise it stores the address and connects. Both values are read back from the "ipaddr"
 * preferences and from a freshly started activity.
 */
package com.lanrolin.smart;

import static com.lanrolin.smart.Drive.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ToggleButton;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 and 11: the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		end();
	}

	/**
	 * Mode 0 is MODE_PRIVATE, and the tab's saved values are read from this file.
	 */
	private static SharedPreferences prefs() {
		return app().getSharedPreferences("ipaddr", 0);
	}

	@Test
	public void saveStoresTheAddressAndConnectsButRefusesAnEmptyOne() throws Exception {
		try (FakeGateway gateway = new FakeGateway()) {
			MainActivity a = start();
			tab(a, 3);
			// With the field still empty, save must show the refusal and leave no "ip" key.
			click(a, R.id.btn_save);
			assertEquals(a.getString(R.string.ipaddr_not_legal), toast());
			assertFalse(prefs().contains("ip"));

			((EditText) a.findViewById(R.id.etIP)).setText("127.0.0.1");
			click(a, R.id.btn_save);
			assertEquals(a.getString(R.string.saveipok), toast());
			assertEquals("127.0.0.1", prefs().getString("ip", null));
			// Saving a valid address connects to the FakeGateway, and until waits for GetNetStatus
			// to turn true.
			gateway.connection();
			until("the connect", () -> app().GetNetStatus());

			tab(a, 0);
			tab(a, 3);
			assertEquals("127.0.0.1", ((EditText) a.findViewById(R.id.etIP)).getText().toString());
			MainActivity again = start();
			tab(again, 3);
			assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.etIP)).getText().toString());
		}
	}

	@Test
	public void autoConnectSwitchStoresItsState() throws Exception {
		MainActivity a = start();
		tab(a, 3);
		ToggleButton auto = a.findViewById(R.id.btnautoconnect);
		assertFalse(auto.isChecked());
		click(a, R.id.btnautoconnect);
		assertTrue(prefs().getBoolean("autoconnect", false));
		assertEquals(a.getString(R.string.autoconnect_toast), toast());
		click(a, R.id.btnautoconnect);
		assertFalse(prefs().getBoolean("autoconnect", true));
		// A third click leaves the switch on, so the new activity must show it checked from what
		// was stored.
		click(a, R.id.btnautoconnect);
		MainActivity again = start();
		tab(again, 3);
		assertTrue(((ToggleButton) again.findViewById(R.id.btnautoconnect)).isChecked());
	}
}
