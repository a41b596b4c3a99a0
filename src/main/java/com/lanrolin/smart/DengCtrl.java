/*
 * Lets a user pick a floor and room from five tab-and-list pairs, then switch or dim up to ten
 * lights in that room through the network link held by the application object. Floor, room and
 * light names are read from the local database at start, can be edited in popups, and are written
 * back. The chosen floor and room sit in two shared fields that every command, name lookup and
 * status read uses. Status replies arrive as broadcasts, pass through a main-thread handler and
 * repaint the first eight light buttons. The last floor and room are restored from preferences in
 * onCreate and saved in onDestroy.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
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
 * Acts as the one click listener for the five floor tabs and the ten light buttons, and onClick
 * tells them apart by view id. Long clicks, list clicks, popup buttons and seek bars use their own
 * anonymous listeners.
 */
public class DengCtrl extends Activity implements View.OnClickListener{
	
	/** 楼层添加 */
	private TextView floor1;
	private TextView floor2;
	private TextView floor3;
	private TextView floor4;
	private TextView floor5;
	/**
	 * Each list holds the rooms of the floor with the same number. It is shown under its tab only
	 * while that tab is selected, and picking or renaming a room hides it again.
	 */
	private ListView list1,list2,list3,list4,list5;
	/**
	 * Index is floor number minus 1. An entry keeps the tab's layout text if the database has
	 * no name for that floor.
	 */
	private String[] strFloorName=new String[5];
	
	/** 点击listview中房间修改*/
	private PopupWindow popfloor1;
	private PopupWindow popfloor2;
	private PopupWindow popfloor3;
	private PopupWindow popfloor4;
	private PopupWindow popfloor5;
	/**
	 * Floor and room edit boxes of each rename popup. A long press on a room row fills them, and
	 * that popup's OK button reads them back.
	 */
	private EditText etFloor1Name;
	private EditText etRoomName1;
	private EditText etFloor2Name;
	private EditText etRoomName2;
	private EditText etFloor3Name;
	private EditText etRoomName3;
	private EditText etFloor4Name;
	private EditText etRoomName4;
	private EditText etFloor5Name;
	private EditText etRoomName5;
	
	/**
	 * Row text view of the room last long-pressed on any floor. An OK button sets the new room
	 * name straight on it instead of reloading the list.
	 */
	private TextView tvView;
	
	/** 灯的控制 */
	private ImageButton btnLight1;
	/**
	 * Lights 1 to 8 are plain switches and lights 9 and 10 are dimmers. A button's number minus
	 * one is its slot in LightStatus and lName.
	 */
	private ImageButton btnLight2;
	private ImageButton btnLight3;
	private ImageButton btnLight4;
	private ImageButton btnLight5;
	private ImageButton btnLight6;
	private ImageButton btnLight7;
	private ImageButton btnLight8;
	private ImageButton btnLight9;
	private ImageButton btnLight10;
	
	/** popwindow对象*/
	private PopupWindow popLight1;
	/**
	 * One name popup per light. The popups for lights 9 and 10 also hold a brightness seek bar.
	 */
	private PopupWindow popLight2;
	private PopupWindow popLight3;
	private PopupWindow popLight4;
	private PopupWindow popLight5;
	private PopupWindow popLight6;
	private PopupWindow popLight7;
	private PopupWindow popLight8;
	private PopupWindow popLight9;
	private PopupWindow popLight10;
	
	/** 灯的名字*/
	private TextView l1Name;
	private TextView l2Name;
	private TextView l3Name;
	private TextView l4Name;
	private TextView l5Name;
	private TextView l6Name;
	private TextView l7Name;
	private TextView l8Name;
	private TextView l9Name;
	private TextView l10Name;
	/**
	 * Holds the same ten views as l1Name to l10Name, in order, so GetLightName can fill them in a
	 * loop. initLightCtrl fills the array.
	 */
	private TextView[] lName=new TextView[10];
	
	private TextView tiTextView;
	 
	/**
	 * Opened by ResetFloorRoom and written by onDestroy under the keys fid and rid.
	 */
	private SharedPreferences sp;	
	
	/**
	 * Last accepted status reply. It starts as 256 zero bytes, and ReceiveData then replaces the
	 * whole array with the received one, so UpdateCtrl reads and later zeroes bytes 9 to 18 of
	 * that reply.
	 */
	private byte[] data=new byte[256];
	
	/** 保存灯的状态,true为开，false为关*/
	private boolean[] LightStatus=new boolean[10];
    
	/** 当前操作的楼层和房间,需要保存*/
	private byte currentFloorNum=0;//需要和房间对应
	/**
	 * Room numbers come from the list rows' rid values (1 to 5) or from the preferences. Together
	 * with the floor number they are passed as two bytes to every network command and database
	 * light lookup.
	 */
	private byte currentRoomNum=0;
	
	/** 保存和读取数据的对象*/
	private SQLData sql;
	/**
	 * Application object cast to SocketNet; the cast succeeds only if the running application
	 * object is a SocketNet. It is assigned last in onCreate, so only listeners and callbacks that
	 * run after onCreate may use it.
	 */
	private SocketNet socketApp;
	
	/**
	 * Shows the link state only. The handler swaps its background between the connected and
	 * disconnected images.
	 */
	private ImageButton btnNetStatus;
	private ReceiveData receiver;//广播接收者
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window requests come before setContentView, because a window feature cannot be
		// requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.light);
		
		//实例化数据库
		sql=new SQLData(DengCtrl.this);
		
		tiTextView=(TextView) findViewById(R.id.texttitle);
		tiTextView.setText(getString(R.string.btn_light));
		
		btnNetStatus=(ImageButton) findViewById(R.id.btnNetStatus);
		
