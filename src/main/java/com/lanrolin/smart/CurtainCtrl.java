/*
 * Screen that lets the user pick a floor and a room, then sends open, pause and close commands for
 * two curtain channels through the application object, which is cast to SocketNet. Five floor
 * labels each show a drop-down list of that floor's rooms, built from the local database. Picking
 * a room sets currentFloorNum and currentRoomNum. Click handlers write these two fields, worker
 * threads read them to request device status, and onDestroy saves them to shared preferences so
 * that ResetFloorRoom can restore them on the next create. Status replies arrive as broadcasts:
 * the receiver keeps a matching frame in data and posts a message, and the handler redraws the
 * buttons on the main thread through UpdateCtrl.
 */
package com.lanrolin.smart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrolin.until.Constant;
import com.lanrolin.utils.CommonUtil;
import com.lanrolin.utils.SQLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for the five floor labels and the six curtain buttons, and
 * onClick dispatches on the view id. The list rows and popup buttons use their own anonymous
 * listeners instead.
 */
public class CurtainCtrl extends Activity implements OnClickListener{
	/**
	 * tvView is the row text view from the most recent long-press on any list. The OK handler of
	 * each rename popup writes the new room name into it, so the visible row changes without
	 * rebuilding the adapter.
	 */
	private TextView tiTextView, floor1, floor2, floor3, floor4, floor5, tvView;
	private ImageButton btnNetStatus, btnMainOn, btnMainPause, btnMainOff, btnFuOn,
			btnFuPause, btnFuOff;
	private ImageView viewMainOnBg, viewMainOffBg, viewFuOnBg, viewFuOffBg;
	/**
	 * Index 0 to 4 holds the names of floors 1 to 5. GetFloorName fills it, and each item click
	 * handler uses it as the prefix for the picked room and as the bare text of the other four
	 * labels.
	 */
	private String[] strFloorName = new String[5];
	/**
	 * There is one list per floor. onClick shows at most one of them at a time, and picking a row
	 * or closing a rename popup hides it again.
	 */
	private ListView list1, list2, list3, list4, list5;
	private SQLData sql;
	/**
	 * Each popup is built once in its ModifyFloorNName method and reused on every long-press of
	 * that floor's list.
	 */
	private PopupWindow popfloor1, popfloor2, popfloor3, popfloor4, popfloor5;
	private EditText etFloor1Name, etRoomName1, etFloor2Name, etRoomName2,
			etFloor3Name, etRoomName3, etFloor4Name, etRoomName4, etFloor5Name, etRoomName5;
	/**
	 * currentFloorNum runs 1 to 5. currentRoomNum is the id stored with the picked row. The
	 * defaults 3 and 1 match the fallbacks in ResetFloorRoom. Both are read by the worker threads
	 * started from this class.
	 */
	private byte currentFloorNum = 3, currentRoomNum = 1;
	/**
	 * Assigned in ResetFloorRoom, which onCreate always calls, so onDestroy finds it set when it
	 * writes the selection back.
	 */
	private SharedPreferences sp;
	private ReceiveData receiver;
	private SocketNet socketApp;
	/**
	 * Holds the last frame that passed the receiver's checks. Its starting 256-byte buffer is
	 * replaced by the broadcast's own array on the first accepted frame.
	 */
	private byte[] data = new byte[256];
	
