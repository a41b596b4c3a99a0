/*
 * Runs a full-screen background-music control screen: five floor tabs each open a list of rooms
 * read through SQLData, and picking a room sets the floor and room numbers that every command sent
 * through the SocketNet application object is addressed to. onCreate builds the views in a fixed
 * order (labels, floor names, lists, list handlers, music controls, then the saved floor and
 * room). onStart registers a broadcast receiver and starts a one-shot thread that reports link
 * status and asks for the device state. The Handler carries that thread's and the receiver's
 * results to the views, and onDestroy saves floor, room and volume to the same preferences read at
 * start.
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
import android.widget.ImageView;
import android.widget.ListView;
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

public class MusicCtrl extends Activity implements View.OnClickListener{

	/**
	 * Registered in onStart and unregistered in onDestroy; onStart drops the previous instance
	 * first, so a second start does not leave two registered.
	 */
	private ReceiveData receiver;
	/**
	 * Created in onCreate; statusPoller runs on a worker thread, so it posts message codes here
	 * instead of touching views.
	 */
	Handler handler;
	
	
	private TextView tiTextView;
	private ImageButton btnNetStatus;
	
	private TextView floor1;
	private TextView floor2;
	private TextView floor3;
	private TextView floor4;
	private TextView floor5;
	private ListView list1;
	private ListView list2;
	private ListView list3;
	private ListView list4;
	private ListView list5;

	private ImageView imradio;
	private ImageView imdmt;
	private ImageButton btnRadio;
	private ImageButton btnMedia;
	private ImageButton btnFMAdd;
	private ImageButton btnFMReduce;
	private ImageButton btnSourceAdd;
	private ImageButton btnSourceReduce;


	private ImageButton btnSpeaker;
	private SeekBar seekVoice;
	/**
	 * Floor names for floors 1 to 5 at indexes 0 to 4; a list pick puts one of these in front of
	 * the room title and resets the other four labels to theirs.
	 */
	private String[] strFloorName = new String[5];
	/**
	 * Target floor and room of every RS485 command, both 1-based; changed by a room pick or by
	 * ResetFloorRoom, never by tapping a floor tab.
	 */
	private byte currentFloorNum = 3;
	private byte currentRoomNum = 1;
	/**
	 * Last committed volume: set when a drag ends or by ResetMusicParam, sent on unmute and saved
	 * in onDestroy.
	 */
	private int currentVoice = 45;//缺省值
	/**
	 * Index 0 is the radio toggle and index 1 the media toggle; a click on either turns the other
	 * off, so at most one is true.
	 */
	private boolean[] DevStatus = new boolean[2];	
	
	
	private SharedPreferences sp;
	private SQLData sql;
	private SocketNet socketApp;
	
	private boolean isQuiet = false;
	/**
	 * Replaced by each received byte array; in this class it is only read for logging.
	 */
	private byte[] data = new byte[256];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口的标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   //设置全屏模式，隐藏状态栏
		// The window features above are requested before the layout is set, which Android
		// requires.
		setContentView(R.layout.music);
		sql = new SQLData(MusicCtrl.this);  
	    tiTextView = (TextView)findViewById(R.id.texttitle);
	    tiTextView.setText(getString(R.string.btn_music));
	    btnNetStatus = (ImageButton)findViewById(R.id.btnNetStatus);	    
	    // FloorCtrlInit must come before GetFloorName, which reads and writes the floor labels,
	    // and listitem before ListEventInit, which attaches to the lists listitem finds.
	    FloorCtrlInit();
	    GetFloorName();//获得楼层名称	
	    listitem();
	    ListEventInit();//给ListView设置监听事件
	    initMusicCtrl();//初始化音乐控制模块
	    // Runs last so it overwrites the saved floor's label with floor plus room name; it also
	    // sets sp, which ResetMusicParam and onDestroy use.
	    ResetFloorRoom();
	    // Assigned after the listeners are attached; they only read it when clicked, which is
	    // later.
	    socketApp = (SocketNet) getApplication();
	    handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.UPDATE_NET_OK:
					btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
					break;
				case Constant.UPDATE_NET_FAIL:
					btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
					Toast.makeText(getApplicationContext(), getString(R.string.net_connect_fail), 2000).show();					
					break;
				// Code 100 is posted by statusPoller on each start of the activity.
				case 100:
					ResetMusicParam();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}	
	    };       
	}
	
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
	
	public void ListEventInit()
	{
		// Each of the five handlers does the same for its floor: floor name plus room title on
		// that floor's label, plain names back on the other four, floor number recorded, list
		// hidden. Example: picking a room titled Kitchen on floor 2 sets label 2 to
		// strFloorName[1] + "Kitchen" and currentFloorNum to 2.
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	String title1 = (String) ((HashMap)(list1.getItemAtPosition(position)))
	        			.get("ItemTitle");
	        	floor1.setText(strFloorName[0] + title1);
	        	floor2.setText(strFloorName[1]);
	        	floor3.setText(strFloorName[2]);
	        	floor4.setText(strFloorName[3]);
	        	floor5.setText(strFloorName[4]);
	        	currentFloorNum = 1;
	        	// The room number is the id stored with the row. The adapters leave out rooms with
	        	// no row, so after a gap the list position no longer matches it.
	        	currentRoomNum = (Byte) ((HashMap<String, Object>) list1.getItemAtPosition(position)).get("rid");
	        	// Hiding the list leaves the floor tab with the highlight onClick gave it.
	        	list1.setVisibility(View.GONE);
	        }
	        
	    });
		
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	String title2 = (String) ((HashMap)(list2.getItemAtPosition(position)))
	        			.get("ItemTitle");
	        	floor2.setText(strFloorName[1] + title2);
	        	floor1.setText(strFloorName[0]);
	        	floor3.setText(strFloorName[2]);
	        	floor4.setText(strFloorName[3]);
	        	floor5.setText(strFloorName[4]);
	        	currentFloorNum = 2;
	        	// The cast needs rid stored as a Byte, as the adapters store it; putting an
	        	// Integer there would throw ClassCastException.
	        	currentRoomNum = (Byte) ((HashMap<String, Object>) list2.getItemAtPosition(position)).get("rid");
	        	list2.setVisibility(View.GONE);
	        }
	        
	    });
		
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	String title3 = (String) ((HashMap)(list3.getItemAtPosition(position)))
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
		
		list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	String title4 = (String) ((HashMap)(list4.getItemAtPosition(position)))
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
		
		list5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	String title5 = (String) ((HashMap)(list5.getItemAtPosition(position)))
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
	 * Binds each list to its floor's rows, mapping only ItemTitle to the tvitem view; rid travels
	 * in each map without being shown. The rows are read once in onCreate, so later database
	 * changes appear only when the activity is created again.
	 */
	public void listitem() 
    {
	    list1 = (ListView)findViewById(R.id.listfloor1);
	    list2 = (ListView)findViewById(R.id.listfloor2);
	    list3 = (ListView)findViewById(R.id.listfloor3);
	    list4 = (ListView)findViewById(R.id.listfloor4);
	    list5 = (ListView)findViewById(R.id.listfloor5);
	    SimpleAdapter listItemAdapter1 = new SimpleAdapter(this,adapter1(),R.layout.listitem
        ,new String[]{"ItemTitle"},new int[]{R.id.tvitem});
	    list1.setAdapter(listItemAdapter1);
	    SimpleAdapter listItemAdapter2 = new SimpleAdapter(this,adapter2(),R.layout.listitem
	        ,new String[]{"ItemTitle"},new int[]{R.id.tvitem});
	    list2.setAdapter(listItemAdapter2);
	    SimpleAdapter listItemAdapter3 = new SimpleAdapter(this,adapter3(),R.layout.listitem
	        ,new String[]{"ItemTitle"},new int[]{R.id.tvitem});
	    list3.setAdapter(listItemAdapter3);
	    SimpleAdapter listItemAdapter4 = new SimpleAdapter(this,adapter4(),R.layout.listitem
	        ,new String[]{"ItemTitle"},new int[]{R.id.tvitem});
	    list4.setAdapter(listItemAdapter4); 
	    SimpleAdapter listItemAdapter5 = new SimpleAdapter(this,adapter5(),R.layout.listitem
	        ,new String[]{"ItemTitle"},new int[]{R.id.tvitem});
	    list5.setAdapter(listItemAdapter5); 
    }
	
	public List<Map<String, Object>> adapter1()
	{
		List<Map<String, Object>>  listItem = new ArrayList<Map<String, Object>> ();
		// Asks for rooms 1 to 5 of floor 1 and keeps only the first row of each. A room with no
		// row is skipped, so the rooms after it move up one position; each row keeps its room id.
		for (int i = 0; i < 5; i++) 
		{
			Map<String, Object>  map = new HashMap<String, Object> ();
			Cursor c = sql.Query_Room_Name(1, i+1);
			if(c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			// Closed whether or not a row was found, so each loop pass releases its cursor.
			c.close();
		}
		return listItem;		
	}

	/**
	 * Same as adapter1 for floor 2: if rooms 1 and 3 have rows and room 2 does not, the list holds
	 * two items with rid 1 and 3.
	 */
	public List<Map<String, Object>> adapter2()
	{
		List<Map<String, Object>>  listItem = new ArrayList<Map<String, Object>> ();
		for (int i = 0; i < 5; i++) 
		{
			Map<String, Object>  map = new HashMap<String, Object> ();
			Cursor c = sql.Query_Room_Name(2, i+1);
			if(c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;	
	}

	/**
	 * Same as adapter1 for floor 3.
	 */
	public List<Map<String, Object>> adapter3()
	{
		List<Map<String, Object>>  listItem = new ArrayList<Map<String, Object>> ();
		for (int i = 0; i < 5; i++) 
		{
			Map<String, Object>  map = new HashMap<String, Object> ();
			Cursor c = sql.Query_Room_Name(3, i+1);
			if(c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;	
	}
	
	/**
	 * Same as adapter1 for floor 4.
	 */
	public List<Map<String, Object>> adapter4()
	{
		List<Map<String, Object>>  listItem = new ArrayList<Map<String, Object>> ();
		for (int i = 0; i < 5; i++) 
		{
			Map<String, Object>  map = new HashMap<String, Object> ();
			Cursor c = sql.Query_Room_Name(4, i+1);
			if(c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;	
	}

	/**
	 * Same as adapter1 for floor 5.
	 */
	public List<Map<String, Object>> adapter5()
	{
		List<Map<String, Object>>  listItem = new ArrayList<Map<String, Object>> ();
		for (int i = 0; i < 5; i++) 
		{
			Map<String, Object>  map = new HashMap<String, Object> ();
			Cursor c = sql.Query_Room_Name(5, i+1);
			if(c.moveToNext())
			{
				String roomname = c.getString(c.getColumnIndex("rname"));
				map.put("ItemTitle", roomname);
				map.put("rid", (byte) (i+1));
				listItem.add(map);
			}
			c.close();
		}
		return listItem;	
	}
	
	/**
	 * Fills strFloorName and the five floor labels for floors 1 to 5. Where a floor has no row or
	 * a null name, its entry keeps the label's layout text, which the list handlers then show in
	 * front of the room title.
	 */
	public void GetFloorName()
	{		
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		for (int i = 1; i <= 5; i++) 
		{
			// Floors are queried by 1-based id while strFloorName is 0-based, so floor i fills
			// index i-1 in the branches below.
			Cursor c = sql.Query_Floor_Name(i);
			if(c.moveToNext())
			{
				String floorname = c.getString(c.getColumnIndex("fname"));
				if(floorname != null)
				{
					if(i==1)
					{
						strFloorName[0] = floorname;
						floor1.setText(floorname);
					}
					else if(i==2)
					{
						strFloorName[1] = floorname;
						floor2.setText(floorname);
					}
					else if(i==3)
					{
						strFloorName[2] = floorname;
						floor3.setText(floorname);
					}
					else if(i==4)
					{
						strFloorName[3] = floorname;
						floor4.setText(floorname);
					}
					else if(i==5)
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
	 * Binds the radio and media toggles and their arrow buttons to onClick, and starts the four
	 * arrow buttons disabled so none sends until its toggle is turned on. The mute button and seek
	 * bar send the same command shape, differing only in the last value.
	 */
	public void initMusicCtrl()
	{
		imradio = (ImageView)findViewById(R.id.btnradioxuanzejiantou);
		imdmt = (ImageView)findViewById(R.id.btndmtxuanzejiantou);
		btnRadio = (ImageButton)findViewById(R.id.btnradio);
		btnMedia = (ImageButton)findViewById(R.id.btndmt);
		btnFMAdd = (ImageButton)findViewById(R.id.btnradioyou);
		btnFMReduce = (ImageButton)findViewById(R.id.btnradiozuo);
		btnSourceAdd = (ImageButton)findViewById(R.id.btndmtyou);
		btnSourceReduce = (ImageButton)findViewById(R.id.btndmtzuo);
		btnRadio.setOnClickListener(this);
		btnMedia.setOnClickListener(this);
		btnFMAdd.setOnClickListener(this);
		btnFMReduce.setOnClickListener(this);
		btnSourceAdd.setOnClickListener(this);
		btnSourceReduce.setOnClickListener(this);
		btnFMReduce.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnFMAdd.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnSourceAdd.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnSourceReduce.setOnTouchListener(CommonUtil.touchDarkEffect);
		//初始化界面
		btnFMReduce.setEnabled(false);
    	btnFMAdd.setEnabled(false);
		btnSourceAdd.setEnabled(false);
		btnSourceReduce.setEnabled(false);
		seekVoice = (SeekBar)findViewById(R.id.seekBarvoice);
		btnSpeaker = (ImageButton)findViewById(R.id.btnspeaker);
		btnSpeaker.setOnTouchListener(CommonUtil.touchDarkEffect);
		// Muting sends volume 0 and locks the bar; unmuting sends currentVoice and unlocks it, so
		// a drag done before muting is what comes back.
		btnSpeaker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isQuiet)
				{
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)4, (byte)currentVoice);
					btnSpeaker.setBackgroundResource(R.drawable.speaker);
					seekVoice.setEnabled(true);
					isQuiet = false;				
				}else {
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)4, (byte)0);
					btnSpeaker.setBackgroundResource(R.drawable.voicequite);
					seekVoice.setEnabled(false);
					seekVoice.setProgress(currentVoice);
					isQuiet = true;
				}
			}
		});
		seekVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the value at the end of a drag is kept, so currentVoice trails the bar
				// while dragging.
				currentVoice = seekBar.getProgress();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A drag sends at most one command per three steps: dragging from 44 to 50 sends
				// 45 and 48, and a value such as 50 is never sent. fromUser is not checked, so
				// setProgress calls in code pass through here too.
				if(progress%3 ==0)
				{
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)4, (byte)progress);
				}	
			}
		});
	}
	
	/**
	 * Restores the last floor and room from the muscifloor preferences (floor 3, room 1 when
	 * nothing is saved), highlights that floor's tab and labels it floor name plus room name.
	 * Example: saved fid 2 and rid 4 highlight floor2 and set its text to floor 2's name followed
	 * by room 4's name. A saved floor outside 1 to 5 changes no label, yet commands are still
	 * addressed to it.
	 */
	public void ResetFloorRoom()
	{
		String fname = "";
		String rname = "";
		// sp is first set here; ResetMusicParam and onDestroy rely on this having run.
		sp = getSharedPreferences("muscifloor", MODE_PRIVATE);
		currentFloorNum = (byte) sp.getInt("fid", 3);
		currentRoomNum = (byte) sp.getInt("rid", 1);
		Cursor c1 = sql.Query_Floor_Name(currentFloorNum);
		Cursor c2 = sql.Query_Room_Name(currentFloorNum, currentRoomNum);
		// If either query finds no row, fname or rname stays empty.
		if(c1 != null)
		{
			if(c1.moveToNext())
			{
				fname = c1.getString(c1.getColumnIndex("fname"));
			}
			c1.close();
		}
		if(c2 != null)
		{
			if(c2.moveToNext())
			{
				rname = c2.getString(c2.getColumnIndex("rname"));
			}
			c2.close();
		}
		if(currentFloorNum == 1)
		{
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setText(fname + rname);
		}
		else if(currentFloorNum == 2)
		{
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setText(fname + rname);
		}
		else if(currentFloorNum == 3)
		{
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor3.setText(fname + rname);
		}
		else if(currentFloorNum == 4)
		{
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor4.setText(fname + rname);
		}
		else if(currentFloorNum == 5)
		{
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor5.setText(fname + rname);
		}
	}
	
	/**
	 * Reads the saved volume (50 when none) into currentVoice and the bar; reached through handler
	 * code 100 after onCreate has set sp. When this changes the bar's value, onProgressChanged
	 * fires, so a saved value that is a multiple of 3 is also sent to the room.
	 */
	public void ResetMusicParam()
	{
		currentVoice = sp.getInt("voicevalue", 50);
		seekVoice.setProgress(currentVoice); 
	}

	/**
	 * Floor tabs only move the highlight and show that floor's list; the target floor changes only
	 * when a room in the list is picked.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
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
			// Flips the radio state and sends on or off, then always turns the media side off in
			// the views, so the two toggles stay exclusive.
			case R.id.btnradio:
				if(DevStatus[0])
				{
					imradio.setVisibility(View.GONE);
					btnFMAdd.setEnabled(false);
					btnFMReduce.setEnabled(false);
					btnFMAdd.setBackgroundResource(R.drawable.youpressed);
					btnFMReduce.setBackgroundResource(R.drawable.zuopressed);
					DevStatus[0] = false;
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)1, Constant.DEV_OFF);
				}else {
					imradio.setVisibility(View.VISIBLE);
					btnFMAdd.setEnabled(true);
					btnFMReduce.setEnabled(true);
					btnFMAdd.setBackgroundResource(R.drawable.you);
					btnFMReduce.setBackgroundResource(R.drawable.zuo);
					DevStatus[0] = true;
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)1, Constant.DEV_ON);
				}
				DevStatus[1] = false;
				imdmt.setVisibility(View.GONE);
				btnSourceAdd.setEnabled(false);
			    btnSourceReduce.setEnabled(false);				
				btnSourceAdd.setBackgroundResource(R.drawable.youpressed);
				btnSourceReduce.setBackgroundResource(R.drawable.zuopressed);
				break;
			// The radio arrows send the same command with last value 0 for the zuo button and 1
			// for the you button; they are enabled only while the radio is on.
			case R.id.btnradiozuo:
				socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)6, (byte)0);
				break;
			case R.id.btnradioyou:
				socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)6, (byte)1);
				break;
			// Mirror of the radio case: flips the media state, sends on or off, then always turns
			// the radio side off.
			case R.id.btndmt:				
				if(DevStatus[1])
				{
					imdmt.setVisibility(View.GONE);
					btnSourceAdd.setBackgroundResource(R.drawable.youpressed);
					btnSourceReduce.setBackgroundResource(R.drawable.zuopressed);
					btnSourceAdd.setEnabled(false);
					btnSourceReduce.setEnabled(false);				
					DevStatus[1] = false;
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)1, Constant.DEV_OFF);
				}else {
					imdmt.setVisibility(View.VISIBLE);
					btnSourceAdd.setBackgroundResource(R.drawable.you);
					btnSourceReduce.setBackgroundResource(R.drawable.zuo);
					btnSourceAdd.setEnabled(true);
					btnSourceReduce.setEnabled(true);
					DevStatus[1] = true;
					socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, (byte)1, Constant.DEV_ON);
				}
				DevStatus[0] = false;
				imradio.setVisibility(View.GONE);
				btnFMAdd.setEnabled(false);
				btnFMReduce.setEnabled(false);
				btnFMAdd.setBackgroundResource(R.drawable.youpressed);
				btnFMReduce.setBackgroundResource(R.drawable.zuopressed);
				break;
			// The media arrows use their own command values, 0 for zuo and 1 for you, and are
			// enabled only while media is on.
			case R.id.btndmtzuo:
				socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)-1, (byte)3, (byte)0);
				break;
			case R.id.btndmtyou:
				socketApp.RS485_BgMusic_Conver_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)-1, (byte)3, (byte)1);
				break;
			default:
				break;
		}
			
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if (receiver != null) unregisterReceiver(receiver);	//上次启动注册的接收者
		receiver = new ReceiveData();	    
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(Constant.CUSTOM_BROADCAST);//数据通信
	    intentFilter.addAction(Constant.DISCONNECT_BROADCAST);//断开连接
	    registerReceiver(receiver, intentFilter);
		// A fresh one-shot thread each start; it reads currentFloorNum and currentRoomNum as they
		// stand when it runs.
		new Thread(statusPoller).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// commit writes synchronously, so the values are stored before the activity ends; floor
		// and room bytes are widened to int here and cast back to byte in ResetFloorRoom.
		SharedPreferences.Editor et = sp.edit();
		et.putInt("fid", currentFloorNum);
		et.putInt("rid", currentRoomNum);
		et.putInt("voicevalue", currentVoice);
		et.commit();
		sql.Close();
		unregisterReceiver(receiver);
	}

	/**
	 * Runs once per onStart off the UI thread: posts UPDATE_NET_OK only when connected (the fail
	 * icon is set only by ReceiveData on a disconnect broadcast), always posts 100 to restore the
	 * volume, then enables receiving and requests the current room's device status.
	 */
	Runnable statusPoller = new Runnable() {
		
		@Override
		public void run() {
			if(socketApp.GetNetStatus())
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}		
			handler.sendEmptyMessage(100);
			socketApp.ReadyForReceiveData(true);
			socketApp.RS485_Read_Dev_Status(currentFloorNum, currentRoomNum,Constant.EN_BGMUSIC_COVER, (byte)0xc0);	
		}
	};
	

    /**
     * Handles the two actions registered in onStart: a data broadcast replaces data with the
     * received bytes, and a disconnect is forwarded to handler as UPDATE_NET_FAIL.
     */
    public class ReceiveData extends BroadcastReceiver
    {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Constant.CUSTOM_BROADCAST))
			{
				byte[] received = intent.getByteArrayExtra("data");
				if(received != null)
				{
					data = received;
					// A length above 12 keeps index 12 in range for the log line; a shorter array
					// is still stored, just not logged.
					if(data.length > 12)
					{
						Log.v("music", "音乐:"+data[9]+data[10]+data[11]+data[12]);
					}
				}
			}
			 
	        if(action.equals(Constant.DISCONNECT_BROADCAST))//中断连接,在线程中更新UI
	        {
	        	handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
	        } 
		}	  
    	
    }

	
}
