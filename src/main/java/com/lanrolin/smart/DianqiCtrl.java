/*
 * Drives a screen that switches four appliances in one chosen room of a five-floor building, and
 * keeps their names and the chosen room on the device. Floor tabs open lists of rooms read from
 * SQLData. Picking a room sets currentFloorNum and currentRoomNum, reloads the four appliance
 * names and starts a thread that asks the network layer for their states. Replies arrive as
 * broadcasts: ReceiveData keeps the bytes in data and posts to handler, which runs UpdateCtrl on
 * the main thread to redraw the buttons and refresh DevStatus. Tapping an appliance sends an on or
 * off command based on DevStatus, a long press opens a popup that renames it, and onDestroy stores
 * the room so ResetFloorRoom can select it again on the next onCreate.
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
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class DianqiCtrl extends Activity implements OnClickListener {
	private TextView  tiTextView;
	private TextView  floor1;
	private TextView  floor2;
	private TextView  floor3;
	private TextView  floor4;
	private TextView  floor5;
	private TextView  dName1;
	private TextView  dName2;
	private TextView  dName3;
	private TextView  dName4;
	private ImageButton btnNetStatus;
	private ImageButton btnDianqi1;
	private ImageButton btnDianqi2;
	private ImageButton btnDianqi3;
	private ImageButton btnDianqi4;
	private ListView list1;
	private ListView list2;
	private ListView list3;
	private ListView list4;
	private ListView list5;
	/**
	 * Plain floor names, with slots 0 to 4 holding floors 1 to 5, used to rebuild the tab labels
	 * when a room on another floor is picked.
	 */
	private String[] strFloorName = new String[5];
	/**
	 * The four appliance name labels by index, so GetDianqiName can set them in a loop;
	 * DianqiCtrlInit fills it.
	 */
	private TextView[] dName = new TextView[4];
	/**
	 * Floor and room sent with every command and used for every name lookup; ResetFloorRoom
	 * replaces these starting values during onCreate.
	 */
	private byte currentFloorNum =3;
	private byte currentRoomNum  =1;
	private PopupWindow popDianqi1;
	private PopupWindow popDianqi2;
	private PopupWindow popDianqi3;
	private PopupWindow popDianqi4;
	/**
	 * On state of appliances 1 to 4 at indexes 0 to 3; it is set when a command is sent and
	 * overwritten by each status reply, and a tap always sends the opposite of it.
	 */
	private boolean[]  DevStatus = new boolean[4];
	/**
	 * Preferences named dianqifloor; assigned in ResetFloorRoom and used again by onDestroy, so
	 * onDestroy relies on onCreate having reached that call.
	 */
	private SharedPreferences sp;
	private SQLData sql;
	private SocketNet socketApp;
	private ReceiveData receiver;
	/**
	 * Latest received packet; ReceiveData swaps in each received array, and UpdateCtrl reads bytes
	 * 9 to 12 of it.
	 */
	private byte[] data = new byte[256];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dianqi);
		// The database helper must exist before any of the lookups that follow.
		sql=new SQLData(this);
		tiTextView = (TextView) findViewById(R.id.texttitle);
		tiTextView.setText(this.getString(R.string.btn_dianqi));
		btnNetStatus = (ImageButton) findViewById(R.id.btnNetStatus);
		// The order matters: floor tabs before GetFloorName reads their text, lists before
		// ListEventInit attaches to them, buttons and labels before the popups bind long presses
		// and GetDianqiName fills dName, and ResetFloorRoom before GetDianqiName so the names
		// shown belong to the restored room.
		FloorCtrlInit();
		GetFloorName();
		listitem();
		ListEventInit();
		DianqiCtrlInit();
		initPopDianqi1();
		initPopDianqi2();
		initPopDianqi3();
		initPopDianqi4();
		ResetFloorRoom();
		GetDianqiName();
		// Assigned here, before onStart starts statusPollTask, which calls it.
		socketApp = (SocketNet) getApplication();
	}
	/**
	 * All five tabs report to this activity's onClick, which tells them apart by view id.
	 */
	public void FloorCtrlInit(){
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
	/**
	 * The five handlers differ only in their floor: each labels the chosen floor's tab with floor
	 * name plus room name, resets the other four tabs from strFloorName, stores floor and room,
	 * reloads names and starts roomRefreshTask. listitem must have found the lists first.
	 */
	public void ListEventInit(){
		list1.setOnItemClickListener(new  OnItemClickListener(){
			public  void   onItemClick(AdapterView<?> parent,View view,int  position,long id){
				// The room name is read back from the row map that adapter1 built.
				String title1 = (String) ((HashMap <String,Object>)list1.getItemAtPosition(position)).get("ItemTitle");
				floor1.setText(strFloorName[0]+title1);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 1;
				// The room number sent to the device is the id stored with the row, which stays
				// right when a room without a row is left out of the list.
				currentRoomNum = (Byte) ((HashMap<String, Object>) list1.getItemAtPosition(position)).get("rid");
				// Names load here on the main thread; the status request runs on its own thread,
				// and the buttons change only when the reply comes back through handler.
				GetDianqiName();
				new Thread(roomRefreshTask).start();
				// Hiding the list closes the room menu that the tab click opened.
				list1.setVisibility(View.GONE);
			}
		});
		list2.setOnItemClickListener(new  OnItemClickListener(){
			public  void   onItemClick(AdapterView<?> parent,View view,int  position,long id){
				// Same steps as the floor 1 handler, for floor 2.
				String title2 = (String) ((HashMap <String,Object>)list2.getItemAtPosition(position)).get("ItemTitle");
				floor2.setText(strFloorName[1]+title2);
				floor1.setText(strFloorName[0]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 2;
				// Example: if floor 2 has rows only for rooms 1 and 3, position 1 holds rid 3, so
				// room 3 is addressed.
				currentRoomNum = (Byte) ((HashMap<String, Object>) list2.getItemAtPosition(position)).get("rid");
				GetDianqiName();
				new Thread(roomRefreshTask).start();
				list2.setVisibility(View.GONE);
			}
		});
		list3.setOnItemClickListener(new  OnItemClickListener(){
			public  void   onItemClick(AdapterView<?> parent,View view,int  position,long id){
				// Same steps for floor 3.
				String title3 = (String) ((HashMap <String,Object>)list3.getItemAtPosition(position)).get("ItemTitle");
				floor3.setText(strFloorName[2]+title3);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor4.setText(strFloorName[3]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 3;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list3.getItemAtPosition(position)).get("rid");
				GetDianqiName();
				new Thread(roomRefreshTask).start();
				list3.setVisibility(View.GONE);
			}
		});
		list4.setOnItemClickListener(new  OnItemClickListener(){
			public  void   onItemClick(AdapterView<?> parent,View view,int  position,long id){
				// Same steps for floor 4.
				String title4 = (String) ((HashMap <String,Object>)list4.getItemAtPosition(position)).get("ItemTitle");
				floor4.setText(strFloorName[3]+title4);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor5.setText(strFloorName[4]);
				currentFloorNum = 4;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list4.getItemAtPosition(position)).get("rid");
				GetDianqiName();
				new Thread(roomRefreshTask).start();
				list4.setVisibility(View.GONE);
			}
		});
		list5.setOnItemClickListener(new  OnItemClickListener(){
			public  void   onItemClick(AdapterView<?> parent,View view,int  position,long id){
				// Same steps for floor 5.
				String title5 = (String) ((HashMap <String,Object>)list5.getItemAtPosition(position)).get("ItemTitle");
				floor5.setText(strFloorName[4]+title5);
				floor1.setText(strFloorName[0]);
				floor2.setText(strFloorName[1]);
				floor3.setText(strFloorName[2]);
				floor4.setText(strFloorName[3]);
				currentFloorNum = 5;
				currentRoomNum = (Byte) ((HashMap<String, Object>) list5.getItemAtPosition(position)).get("rid");
				GetDianqiName();
				new Thread(roomRefreshTask).start();
				list5.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Each floor list is filled once here. SimpleAdapter shows only the ItemTitle key in
	 * R.id.tvitem, while rid stays in the row map for the click handler. Room rows added to the
	 * database later appear only when the activity is created again.
	 */
	public void listitem(){
		list1 = (ListView) findViewById(R.id.listfloor1);
		list2 = (ListView) findViewById(R.id.listfloor2);
		list3 = (ListView) findViewById(R.id.listfloor3);
		list4 = (ListView) findViewById(R.id.listfloor4);
		list5 = (ListView) findViewById(R.id.listfloor5);
		SimpleAdapter listItemAdapter1=new SimpleAdapter(this,adapter1(),
				R.layout.listitem,new String[]{"ItemTitle"},
				new int[]{R.id.tvitem});
		list1.setAdapter(listItemAdapter1);
		SimpleAdapter listItemAdapter2=new SimpleAdapter(this,adapter2(),
				R.layout.listitem,new String[]{"ItemTitle"},
				new int[]{R.id.tvitem});
		list2.setAdapter(listItemAdapter2);
		SimpleAdapter listItemAdapter3=new SimpleAdapter(this,adapter3(),
				R.layout.listitem,new String[]{"ItemTitle"},
				new int[]{R.id.tvitem});
		list3.setAdapter(listItemAdapter3);
		SimpleAdapter listItemAdapter4=new SimpleAdapter(this,adapter4(),
				R.layout.listitem,new String[]{"ItemTitle"},
				new int[]{R.id.tvitem});
		list4.setAdapter(listItemAdapter4);
		SimpleAdapter listItemAdapter5=new SimpleAdapter(this,adapter5(),
				R.layout.listitem,new String[]{"ItemTitle"},
				new int[]{R.id.tvitem});
		list5.setAdapter(listItemAdapter5);
	}
	/**
	 * Queries rooms 1 to 5 of floor 1 one at a time and adds a row only when a record is found, so
	 * the list can be shorter than five and positions need not match room numbers. Each row keeps
	 * its room number under rid as a Byte, the type the click handler casts to.
	 */
	public List<Map<String, Object>> adapter1(){			//读出一楼的房间名
		String roomname = null;
	    List<Map<String,Object>>listItem = new ArrayList<Map<String,Object>>();
	    Cursor c;
	    for (int i = 0; i < 5; i++) {
	    	Map<String,Object>map =new HashMap<String,Object>();
	    	c = sql.Query_Room_Name(1, i+1);
	    	// Only the first matching record for each room is read.
	    	if(c.moveToNext()){
	    		roomname = c.getString(c.getColumnIndex("rname"));
		    	map.put("ItemTitle", roomname);
		    	map.put("rid", (byte) (i+1));
		    	listItem.add(map);
	    	}
	    	// Each cursor is closed inside the loop, so at most one is open at a time.
	    	c.close();
		}
		return listItem;
	}
	/**
	 * Same as adapter1, for floor 2.
	 */
	public List<Map<String, Object>> adapter2(){			//读出二楼的房间名
		String roomname = null;
	    List<Map<String,Object>>listItem = new ArrayList<Map<String,Object>>();
	    Cursor c;
	    for (int i = 0; i < 5; i++) {
	    	Map<String,Object>map =new HashMap<String,Object>();
	    	c = sql.Query_Room_Name(2, i+1);
	    	if(c.moveToNext()){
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
	 * Same as adapter1, for floor 3.
	 */
	public List<Map<String, Object>> adapter3(){			//读出三楼的房间名
		String roomname = null;
	    List<Map<String,Object>>listItem = new ArrayList<Map<String,Object>>();
	    Cursor c;
	    for (int i = 0; i < 5; i++) {
	    	Map<String,Object>map =new HashMap<String,Object>();
	    	c = sql.Query_Room_Name(3, i+1);
	    	if(c.moveToNext()){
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
	 * Same as adapter1, for floor 4.
	 */
	public List<Map<String, Object>> adapter4(){			//读出四楼的房间名
		String roomname = null;
	    List<Map<String,Object>>listItem = new ArrayList<Map<String,Object>>();
	    Cursor c;
	    for (int i = 0; i < 5; i++) {
	    	Map<String,Object>map =new HashMap<String,Object>();
	    	c = sql.Query_Room_Name(4, i+1);
	    	if(c.moveToNext()){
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
	 * Same as adapter1, for floor 5.
	 */
	public List<Map<String, Object>> adapter5(){			//读出五楼的房间名
		String roomname = null;
	    List<Map<String,Object>>listItem = new ArrayList<Map<String,Object>>();
	    Cursor c;
	    for (int i = 0; i < 5; i++) {
	    	Map<String,Object>map =new HashMap<String,Object>();
	    	c = sql.Query_Room_Name(5, i+1);
	    	if(c.moveToNext()){
	    		roomname = c.getString(c.getColumnIndex("rname"));
		    	map.put("ItemTitle", roomname);
		    	map.put("rid", (byte) (i+1));
		    	listItem.add(map);
	    	}
	    	c.close();
		}
		return listItem;
	}
	public void GetFloorName(){				//取楼层名
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		Cursor c;
		String floorname = null;
		// Floor id i maps to slot and tab i-1; for example, a stored name for floor 4 goes to
		// strFloorName[3] and floor4.
		for(int i = 1; i <= 5; i++){
			c = sql.Query_Floor_Name(i);
			// Only the first record for a floor is read.
			if(c.moveToNext()){
				floorname = c.getString(c.getColumnIndex("fname"));
				// When no row or a null name is found, the floor and its strFloorName entry keep
				// the layout text.
				if(floorname != null){
					if(i == 1){
						strFloorName[0] = floorname;
						floor1.setText(floorname);
					}else if(i == 2){
						strFloorName[1] = floorname;
						floor2.setText(floorname);
					}else if(i == 3){
						strFloorName[2] = floorname;
						floor3.setText(floorname);
					}else if(i == 4){
						strFloorName[3] = floorname;
						floor4.setText(floorname);
					}else if(i == 5){
						strFloorName[4] = floorname;
						floor5.setText(floorname);
					}
				}
			}
			c.close();
		}
	}
	/**
	 * Fills the four labels for the current floor and room, querying appliance ids 1 to 4 and
	 * writing to dName[i-1], so DianqiCtrlInit must have filled dName first. Where no record
	 * exists, the label falls back to a fixed word followed by the id; appliance 3 with no row
	 * shows that word and 3.
	 */
	public void GetDianqiName(){
		String sname;
		Cursor cursor;
		for(int i = 1; i <= 4; i++){
			cursor = sql.Query_Dianqi_Name(currentFloorNum, currentRoomNum, i);
			if(cursor.moveToNext()){
				sname = cursor.getString(cursor.getColumnIndex("dname"));
				dName[i-1].setText(sname);
			}else{
				dName[i-1].setText("电器" + i);
			}
			// The cursor is closed on every pass, whether or not a row was found.
			cursor.close();
		}
	}
	/**
	 * Clicks go to onClick and touches to CommonUtil.touchDarkEffect; the initPopDianqi methods
	 * bind the long presses later, so this must run before them.
	 */
	public void DianqiCtrlInit(){
		btnDianqi1 = (ImageButton) findViewById(R.id.btn_dianqi1);
		btnDianqi2 = (ImageButton) findViewById(R.id.btn_dianqi2);
		btnDianqi3 = (ImageButton) findViewById(R.id.btn_dianqi3);
		btnDianqi4 = (ImageButton) findViewById(R.id.btn_dianqi4);
		dName1 =  (TextView) findViewById(R.id.dianqi1name);
		dName2 =  (TextView) findViewById(R.id.dianqi2name);
		dName3 =  (TextView) findViewById(R.id.dianqi3name);
		dName4 =  (TextView) findViewById(R.id.dianqi4name);
		dName[0] = dName1;
		dName[1] = dName2;
		dName[2] = dName3;
		dName[3] = dName4;
		btnDianqi1.setOnClickListener(this);
		btnDianqi2.setOnClickListener(this);
		btnDianqi3.setOnClickListener(this);
		btnDianqi4.setOnClickListener(this);
		btnDianqi1.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDianqi2.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDianqi3.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDianqi4.setOnTouchListener(CommonUtil.touchDarkEffect);
	}
	
	/**
	 * Builds the rename popup for appliance 1 once; the long-press handler only shows it, so the
	 * text field keeps whatever was typed the last time it was open.
	 */
	public void initPopDianqi1(){
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview = mLayoutInflater.inflate(R.layout.dianqiname1, null);
		popDianqi1 = new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton  btnOK = (ImageButton) layoutview.findViewById(R.id.btndianqinameok);
		ImageButton  btnCancel = (ImageButton) layoutview.findViewById(R.id.btndianqinamecancel);
		final EditText etDianqiName = (EditText) layoutview.findViewById(R.id.etdianqiname);
		// Focusable so the text field inside the popup can receive keyboard input.
		popDianqi1.setFocusable(true);
		btnDianqi1.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View v) {
				popDianqi1.showAsDropDown(btnDianqi1);
				// Returning true consumes the long press, so no on or off command is sent when the
				// finger lifts.
				return true;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				popDianqi1.dismiss();
			}
		});
		btnOK.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// An empty entry changes nothing; otherwise the label and the stored name change
				// for whichever floor and room are current when OK is pressed.
				if(!etDianqiName.getText().toString().equals("")){
					dName1.setText(etDianqiName.getText().toString());
					sql.updateDianqiName(currentFloorNum, currentRoomNum, 1, etDianqiName.getText().toString());
				}
				popDianqi1.dismiss();
			}
		});
	}
	/**
	 * Same steps as initPopDianqi1, for appliance 2, updating dName2 and stored id 2.
	 */
	public void initPopDianqi2(){
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview = mLayoutInflater.inflate(R.layout.dianqiname2, null);
		popDianqi2 = new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton  btnOK = (ImageButton) layoutview.findViewById(R.id.btndianqinameok);
		ImageButton  btnCancel = (ImageButton) layoutview.findViewById(R.id.btndianqinamecancel);
		final EditText etDianqiName = (EditText) layoutview.findViewById(R.id.etdianqiname);
		popDianqi2.setFocusable(true);
		btnDianqi2.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View v) {
				popDianqi2.showAsDropDown(btnDianqi1);
				return true;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				popDianqi2.dismiss();
			}
		});
		btnOK.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(!etDianqiName.getText().toString().equals("")){
					dName2.setText(etDianqiName.getText().toString());
					sql.updateDianqiName(currentFloorNum, currentRoomNum, 2, etDianqiName.getText().toString());
				}
				popDianqi2.dismiss();
			}
		});
	}
	/**
	 * Same steps as initPopDianqi1, for appliance 3, updating dName3 and stored id 3.
	 */
	public void initPopDianqi3(){
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview = mLayoutInflater.inflate(R.layout.dianqiname1, null);
		popDianqi3 = new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton  btnOK = (ImageButton) layoutview.findViewById(R.id.btndianqinameok);
		ImageButton  btnCancel = (ImageButton) layoutview.findViewById(R.id.btndianqinamecancel);
		final EditText etDianqiName = (EditText) layoutview.findViewById(R.id.etdianqiname);
		popDianqi3.setFocusable(true);
		btnDianqi3.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View v) {
				popDianqi3.showAsDropDown(btnDianqi3);
				return true;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				popDianqi3.dismiss();
			}
		});
		btnOK.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(!etDianqiName.getText().toString().equals("")){
					dName3.setText(etDianqiName.getText().toString());
					sql.updateDianqiName(currentFloorNum, currentRoomNum, 3, etDianqiName.getText().toString());
				}
				popDianqi3.dismiss();
			}
		});
	}
	/**
	 * Same steps as initPopDianqi1, for appliance 4, updating dName4 and stored id 4.
	 */
	public void initPopDianqi4(){
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutview = mLayoutInflater.inflate(R.layout.dianqiname2, null);
		popDianqi4 = new PopupWindow(layoutview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton  btnOK = (ImageButton) layoutview.findViewById(R.id.btndianqinameok);
		ImageButton  btnCancel = (ImageButton) layoutview.findViewById(R.id.btndianqinamecancel);
		final EditText etDianqiName = (EditText) layoutview.findViewById(R.id.etdianqiname);
		popDianqi4.setFocusable(true);
		btnDianqi4.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View v) {
				popDianqi4.showAsDropDown(btnDianqi3);
				return true;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				popDianqi4.dismiss();
			}
		});
		btnOK.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(!etDianqiName.getText().toString().equals("")){
					dName4.setText(etDianqiName.getText().toString());
					sql.updateDianqiName(currentFloorNum, currentRoomNum, 4, etDianqiName.getText().toString());
				}
				popDianqi4.dismiss();
			}
		});
	}
	/**
	 * Restores the floor and room saved by onDestroy, defaulting to floor 3 room 1, then
	 * highlights that floor's tab and labels it with floor name plus room name. It runs after
	 * GetFloorName, so this label replaces the plain name set there.
	 */
	public void ResetFloorRoom(){
		String fname = "";
		String rname = "";
		Cursor c1,c2;
		sp = getSharedPreferences("dianqifloor", MODE_PRIVATE);
		// Stored as int and cast back to byte; onDestroy writes the values from the byte fields.
		currentFloorNum = (byte) sp.getInt("fid", 3);
		currentRoomNum = (byte) sp.getInt("rid", 1);
		c1 = sql.Query_Floor_Name(currentFloorNum);
		c2 = sql.Query_Room_Name(currentFloorNum, currentRoomNum);
		// A missing floor or room row leaves the matching name empty.
		if(c1 != null){
			if(c1.moveToNext()){
				fname = c1.getString(c1.getColumnIndex("fname"));
			}
			c1.close();
		}
		if(c2 != null){
			if(c2.moveToNext()){
				rname = c2.getString(c2.getColumnIndex("rname"));
			}
			c2.close();
		}
		// A floor outside 1 to 5 matches no branch and leaves every tab as it was.
		if(currentFloorNum == 1){
			floor1.setBackgroundResource(R.drawable.btn_floor2);
			floor1.setText(fname+rname);
		}else if(currentFloorNum == 2){
			floor2.setBackgroundResource(R.drawable.btn_floor2);
			floor2.setText(fname+rname);
		}else if(currentFloorNum == 3){
			floor3.setBackgroundResource(R.drawable.btn_floor2);
			floor3.setText(fname+rname);
		}else if(currentFloorNum == 4){
			floor4.setBackgroundResource(R.drawable.btn_floor2);
			floor4.setText(fname+rname);
		}else if(currentFloorNum == 5){
			floor5.setBackgroundResource(R.drawable.btn_floor2);
			floor5.setText(fname+rname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dianqi1:
			if(DevStatus[0]){
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_OFF);
				btnDianqi1.setBackgroundResource(R.drawable.dianqi1);
				DevStatus[0] = false;
			}else{
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)1, Constant.DEV_ON);
				btnDianqi1.setBackgroundResource(R.drawable.dianqipressed);
				DevStatus[0] = true;
			}
			break;
		case R.id.btn_dianqi2:
			if(DevStatus[1]){
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_OFF);
				btnDianqi2.setBackgroundResource(R.drawable.dianqi2);
				DevStatus[1] = false;
			}else{
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)2, Constant.DEV_ON);
				btnDianqi2.setBackgroundResource(R.drawable.dianqipressed);
				DevStatus[1] = true;
			}
			break;
		case R.id.btn_dianqi3:
			if(DevStatus[2]){
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)3, Constant.DEV_OFF);
				btnDianqi3.setBackgroundResource(R.drawable.dianqi3);
				DevStatus[2] = false;
			}else{
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)3, Constant.DEV_ON);
				btnDianqi3.setBackgroundResource(R.drawable.dianqipressed);
				DevStatus[2] = true;
			}
			break;
		case R.id.btn_dianqi4:
			if(DevStatus[3]){
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)4, Constant.DEV_OFF);
				btnDianqi4.setBackgroundResource(R.drawable.dianqi4);
				DevStatus[3] = false;
			}else{
				socketApp.RS485_Outlet_Ctrl_CMD(currentFloorNum, currentRoomNum, (byte)4, Constant.DEV_ON);
				btnDianqi4.setBackgroundResource(R.drawable.dianqipressed);
				DevStatus[3] = true;
			}
			break;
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
	 * Bytes 9 to 12 of the latest packet carry the states of appliances 1 to 4. Only a byte equal
	 * to Constant.DEV_ON counts as on; any other value counts as off. It runs through handler
	 * because it changes views.
	 */
	public void UpdateCtrl(){
		if(data[9] == Constant.DEV_ON){
			DevStatus[0] = true;
			btnDianqi1.setBackgroundResource(R.drawable.dianqipressed);
		}else{
			DevStatus[0] = false;
			btnDianqi1.setBackgroundResource(R.drawable.dianqi1);
		}
		if(data[10] == Constant.DEV_ON){
			DevStatus[1] = true;
			btnDianqi2.setBackgroundResource(R.drawable.dianqipressed);
		}else{
			DevStatus[1] = false;
			btnDianqi2.setBackgroundResource(R.drawable.dianqi2);
		}
		if(data[11] == Constant.DEV_ON){
			DevStatus[2] = true;
			btnDianqi3.setBackgroundResource(R.drawable.dianqipressed);
		}else{
			DevStatus[2] = false;
			btnDianqi3.setBackgroundResource(R.drawable.dianqi3);
		}
		if(data[12] == Constant.DEV_ON){
			DevStatus[3] = true;
			btnDianqi4.setBackgroundResource(R.drawable.dianqipressed);
		}else{
			DevStatus[3] = false;
			btnDianqi4.setBackgroundResource(R.drawable.dianqi4);
		}
		// The four status bytes are zeroed after use, in the array held by data, which is the one
		// taken from the broadcast.
		for(int i = 9; i <= 12; i++){
			data[i] = 0;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver registered here is removed on the next start or in onDestroy.
		if (receiver != null) unregisterReceiver(receiver);
		receiver = new ReceiveData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.CUSTOM_BROADCAST); 
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		registerReceiver(receiver, intentFilter);
		// A status read is requested on every start, so the buttons are refreshed from the device
		// each time this screen comes back.
		new Thread(statusPollTask).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the room for ResetFloorRoom to restore; commit writes synchronously, before the
		// database is closed below.
		SharedPreferences.Editor et = sp.edit();
		et.putInt("fid", currentFloorNum);
		et.putInt("rid", currentRoomNum);
		et.commit();
		unregisterReceiver(receiver);
		sql.Close();
	}
	
	/**
	 * Handles the two actions added in onStart, one carrying packet bytes and one reporting a lost
	 * connection.
	 */
	public class ReceiveData  extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String  action = intent.getAction();
			if(action.equals(Constant.CUSTOM_BROADCAST)){
				byte[] received = intent.getByteArrayExtra("data");
				// Packets of 12 bytes or fewer are dropped, since UpdateCtrl reads up to index 12.
				if(received != null && received.length > 12){
					data = received;
					// Byte 0 must be the terminal data head and byte 4 the status-read reply
					// command; other packets stay in data but redraw nothing.
					if(data[0] == Constant.CTRL_TERMINAL_DATA_HEAD){
						if(data[4] == Constant.CMD_RETURN_ONEKEY_READ_DEVICE_STATUS){
							// The redraw is handed to handler instead of being done inside the
							// receiver.
							handler.sendEmptyMessage(Constant.UPDATE_DEV);
						}
					}
				}
			}
			// Checked separately rather than with else; an intent has a single action, so at most
			// one branch matches.
			if(action.equals(Constant.DISCONNECT_BROADCAST)){
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);  				//连接不成功
			}
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so every message is
	 * handled there and may change views; background tasks use it to report connection state.
	 */
	Handler  handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.UPDATE_NET_OK:
				btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
				break;
			case Constant.UPDATE_NET_FAIL:
				// The lost-connection image and a short message are shown together.
				btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
				Toast.makeText(getApplicationContext(),
						getString(R.string.net_connect_fail), 2000).show();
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
	
	/**
	 * This runs on its own thread from onStart because it talks to the network. Unlike
	 * roomRefreshTask, it sends the read request even when not connected.
	 */
	Runnable statusPollTask = new Runnable() {
		// Runs with the floor and room that are current when the thread starts.
		public void run() {
			// Only a connected state is posted; otherwise the indicator keeps its current image.
			if(socketApp.GetNetStatus()){
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);               //连接成功
			}
			// Called before each status read request, both here and in roomRefreshTask.
			socketApp.ReadyForReceiveData(true);
			socketApp.RS485_OneKey_Read_Dev_Status(currentFloorNum, currentRoomNum, Constant.EN_APPLIANCES, (byte)4);//读取所有电器状态
		}
	};
	
	/**
	 * Started on every room pick; unlike statusPollTask, it never changes the connection
	 * indicator.
	 */
	Runnable roomRefreshTask = new Runnable(){
		public void run() {
			if(socketApp.GetNetStatus()){
				// With no connection, nothing is requested and the buttons keep showing the
				// previous room's states until a reply arrives.
				socketApp.ReadyForReceiveData(true);
				socketApp.RS485_OneKey_Read_Dev_Status(currentFloorNum, currentRoomNum, Constant.EN_APPLIANCES, (byte)4);//读取所有电器状态
			}
			try{
				Thread.sleep(500);
			}catch(Exception e){}
		}
	};
}
