/*
 * Lets the user pick one of up to five rooms on each of five floors, then sends power, setpoint,
 * mode and speed commands for that room through the application object, cast to SocketNet.
 * onCreate wires the views in a fixed order. The floor tabs come first so GetFloorName can read
 * their layout text, room lists come before their click handlers, control buttons come before
 * ResetKongtiaoParam paints them, and ResetFloorRoom runs before ResetKongtiaoParam because it
 * opens the preferences both read. The list clicks set currentFloorNum and currentRoomNum, which
 * every command reads, and the settings are written to the "kongtiaofloor" preferences only in
 * onDestroy. Network state reaches the status icon through the handler, fed by a one-off
 * background check in onStart and by the disconnect broadcast receiver.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class KongtiaoCtrl extends Activity implements View.OnClickListener
{

	private RelativeLayout powerOnLayout;// 空调开启时底板层
	private RelativeLayout powerOffLayout;// 空调关闭时底板层

	private ImageButton btnSwitch, btnTempUp, btnTempDown, btnCold, btnHot, btnChushi, btnSongfeng, btnGao, btnMid, btnDi,
			btnNetStatus;

	private TextView tvSetTemp, floor1, floor2, floor3, floor4, floor5;// 设置的室内温度

	/**
	 * Opened in ResetFloorRoom; ResetKongtiaoParam and onDestroy both use it, so it must be set
	 * before either runs.
	 */
	private SharedPreferences sp;
	/**
	 * Assigned last in onCreate; onClick and netStatusChecker call through it, and both only run
	 * after onCreate has finished.
	 */
	private SocketNet socketApp;
	private SQLData sql;
	// 添加5个ListView
	private ListView list1;
	private ListView list2;
	private ListView list3;
	private ListView list4;
	private ListView list5;
	private TextView tiTextView = null;
	private ReceiveData receiver;
	/**
	 * Bare floor names, indexed by floor number minus one; filled by GetFloorName and used by the
	 * list click handlers to restore the tabs they are not labelling.
	 */
	private String[] strFloorName = new String[5];

	/**
	 * Floor and room that every command targets; ResetFloorRoom overwrites these start values from
	 * preferences.
	 */
	private byte currentFloorNum = 3;
	private byte currentRoomNum = 1;
	private boolean bswitchStatus = false;// 开关状态
	private int currentSetTemp = 25;// 当前的设置温度
	/**
	 * Mode and speed are restored in ResetKongtiaoParam, which falls back to 1 for each when
	 * nothing is stored, so these initial values only hold until then.
	 */
	private int currentMode = Constant.MAKE_COLD;
	private int currentSpeed = 3;

	/**
	 * Created while the activity is constructed on the main thread, so messages from the
	 * background checker and the receiver are handled there and may touch views; UPDATE_NET_OK
	 * only swaps the icon, UPDATE_NET_FAIL also shows a toast.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case Constant.UPDATE_NET_OK:
				btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
				break;

			case Constant.UPDATE_NET_FAIL:
				btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
				Toast.makeText(getApplicationContext(), getString(R.string.net_connect_fail), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs once per onStart on its own thread and only reports success, so a failed check leaves
	 * the icon unchanged; the failed state comes only from the broadcast.
	 */
	Runnable netStatusChecker = new Runnable()
	{

		@Override
		public void run()
		{
			if (socketApp.GetNetStatus())
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.kongtiao);

		sql = new SQLData(this);
		tiTextView = (TextView) findViewById(R.id.texttitle);
		tiTextView.setText(getString(R.string.btn_kongtiao));
		btnNetStatus = (ImageButton) findViewById(R.id.btnNetStatus);

		FloorCtrlInit();
		GetFloorName();
		listitem();
		ListEventInit();
		initKongtiaoCtrl();
		ResetFloorRoom();
		ResetKongtiaoParam();
		socketApp = (SocketNet) getApplication();

	}

	/**
	 * All five tabs route to onClick, which tells them apart by view id.
	 */
	public void FloorCtrlInit()
	{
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
	}

	public void ListEventInit()
	{
		// 为ListView的列表项的单击事件绑定事件监听器
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Picking a room labels this floor's tab with floor name plus room name and resets the
			// other tabs to their bare floor names. Room number is the id stored with the row,
			// since adapter1 leaves out rooms that have none and later positions shift.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String title1 = (String) ((HashMap<String, Object>) (list1.getItemAtPosition(position)))
						.get("ItemTitle");
				floor1.setText(strFloorName[0] + title1);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 1;
				// This room number, together with the floor set above, is what every later command
				// targets.
				currentRoomNum = (Byte) ((HashMap<String, Object>) list1.getItemAtPosition(position)).get("rid");
				// Only the list is hidden; the tab keeps the highlight set when it was tapped, and
				// nothing is sent until a control button is pressed.
				list1.setVisibility(View.GONE);
			}
		});
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Same steps as the floor 1 handler for floor 2; floors 3 to 5 follow the same pattern
			// with their own strFloorName index.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String title2 = (String) ((HashMap<String, Object>) (list2.getItemAtPosition(position)))
						.get("ItemTitle");
				floor2.setText(strFloorName[1] + title2);
				floor1.setText(strFloorName[0]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 2;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list2.getItemAtPosition(position)).get("rid");
				list2.setVisibility(View.GONE);
			}
		});
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String title3 = (String) ((HashMap<String, Object>) (list3.getItemAtPosition(position)))
						.get("ItemTitle");
				floor3.setText(strFloorName[2] + title3);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 3;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list3.getItemAtPosition(position)).get("rid");
				list3.setVisibility(View.GONE);
			}
		});
		list4.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String title4 = (String) ((HashMap<String, Object>) (list4.getItemAtPosition(position)))
						.get("ItemTitle");
				floor4.setText(strFloorName[3] + title4);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 4;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list4.getItemAtPosition(position)).get("rid");
				list4.setVisibility(View.GONE);
			}
		});
		list5.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String title5 = (String) ((HashMap<String, Object>) (list5.getItemAtPosition(position)))
						.get("ItemTitle");
				floor5.setText(strFloorName[4] + title5);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				currentFloorNum = 5;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list5.getItemAtPosition(position)).get("rid");
				list5.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each SimpleAdapter binds only the ItemTitle value to tvitem; the rid entry rides along in
	 * the row map for the click handlers to read.
	 */
	public void listitem()
	{
		list1 = (ListView) findViewById(R.id.listfloor1);
		list2 = (ListView) findViewById(R.id.listfloor2);
		list3 = (ListView) findViewById(R.id.listfloor3);
		list4 = (ListView) findViewById(R.id.listfloor4);
		list5 = (ListView) findViewById(R.id.listfloor5);

		SimpleAdapter listItemAdapter1 = new SimpleAdapter(this, adapter1(), R.layout.listitem, new String[] { "ItemTitle" },
				new int[] { R.id.tvitem });
		list1.setAdapter(listItemAdapter1);

		SimpleAdapter listItemAdapter2 = new SimpleAdapter(this, adapter2(), R.layout.listitem, new String[] { "ItemTitle" },
				new int[] { R.id.tvitem });
		list2.setAdapter(listItemAdapter2);

		SimpleAdapter listItemAdapter3 = new SimpleAdapter(this, adapter3(), R.layout.listitem, new String[] { "ItemTitle" },
				new int[] { R.id.tvitem });
		list3.setAdapter(listItemAdapter3);

		SimpleAdapter listItemAdapter4 = new SimpleAdapter(this, adapter4(), R.layout.listitem, new String[] { "ItemTitle" },
				new int[] { R.id.tvitem });
		list4.setAdapter(listItemAdapter4);

		SimpleAdapter listItemAdapter5 = new SimpleAdapter(this, adapter5(), R.layout.listitem, new String[] { "ItemTitle" },
				new int[] { R.id.tvitem });
		list5.setAdapter(listItemAdapter5);
	}

	/**
	 * Queries rooms 1 to 5 of floor 1 one at a time and closes each cursor after use; a floor with
	 * no stored room names yields an empty list, so its tab opens to nothing.
	 */
	public List<Map<String, Object>> adapter1()
	{

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// 获取数据库中各楼层各房间的别名
			Cursor c = sql.Query_Room_Name(1, i + 1);
			// Only the first row of each query is read; further rows for the same room are
			// ignored.
			if (c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				// Cast to byte so the value is boxed as Byte, which the click handler's (Byte)
				// cast needs; an Integer here would make that cast throw ClassCastException.
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	/**
	 * Same loop as adapter1 for floor 2; adapter3 to adapter5 differ only in the floor number
	 * passed to Query_Room_Name.
	 */
	public List<Map<String, Object>> adapter2()
	{

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// 获取数据库中各楼层各房间的别名
			Cursor c = sql.Query_Room_Name(2, i + 1);
			if (c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	public List<Map<String, Object>> adapter3()
	{

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// 获取数据库中各楼层各房间的别名
			Cursor c = sql.Query_Room_Name(3, i + 1);
			if (c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	public List<Map<String, Object>> adapter4()
	{

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// 获取数据库中各楼层各房间的别名
			Cursor c = sql.Query_Room_Name(4, i + 1);
			if (c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i + 1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}

	public List<Map<String, Object>> adapter5()
	{

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// 获取数据库中各楼层各房间的别名
			Cursor c = sql.Query_Room_Name(5, i + 1);
			if (c.moveToNext())
			{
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
	 * Every control shares this activity as its click listener and CommonUtil.touchDarkEffect as
	 * its touch listener; onClick tells the clicks apart by view id.
	 */
	public void initKongtiaoCtrl()
	{
		powerOnLayout = (RelativeLayout) findViewById(R.id.kongtiao);// 空调开启时底板层
		powerOffLayout = (RelativeLayout) findViewById(R.id.kongtiaofd);// 空调关闭时底板层
		btnSwitch = (ImageButton) findViewById(R.id.btnswitch);// 开关
		btnTempUp = (ImageButton) findViewById(R.id.btntempup);// 温度+1
		btnTempDown = (ImageButton) findViewById(R.id.btntempdown);// 温度-1
		tvSetTemp = (TextView) findViewById(R.id.tvsettemp);// 设置的室内温度
		btnCold = (ImageButton) findViewById(R.id.btnzhileng);// 制冷
		btnHot = (ImageButton) findViewById(R.id.btnzhire);// 制热
		btnChushi = (ImageButton) findViewById(R.id.btnchushi);// 除湿
		btnSongfeng = (ImageButton) findViewById(R.id.btnsongfeng);// 送风
		btnGao = (ImageButton) findViewById(R.id.btngao);// 高速
		btnMid = (ImageButton) findViewById(R.id.btnzhong);// 中速
		btnDi = (ImageButton) findViewById(R.id.btndi);// 低速

		btnSwitch.setOnClickListener(this);
		btnTempUp.setOnClickListener(this);
		btnTempDown.setOnClickListener(this);
		btnCold.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		btnChushi.setOnClickListener(this);
		btnSongfeng.setOnClickListener(this);
		btnGao.setOnClickListener(this);
		btnMid.setOnClickListener(this);
		btnDi.setOnClickListener(this);

		btnSwitch.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnTempUp.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnTempDown.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnCold.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnHot.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnChushi.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnSongfeng.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnGao.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnMid.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDi.setOnTouchListener(CommonUtil.touchDarkEffect);
	}

	// 获取数据库中各楼层的别名
	public void GetFloorName()
	{
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		// Floor i is stored at index i - 1. If a floor has no row or a null name, its entry and
		// its tab keep the layout text.
		for (int i = 1; i <= 5; i++)
		{
			// The cursor is closed on every pass, whether or not it held a row.
			Cursor c = sql.Query_Floor_Name(i);
			if (c.moveToNext())
			{
				String floorname = c.getString(c.getColumnIndex("fname"));
				if (floorname != null)
				{
					// The branch on i picks the tab and the slot i - 1; floor 3, for example,
					// writes strFloorName[2] and floor3.
					if (i == 1)
					{
						strFloorName[0] = floorname;
						floor1.setText(floorname);
					}
					else if (i == 2)
					{
						strFloorName[1] = floorname;
						floor2.setText(floorname);
					}
					else if (i == 3)
					{
						strFloorName[2] = floorname;
						floor3.setText(floorname);
					}
					else if (i == 4)
					{
						strFloorName[3] = floorname;
						floor4.setText(floorname);
					}
					else if (i == 5)
					{
						strFloorName[4] = floorname;
						floor5.setText(floorname);
					}
				}
			}
			c.close();
		}
	}

	/**
	 * Restores the last selected floor and room, highlights that floor's tab and labels it with
	 * the floor name plus the room name. Floor and room come from preferences, with defaults 3 and
	 * 1, narrowed to byte. A floor number outside 1 to 5 leaves every tab untouched. Because this
	 * runs after GetFloorName, its label replaces the plain floor name set there.
	 */
	public void ResetFloorRoom()
	{
		// Both names start empty, so a missing row leaves only the other name in the label: a
		// floor with no room row shows just its floor name.
		String fname = "";
		String rname = "";
		sp = this.getSharedPreferences("kongtiaofloor", MODE_PRIVATE);
		currentFloorNum = (byte) sp.getInt("fid", 3);
		currentRoomNum = (byte) sp.getInt("rid", 1);
		Cursor c1 = sql.Query_Floor_Name(currentFloorNum);
		Cursor c2 = sql.Query_Room_Name(currentFloorNum, currentRoomNum);
		if (c1 != null)
		{
			if (c1.moveToNext())
			{
				fname = c1.getString(c1.getColumnIndex("fname"));
			}
			c1.close();
		}

		if (c2 != null)
		{
			if (c2.moveToNext())
			{
				rname = c2.getString(c2.getColumnIndex("rname"));
			}
			c2.close();
		}
		if (currentFloorNum == 1)
		{
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setText(fname + rname);
		}
		else if (currentFloorNum == 2)
		{
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setText(fname + rname);
		}
		else if (currentFloorNum == 3)
		{
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor3.setText(fname + rname);
		}
		else if (currentFloorNum == 4)
		{
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor4.setText(fname + rname);
		}
		else if (currentFloorNum == 5)
		{
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor5.setText(fname + rname);
		}
	}

	// 重置空调参数
	public void ResetKongtiaoParam()
	{
		// Reads the values saved by onDestroy; with none stored, the fallbacks are 25, off, mode 1
		// and speed 1.
		currentSetTemp = sp.getInt("tempvalue", 25);
		bswitchStatus = sp.getBoolean("switch", false);
		currentMode = sp.getInt("mode", 1);
		currentSpeed = sp.getInt("speed", 1);
		tvSetTemp.setText(currentSetTemp + "℃");
		// The two panels are swapped with INVISIBLE rather than GONE, so each keeps its layout
		// space.
		if (bswitchStatus)
		{
			powerOnLayout.setVisibility(View.VISIBLE);
			powerOffLayout.setVisibility(View.INVISIBLE);
			btnSwitch.setBackgroundResource(R.drawable.kongtiaoon);
		}
		else
		{
			powerOnLayout.setVisibility(View.INVISIBLE);
			powerOffLayout.setVisibility(View.VISIBLE);
			btnSwitch.setBackgroundResource(R.drawable.kongtiaooff);
		}

		// Only the stored mode's pressed image is set; the other mode buttons keep their layout
		// images, and a value matching none of the four constants highlights none.
		if (currentMode == Constant.MAKE_COLD)
		{
			btnCold.setBackgroundResource(R.drawable.zhilengpressed);
		}
		else if (currentMode == Constant.MAKE_HEAT)
		{
			btnHot.setBackgroundResource(R.drawable.zhirepressed);
		}
		else if (currentMode == Constant.MAKE_WET)
		{
			btnChushi.setBackgroundResource(R.drawable.chushipressed);
		}
		else if (currentMode == Constant.MAKE_WIND)
		{
			btnSongfeng.setBackgroundResource(R.drawable.songfengpressed);
		}

		// Uses 3, 2 and 1, the same values onClick stores for the three speed buttons.
		if (currentSpeed == 3)
		{
			btnGao.setBackgroundResource(R.drawable.gaopressed);
		}
		else if (currentSpeed == 2)
		{
			btnMid.setBackgroundResource(R.drawable.zhongpressed);
		}
		else if (currentSpeed == 1)
		{
			btnDi.setBackgroundResource(R.drawable.dipressed);
		}
	}

	/**
	 * Floor tabs only change highlighting and list visibility. Every other button sends one
	 * command for the current floor and room, then updates its images and the matching field. Each
	 * command passes 0x01 as its third argument and a per-control fourth argument: 0x01 for the
	 * switch, 0x02 for the setpoint, 0x04 for the mode and 0x05 for the speed.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv1:
			// Only tab 1 also makes its list focusable; tabs 2 to 5 skip this call.
			list1.setFocusable(true);
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);
			// Each tab shows its own list and hides the other four.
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
		case R.id.btntempup:
			// Keeps the setpoint at or below 32; at 32 it does not rise, yet the command is still
			// sent with 32. Example: 25 becomes 26, and 26 is sent as one byte.
			if (currentSetTemp < 32)
				currentSetTemp++;
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x02,
					(byte) currentSetTemp);
			tvSetTemp.setText(currentSetTemp + "℃");
			break;
		case R.id.btntempdown:
			// Mirrors the up case with a floor of 18; at 18 the value stays and 18 is resent.
			if (currentSetTemp > 18)
				currentSetTemp--;
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x02,
					(byte) currentSetTemp);
			tvSetTemp.setText(currentSetTemp + "℃");
			break;
		case R.id.btnzhileng:
			// 0x00:制冷模式
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x04, Constant.MAKE_COLD);
			// Only the chosen mode's image is pressed and the other three are reset; currentMode
			// follows so that onDestroy saves it.
			btnCold.setBackgroundResource(R.drawable.zhilengpressed);
			btnHot.setBackgroundResource(R.drawable.zhire);
			btnChushi.setBackgroundResource(R.drawable.chushi);
			btnSongfeng.setBackgroundResource(R.drawable.songfeng);
			currentMode = Constant.MAKE_COLD;
			break;
		case R.id.btnzhire:
			// 0x01:制热模式
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x04, Constant.MAKE_HEAT);
			btnCold.setBackgroundResource(R.drawable.zhileng);
			btnHot.setBackgroundResource(R.drawable.zhirepressed);
			btnChushi.setBackgroundResource(R.drawable.chushi);
			btnSongfeng.setBackgroundResource(R.drawable.songfeng);
			currentMode = Constant.MAKE_HEAT;
			break;
		case R.id.btnchushi:
			// 0x02:除湿模式
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x04, Constant.MAKE_WET);
			btnCold.setBackgroundResource(R.drawable.zhileng);
			btnHot.setBackgroundResource(R.drawable.zhire);
			btnChushi.setBackgroundResource(R.drawable.chushipressed);
			btnSongfeng.setBackgroundResource(R.drawable.songfeng);
			currentMode = Constant.MAKE_WET;
			break;
		case R.id.btnsongfeng:
			// 0x03:送风模式
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x04, Constant.MAKE_WIND);
			btnCold.setBackgroundResource(R.drawable.zhileng);
			btnHot.setBackgroundResource(R.drawable.zhire);
			btnChushi.setBackgroundResource(R.drawable.chushi);
			btnSongfeng.setBackgroundResource(R.drawable.songfengpressed);
			currentMode = Constant.MAKE_WIND;
			break;
		case R.id.btngao:
			// 0x03:高风速
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x05, (byte) 0x03);
			btnGao.setBackgroundResource(R.drawable.gaopressed);
			btnMid.setBackgroundResource(R.drawable.zhong);
			btnDi.setBackgroundResource(R.drawable.di);
			currentSpeed = 3;
			break;
		case R.id.btnzhong:
			// 0x02:中风速
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x05, (byte) 0x02);
			btnGao.setBackgroundResource(R.drawable.gao);
			btnMid.setBackgroundResource(R.drawable.zhongpressed);
			btnDi.setBackgroundResource(R.drawable.di);
			currentSpeed = 2;
			break;
		case R.id.btndi:
			// 0x01：低风速
			socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x05, (byte) 0x01);
			btnGao.setBackgroundResource(R.drawable.gao);
			btnMid.setBackgroundResource(R.drawable.zhong);
			btnDi.setBackgroundResource(R.drawable.dipressed);
			currentSpeed = 1;
			break;
		case R.id.btnswitch:
			// Sends the opposite of the current state, then the image, the panels and the flag
			// follow it.
			if (bswitchStatus)
			{
				socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x01, Constant.DEV_OFF);
				btnSwitch.setBackgroundResource(R.drawable.kongtiaooff);
				powerOnLayout.setVisibility(View.INVISIBLE);
				powerOffLayout.setVisibility(View.VISIBLE);
				bswitchStatus = false;
			}
			else
			{
				socketApp.RS485_AirCondition_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte) 0x01, (byte) 0x01, Constant.DEV_ON);
				btnSwitch.setBackgroundResource(R.drawable.kongtiaoon);
				powerOnLayout.setVisibility(View.VISIBLE);
				powerOffLayout.setVisibility(View.INVISIBLE);
				bswitchStatus = true;
			}

			break;
		}

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The action string must match the one checked in ReceiveData.onReceive. An earlier
		// start's receiver is removed first.
		if (receiver != null) unregisterReceiver(receiver);
		receiver = new ReceiveData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		registerReceiver(receiver, intentFilter);
		// A new checker thread starts on every onStart, so returning to the screen rechecks the
		// link.
		new Thread(netStatusChecker).start();
	}

	@Override
	protected void onDestroy()
	{
		// Saves the target and settings under the keys that ResetFloorRoom and ResetKongtiaoParam
		// read; commit writes synchronously before the database is closed.
		super.onDestroy();
		SharedPreferences.Editor et = sp.edit();
		et.putInt("fid", currentFloorNum);
		et.putInt("rid", currentRoomNum);
		et.putBoolean("switch", bswitchStatus);
		et.putInt("mode", currentMode);
		et.putInt("speed", currentSpeed);
		et.putInt("tempvalue", currentSetTemp);
		et.commit();
		sql.Close();
		// Unregisters the receiver registered by the most recent onStart.
		unregisterReceiver(receiver);
	}

	/**
	 * Registered only for the disconnect action, it still checks the action before telling the
	 * handler to show the failed state.
	 */
	public class ReceiveData extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Constant.DISCONNECT_BROADCAST))
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}
	}
}