	/**
	 * The call order matters because each init method reads fields that an earlier one sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before any findViewById call below, or those calls would not find
		// the views.
		setContentView(R.layout.chuanglian);
		// The database helper stays open for the life of the activity and is closed in onDestroy.
		sql = new SQLData(this);
		tiTextView = (TextView) findViewById(R.id.texttitle);
		tiTextView.setText(getString(R.string.btn_curtain));
		btnNetStatus = (ImageButton) findViewById(R.id.btnNetStatus);
		// The labels must be bound first, because GetFloorName reads their layout text as a
		// fallback and ResetFloorRoom sets their text and background.
		FloorCtrlInit();
		GetFloorName();
		// listitem binds list1 to list5, which ListEventInit and the five ModifyFloorNName methods
		// then dereference to attach their listeners.
		listitem();
		ListEventInit();
		CurtainCtrlInit();
		ModifyFloor1Name();
		ModifyFloor2Name();
		ModifyFloor3Name();
		ModifyFloor4Name();
		ModifyFloor5Name();
		// Runs after GetFloorName, so the restored floor's label ends up with floor name plus room
		// name, while the other labels keep the bare floor name.
		ResetFloorRoom();
		// Set in onCreate, which always runs before onStart starts readRunnable, so the worker
		// thread finds it assigned.
		socketApp = (SocketNet)getApplication();
	}

	/**
	 * Restores the saved floor and room and marks that floor's label, falling back to floor 3,
	 * room 1. If a name query returns no row, that part stays empty.
	 */
	public void ResetFloorRoom() {
		String fname = "", rname = "";
		// Uses the same preference file and the same fid and rid keys that onDestroy writes.
		sp = getSharedPreferences("curtainfloor", MODE_PRIVATE);
		// The values were saved from byte fields, so the narrowing cast gives back the same
		// numbers.
		currentFloorNum = (byte)sp.getInt("fid", 3);
		currentRoomNum = (byte)sp.getInt("rid", 1);
		Cursor c1 = sql.Query_Floor_Name(currentFloorNum);
		Cursor c2 = sql.Query_Room_Name(currentFloorNum, currentRoomNum);
		// Each cursor is closed once it has been read, whether or not it had a row.
		if (c1 != null) {
			if (c1.moveToNext()) {
				fname = c1.getString(c1.getColumnIndex("fname"));
			}
			c1.close();
		}
		if (c2 != null) {
			if (c2.moveToNext()) {
				rname = c2.getString(c2.getColumnIndex("rname"));
			}
			c2.close();
		}		
		// Only the restored floor's label gets the highlighted background. A saved floor outside 1
		// to 5 highlights none and leaves every label as GetFloorName set it.
		if (currentFloorNum == 1) {
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setText(fname + rname);			
		} else if (currentFloorNum == 2) {
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setText(fname + rname);	
		} else if (currentFloorNum == 3) {
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor3.setText(fname + rname);	
		} else if (currentFloorNum == 4) {
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor4.setText(fname + rname);	
		} else if (currentFloorNum == 5) {
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor5.setText(fname + rname);	
		}		
	}
	
	/**
	 * Binds the two rows of buttons. In onClick, the Main buttons send with channel byte 1 and the
	 * Fu buttons with channel byte 2. The on and off image views are only toggled by open and
	 * close clicks.
	 */
	public void CurtainCtrlInit() {
		btnMainOn = (ImageButton) findViewById(R.id.btnzhucurtainkaiqi);
		btnMainPause = (ImageButton) findViewById(R.id.btnzhucurtainzanting);
		btnMainOff = (ImageButton) findViewById(R.id.btnzhucurtainguanbi);
		btnFuOn = (ImageButton) findViewById(R.id.btnfucurtainkaiqi);
		btnFuOff = (ImageButton) findViewById(R.id.btnfucurtainguanbi);
		btnFuPause = (ImageButton) findViewById(R.id.btnfucurtainzanting);
		viewMainOnBg = (ImageView) findViewById(R.id.btnzhucurtainonbg);
		viewMainOffBg = (ImageView) findViewById(R.id.btnzhucurtainoffbg);		
		viewFuOnBg = (ImageView) findViewById(R.id.btnfucurtainonbg);
		viewFuOffBg = (ImageView) findViewById(R.id.btnfucurtainoffbg);
		btnMainOn.setOnClickListener(this);
		btnMainPause.setOnClickListener(this);
		btnMainOff.setOnClickListener(this);
		btnFuOn.setOnClickListener(this);
		btnFuOff.setOnClickListener(this);
		btnFuPause.setOnClickListener(this);
		// Every curtain button shares the same touch listener from CommonUtil, next to its click
		// listener.
		btnMainOn.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnMainOff.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnMainPause.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnFuOn.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnFuOff.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnFuPause.setOnTouchListener(CommonUtil.touchDarkEffect);
	}

	/**
	 * Binds the five floor labels. Clicking one highlights it and opens its room list through
	 * onClick.
	 */
	public void FloorCtrlInit() {
		floor1 = (TextView) findViewById(R.id.tv1);
		floor2 = (TextView) findViewById(R.id.tv2);
		floor3 = (TextView) findViewById(R.id.tv3);
		floor4 = (TextView) findViewById(R.id.tv4);
		floor5 = (TextView) findViewById(R.id.tv5);
		floor1.setOnClickListener(this);
		floor2.setOnClickListener(this);
		floor3.setOnClickListener(this);
		floor4.setOnClickListener(this);
		floor5.setOnClickListener(this);
		floor1.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor2.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor3.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor4.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor5.setOnTouchListener(CommonUtil.touchDarkEffect);
	}

