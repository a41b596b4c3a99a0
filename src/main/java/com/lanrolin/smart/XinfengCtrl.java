/*
 * Runs a screen for picking a floor and a room and for toggling a set of control buttons, and it
 * restores the last pick on start and saves it on exit. onCreate looks up the five floor tabs,
 * loads floor names and each floor's room list from SQLData, and highlights the saved pick.
 * Tapping a tab shows that floor's room list, and picking a room records the floor and room
 * numbers and rewrites the tab labels. The switch, the three mode buttons and the four-button
 * btnGao group only change images and which panel is visible. Network state reaches the title-bar
 * icon through handler: a worker thread posts the connected state when the application reports it,
 * and a broadcast receiver posts the disconnected state.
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

/**
 * Implementing OnClickListener lets one onClick method serve both the floor tabs and all eight
 * control buttons.
 */
public class XinfengCtrl extends Activity implements View.OnClickListener {

	/**
	 * The Application object cast to SocketNet, assigned near the end of onCreate.
	 * netStatusChecker reads its status, so the first thread must start only after this
	 * assignment, as it does.
	 */
	private SocketNet socketApp;

	private TextView tiTextView = null;

	private ImageButton btnNetStatus;
	
	private TextView floor1,floor2,floor3,floor4,floor5;
	
	private ListView list1,list2,list3,list4,list5;
	
	/**
	 * Slot i holds the plain name of floor i+1, with no room appended. The list click handlers use
	 * it to reset every tab other than the one just picked.
	 */
	private String[] strFloorName = new String[5];
	
	private SQLData sql;
	
	/**
	 * Floor and room of the current pick. These starting values match the defaults in
	 * ResetFloorRoom, which overwrites both from preferences, and onDestroy writes them back.
	 */
	private byte currentFloorNum = 3;
	private byte currentRoomNum = 1;
	
	/**
	 * Assigned in ResetFloorRoom and used again in onDestroy to save the pick, so ResetFloorRoom
	 * must run first.
	 */
	private SharedPreferences sp;
	
	private RelativeLayout workLayout,closedLayout;
	private ImageButton btnswitch,btnAutoMode,btnHandMode,btnTimerMode,btnGao,btnMid,btnDi,btnStop;
	
	private boolean bswitchstatus = false;
	
	/**
	 * Registered in onStart, replaced on each later start, and unregistered in onDestroy.
	 */
	private ReceiveData receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature above only takes effect before the content is set, and every
		// findViewById below needs this layout.
		setContentView(R.layout.xinfeng);
		
		// Created before the loaders below because all of them query it.
		sql = new SQLData(this);
		
		tiTextView = (TextView) findViewById(R.id.texttitle);
		tiTextView.setText(getString(R.string.btn_xinfeng));
		btnNetStatus = (ImageButton) findViewById(R.id.btnNetStatus);
		
		// These calls depend on their order. GetFloorName reads the tab texts that FloorCtrlInit
		// looks up, ListEventInit needs the ListViews that listitem assigns, and ResetFloorRoom
		// relabels one tab after GetFloorName and assigns sp for onDestroy.
		FloorCtrlInit();
		GetFloorName();
		listitem();
		ListEventInit();
		initXinfengCtrl();
		ResetFloorRoom();
		