		// The order of these calls matters. The tabs must exist before GetFloorName reads their
		// text, and the lists must exist before their listeners are set. The light buttons and
		// lName must exist before the popups attach and GetLightName fills names. ResetFloorRoom
		// comes after GetFloorName so its floor-plus-room text wins on the restored tab, and
		// GetLightName comes after it so the names belong to the restored room.
		FloorCtrlInit();
		GetFloorName();
		listitem();
		ListEventInit();
		initLightCtrl();
		initPopLight1();
		initPopLight2();
		initPopLight3();
		initPopLight4();
		initPopLight5();
		initPopLight6();
		initPopLight7();
		initPopLight8();
		initLight9();
		initLight10();
		ModifyFloor1Name();
		ModifyFloor2Name();
		ModifyFloor3Name();
		ModifyFloor4Name();
		ModifyFloor5Name();
		ResetFloorRoom();
		GetLightName();
		// onStart runs after onCreate returns, so statusPoller always finds this field set.
		socketApp=(SocketNet) getApplication();
	}

	
	/** 控制楼层的文本标签集中初始化*/
	public void FloorCtrlInit()
	{
		// All five tabs use this activity as their click listener, so the switch on view id in
		// onClick decides which list opens.
		floor1=(TextView) findViewById(R.id.tv1);
		floor2=(TextView) findViewById(R.id.tv2);
		floor3=(TextView) findViewById(R.id.tv3);
		floor4=(TextView) findViewById(R.id.tv4);
		floor5=(TextView) findViewById(R.id.tv5);
		
		floor1.setOnClickListener(this);
		floor2.setOnClickListener(this);
		floor3.setOnClickListener(this);
		floor4.setOnClickListener(this);
		floor5.setOnClickListener(this);
		
		// touchDarkEffect comes from CommonUtil and is shared by every tab and every light button.
		floor1.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor2.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor3.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor4.setOnTouchListener(CommonUtil.touchDarkEffect);
		floor5.setOnTouchListener(CommonUtil.touchDarkEffect);
	}
	
	/** 各楼层房间列表的点击事件初始化*/
	public void ListEventInit()
	{
		// The five item handlers differ only in floor index. The picked tab shows floor name plus
		// room title, so floor name F1 and room Hall give F1Hall, while the other four tabs go
		// back to their bare names from strFloorName. The shared floor and room fields are then
		// set, light names are reloaded and a status read starts.
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position,long id) {
				// getItemAtPosition returns the row map built by adapter1, where ItemTitle holds
				// the room name.
				String title1=((HashMap<String, String>)list1.getItemAtPosition(position)).get("ItemTitle");
				floor1.setText(strFloorName[0]+title1);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				// Both shared fields are set before the thread below starts, because
				// statusRefresher reads them when it runs.
				currentFloorNum=1;
				// The row carries its room id, so a gap in the list (see adapter1) does not shift
				// it.
				currentRoomNum=(Byte) ((HashMap<String, Object>) list1.getItemAtPosition(position)).get("rid");
				//更新灯的名字
				GetLightName();
				//更新灯的状态
				new Thread(statusRefresher).start();
				// The tab keeps the highlight it got when the list was opened.
				list1.setVisibility(View.GONE);
			}
		});
		
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position,long id) {
				// Same steps as the floor 1 handler, with index 1 of strFloorName and floor number
				// 2.
				String title2=((HashMap<String, String>)list2.getItemAtPosition(position)).get("ItemTitle");
				floor2.setText(strFloorName[1]+title2);
				floor1.setText(strFloorName[0]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum=2;
				// The (Byte) cast works because adapter2 stores rid as a boxed byte. Storing an
				// int under rid would make this cast throw.
				currentRoomNum=(Byte) ((HashMap<String, Object>) list2.getItemAtPosition(position)).get("rid");
				//更新灯的名字
				GetLightName();
				//更新灯的状态
				new Thread(statusRefresher).start();
				list2.setVisibility(View.GONE);
			}
		});
		
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position,long id) {
				// Same steps for floor 3, with index 2 of strFloorName.
				String title3=((HashMap<String, String>)list3.getItemAtPosition(position)).get("ItemTitle");
				floor3.setText(strFloorName[2]+title3);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum=3;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list3.getItemAtPosition(position)).get("rid");
				//更新灯的名字
				GetLightName();
				//更新灯的状态
				new Thread(statusRefresher).start();
				list3.setVisibility(View.GONE);
			}
		});
		
		list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position,long id) {
				// Same steps for floor 4, with index 3 of strFloorName.
				String title4=((HashMap<String, String>)list4.getItemAtPosition(position)).get("ItemTitle");
				floor4.setText(strFloorName[3]+title4);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor5.setText(strFloorName[4]);
				currentFloorNum=4;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list4.getItemAtPosition(position)).get("rid");
				//更新灯的名字
				GetLightName();
				//更新灯的状态
				new Thread(statusRefresher).start();
				list4.setVisibility(View.GONE);
			}
		});
		
		list5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position,long id) {
				// Same steps for floor 5, with index 4 of strFloorName.
				String title5=((HashMap<String, String>)list5.getItemAtPosition(position)).get("ItemTitle");
				floor5.setText(strFloorName[4]+title5);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				currentFloorNum=5;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list5.getItemAtPosition(position)).get("rid");
				//更新灯的名字
				GetLightName();
				//更新灯的状态
				new Thread(statusRefresher).start();
				list5.setVisibility(View.GONE);
			}
		});
	}
	
	/** 各个楼层房间listview的初始化*/
	public void listitem()
	{
		// Each adapter is built once here from the database. Later renames change row views
		// directly and do not rebuild these adapters.
		list1=(ListView) findViewById(R.id.listfloor1);
		list2=(ListView) findViewById(R.id.listfloor2);
		list3=(ListView) findViewById(R.id.listfloor3);
		list4=(ListView) findViewById(R.id.listfloor4);
		list5=(ListView) findViewById(R.id.listfloor5);
		
		// SimpleAdapter binds only the ItemTitle key to the row's text view, so rid stays in each
		// map unseen and is read back by the click handlers.
		SimpleAdapter listItemAdapter1=new SimpleAdapter(this, adapter1(),R.layout.listitem,
				new String[]{"ItemTitle"}, new int[]{R.id.tvitem});
		list1.setAdapter(listItemAdapter1);
		
		SimpleAdapter listItemAdapter2=new SimpleAdapter(this, adapter2(),R.layout.listitem,
				new String[]{"ItemTitle"}, new int[]{R.id.tvitem});
		list2.setAdapter(listItemAdapter2);
		
		SimpleAdapter listItemAdapter3=new SimpleAdapter(this, adapter3(),R.layout.listitem,
				new String[]{"ItemTitle"}, new int[]{R.id.tvitem});
		list3.setAdapter(listItemAdapter3);
		
		SimpleAdapter listItemAdapter4=new SimpleAdapter(this, adapter4(),R.layout.listitem,
				new String[]{"ItemTitle"}, new int[]{R.id.tvitem});
		list4.setAdapter(listItemAdapter4);
		
		SimpleAdapter listItemAdapter5=new SimpleAdapter(this, adapter5(),R.layout.listitem,
				new String[]{"ItemTitle"}, new int[]{R.id.tvitem});
		list5.setAdapter(listItemAdapter5);
	}
	
	/** 一楼所有房间的名字，适配器*/
	public List<Map<String,Object>> adapter1()
	{
		// Probes rooms 1 to 5 with one query each. If only rooms 1, 2 and 4 have rows, the list
		// gets three rows with rid 1, 2 and 4, at positions 0, 1 and 2.
		Map<String, Object> map=null;
		List<Map<String,Object>> listItem=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 5; i++) 
		{
			// A new map is made on every pass, and one whose room has no row is dropped.
			map=new HashMap<String,Object>();
			Cursor c=sql.Query_Room_Name(1,(i+1));
			// A room with no row is left out of the list. This shifts later positions, so each
			// row keeps its room id under "rid".
			if (c.moveToNext()) 
			{
				String roomname=c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				// Stored as a Byte so that the (Byte) casts in the click and long-click handlers
				// succeed.
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			// The cursor is closed whether or not a row was found.
			c.close();
		}
		return listItem;
	}
	
	/** 二楼所有房间的名字，适配器*/
	public List<Map<String,Object>> adapter2()
	{
		// Same as adapter1, but for floor 2.
		Map<String, Object> map=null;
		List<Map<String,Object>> listItem=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 5; i++) 
		{
			map=new HashMap<String,Object>();
			Cursor c=sql.Query_Room_Name(2,(i+1));
			if (c.moveToNext()) 
			{
				String roomname=c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	/** 三楼所有房间的名字，适配器*/
	public List<Map<String,Object>> adapter3()
	{
		// Same as adapter1, but for floor 3.
		Map<String, Object> map=null;
		List<Map<String,Object>> listItem=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 5; i++) 
		{
			map=new HashMap<String,Object>();
			Cursor c=sql.Query_Room_Name(3,(i+1));
			if (c.moveToNext()) 
			{
				String roomname=c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	/** 四楼所有房间的名字，适配器*/
	public List<Map<String,Object>> adapter4()
	{
		// Same as adapter1, but for floor 4.
		Map<String, Object> map=null;
		List<Map<String,Object>> listItem=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 5; i++) 
		{
			map=new HashMap<String,Object>();
			Cursor c=sql.Query_Room_Name(4,(i+1));
			if (c.moveToNext()) 
			{
				String roomname=c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	/** 五楼所有房间的名字，适配器*/
	public List<Map<String,Object>> adapter5()
	{
		// Same as adapter1, but for floor 5.
		Map<String, Object> map=null;
		List<Map<String,Object>> listItem=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 5; i++) 
		{
			map=new HashMap<String,Object>();
			Cursor c=sql.Query_Room_Name(5,(i+1));
			if (c.moveToNext()) 
			{
				String roomname=c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	/** 获取楼层标签的名字*/
	public void GetFloorName()
	{
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		// Must run after FloorCtrlInit, because it reads the tabs' layout text.
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		// Here i is the floor number, so its name goes to index i-1 of strFloorName.
		for (int i = 1; i <= 5; i++) 
		{
			Cursor c=sql.Query_Floor_Name(i);
			// If there is no row or the name is null, strFloorName and the tab keep the layout
			// text.
			if (c.moveToNext()) 
			{
				String floorname=c.getString(c.getColumnIndex("fname"));
				// A row whose fname is null is treated like a missing row, and the layout text
				// stays.
				if(floorname!=null)
				{
					if (i==1) 
					{
						strFloorName[0]=floorname;
						floor1.setText(floorname);
					}else if (i==2) 
					{
						strFloorName[1]=floorname;
						floor2.setText(floorname);
					}else if (i==3) 
					{
						strFloorName[2]=floorname;
						floor3.setText(floorname);
					}else if (i==4) 
					{
						strFloorName[3]=floorname;
						floor4.setText(floorname);
					}else if (i==5) 
					{
						strFloorName[4]=floorname;
						floor5.setText(floorname);
					}
				}
			}
			c.close();
		}
	}
	
	/** 灯的按钮的初始化*/
	public void initLightCtrl()
	{
		// Button ids light1 to light10 map to LightStatus slots 0 to 9. The eight switches send
		// channel numbers 1 to 8, and light9 and light10 address dimmers 1 and 2.
		btnLight1=(ImageButton) findViewById(R.id.light1);
		btnLight2=(ImageButton) findViewById(R.id.light2);
		btnLight3=(ImageButton) findViewById(R.id.light3);
		btnLight4=(ImageButton) findViewById(R.id.light4);
		btnLight5=(ImageButton) findViewById(R.id.light5);
		btnLight6=(ImageButton) findViewById(R.id.light6);
		btnLight7=(ImageButton) findViewById(R.id.light7);
		btnLight8=(ImageButton) findViewById(R.id.light8);
		btnLight9=(ImageButton) findViewById(R.id.light9);
		btnLight10=(ImageButton) findViewById(R.id.light10);
		
		l1Name=(TextView) findViewById(R.id.light1name);
		l2Name=(TextView) findViewById(R.id.light2name);
		l3Name=(TextView) findViewById(R.id.light3name);
		l4Name=(TextView) findViewById(R.id.light4name);
		l5Name=(TextView) findViewById(R.id.light5name);
		l6Name=(TextView) findViewById(R.id.light6name);
		l7Name=(TextView) findViewById(R.id.light7name);
		l8Name=(TextView) findViewById(R.id.light8name);
		l9Name=(TextView) findViewById(R.id.light9name);
		l10Name=(TextView) findViewById(R.id.light10name);
		
		// The order must match the light numbers, because GetLightName writes light i into
		// lName[i-1].
		lName[0]=l1Name;
		lName[1]=l2Name;
		lName[2]=l3Name;
		lName[3]=l4Name;
		lName[4]=l5Name;
		lName[5]=l6Name;
		lName[6]=l7Name;
		lName[7]=l8Name;
		lName[8]=l9Name;
		lName[9]=l10Name;
		
		btnLight1.setOnClickListener(this);
		btnLight2.setOnClickListener(this);
		btnLight3.setOnClickListener(this);
		btnLight4.setOnClickListener(this);
		btnLight5.setOnClickListener(this);
		btnLight6.setOnClickListener(this);
		btnLight7.setOnClickListener(this);
		btnLight8.setOnClickListener(this);
		btnLight9.setOnClickListener(this);
		btnLight10.setOnClickListener(this);
		
		btnLight1.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight2.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight3.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight4.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight5.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight6.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight7.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight8.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight9.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLight10.setOnTouchListener(CommonUtil.touchDarkEffect);
	}
	
	/** 灯名的更新*/
	public void GetLightName()
	{
		// Reads each of the ten names for the shared floor and room. A light with no stored row
		// shows the default, so light 3 shows 灯光3. It sets view text, so it runs on the main
		// thread from onCreate and the list click handlers.
		for (int i = 1; i <= 10; i++) 
		{
			 Cursor cursor=sql.Query_Light_Name(currentFloorNum,currentRoomNum, i);
			 if (cursor.moveToNext()) 
			 {
				 String sname=cursor.getString(cursor.getColumnIndex("dname"));
				 lName[i-1].setText(sname);
			 }else
			 {
				 lName[i-1].setText("灯光"+i);
			 }
			 cursor.close();
		}
	}
	
	/** 恢复上次保存的楼层和房间*/
	public void ResetFloorRoom()
	{
		Cursor c1,c2;
		String fname="";
		String rname="";
		// sp is also used by onDestroy, so this method must run first. With nothing saved, floor 3
		// room 1 is used.
		sp=getSharedPreferences("lightfloor", MODE_PRIVATE);
		//默认fid是3层，rid是1房间
		currentFloorNum=(byte)sp.getInt("fid",3 );
		// Values are stored as ints and narrowed to bytes, so floor and room numbers 1 to 5 pass
		// through unchanged.
		currentRoomNum=(byte) sp.getInt("rid",1);
		// Both lookups use the restored numbers, so the tab text matches what onDestroy last
		// saved.
		c1=sql.Query_Floor_Name(currentFloorNum);
		c2=sql.Query_Room_Name(currentFloorNum, currentRoomNum);
		// Either name stays empty if its lookup returns no row.
		if (c1!=null) 
		{
			if (c1.moveToNext()) 
			{
				fname=c1.getString(c1.getColumnIndex("fname"));
			}
			c1.close();
		}
		if (c2!=null) 
		{
			if (c2.moveToNext()) 
			{
				rname=c2.getString(c2.getColumnIndex("rname"));
			}
			c2.close();
		}
		
		// A missing floor or room name shows as nothing. A floor outside 1–5 highlights no tab.
		if (currentFloorNum==1) 
		{
			// The restored tab gets the highlighted background and floor-plus-room text. With the
			// defaults, floor 3 room 1 named F3 and Hall shows F3Hall, and the other tabs keep
			// what GetFloorName set.
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setText(fname+rname);
		}else if (currentFloorNum==2) 
		{
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setText(fname+rname);
		}else if (currentFloorNum==3) 
		{
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor3.setText(fname+rname);
		}else if (currentFloorNum==4) 
		{
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor4.setText(fname+rname);
		}else if (currentFloorNum==5) 
		{
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor5.setText(fname+rname);
		}
	}
	
	/** 一楼房间标示的修改*/
	public void ModifyFloor1Name()
	{
		// Builds the floor 1 rename popup once. A long press on a row fills and shows it, and its
		// OK button writes the names to the database.
		LayoutInflater inflater1=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the view belongs only to the popup.
		View layoutview=inflater1.inflate(R.layout.floorname1, null);
		popfloor1=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.floornamecancel);
		ImageButton btnOk=(ImageButton) layoutview.findViewById(R.id.floornameok);
		etFloor1Name=(EditText) layoutview.findViewById(R.id.etfloor);
		etRoomName1=(EditText) layoutview.findViewById(R.id.etroom);
		
		list1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's title prefills the room box, while the floor box gets the in-memory
				// floor name from strFloorName rather than a fresh database read.
				String name=((HashMap<String, String>)list1.
				getItemAtPosition(position)).get("ItemTitle");
				etFloor1Name.setText(strFloorName[0]);
				etRoomName1.setText(name);
				
				// Made focusable so the two edit boxes can take keyboard input.
				popfloor1.setFocusable(true);
				popfloor1.showAsDropDown(floor1);
				// This floor and room become the ones used by light commands and name lookups,
				// whichever button then closes the popup.
				currentFloorNum=1;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list1.getItemAtPosition(position)).get("rid");
				tvView=(TextView) view.findViewById(R.id.tvitem);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		// Cancel writes nothing to the database or to strFloorName.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popfloor1.dismiss();
				list1.setVisibility(View.GONE);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text is accepted and stored as is. The light-name popups, by contrast,
				// ignore an empty name.
				String strFloor=etFloor1Name.getText().toString();
				String strRoom=etRoomName1.getText().toString();
				
				// strFloorName is updated so that later room picks on this floor use the new name
				// as their prefix.
				strFloorName[0]=strFloor;
				floor1.setText(strFloor+strRoom);
				
				// currentRoomNum was set by the long press that opened this popup, so the rename
				// goes to that row's room.
				sql.updateFloorName(1, strFloor);
				sql.updateRoomName(1, currentRoomNum, strRoom);
				// tvView is the pressed row's text view, so the new name shows without reloading
				// the list.
				tvView.setText(strRoom);
				list1.setVisibility(View.GONE);
				popfloor1.dismiss();
			}
		});
	}
	
	/** 二楼房间标示的修改*/
	public void ModifyFloor2Name()
	{
		// Same as ModifyFloor1Name for floor 2: list2, popfloor2, index 1 of strFloorName. It
		// reuses the floorname1 layout.
		LayoutInflater inflater2=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflater2.inflate(R.layout.floorname1, null);
		popfloor2=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.floornamecancel);
		ImageButton btnOk=(ImageButton) layoutview.findViewById(R.id.floornameok);
		etFloor2Name=(EditText) layoutview.findViewById(R.id.etfloor);
		etRoomName2=(EditText) layoutview.findViewById(R.id.etroom);
		
		list2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=((HashMap<String, String>)list2.
				getItemAtPosition(position)).get("ItemTitle");
				etFloor2Name.setText(strFloorName[1]);
				etRoomName2.setText(name);
				
				popfloor2.setFocusable(true);
				popfloor2.showAsDropDown(floor2);
				currentFloorNum=2;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list2.getItemAtPosition(position)).get("rid");
				tvView=(TextView) view.findViewById(R.id.tvitem);
				return false;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popfloor2.dismiss();
				list2.setVisibility(View.GONE);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text is stored as is, under floor 2 and the room set by the long press.
				String strFloor=etFloor2Name.getText().toString();
				String strRoom=etRoomName2.getText().toString();
				
				strFloorName[1]=strFloor;
				floor2.setText(strFloor+strRoom);
				
				sql.updateFloorName(2, strFloor);
				sql.updateRoomName(2, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list2.setVisibility(View.GONE);
				popfloor2.dismiss();
			}
		});
	}
	
	/** 三楼房间标示的修改*/
	public void ModifyFloor3Name()
	{
		// Same as ModifyFloor1Name for floor 3, with index 2 of strFloorName and the floorname1
		// layout.
		LayoutInflater inflater3=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflater3.inflate(R.layout.floorname1, null);
		popfloor3=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.floornamecancel);
		ImageButton btnOk=(ImageButton) layoutview.findViewById(R.id.floornameok);
		etFloor3Name=(EditText) layoutview.findViewById(R.id.etfloor);
		etRoomName3=(EditText) layoutview.findViewById(R.id.etroom);
		
		list3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=((HashMap<String, String>)list3.
				getItemAtPosition(position)).get("ItemTitle");
				etFloor3Name.setText(strFloorName[2]);
				etRoomName3.setText(name);
				
				popfloor3.setFocusable(true);
				popfloor3.showAsDropDown(floor3);
				currentFloorNum=3;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list3.getItemAtPosition(position)).get("rid");
				tvView=(TextView) view.findViewById(R.id.tvitem);
				return false;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popfloor3.dismiss();
				list3.setVisibility(View.GONE);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both names are written for floor 3 and currentRoomNum, then the row view and the
				// tab are updated.
				String strFloor=etFloor3Name.getText().toString();
				String strRoom=etRoomName3.getText().toString();
				
				strFloorName[2]=strFloor;
				floor3.setText(strFloor+strRoom);
				
				sql.updateFloorName(3, strFloor);
				sql.updateRoomName(3, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list3.setVisibility(View.GONE);
				popfloor3.dismiss();
			}
		});
	}
	
	/** 四楼房间标示的修改*/
	public void ModifyFloor4Name()
	{
		// Same as ModifyFloor1Name for floor 4, with index 3 of strFloorName.
		LayoutInflater inflater4=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflater4.inflate(R.layout.floorname1, null);
		popfloor4=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.floornamecancel);
		ImageButton btnOk=(ImageButton) layoutview.findViewById(R.id.floornameok);
		etFloor4Name=(EditText) layoutview.findViewById(R.id.etfloor);
		etRoomName4=(EditText) layoutview.findViewById(R.id.etroom);
		
		list4.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=((HashMap<String, String>)list4.
				getItemAtPosition(position)).get("ItemTitle");
				etFloor4Name.setText(strFloorName[3]);
				etRoomName4.setText(name);
				
				popfloor4.setFocusable(true);
				popfloor4.showAsDropDown(floor4);
				currentFloorNum=4;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list4.getItemAtPosition(position)).get("rid");
				tvView=(TextView) view.findViewById(R.id.tvitem);
				return false;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popfloor4.dismiss();
				list4.setVisibility(View.GONE);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the floor 4 names, with the room taken from the last long press.
				String strFloor=etFloor4Name.getText().toString();
				String strRoom=etRoomName4.getText().toString();
				
				strFloorName[3]=strFloor;
				floor4.setText(strFloor+strRoom);
				
				sql.updateFloorName(4, strFloor);
				sql.updateRoomName(4, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list4.setVisibility(View.GONE);
				popfloor4.dismiss();
			}
		});
	}
	
	/** 五楼房间标示的修改*/
	public void ModifyFloor5Name()
	{
		// Same as ModifyFloor1Name for floor 5, with index 4 of strFloorName.
		LayoutInflater inflater5=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflater5.inflate(R.layout.floorname1, null);
		popfloor5=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.floornamecancel);
		ImageButton btnOk=(ImageButton) layoutview.findViewById(R.id.floornameok);
		etFloor5Name=(EditText) layoutview.findViewById(R.id.etfloor);
		etRoomName5=(EditText) layoutview.findViewById(R.id.etroom);
		
		list5.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=((HashMap<String, String>)list5.
				getItemAtPosition(position)).get("ItemTitle");
				etFloor5Name.setText(strFloorName[4]);
				etRoomName5.setText(name);
				
				popfloor5.setFocusable(true);
				popfloor5.showAsDropDown(floor5);
				currentFloorNum=5;
				currentRoomNum=(Byte) ((HashMap<String, Object>) list5.getItemAtPosition(position)).get("rid");
				tvView=(TextView) view.findViewById(R.id.tvitem);
				return false;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popfloor5.dismiss();
				list5.setVisibility(View.GONE);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the floor 5 names, with the room taken from the last long press.
				String strFloor=etFloor5Name.getText().toString();
				String strRoom=etRoomName5.getText().toString();
				
				strFloorName[4]=strFloor;
				floor5.setText(strFloor+strRoom);
				
				sql.updateFloorName(5, strFloor);
				sql.updateRoomName(5, currentRoomNum, strRoom);
				tvView.setText(strRoom);
				list5.setVisibility(View.GONE);
				popfloor5.dismiss();
			}
		});
	}
	
	/** 第一个灯的popwindow设置*/
	public void initPopLight1()
	{
		// Each light popup inflates its own view, so every light has its own edit box, which the
		// OK listener captures as final.
		LayoutInflater inflaterdl1=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview1=inflaterdl1.inflate(R.layout.dengname1, null);
		ImageButton btnOK=(ImageButton) layoutview1.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview1.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview1.findViewById(R.id.etlightname);
		popLight1=new PopupWindow(layoutview1, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Made focusable once, so the name box can take keyboard input each time the popup is
		// shown.
		popLight1.setFocusable(true);
		
		btnLight1.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Appears just below the light 1 button.
				popLight1.showAsDropDown(btnLight1);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight1.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty name is ignored, but the popup still closes. A non-empty name goes on
				// screen and into the database under the current floor, room and light number 1.
				if (!etLightName.getText().toString().equals("")) 
				{
					l1Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 1, etLightName.getText().toString());
				}
				popLight1.dismiss();
			}
		});
	}
	
	/** 第二个灯的popwindow设置*/
	public void initPopLight2()
	{
		LayoutInflater inflaterdl2=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		// Lights 2, 5 and 8 use layout dengname2, lights 3 and 6 use dengname3, and lights 1, 4
		// and 7 use dengname1.
		View layoutview=inflaterdl2.inflate(R.layout.dengname2, null);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		popLight2=new PopupWindow(layoutview,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight2.setFocusable(true);
		btnLight2.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Placed at fixed offsets of 84 and 255 pixels from the window's top left, not
				// anchored to the button.
				popLight2.showAtLocation(btnLight2, Gravity.NO_GRAVITY, 84, 255);
				return true;
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 2.
				if (!etLightName.getText().toString().equals("")) 
				{
					l2Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 2, etLightName.getText().toString());
				}
				popLight2.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight2.dismiss();
			}
		});
	}
	
	/** 第三个灯的popwindow设置*/
	public void initPopLight3()
	{
		LayoutInflater inflaterdl3=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflaterdl3.inflate(R.layout.dengname3, null);
		popLight3=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight3.setFocusable(true);
		btnLight3.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Appears just below the light 3 button.
				popLight3.showAsDropDown(btnLight3);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight3.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 3.
				if (!etLightName.getText().toString().equals("")) 
				{
					l3Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 3, etLightName.getText().toString());
				}
				popLight3.dismiss();
			}
		});
	}
	
	/** 第四个灯的popwindow设置*/
	public void initPopLight4()
	{
		LayoutInflater inflaterdl4=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflaterdl4.inflate(R.layout.dengname1, null);
		popLight4=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight4.setFocusable(true);
		btnLight4.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				popLight4.showAsDropDown(btnLight4);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight4.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 4.
				if (!etLightName.getText().toString().equals("")) 
				{
					l4Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 4, etLightName.getText().toString());
				}
				popLight4.dismiss();
			}
		});
	}
	
	/** 第五个灯的popwindow设置*/
	public void initPopLight5()
	{
		LayoutInflater inflaterdl5=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflaterdl5.inflate(R.layout.dengname2, null);
		popLight5=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight5.setFocusable(true);
		btnLight5.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Placed from the button's screen position. A button at x 400, y 300 puts the
				// popup at 290, 372, which is 110 pixels left and 72 below.
				int[] location=new int[2];
				btnLight5.getLocationOnScreen(location);
				popLight5.showAtLocation(btnLight5, Gravity.NO_GRAVITY, location[0]-110, location[1]+72);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight5.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 5.
				if (!etLightName.getText().toString().equals("")) 
				{
					l5Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 5, etLightName.getText().toString());
				}
				popLight5.dismiss();
			}
		});
	}
	
	/** 第六个灯的popwindow设置*/
	public void initPopLight6()
	{
		LayoutInflater inflaterdl6=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflaterdl6.inflate(R.layout.dengname3, null);
		popLight6=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight6.setFocusable(true);
		btnLight6.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				popLight6.showAsDropDown(btnLight6);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight6.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 6.
				if (!etLightName.getText().toString().equals("")) 
				{
					l6Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 6, etLightName.getText().toString());
				}
				popLight6.dismiss();
			}
		});
	}
		
	/** 第七个灯的popwindow设置*/
	public void initPopLight7()
	{
		LayoutInflater inflaterdl7=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflaterdl7.inflate(R.layout.dengname1, null);
		popLight7=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight7.setFocusable(true);
		btnLight7.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				popLight7.showAsDropDown(btnLight7);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight7.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 7.
				if (!etLightName.getText().toString().equals("")) 
				{
					l7Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 7, etLightName.getText().toString());
				}
				popLight7.dismiss();
			}
		});
		
	}
		
	/** 第八个灯的popwindow设置*/
	public void initPopLight8()
	{
		LayoutInflater inflaterdl8=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview=inflaterdl8.inflate(R.layout.dengname2, null);
		popLight8=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.btnlightnameok);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.btnlightnamecancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etlightname);
		
		popLight8.setFocusable(true);
		btnLight8.setOnLongClickListener(new View.OnLongClickListener() {
        	
        	@Override
        	public boolean onLongClick(View v) {
        		// Same placement as light 5: 110 pixels left of and 72 pixels below the button's
        		// screen position.
        		int[] location=new int[2];
        		btnLight8.getLocationOnScreen(location);
        		popLight8.showAtLocation(btnLight8, Gravity.NO_GRAVITY, location[0]-110, location[1]+72);
        		return true;
        	}
        });
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight8.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 8.
				if (!etLightName.getText().toString().equals("")) 
				{
					l8Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 8, etLightName.getText().toString());
				}
				popLight8.dismiss();
			}
		});
		
	}
	
	/** 第九个调光灯1*/
	public void initLight9()
	{
		LayoutInflater inflaterdl9=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Layout tgdengname1 holds a name box with its own id, etname9, and the brightness bar
		// bright1.
		View layoutview=inflaterdl9.inflate(R.layout.tgdengname1, null);
		popLight9=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.tiaogOK);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.tiaogCancel);
		final SeekBar seekBright=(SeekBar) layoutview.findViewById(R.id.bright1);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etname9);
		
		popLight9.setFocusable(true);
		btnLight9.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Placed with Gravity.TOP and fixed offsets of 50 and 353 pixels.
				popLight9.showAtLocation(btnLight9, Gravity.TOP, 50, 353);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight9.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 9.
				if (!etLightName.getText().toString().equals("")) 
				{
					l9Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 9, etLightName.getText().toString());
				}
				popLight9.dismiss();
			}
		});
		
		// Brightness is sent while the bar moves, not when it is released; the start and stop
		// callbacks do nothing.
		seekBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer division lets only progress 0 to 9 through. For example, 7/10 is 0, so 7
				// is sent, while 25/10 is 2, so nothing is sent.
				if((progress/10)==0)
				{
					// Addresses dimmer 1 with second byte 2 and the progress as the last byte. The
					// light9 click handler uses second byte 1 with DEV_ON or DEV_OFF.
					socketApp.RS485_TiaoGuang_Light_Ctrl_CMD(currentFloorNum, 
							currentRoomNum, (byte)1, (byte)2,(byte) progress);
				}
			}
		});
	}
	
	/** 第十个调光灯2*/
	public void initLight10()
	{
		LayoutInflater inflaterdl10=(LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		// Layout tgdengname2 holds the name box etname10 and the bar bright2.
		View layoutview=inflaterdl10.inflate(R.layout.tgdengname2, null);
		popLight10=new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		final SeekBar seekBright=(SeekBar) layoutview.findViewById(R.id.bright2);
		ImageButton btnOK=(ImageButton) layoutview.findViewById(R.id.tiaogOK);
		ImageButton btnCancel=(ImageButton) layoutview.findViewById(R.id.tiaogCancel);
		final EditText etLightName=(EditText) layoutview.findViewById(R.id.etname10);
		
		popLight10.setFocusable(true);
		btnLight10.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Placed at fixed offsets of 45 and 353 pixels from the window's top left.
				popLight10.showAtLocation(btnLight10, Gravity.NO_GRAVITY, 45, 353);
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popLight10.dismiss();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as light 1, saved as light number 10.
				if (!etLightName.getText().toString().equals("")) 
				{
					l10Name.setText(etLightName.getText().toString());
					sql.updateLightName(currentFloorNum,currentRoomNum, 10, etLightName.getText().toString());
				}
				popLight10.dismiss();
			}
		});
		
		seekBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same 0 to 9 filter as light 9. For example, progress 4 is sent and progress 40
				// is not.
				if((progress/10)==0)
				{
					// Addresses dimmer 2 with second byte 2 and the progress as the level.
					socketApp.RS485_TiaoGuang_Light_Ctrl_CMD(currentFloorNum,
							currentRoomNum, (byte)2,(byte) 2,(byte) progress);
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Tab cases highlight the tapped tab with btn_floor2, reset the other four to btn_floor
		// and show only that floor's list. They do not change the current floor or room, which
		// change only when a row is picked or long-pressed.
		switch (v.getId()) 
		{
		case R.id.tv1:
		{ 
			list1.setFocusable(true);
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);
			//show list
			list1.setVisibility(View.VISIBLE);
			list2.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
		}
		break;
		
		case R.id.tv2:
		{
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);
			//show list
			list2.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
		}
		break;
		
		case R.id.tv3:
		{
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);
			//show list
			list3.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
		}
		break;
		
		case R.id.tv4:
		{
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor5.setBackgroundResource(R.drawable.btn_floor);
			//show list
			list4.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list5.setVisibility(View.GONE);
		}
		break;
		
		case R.id.tv5:
		{
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setBackgroundResource(R.drawable.btn_floor);
			floor2.setBackgroundResource(R.drawable.btn_floor);
			floor3.setBackgroundResource(R.drawable.btn_floor);
			floor4.setBackgroundResource(R.drawable.btn_floor);
			//show list
			list5.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.GONE);
			list3.setVisibility(View.GONE);
			list4.setVisibility(View.GONE);
		}
		break;
		
		case R.id.light1:
		{
			// LightStatus starts all false, so the first tap on any light sends DEV_ON. The image
			// changes at once without waiting for a reply, and the next status reply overwrites
			// lights 1 to 8.
			if (LightStatus[0]) 
			{
				// lightxuanzhong is the off image and light is the on image, the same pairing
				// UpdateCtrl uses.
				btnLight1.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[0]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_OFF);
			}else
			{
				btnLight1.setBackgroundResource(R.drawable.light);
				LightStatus[0]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 1 and channel 2.
		case R.id.light2:
		{
			if (LightStatus[1]) 
			{
				btnLight2.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[1]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_OFF);
			}else
			{
				btnLight2.setBackgroundResource(R.drawable.light);
				LightStatus[1]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 2 and channel 3.
		case R.id.light3:
		{
			if (LightStatus[2]) 
			{
				btnLight3.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[2]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)3, Constant.DEV_OFF);
			}else
			{
				btnLight3.setBackgroundResource(R.drawable.light);
				LightStatus[2]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)3, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 3 and channel 4.
		case R.id.light4:
		{
			if (LightStatus[3]) 
			{
				btnLight4.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[3]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)4, Constant.DEV_OFF);
			}else
			{
				btnLight4.setBackgroundResource(R.drawable.light);
				LightStatus[3]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)4, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 4 and channel 5.
		case R.id.light5:
		{
			if (LightStatus[4]) 
			{
				btnLight5.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[4]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)5, Constant.DEV_OFF);
			}else
			{
				btnLight5.setBackgroundResource(R.drawable.light);
				LightStatus[4]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)5, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 5 and channel 6.
		case R.id.light6:
		{
			if (LightStatus[5]) 
			{
				btnLight6.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[5]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)6, Constant.DEV_OFF);
			}else
			{
				btnLight6.setBackgroundResource(R.drawable.light);
				LightStatus[5]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)6, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 6 and channel 7.
		case R.id.light7:
		{
			if (LightStatus[6]) 
			{
				btnLight7.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[6]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)7, Constant.DEV_OFF);
			}else
			{
				btnLight7.setBackgroundResource(R.drawable.light);
				LightStatus[6]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)7, Constant.DEV_ON);
			}
		}
		break;
		
		// Same toggle as light 1, using slot 7 and channel 8.
		case R.id.light8:
		{
			if (LightStatus[7]) 
			{
				btnLight8.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[7]=false;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)8, Constant.DEV_OFF);
			}else
			{
				btnLight8.setBackgroundResource(R.drawable.light);
				LightStatus[7]=true;
				socketApp.RS485_Light_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)8, Constant.DEV_ON);
			}
		}
		break;
		
		case R.id.light9:
		{
			// Light 9 uses the dimmer command with dimmer number 1 and second byte 1. Only this
			// click path, never a status reply, changes LightStatus[8].
			if (LightStatus[8]) 
			{
				btnLight9.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[8]=false;
				socketApp.RS485_TiaoGuang_Light_Ctrl_CMD(currentFloorNum, 
						currentRoomNum,(byte)1,(byte)1, Constant.DEV_OFF);
			}else
			{
				btnLight9.setBackgroundResource(R.drawable.light);
				LightStatus[8]=true;
				socketApp.RS485_TiaoGuang_Light_Ctrl_CMD(currentFloorNum, 
						currentRoomNum, (byte)1,(byte)1,Constant.DEV_ON);
			}
		}
		break;
		
		case R.id.light10:
		{
			// Light 10 is dimmer number 2 with second byte 1, toggled the same way as light 9.
			if (LightStatus[9]) 
			{
				btnLight10.setBackgroundResource(R.drawable.lightxuanzhong);
				LightStatus[9]=false;
				socketApp.RS485_TiaoGuang_Light_Ctrl_CMD(currentFloorNum, 
						currentRoomNum, (byte)2,(byte)1, Constant.DEV_OFF);
			}else
			{
				btnLight10.setBackgroundResource(R.drawable.light);
				LightStatus[9]=true;
				socketApp.RS485_TiaoGuang_Light_Ctrl_CMD(currentFloorNum, 
						currentRoomNum, (byte)2,(byte)1,Constant.DEV_ON);
			}
		}
		break;
		
		default:
			break;
		}
		
	}
	
	/** 更新灯的状态*/
	public void UpdateCtrl()
	{
		// Byte 8+n of the reply belongs to light n, from byte 9 for light 1 to byte 16 for light
		// 8. Any value other than DEV_ON counts as off. It changes views, so it runs only from the
		// handler on the main thread.
		if (data[9]==Constant.DEV_ON) 
		{
			LightStatus[0]=true;
			btnLight1.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[0]=false;
			btnLight1.setBackgroundResource(R.drawable.lightxuanzhong);
		}
		
		if (data[10]==Constant.DEV_ON) 
		{
			LightStatus[1]=true;
			btnLight2.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[1]=false;
			btnLight2.setBackgroundResource(R.drawable.lightxuanzhong);
		}	
		
		if (data[11]==Constant.DEV_ON) 
		{
			LightStatus[2]=true;
			btnLight3.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[2]=false;
			btnLight3.setBackgroundResource(R.drawable.lightxuanzhong);
		}
		
		if (data[12]==Constant.DEV_ON) 
		{
			LightStatus[3]=true;
			btnLight4.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[3]=false;
			btnLight4.setBackgroundResource(R.drawable.lightxuanzhong);
		}
		
		if (data[13]==Constant.DEV_ON) 
		{
			LightStatus[4]=true;
			btnLight5.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[4]=false;
			btnLight5.setBackgroundResource(R.drawable.lightxuanzhong);
		}
		
		if (data[14]==Constant.DEV_ON) 
		{
			LightStatus[5]=true;
			btnLight6.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[5]=false;
			btnLight6.setBackgroundResource(R.drawable.lightxuanzhong);
		}
		
		if (data[15]==Constant.DEV_ON) 
		{
			LightStatus[6]=true;
			btnLight7.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[6]=false;
			btnLight7.setBackgroundResource(R.drawable.lightxuanzhong);
			
		}
		
		if (data[16]==Constant.DEV_ON) 
		{
			LightStatus[7]=true;
			btnLight8.setBackgroundResource(R.drawable.light);
		}else
		{
			LightStatus[7]=false;
			btnLight8.setBackgroundResource(R.drawable.lightxuanzhong);
			
		}
		
		// Clears bytes 9 to 18 after applying them. ReceiveData accepts only replies longer than
		// 18 bytes, so index 18 is in range.
		for (int i = 9; i <=18; i++) 
		{
			data[i]=0;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// sp was opened by ResetFloorRoom in onCreate. commit writes synchronously, so the floor
		// and room are stored before teardown goes on.
		SharedPreferences.Editor et=sp.edit();
		et.putInt("fid", currentFloorNum);
		et.putInt("rid", currentRoomNum);
		et.commit();
		//注销广播接收
		unregisterReceiver(receiver);
		// Closed last, after the receiver that could trigger more updates is gone.
		sql.Close();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//注册广播接收，先注销上次启动注册的
		if (receiver != null) unregisterReceiver(receiver);
		// A fresh receiver on every start. Its filter takes both the data broadcast and the
		// disconnect broadcast.
		receiver = new ReceiveData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.CUSTOM_BROADCAST);
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		registerReceiver(receiver, intentFilter);
		// Each start reports the link state and asks for the current room's light states, off the
		// main thread.
		new Thread(statusPoller).start();
	}

	/** 报告网络状态并读取当前房间灯的状态*/
	Runnable statusPoller = new Runnable() {

		@Override
		public void run() {
			// The link state is sent to the handler, which changes the view on the main thread.
			// This runnable touches no views itself.
			if (socketApp.GetNetStatus()) 
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}else
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
			// ReadyForReceiveData(true) is called before the read request here and in
			// statusRefresher.
			socketApp.ReadyForReceiveData(true);
			// Asks for 8 switch-light states of the current floor and room. ReceiveData and
			// UpdateCtrl handle the reply, reading eight bytes from index 9.
			socketApp.RS485_OneKey_Read_Dev_Status(currentFloorNum, currentRoomNum,
							Constant.EN_SWITCH_LIGHT, (byte)8);
		}
	};
	
	/** 网络已连接时读取当前房间灯的状态*/
	Runnable statusRefresher=new Runnable() {
		
		@Override
		public void run() {
			// Unlike statusPoller, it sends nothing when the link is down and reports no link
			// state.
			if (socketApp.GetNetStatus()) 
			{
				socketApp.ReadyForReceiveData(true);
				socketApp.RS485_OneKey_Read_Dev_Status(currentFloorNum, currentRoomNum,
						Constant.EN_SWITCH_LIGHT, (byte)8);
			}
		}
	};
	
	/** 1:网络已连接，2:网络断开，5:刷新灯的状态*/
	Handler handler=new Handler()
	{
		// Created as a field while the activity is built on the main thread, so handleMessage runs
		// there. Background runnables and the receiver send codes here instead of touching views.
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case Constant.UPDATE_DEV:
				// Sent by ReceiveData after a valid reply has been stored in data.
				UpdateCtrl();
				break;
				
			case Constant.UPDATE_NET_FAIL:
				// Reached from statusPoller when the link is down, or from a disconnect broadcast.
				btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
				Toast.makeText(getApplicationContext(), getString(R.string.net_connect_fail),
					    2000).show();
				break;
				
			case Constant.UPDATE_NET_OK:
				// Sent only by statusPoller, once per onStart.
				btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** 广播接收*/
	public class ReceiveData extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onStart without a scheduler handler, so onReceive runs on the main
			// thread.
			String action = intent.getAction();
			if (action.equals(Constant.CUSTOM_BROADCAST)) {
				byte[] received = intent.getByteArrayExtra("data");
				// A reply is accepted only if it has more than 18 bytes, byte 0 is the terminal
				// data head and byte 4 is the one-key status-read return code. Anything else is
				// ignored.
				if (received != null && received.length > 18
						&& received[0] == Constant.CTRL_TERMINAL_DATA_HEAD
						&&(received[4]==Constant.CMD_RETURN_ONEKEY_READ_DEVICE_STATUS)) {
					// data now refers to the received array, which UpdateCtrl reads and then
					// partly zeroes.
					data = received;
					Log.v("data", "接收的数据" + data[9] + data[10] + data[11] + data[12] + data[13] + data[14]);
					handler.sendEmptyMessage(Constant.UPDATE_DEV);
				}
			}
			
			// Checked as its own if rather than an else, but the two actions differ, so at most
			// one branch runs per broadcast.
			if(action.equals(Constant.DISCONNECT_BROADCAST))
			{
				Log.v("deng", "收到网络断开连接广播");
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}
	}
}