	/**
	 * The five handlers differ only in the floor index. Each sets the picked floor's label to
	 * floor name plus room title, resets the other four labels to bare floor names, records floor
	 * and room, requests that room's curtain status on a new thread and hides the list.
	 */
	public void ListEventInit() {
		list1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				// The row map is the HashMap built in adapter1, so this cast matches. The rid
				// value is a Byte because adapter1 boxes a byte.
				HashMap<String, Object> item = (HashMap<String, Object>) list1
						.getItemAtPosition(arg2);
				String title1 = (String) item.get("ItemTitle");
				floor1.setText(strFloorName[0] + title1);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 1;
				// The room number is the id stored with the row. adapterN skips rooms with no row,
				// so with room 2 missing, position 1 shows room 3 and sets currentRoomNum to 3.
				currentRoomNum = (Byte) item.get("rid");
				// The status request runs off the UI thread. The runnable reads currentFloorNum
				// and currentRoomNum when it runs, and both were set just above.
				new Thread(roomReadRunnable).start();
				list1.setVisibility(View.GONE);
			}

		});
		// Same steps as the floor 1 handler, with floor 2 and label floor2 taking the room suffix.
		list2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) list2.getItemAtPosition(arg2);
				String title2 = (String) item.get("ItemTitle");
				floor2.setText(strFloorName[1] + title2);
				floor1.setText(strFloorName[0]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 2;
				currentRoomNum = (Byte) item.get("rid");
				new Thread(roomReadRunnable).start();
				list2.setVisibility(View.GONE);
			}

		});
		// Same steps as the floor 1 handler, with floor 3 and label floor3.
		list3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) list3
						.getItemAtPosition(arg2);
				String title3 = (String) item.get("ItemTitle");
				floor3.setText(strFloorName[2] + title3);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 3;
				currentRoomNum = (Byte) item.get("rid");
				new Thread(roomReadRunnable).start();
				list3.setVisibility(View.GONE);
			}

		});
		// Same steps as the floor 1 handler, with floor 4 and label floor4.
		list4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) list4
						.getItemAtPosition(arg2);
				String title4 = (String) item.get("ItemTitle");
				floor4.setText(strFloorName[3] + title4);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 4;
				currentRoomNum = (Byte) item.get("rid");
				new Thread(roomReadRunnable).start();
				list4.setVisibility(View.GONE);
			}

		});
		// Same steps as the floor 1 handler, with floor 5 and label floor5.
		list5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) list5
						.getItemAtPosition(arg2);
				String title5 = (String) item.get("ItemTitle");
				floor5.setText(strFloorName[4] + title5);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				currentFloorNum = 5;
				currentRoomNum = (Byte) item.get("rid");
				new Thread(roomReadRunnable).start();
				list5.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Each adapter shows only the ItemTitle key, in the tvitem view of the listitem layout. The
	 * rid key stays in the row map so that the click and long-press handlers can read the room id
	 * back.
	 */
	public void listitem() {
		list1 = (ListView) findViewById(R.id.listfloor1);
		list2 = (ListView) findViewById(R.id.listfloor2);
		list3 = (ListView) findViewById(R.id.listfloor3);
		list4 = (ListView) findViewById(R.id.listfloor4);
		list5 = (ListView) findViewById(R.id.listfloor5);
		SimpleAdapter listItemAdapter1 = new SimpleAdapter(this,
				adapter1(), R.layout.listitem,
				new String[] { "ItemTitle" }, new int[] { R.id.tvitem });
		list1.setAdapter(listItemAdapter1);
		SimpleAdapter listItemAdapter2 = new SimpleAdapter(this,
				adapter2(), R.layout.listitem,
				new String[] { "ItemTitle" }, new int[] { R.id.tvitem });
		list2.setAdapter(listItemAdapter2);
		SimpleAdapter listItemAdapter3 = new SimpleAdapter(this,
				adapter3(), R.layout.listitem,
				new String[] { "ItemTitle" }, new int[] { R.id.tvitem });
		list3.setAdapter(listItemAdapter3);
		SimpleAdapter listItemAdapter4 = new SimpleAdapter(this,
				adapter4(), R.layout.listitem,
				new String[] { "ItemTitle" }, new int[] { R.id.tvitem });
		list4.setAdapter(listItemAdapter4);
		SimpleAdapter listItemAdapter5 = new SimpleAdapter(this,
				adapter5(), R.layout.listitem,
				new String[] { "ItemTitle" }, new int[] { R.id.tvitem });
		list5.setAdapter(listItemAdapter5);
	}
	
	/**
	 * Queries rooms 1 to 5 of floor 1 and adds a row only when a match exists, so list position
	 * and room id can differ. For example, with rooms 1, 2 and 4 stored, the list has three rows
	 * with rid 1, 2 and 4.
	 */
	public List<Map<String, Object>> adapter1() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(1, i + 1);
			if (c.moveToNext()) {
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				// The byte cast makes autoboxing produce a Byte. Boxing an int would store an
				// Integer, and the (Byte) casts in the handlers would then throw
				// ClassCastException.
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			// The cursor is closed on every pass, including passes whose query matched no room.
			c.close();
		}
		return listItem;
	}

	/**
	 * Same as adapter1, for floor 2.
	 */
	public List<Map<String, Object>> adapter2() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(2, i + 1);
			if (c.moveToNext()) {
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	/**
	 * Same as adapter1, for floor 3.
	 */
	public List<Map<String, Object>> adapter3() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(3, i + 1);
			if (c.moveToNext()) {
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	/**
	 * Same as adapter1, for floor 4. The map is declared as HashMap here, which matches the casts
	 * in the handlers just as the other adapters do.
	 */
	public List<Map<String, Object>> adapter4() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(4, i + 1);
			if (c.moveToNext()) {
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	/**
	 * Same as adapter1, for floor 5.
	 */
	public List<Map<String, Object>> adapter5() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(5, i + 1);
			if (c.moveToNext()) {
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	/**
	 * Fills strFloorName[0..4] and the five labels from floors 1 to 5. A missing row or a null
	 * name leaves that entry and the label at the layout text, which the item click handlers then
	 * put in front of the room name.
	 */
	public void GetFloorName() {
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		// Floor number i maps to array index i minus 1. For example, floor 3 fills strFloorName[2]
		// and label floor3.
		for (int i = 1; i <= 5; i++) {
			Cursor c = sql.Query_Floor_Name(i);
			if (c.moveToNext()) {
				String floorname = c.getString(c.getColumnIndex("fname"));
				if (floorname != null) {
					if (i == 1) {
						strFloorName[0] = floorname;
						floor1.setText(floorname);
					} else if (i == 2) {
						strFloorName[1] = floorname;
						floor2.setText(floorname);
					} else if (i == 3) {
						strFloorName[2] = floorname;
						floor3.setText(floorname);
					} else if (i == 4) {
						strFloorName[3] = floorname;
						floor4.setText(floorname);
					} else if (i == 5) {
						strFloorName[4] = floorname;
						floor5.setText(floorname);
					}
				}
			}
			c.close();
		}
	}
	
	/**
	 * Builds the rename popup for floor 1. A long-press fills it with a fixed floor text and the
	 * row's room name and shows it below floor1. OK stores only the room name in the database and
	 * shows floor text plus room name on the label, while Cancel just closes it and the list.
	 */
	public void ModifyFloor1Name() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview = inflater.inflate(R.layout.floorname1, null);
		// The popup sizes itself to the floorname1 layout.
		popfloor1 = new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnCancel = (ImageButton) layoutview.findViewById(R.id.floornamecancel);
		ImageButton btnOk = (ImageButton) layoutview.findViewById(R.id.floornameok);
		etFloor1Name = (EditText) layoutview.findViewById(R.id.etfloor);
		etRoomName1 = (EditText) layoutview.findViewById(R.id.etroom);
		list1.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) list1
						.getItemAtPosition(arg2);
				String name = (String) item.get("ItemTitle");
				// Each floor presets its own floor text: -2F, -1F, 1F, 2F and 3F for floors 1 to
				// 5. The text is only shown on the label and is never written to the database.
				etFloor1Name.setText("-2F");
				etRoomName1.setText(name);
				// Focus is set before showing, so the edit fields in the popup can take keyboard
				// input.
				popfloor1.setFocusable(true);
				popfloor1.showAsDropDown(floor1);
				// Changes currentFloorNum and currentRoomNum even if the popup is cancelled.
				currentFloorNum = 1;
				currentRoomNum = (Byte) item.get("rid");
				// Keeps this row's text view, so that OK can update the row in place.
				tvView = (TextView) arg1.findViewById(R.id.tvitem);
				return false;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popfloor1.dismiss();
				list1.setVisibility(View.GONE);
			}
		});
		// The label gets the edited floor text plus room text, while the database and the row get
		// only the room text.
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFloor = etFloor1Name.getText().toString();
				String strRoom = etRoomName1.getText().toString();
				floor1.setText(strFloor + strRoom);
				// Uses currentRoomNum as the long-press that opened this popup left it.
				sql.updateRoomName(1, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list1.setVisibility(View.GONE);
				popfloor1.dismiss();
			}
		});
	}

	/**
	 * Same as ModifyFloor1Name for floor 2, with the preset -1F, the anchor floor2 and list2.
	 */
	public void ModifyFloor2Name() {
		LayoutInflater inflaterfloor2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutviewfloor2 = inflaterfloor2.inflate(R.layout.floorname1,
				null);
		popfloor2 = new PopupWindow(layoutviewfloor2,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton cancelfloor2 = (ImageButton) layoutviewfloor2
				.findViewById(R.id.floornamecancel);
		ImageButton okfloor2 = (ImageButton) layoutviewfloor2
				.findViewById(R.id.floornameok);
		etFloor2Name = (EditText) layoutviewfloor2.findViewById(R.id.etfloor);
		etRoomName2 = (EditText) layoutviewfloor2.findViewById(R.id.etroom);
		list2.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) list2
						.getItemAtPosition(arg2);
				String name = (String) item.get("ItemTitle");
				etFloor2Name.setText("-1F");
				etRoomName2.setText(name);
				popfloor2.setFocusable(true);
				popfloor2.showAsDropDown(floor2);
				currentFloorNum = 2;
				currentRoomNum = (Byte) item.get("rid");
				tvView = (TextView) arg1.findViewById(R.id.tvitem);
				return false;
			}
		});
		cancelfloor2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popfloor2.dismiss();
				list2.setVisibility(View.GONE);
			}
		});
		okfloor2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFloor = etFloor2Name.getText().toString();
				String strRoom = etRoomName2.getText().toString();
				floor2.setText(strFloor + strRoom);
				sql.updateRoomName(2, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list2.setVisibility(View.GONE);
				popfloor2.dismiss();
			}
		});
	}

	/**
	 * Same as ModifyFloor1Name for floor 3, with the preset 1F, the anchor floor3 and list3.
	 */
	public void ModifyFloor3Name() {
		LayoutInflater inflaterfloor3 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutviewfloor3 = inflaterfloor3.inflate(R.layout.floorname1,
				null);
		popfloor3 = new PopupWindow(layoutviewfloor3,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton cancelfloor3 = (ImageButton) layoutviewfloor3
				.findViewById(R.id.floornamecancel);
		ImageButton okfloor3 = (ImageButton) layoutviewfloor3
				.findViewById(R.id.floornameok);
		etFloor3Name = (EditText) layoutviewfloor3.findViewById(R.id.etfloor);
		etRoomName3 = (EditText) layoutviewfloor3.findViewById(R.id.etroom);
		list3.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) list3
						.getItemAtPosition(arg2);
				String name = (String) item.get("ItemTitle");
				etFloor3Name.setText("1F");
				etRoomName3.setText(name);
				popfloor3.setFocusable(true);
				popfloor3.showAsDropDown(floor3);
				currentFloorNum = 3;
				currentRoomNum = (Byte) item.get("rid");
				tvView = (TextView) arg1.findViewById(R.id.tvitem);
				return false;
			}
		});
		cancelfloor3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popfloor3.dismiss();
				list3.setVisibility(View.GONE);
			}
		});
		okfloor3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFloor = etFloor3Name.getText().toString();
				String strRoom = etRoomName3.getText().toString();
				floor3.setText(strFloor + strRoom);
				sql.updateRoomName(3, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list3.setVisibility(View.GONE);
				popfloor3.dismiss();
			}
		});
	}

	/**
	 * Same as ModifyFloor1Name for floor 4, with the preset 2F, the anchor floor4 and list4.
	 */
	public void ModifyFloor4Name() {
		LayoutInflater inflaterfloor4 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutviewfloor4 = inflaterfloor4.inflate(R.layout.floorname1,
				null);
		popfloor4 = new PopupWindow(layoutviewfloor4,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton cancelfloor4 = (ImageButton) layoutviewfloor4
				.findViewById(R.id.floornamecancel);
		ImageButton okfloor4 = (ImageButton) layoutviewfloor4
				.findViewById(R.id.floornameok);
		etFloor4Name = (EditText) layoutviewfloor4.findViewById(R.id.etfloor);
		etRoomName4 = (EditText) layoutviewfloor4.findViewById(R.id.etroom);
		list4.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) list4
						.getItemAtPosition(arg2);
				String name = (String) item.get("ItemTitle");
				etFloor4Name.setText("2F");
				etRoomName4.setText(name);
				popfloor4.setFocusable(true);
				popfloor4.showAsDropDown(floor4);
				currentFloorNum = 4;
				currentRoomNum = (Byte) item.get("rid");
				tvView = (TextView) arg1.findViewById(R.id.tvitem);
				return false;
			}
		});
		cancelfloor4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popfloor4.dismiss();
				list4.setVisibility(View.GONE);
			}
		});
		okfloor4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFloor = etFloor4Name.getText().toString();
				String strRoom = etRoomName4.getText().toString();
				floor4.setText(strFloor + strRoom);
				sql.updateRoomName(4, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list4.setVisibility(View.GONE);
				popfloor4.dismiss();
			}
		});
	}

	/**
	 * Same as ModifyFloor1Name for floor 5, with the preset 3F, the anchor floor5 and list5.
	 */
	public void ModifyFloor5Name() {
		LayoutInflater inflaterfloor5 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutviewfloor5 = inflaterfloor5.inflate(R.layout.floorname1,
				null);
		popfloor5 = new PopupWindow(layoutviewfloor5,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton cancelfloor5 = (ImageButton) layoutviewfloor5
				.findViewById(R.id.floornamecancel);
		ImageButton okfloor5 = (ImageButton) layoutviewfloor5
				.findViewById(R.id.floornameok);
		etFloor5Name = (EditText) layoutviewfloor5.findViewById(R.id.etfloor);
		etRoomName5 = (EditText) layoutviewfloor5.findViewById(R.id.etroom);
		list5.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) list5
						.getItemAtPosition(arg2);
				String name = (String) item.get("ItemTitle");
				etFloor5Name.setText("3F");
				etRoomName5.setText(name);
				popfloor5.setFocusable(true);
				popfloor5.showAsDropDown(floor5);
				currentFloorNum = 5;
				currentRoomNum = (Byte) item.get("rid");
				tvView = (TextView) arg1.findViewById(R.id.tvitem);
				return false;
			}
		});
		cancelfloor5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popfloor5.dismiss();
				list5.setVisibility(View.GONE);
			}
		});
		okfloor5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFloor = etFloor5Name.getText().toString();
				String strRoom = etRoomName5.getText().toString();
				floor5.setText(strFloor + strRoom);
				sql.updateRoomName(5, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list5.setVisibility(View.GONE);
				popfloor5.dismiss();
			}
		});
	}

	/**
	 * A curtain button marks itself pressed, resets its two siblings and sends the command for the
	 * current floor and room. The channel byte is 1 for Main and 2 for Fu, and the action constant
	 * says open, close or pause. A floor label only changes which tab is highlighted and which
	 * list is shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnzhucurtainkaiqi:
			// Open and close swap the on and off indicator images. The pause cases leave both
			// images alone, so the last open or close indication stays visible.
			viewMainOffBg.setVisibility(View.GONE);
			viewMainOnBg.setVisibility(View.VISIBLE);
			btnMainOn.setBackgroundResource(R.drawable.kaiqipressed);
			btnMainOff.setBackgroundResource(R.drawable.guanbi);
			btnMainPause.setBackgroundResource(R.drawable.zanting);
			socketApp.RS485_Curtain_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_ON);
			break;
		case R.id.btnzhucurtainguanbi:
			viewMainOnBg.setVisibility(View.GONE);
			viewMainOffBg.setVisibility(View.VISIBLE);
			btnMainOff.setBackgroundResource(R.drawable.guanbipressed);
			btnMainOn.setBackgroundResource(R.drawable.kaiqi);
			btnMainPause.setBackgroundResource(R.drawable.zanting);
			socketApp.RS485_Curtain_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_OFF);
			break;
		// Pause repaints only the three buttons. Both indicator images keep their current
		// visibility.
		case R.id.btnzhucurtainzanting:
			btnMainPause.setBackgroundResource(R.drawable.zantingpressed);
			btnMainOff.setBackgroundResource(R.drawable.guanbi);
			btnMainOn.setBackgroundResource(R.drawable.kaiqi);
			socketApp.RS485_Curtain_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_PAUSE);
			break;
		case R.id.btnfucurtainkaiqi:
			viewFuOnBg.setVisibility(View.VISIBLE);
			viewFuOffBg.setVisibility(View.GONE);
			btnFuOn.setBackgroundResource(R.drawable.kaiqipressed);
			btnFuOff.setBackgroundResource(R.drawable.guanbi);
			btnFuPause.setBackgroundResource(R.drawable.zanting);
			socketApp.RS485_Curtain_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_ON);
			break;
		case R.id.btnfucurtainguanbi:
			viewFuOnBg.setVisibility(View.GONE);
			viewFuOffBg.setVisibility(View.VISIBLE);
			btnFuOn.setBackgroundResource(R.drawable.kaiqi);
			btnFuOff.setBackgroundResource(R.drawable.guanbipressed);
			btnFuPause.setBackgroundResource(R.drawable.zanting);
			socketApp.RS485_Curtain_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_OFF);
			break;
		case R.id.btnfucurtainzanting:
			btnFuOn.setBackgroundResource(R.drawable.kaiqi);
			btnFuOff.setBackgroundResource(R.drawable.guanbi);
			btnFuPause.setBackgroundResource(R.drawable.zantingpressed);
			socketApp.RS485_Curtain_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_PAUSE);
			break;
		// Picking a floor tab does not change currentFloorNum. Curtain commands keep going to the
		// previously picked floor and room until a row in the new list is chosen.
		case R.id.tv1:
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);			
			list1.setVisibility(View.VISIBLE);
			list2.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
			break;
		case R.id.tv2:
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);			
			list2.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
			break;
		case R.id.tv3:
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);			
			list3.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
			break;
		case R.id.tv4:
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);			
			list4.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
			break;
		case R.id.tv5:
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);			
			list5.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Saves the selection, then unregisters the receiver that the last onStart registered, then
	 * closes the database.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences.Editor et = sp.edit();
		// putInt widens the byte field, and ResetFloorRoom narrows it back on read.
		et.putInt("fid", currentFloorNum);
		et.putInt("rid", currentRoomNum);
		// commit writes the preferences synchronously, so they are on disk before the method
		// returns.
		et.commit();
		unregisterReceiver(receiver);
		sql.Close();
	}

	/**
	 * Each time the screen comes back to the foreground, readRunnable runs again to refresh the
	 * network icon and the curtain status.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created and registered on every start, in place of the last one.
		if (receiver != null) unregisterReceiver(receiver);
		receiver = new ReceiveData();
		IntentFilter intentFilter = new IntentFilter();
		// One action carries data frames and the other signals a lost connection, and the two are
		// handled separately in ReceiveData.
		intentFilter.addAction(Constant.CUSTOM_BROADCAST);
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		registerReceiver(receiver, intentFilter);
		new Thread(readRunnable).start();
	}
	
	/**
	 * Being an inner class, the receiver can write the activity's data field and post to its
	 * handler.
	 */
	public class ReceiveData extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.CUSTOM_BROADCAST)) {
				byte[] received = intent.getByteArrayExtra("data");
				// A frame is accepted only if it is longer than 10 bytes, so indexes 9 and 10
				// exist for UpdateCtrl, and only if it starts with the frame head 0x62 and has 0xCD
				// at index 4. Anything else is ignored.
				if (received != null && received.length > 10
						&& received[0] == Constant.CTRL_TERMINAL_DATA_HEAD
						&& received[4] == Constant.CMD_RETURN_ONEKEY_READ_DEVICE_STATUS) {
					// Keeps a reference to the broadcast's array, not a copy. UpdateCtrl later
					// reads and clears indexes 9 and 10 of that same array.
					data = received;
					handler.sendEmptyMessage(Constant.UPDATE_DEV);
				}
			}
			// This is a separate check, not an else branch, so each action is tested on its own.
			if (action.equals(Constant.DISCONNECT_BROADCAST)) {
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}
		
	}
	
	/**
	 * Index 9 drives the Main buttons and index 10 the Fu buttons. DEV_ON presses open, DEV_PAUSE
	 * presses pause, and any other value presses close. For example, a frame with DEV_ON at 9 and
	 * DEV_OFF at 10 shows Main open and Fu closed. The on and off indicator images are not touched
	 * here.
	 */
	public void UpdateCtrl() {
		if (data[9] == Constant.DEV_ON) {
			btnMainOn.setBackgroundResource(R.drawable.kaiqipressed);
			btnMainOff.setBackgroundResource(R.drawable.guanbi);
			btnMainPause.setBackgroundResource(R.drawable.zanting);
		} else if (data[9] == Constant.DEV_PAUSE) {
			btnMainPause.setBackgroundResource(R.drawable.zantingpressed);
			btnMainOff.setBackgroundResource(R.drawable.guanbi);
			btnMainOn.setBackgroundResource(R.drawable.kaiqi);
		} else {
			btnMainOff.setBackgroundResource(R.drawable.guanbipressed);
			btnMainOn.setBackgroundResource(R.drawable.kaiqi);
			btnMainPause.setBackgroundResource(R.drawable.zanting);
		}
		if (data[10] == Constant.DEV_ON) {
			btnFuOn.setBackgroundResource(R.drawable.kaiqipressed);
			btnFuOff.setBackgroundResource(R.drawable.guanbi);
			btnFuPause.setBackgroundResource(R.drawable.zanting);
		} else if (data[10] == Constant.DEV_PAUSE){
			btnFuPause.setBackgroundResource(R.drawable.zantingpressed);
			btnFuOn.setBackgroundResource(R.drawable.kaiqi);
			btnFuOff.setBackgroundResource(R.drawable.guanbi);
		} else {
			btnFuOff.setBackgroundResource(R.drawable.guanbipressed);
			btnFuOn.setBackgroundResource(R.drawable.kaiqi);
			btnFuPause.setBackgroundResource(R.drawable.zanting);
		}
		// Both status bytes are zeroed after drawing. A second UPDATE_DEV for the same array would
		// draw whichever branch a value of 0 falls into.
		data[9] = 0;
		data[10] = 0;
	}
	
	/**
	 * Runs from onStart. It marks the net icon only when connected, but it sends the status
	 * read either way, using the floor and room as they are when the thread runs.
	 */
	Runnable readRunnable = new Runnable() {

		@Override
		public void run() {
			// The net icon is only marked when connected. The failure icon comes only from the
			// disconnect broadcast.
			if (socketApp.GetNetStatus()) {
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
			// The receive readiness flag is set before the read request is sent.
			socketApp.ReadyForReceiveData(true);
			socketApp.RS485_OneKey_Read_Dev_Status(currentFloorNum, currentRoomNum, Constant.EN_CURTAIN, (byte)2);
		}
		
	};
	
	/**
	 * Unlike readRunnable, this sends the status request only when connected, and it never touches
	 * the network icon.
	 */
	Runnable roomReadRunnable = new Runnable() {

		@Override
		public void run() {
			if (socketApp.GetNetStatus()) {
				socketApp.ReadyForReceiveData(true);
				socketApp.RS485_OneKey_Read_Dev_Status(currentFloorNum, currentRoomNum, Constant.EN_CURTAIN, (byte)2);				
			}
		}
		
	};
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there.
	 * This lets the worker threads and the receiver change views through the message codes alone.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.UPDATE_NET_OK:
				btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
				break;
			case Constant.UPDATE_NET_FAIL:
				btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
				// The icon switches to not connected and a toast reports the failure, whichever
				// screen state triggered the broadcast.
				Toast.makeText(getApplicationContext(), getString(R.string.net_connect_fail), 2000).show();
				break;
			case Constant.UPDATE_DEV:
				UpdateCtrl();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
}