		socketApp = (SocketNet) getApplication();
		// The first status check. onStart runs right after onCreate and starts another one.
		new Thread(netStatusChecker).start();
	}

	/**
	 * The Activity is constructed on the main thread, so this Handler is bound to that thread.
	 * handleMessage can therefore touch views even when netStatusChecker sends from its worker
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Constant.UPDATE_NET_OK:
				btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
				break;
			// Sent only by ReceiveData when the disconnect broadcast arrives.
			case Constant.UPDATE_NET_FAIL:
				btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
				Toast.makeText(getApplicationContext(), "网络连接已断开",
						Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

	Runnable netStatusChecker = new Runnable() {

		public void run() {
			// Nothing is posted when the status is false, so the icon keeps its current image. The
			// disconnected image comes only through the broadcast path.
			if (socketApp.GetNetStatus())
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
		}
	};
	
	/**
	 * Looks up the five floor tabs and routes their taps to onClick, where the tab's id decides
	 * which room list to show.
	 */
	public void FloorCtrlInit()
	{
		floor1 = (TextView)findViewById(R.id.tv1);
		floor2 = (TextView)findViewById(R.id.tv2);
		floor3 = (TextView)findViewById(R.id.tv3);
		floor4 = (TextView)findViewById(R.id.tv4);
		floor5 = (TextView)findViewById(R.id.tv5);
		
		floor1.setOnClickListener(this);
		floor2.setOnClickListener(this);
		floor3.setOnClickListener(this);
		floor4.setOnClickListener(this);
		floor5.setOnClickListener(this);
	}
	
	/**
	 * Gives each room list a click handler. All five handlers follow the same steps with their own
	 * floor index: the picked tab shows floor name plus room name, the other four go back to their
	 * plain names from strFloorName, the floor number is set from the list itself, and the list
	 * hides itself. The tab backgrounds stay as onClick left them.
	 */
	public void ListEventInit()
	{
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 public void onItemClick(AdapterView<?> parent, 
	                 View view, int position, long id) {
				
				 @SuppressWarnings("unchecked")
				HashMap<String,Object> item = (HashMap<String,Object>)list1.getItemAtPosition(position);
				 
				 String title1 = (String)item.get("ItemTitle");
			     // If that floor's name was never loaded, strFloorName[0] holds the layout text.
			     floor1.setText(strFloorName[0] + title1);
			     floor2.setText(strFloorName[1]);
			     floor3.setText(strFloorName[2]);
			     floor4.setText(strFloorName[3]);
			     floor5.setText(strFloorName[4]);
			     
			     // The floor number comes from which list was tapped, not from the row.
			     currentFloorNum = 1;
			     // The room number is the id stored with the row. adapter1 leaves out ids that
			     // return no row, so with room 2 missing, position 1 is room 3 and is saved as 3.
			     currentRoomNum = (Byte) item.get("rid");
			     
				 list1.setVisibility(View.GONE);
			 }
		});
		
		
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 public void onItemClick(AdapterView<?> parent, 
	                 View view, int position, long id) {
				 @SuppressWarnings("unchecked")
				HashMap<String,Object> item = (HashMap<String,Object>)list2.getItemAtPosition(position);
				
				 String title2 = (String)item.get("ItemTitle");
			     floor2.setText(strFloorName[1] + title2);
			     floor1.setText(strFloorName[0]);
			     floor3.setText(strFloorName[2]);
			     floor4.setText(strFloorName[3]);
			     floor5.setText(strFloorName[4]);
			     
			     currentFloorNum = 2;
			     // The Byte cast works because adapter2 put rid in as a byte, which the map boxed
			     // to Byte. Storing an int under rid would make this cast throw
			     // ClassCastException.
			     currentRoomNum = (Byte) item.get("rid");
		
				 list2.setVisibility(View.GONE);
			 }
		});
		
		
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 public void onItemClick(AdapterView<?> parent, 
	                 View view, int position, long id) {
				 @SuppressWarnings("unchecked")
				HashMap<String,Object> item = (HashMap<String,Object>)list3.getItemAtPosition(position);
				 String title3 = (String)item.get("ItemTitle");
			     floor3.setText(strFloorName[2] + title3);
			     floor1.setText(strFloorName[0]);
			     floor2.setText(strFloorName[1]);
			     floor4.setText(strFloorName[3]);
			     floor5.setText(strFloorName[4]);
			     
			     currentFloorNum = 3;
			     currentRoomNum = (Byte) item.get("rid");
			     
				 list3.setVisibility(View.GONE);
			 }
		});
		
		
		list4.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 public void onItemClick(AdapterView<?> parent, 
	                 View view, int position, long id) {
				 @SuppressWarnings("unchecked")
				HashMap<String,Object> item = (HashMap<String,Object>)list4.getItemAtPosition(position);

				 String title4 = (String)item.get("ItemTitle");
			     floor4.setText(strFloorName[3] + title4);
			     floor1.setText(strFloorName[0]);
			     floor2.setText(strFloorName[1]);
			     floor3.setText(strFloorName[2]);
			     floor5.setText(strFloorName[4]);
			     
			     currentFloorNum = 4;
			     currentRoomNum = (Byte) item.get("rid");
			     
				 list4.setVisibility(View.GONE);
			 }
		});
		
		
		list5.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 public void onItemClick(AdapterView<?> parent, 
	                 View view, int position, long id) {
				 @SuppressWarnings("unchecked")
				HashMap<String,Object> item = (HashMap<String,Object>)list5.getItemAtPosition(position);

				 String title5 = (String)item.get("ItemTitle");
			     floor5.setText(strFloorName[4] + title5);
			     floor1.setText(strFloorName[0]);
			     floor2.setText(strFloorName[1]);
			     floor3.setText(strFloorName[2]);
			     floor4.setText(strFloorName[3]);
			     
			     currentFloorNum = 5;
			     currentRoomNum = (Byte) item.get("rid");
				 list5.setVisibility(View.GONE);
			 }
		});
	}
	
	/**
	 * Assigns the five ListViews and binds each one to the rows from its adapter method. Only the
	 * ItemTitle value is drawn into tvitem. rid stays in each row map for the click handlers to
	 * read.
	 */
	public void listitem()
	{		
		list1 = (ListView)findViewById(R.id.listfloor1);
		list2 = (ListView)findViewById(R.id.listfloor2);
		list3 = (ListView)findViewById(R.id.listfloor3);
		list4 = (ListView)findViewById(R.id.listfloor4);
		list5 = (ListView)findViewById(R.id.listfloor5);
		
		SimpleAdapter listItemAdapter1 = new SimpleAdapter(this, adapter1(), 
				R.layout.listitem, 
				new String[]{"ItemTitle"}, 
				new int[]{R.id.tvitem}); 
		list1.setAdapter(listItemAdapter1);
		
		
		SimpleAdapter listItemAdapter2 = new SimpleAdapter(this, adapter2(), 
				R.layout.listitem, 
				new String[]{"ItemTitle"}, 
				new int[]{R.id.tvitem}); 
		list2.setAdapter(listItemAdapter2);
		
		
		SimpleAdapter listItemAdapter3 = new SimpleAdapter(this, adapter3(), 
				R.layout.listitem, 
				new String[]{"ItemTitle"}, 
				new int[]{R.id.tvitem}); 
		list3.setAdapter(listItemAdapter3);
		
		
		SimpleAdapter listItemAdapter4 = new SimpleAdapter(this, adapter4(), 
				R.layout.listitem, 
				new String[]{"ItemTitle"}, 
				new int[]{R.id.tvitem}); 
		list4.setAdapter(listItemAdapter4);
		
		
		SimpleAdapter listItemAdapter5 = new SimpleAdapter(this, adapter5(), 
				R.layout.listitem, 
				new String[]{"ItemTitle"}, 
				new int[]{R.id.tvitem}); 
		list5.setAdapter(listItemAdapter5);
	}
	
	/**
	 * Builds floor 1's room rows by asking for room ids 1 to 5 one at a time. Only the first row
	 * of each cursor is read, and an id with no row adds nothing, so the list has zero to five
	 * entries. For example, if only rooms 1 and 4 exist, it returns two rows with rid 1 and 4.
	 */
	public List<Map<String, Object>> adapter1()
	{
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(1,i+1);
			String roomname;
			if(c.moveToNext())
			{
				roomname = c.getString(c.getColumnIndex("rname"));
			    map.put("ItemTitle", roomname);
			    map.put("rid", (byte) (i+1));
			    listItem.add(map);
			}
			// Closed on both branches, so no cursor stays open from one room id to the next.
			c.close();
		}
		return listItem;
	}
	
	/**
	 * Same steps as adapter1, for floor 2. Across the five methods, only the floor number passed
	 * to Query_Room_Name differs.
	 */
	public  List<Map<String, Object>> adapter2()
	{
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(2,i+1);
			String roomname;
			if(c.moveToNext())
			{
				roomname = c.getString(c.getColumnIndex("rname"));
			    map.put("ItemTitle", roomname );
			    map.put("rid", (byte) (i+1));
			    listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	/**
	 * The floor 3 version of adapter1.
	 */
	public  List<Map<String, Object>> adapter3()
	{
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			Cursor c = sql.Query_Room_Name(3,i+1);
			String roomname;
			if(c.moveToNext())
			{
				roomname = c.getString(c.getColumnIndex("rname"));
			    map.put("ItemTitle", roomname);
			    map.put("rid", (byte) (i+1));
			    listItem.add(map);
			}
			c.close();
		}
		return listItem;
	}
	
	
    /**
     * The floor 4 version of adapter1.
     */
    public  List<Map<String, Object>> adapter4()
    {
    	List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
   	    for (int i = 0; i < 5; i++)
  	    {
       	    Map<String, Object> map = new HashMap<String, Object>();
       	    Cursor c = sql.Query_Room_Name(4,i+1);
       	    String roomname;
       	    if(c.moveToNext())
       	    {
       		    roomname = c.getString(c.getColumnIndex("rname"));
       		    map.put("ItemTitle", roomname);
       		    map.put("rid", (byte) (i+1));
       		    listItem.add(map);
       	    }
       	    c.close();
        }
  	    return listItem;
    }
	
	
    /**
     * The floor 5 version of adapter1.
     */
    public  List<Map<String, Object>> adapter5()
    {
    	List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
       	for (int i = 0; i < 5; i++)
    	{
       		Map<String, Object> map = new HashMap<String, Object>();
       		Cursor c = sql.Query_Room_Name(5,i+1);
       		String roomname;
       		if(c.moveToNext())
       		{
       			roomname = c.getString(c.getColumnIndex("rname"));
       			map.put("ItemTitle", roomname);
       			map.put("rid", (byte) (i+1));
       			listItem.add(map);
       	    }
       		c.close();
        }
  	return listItem;
  }
	
	/**
	 * Floors 1 to 5 map to strFloorName[j-1] and floorj. A floor with no row or a null name keeps
	 * its layout text, in the label and in its array slot.
	 */
	public void GetFloorName()
	{
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		// Must run after FloorCtrlInit, because it reads the tab views that method looks up.
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		for(int j = 1;j<=5;j++)
		{
			Cursor c;
			c = sql.Query_Floor_Name(j);
			String floorname;
			// Only the first row for a floor is read, and any further rows are ignored.
			if(c.moveToNext())
			{
				floorname = c.getString(c.getColumnIndex("fname"));
				if(floorname!=null)
				{
					if(j == 1)
					{
					   strFloorName[0] = floorname;
					   floor1.setText(floorname);
					}
					else if(j == 2)
					{
						strFloorName[1] = floorname;
						floor2.setText(floorname);
					}
					else if(j == 3)
					{
						strFloorName[2] = floorname;
						floor3.setText(floorname);		
					}
					else if(j == 4)
					{
						strFloorName[3] = floorname;
						floor4.setText(floorname);
					}
					else if(j == 5)
					{
						strFloorName[4] = floorname;
						floor5.setText(floorname);
					}
				}
			}
			// Closed for every floor, whether or not a name was found.
			c.close();
		}
	}
	
	/**
	 * Restores the last saved pick from the preferences file named here. It shows the pick on that
	 * floor's tab with the highlighted background, and the other four tabs keep their layout
	 * backgrounds.
	 */
	public void ResetFloorRoom()
	{
		sp = getSharedPreferences("xinfengfloor", MODE_PRIVATE);
		
		String fname ="";
		String  rname ="";
		
		// With no saved values this gives floor 3, room 1. onDestroy saves these numbers from
		// bytes, so the cast back to byte gives the same value.
		currentFloorNum = (byte)sp.getInt("fid", 3);
		currentRoomNum = (byte)sp.getInt("rid", 1);
		
		Cursor c1 = sql.Query_Floor_Name(currentFloorNum);
		Cursor c2 = sql.Query_Room_Name(currentFloorNum, currentRoomNum);
		// Both cursors are null-checked here. A missing row leaves fname or rname empty.
		if(c1!=null)
		{
			if(c1.moveToNext())
			{
			    fname = c1.getString(c1.getColumnIndex("fname"));
			}
			c1.close();
		}
		
		if(c2!=null)
		{
			if(c2.moveToNext())
			{
			    rname = c2.getString(c2.getColumnIndex("rname"));
			}
			c2.close();
		}
		
		// A saved floor outside 1 to 5 matches no branch, so no tab is highlighted or relabelled.
		// The numbers are still kept and saved again on exit.
		if(currentFloorNum == 1)
		{
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			// A missing part shows as nothing. For example, a missing room row gives "<floor>".
			floor1.setText(fname+rname);
		}
		else if(currentFloorNum == 2)
		{
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setText(fname+rname);
		}
		else if(currentFloorNum == 3)
		{
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor3.setText(fname+rname);
		}
		else if(currentFloorNum == 4)
		{
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor4.setText(fname+rname);
		}
		else if(currentFloorNum == 5)
		{
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor5.setText(fname+rname);	
		}
		
	}
	
	/**
	 * Looks up the two panels and the eight control buttons. Every button sends taps to onClick
	 * and shares the touch listener CommonUtil.touchDarkEffect, so changing that listener affects
	 * all eight.
	 */
	public void initXinfengCtrl()
	{
		workLayout = (RelativeLayout)findViewById(R.id.xfworkbg);
		closedLayout = (RelativeLayout)findViewById(R.id.xfclosebg);
		
		btnswitch = (ImageButton)findViewById(R.id.btnxinfengswitch);
		btnAutoMode = (ImageButton)findViewById(R.id.btnautomode);
		btnHandMode = (ImageButton)findViewById(R.id.btnsdmode);
		btnTimerMode = (ImageButton)findViewById(R.id.btntimermode);
		btnGao = (ImageButton)findViewById(R.id.btngao);
		btnMid = (ImageButton)findViewById(R.id.btnzhong);
		btnDi = (ImageButton)findViewById(R.id.btndi);
		btnStop = (ImageButton)findViewById(R.id.btnstop);
		
		btnAutoMode.setOnClickListener(this);
		btnHandMode.setOnClickListener(this);
		btnTimerMode.setOnClickListener(this);
		btnswitch.setOnClickListener(this);
		btnGao.setOnClickListener(this);
		btnMid.setOnClickListener(this);
		btnDi.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		
		btnswitch.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnAutoMode.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnHandMode.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnTimerMode.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnGao.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnMid.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDi.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnStop.setOnTouchListener(CommonUtil.touchDarkEffect);
	}

	/**
	 * One switch on the view id handles the floor tabs and the control buttons. Any id not listed
	 * falls to default and does nothing.
	 */
	public void onClick(View v) {
		switch(v.getId())
		{
		// Each floor case highlights its own tab, resets the other four, and shows only its own
		// list, so after a tab tap exactly one room list is visible. Only this case also makes its
		// list focusable.
		case R.id.tv1:
			
			    list1.setFocusable(true);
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
			
		// btnGao, btnMid, btnDi and btnStop form one exclusive group, and these cases change
		// backgrounds only. Each case must reset all four so that only one shows the pressed
		// image.
		case R.id.btngao:
			   btnGao.setBackgroundResource(R.drawable.gaopressed);
			   btnMid.setBackgroundResource(R.drawable.zhong);
			   btnDi.setBackgroundResource(R.drawable.di);
			   btnStop.setBackgroundResource(R.drawable.stop);
			break;
			
		case R.id.btnzhong:
			   btnGao.setBackgroundResource(R.drawable.gao);
			   btnMid.setBackgroundResource(R.drawable.zhongpressed);
			   btnDi.setBackgroundResource(R.drawable.di);
			   btnStop.setBackgroundResource(R.drawable.stop);
			break;
			
		case R.id.btndi:
			   btnGao.setBackgroundResource(R.drawable.gao);
			   btnMid.setBackgroundResource(R.drawable.zhong);
			   btnDi.setBackgroundResource(R.drawable.dipressed);
			   btnStop.setBackgroundResource(R.drawable.stop);
			break;
			
		// The three mode buttons form their own exclusive group. As in the btnGao group, each case
		// sets all three images and changes nothing else.
		case R.id.btnautomode:
			   btnAutoMode.setBackgroundResource(R.drawable.zidongpressed);
			   btnHandMode.setBackgroundResource(R.drawable.shoudong);
			   btnTimerMode.setBackgroundResource(R.drawable.dingshi);
		    break;
		case R.id.btnsdmode:
			   btnAutoMode.setBackgroundResource(R.drawable.zidong);
			   btnHandMode.setBackgroundResource(R.drawable.shoudongpressed);
			   btnTimerMode.setBackgroundResource(R.drawable.dingshi);
		   break;
		case R.id.btntimermode:
			   btnAutoMode.setBackgroundResource(R.drawable.zidong);
			   btnHandMode.setBackgroundResource(R.drawable.shoudong);
			   btnTimerMode.setBackgroundResource(R.drawable.dingshipressed);
		   break;
		case R.id.btnstop:
			   btnGao.setBackgroundResource(R.drawable.gao);
			   btnMid.setBackgroundResource(R.drawable.zhong);
			   btnDi.setBackgroundResource(R.drawable.di);
			   btnStop.setBackgroundResource(R.drawable.stoppressed);
		      break;
		// bswitchstatus starts false, so the first tap shows workLayout and the "on" image.
		// workLayout and closedLayout are always opposite in visibility.
		case R.id.btnxinfengswitch:
			if(bswitchstatus)
			{
				workLayout.setVisibility(View.INVISIBLE);
				closedLayout.setVisibility(View.VISIBLE);
				btnswitch.setBackgroundResource(R.drawable.kongtiaooff);
				bswitchstatus = false;
			}else
			{
				workLayout.setVisibility(View.VISIBLE);
				closedLayout.setVisibility(View.INVISIBLE);
				btnswitch.setBackgroundResource(R.drawable.kongtiaoon);
				bswitchstatus = true;
			}
			break;
		default:break;
		}
	}
	
	/**
	 * onStart runs again each time the activity comes back from being stopped, but onDestroy
	 * unregisters only once. Dropping the old receiver first keeps a single registration.
	 * CUSTOM_BROADCAST is in the filter, but ReceiveData acts only on the disconnect action.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (receiver != null) unregisterReceiver(receiver);	//上次启动注册的接收者
		receiver = new ReceiveData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.CUSTOM_BROADCAST);
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		this.registerReceiver(receiver, intentFilter);
		// Checks the connection again each time the screen starts.
		new Thread(netStatusChecker).start();
	}
	
	/**
	 * Turns the disconnect broadcast into an UPDATE_NET_FAIL message for handler, so the icon and
	 * toast change in one place. Every other action is ignored.
	 */
	public class ReceiveData extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.DISCONNECT_BROADCAST)) {
				Log.v("devtag", "收到网络断开连接广播");
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}

	}
	
	/**
	 * Saves the current floor and room under the keys ResetFloorRoom reads, so the next creation
	 * of this screen restores them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences.Editor et = sp.edit();
	    et.putInt("fid", currentFloorNum);
	    et.putInt("rid", currentRoomNum);
			
	    // commit writes synchronously, so the values are stored before the database is closed and
	    // the receiver released.
	    et.commit();
		// Closed only after the preferences are saved. Nothing later in this method queries sql.
		sql.Close();
		unregisterReceiver(receiver);
	}

}
