/*
 * Robolectric tests of the custom-scene list opened by long-pressing btn_zidingyi1 on the second
 * tab. They delete entries with each row's delete button and add lights through the area and light
 * pickers. Results are checked again on a freshly built ZdyMainActivity and through SQLData, so
 * they must come from stored rows, not from the open screen.
 */
package com.lanrolin.smart;

import static com.lanrolin.smart.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.lanrolin.utils.SQLData;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 and 17: the custom scene's list, delete and add. */
@RunWith(RobolectricTestRunner.class)
public class CustomSceneTest {

	@After
	public void tearDown() {
		// Stops the service read threads and clears the socket and the static connection flag,
		// which would otherwise carry into the next test.
		end();
	}

	private static ZdyMainActivity customScene(MainActivity a) throws Exception {
		tab(a, 1);
		a.findViewById(R.id.btn_zidingyi1).performLongClick();
		// The long click is expected to start ZdyMainActivity, which next builds from the started
		// intent.
		return next(a);
	}

	/** The rows as shown: "N." and the entry. */
	private static List<String> rows(ZdyMainActivity z) {
		ListView list = z.findViewById(R.id.zdylist);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new row view is built for each position, so the text follows the adapter's data at
			// the time of the call.
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.index)).getText() + " " + ((TextView) row.findViewById(R.id.devinfo)).getText());
		}
		return rows;
	}

	private static void delete(ZdyMainActivity z, int position) {
		ListView list = z.findViewById(R.id.zdylist);
		// The click goes to a freshly built row for that position, and idling lets the list
		// refresh before the next read.
		list.getAdapter().getView(position, null, list).findViewById(R.id.zdydelete).performClick();
		idle();
	}

	@Test
	public void listShowsTheEntriesAndDeleteRemovesTheOneTapped() throws Exception {
		MainActivity a = start();
		ZdyMainActivity z = customScene(a);
		assertEquals(List.of("1. 4F 卧室 筒灯", "2. 3F 卧室 筒灯", "3. 4F 卧室 筒灯", "4. 5F 卧室 筒灯",
				"5. 6F 卧室 筒灯", "6. 6F 卧室 筒灯", "7. 7F 卧室 筒灯"), rows(z));
		delete(z, 1);
		// Positions count in the already shortened list: position 1 drops 3F, then position 2 of
		// 4F, 4F, 5F, 6F, 6F, 7F drops 5F, and the rows are renumbered from 1.
		delete(z, 2);
		List<String> left = List.of("1. 4F 卧室 筒灯", "2. 4F 卧室 筒灯", "3. 6F 卧室 筒灯", "4. 6F 卧室 筒灯", "5. 7F 卧室 筒灯");
		assertEquals(left, rows(z));
		assertEquals(left, rows(Robolectric.buildActivity(ZdyMainActivity.class).setup().get()));
	}

	@Test
	public void addingALightStoresANewEntry() throws Exception {
		MainActivity a = start();
		ZdyMainActivity z = customScene(a);
		delete(z, 0);
		// Deleting the first entry freed stored row 1, which the first added light is expected to
		// reuse.
		click(z, R.id.zdydelete);
		ZdyJiaju areas = next(z);
		click(areas, R.id.btn_curtain);
		assertTrue(areas.isFinishing());
		assertNull("other areas just close", shadowOf(areas).getNextStartedActivity());

		areas = Robolectric.buildActivity(ZdyJiaju.class).setup().get();
		click(areas, R.id.btn_light);
		ZdyDeng lights = next(areas);
		click(lights, R.id.light1);
		assertFalse("no light is taken before a room", lights.isFinishing());
		click(lights, R.id.tv3);
		pick((ListView) lights.findViewById(R.id.listfloor3), 0);
		assertEquals("3F书房", text(lights, R.id.tv3));
		click(lights, R.id.light2);
		ZdyMainActivity back = next(lights);
		assertTrue(rows(back).contains("7. 3F 书房 筒灯"));
		click(back, R.id.zdydelete);
		areas = next(back);
		click(areas, R.id.btn_light);
		lights = next(areas);
		click(lights, R.id.tv3);
		pick((ListView) lights.findViewById(R.id.listfloor3), 0);
		click(lights, R.id.light10);
		ZdyMainActivity third = next(lights);
		assertTrue(rows(third).contains("8. 3F 书房 氛围灯"));

		List<String> shown = rows(Robolectric.buildActivity(ZdyMainActivity.class).setup().get());
		assertEquals(8, shown.size());
		// The screen shown right after adding numbered the new light 7, but a fresh screen lists
		// it first, matching its storage in row 1.
		assertEquals("1. 3F 书房 筒灯", shown.get(0));
		SQLData sql = new SQLData(a);
		assertEquals("the first free row is used", "3F 书房 筒灯", sql.Query_zdy_table("zdy1", 1).GetShowInfo());
		assertEquals("3F 书房 氛围灯", sql.Query_zdy_table("zdy1", 8).GetShowInfo());
		sql.Close();
	}
}
