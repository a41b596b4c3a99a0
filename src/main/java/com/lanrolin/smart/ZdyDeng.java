/*
 * Lets the user pick one light in a room and passes that choice to ZdyMainActivity. Five floor
 * labels each open a list of that floor's rooms, read from SQLData. Picking a room stores its
 * floor and room numbers in currentFloorNum and currentRoomNum, and shows the room name after the
 * floor name. Tapping one of ten light buttons stores a device id in a ZdyInfo. Once a room is
 * set, the tap also looks up the floor, room and light names, fills the rest of the ZdyInfo,
 * starts ZdyMainActivity with it under "data" and finishes. The setup calls in onCreate depend on
 * their order.
 */
package com.lanrolin.smart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrolin.until.Constant;
import com.lanrolin.utils.CommonUtil;
import com.lanrolin.utils.SQLData;
import com.lanrolin.utils.ZdyInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZdyDeng extends Activity implements View.OnClickListener, Serializable{
	private ImageButton btnLight1,btnLight2,btnLight3,btnLight4,btnLight5;
	private ImageButton btnLight6,btnLight7,btnLight8,btnLight9,btnLight10;
	private TextView floor1,floor2,floor3,floor4,floor5;//A区相关的曾功能
	private ListView list1,list2,list3,list4,list5;//A区相关的层功能
	private SQLData sql ;
	/**
	 * Both stay 0 until a room is picked from a list. The listeners then set the floor to 1..5 and
	 * the room to the row's rid, also 1..5. onClick sends nothing while the room is still 0.
	 */
	private byte currentFloorNum = 0,currentRoomNum = 0;
	/**
	 * Index 0 to 4 holds the names of floors 1 to 5. An entry keeps the label's layout text when its
	 * floor has no name row.
	 */
	private String[] strFloorName = new String[5];
	/**
	 * One instance per screen. A light tap sets its device id, and the send step in onClick adds
	 * floor, room, type and display text before the object is passed on as a Parcelable.
	 */
	private ZdyInfo zdyInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	 	WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.zdylight);
		// Created before GetFloorName and listitem, both of which query it during setup.
		sql=new SQLData(this);
		zdyInfo = new ZdyInfo();
		// FloorCtrlInit binds the labels whose text GetFloorName reads first, and listitem binds
		// the lists that ListEventInit attaches listeners to. Swapping either pair leaves a field
		// null and throws.
		FloorCtrlInit();		
		GetFloorName();
		listitem();
		ListEventInit();		
		initCtrl();	
		
		
	}
	
	
	//A区曾初始化函数
	public void FloorCtrlInit()
	{
		// Every label sends its clicks to onClick, which tells them apart by view id, and all five
		// share the one touch listener CommonUtil.touchDarkEffect.
		floor1=(TextView)findViewById(R.id.tv1);
		floor2=(TextView)findViewById(R.id.tv2);
		floor3=(TextView)findViewById(R.id.tv3);
		floor4=(TextView)findViewById(R.id.tv4);
		floor5=(TextView)findViewById(R.id.tv5);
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
	//list的点击事件
    public void ListEventInit()
	{
		 //设置list的点击事件
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The row is a map built by adapter1, so "ItemTitle" holds the room name shown in
		    	// the list.
		    	HashMap<String, String> ki = (HashMap<String, String>) list1.getItemAtPosition(position);
		    	String title1=ki.get("ItemTitle");
		    	
		    	// The chosen floor's label shows its name followed directly by the room name, with
		    	// no separator: "F1" and "Hall" give "F1Hall". The other four labels go back to
		    	// their bare names, so only one label carries a room at a time.
		    	floor1.setText(strFloorName[0]+title1);
		    	floor2.setText(strFloorName[1]);
		       	floor3.setText(strFloorName[2]);
		       	floor4.setText(strFloorName[3]);
		       	floor5.setText(strFloorName[4]);
		       	// The room number is the id stored with the row, whatever its position.
		       	currentFloorNum = 1;
		       	// adapter1 stores rid as a boxed byte, which is why this Byte cast holds.
		       	currentRoomNum = (Byte) ((HashMap<String, Object>) list1.getItemAtPosition(position)).get("rid");
		        // The list hides after a pick; tapping the floor label again makes it visible.
		        list1.setVisibility(View.GONE);
		        		      		
		      }

			
		}); 
		
	//设置list的点击事件
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	HashMap<String, String> ki = (HashMap<String, String>) list2.getItemAtPosition(position);
		    	String title2=ki.get("ItemTitle");
		         
		    	// Mirrors list1's listener for floor 2. This label gets the room suffix and the
		    	// other labels go back to plain names.
		    	floor2.setText(strFloorName[1]+title2);
		    	floor1.setText(strFloorName[0]);
		    	floor3.setText(strFloorName[2]);
		    	floor4.setText(strFloorName[3]);
		    	floor5.setText(strFloorName[4]);
		    	currentFloorNum = 2;
		       	// As on floor 1, a room with no row shifts later rows up, so rid can differ from
		       	// position + 1.
		       	currentRoomNum = (Byte) ((HashMap<String, Object>) list2.getItemAtPosition(position)).get("rid");
		        list2.setVisibility(View.GONE);
		      }

			
		}); 
		
	//设置list的点击事件
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	HashMap<String, String> ki = (HashMap<String, String>) list3.getItemAtPosition(position);
		    	String title3=ki.get("ItemTitle");
		         
		    	// Mirrors list1's listener for floor 3.
		    	floor3.setText(strFloorName[2]+title3);
		    	floor1.setText(strFloorName[0]);
		    	floor2.setText(strFloorName[1]);
		    	floor4.setText(strFloorName[3]);
		    	floor5.setText(strFloorName[4]);
		    	currentFloorNum = 3;
		       	currentRoomNum = (Byte) ((HashMap<String, Object>) list3.getItemAtPosition(position)).get("rid");
		        list3.setVisibility(View.GONE);
		      }

			
		}); 
		
		//设置list的点击事件
		list4.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	HashMap<String, String> ki = (HashMap<String, String>) list4.getItemAtPosition(position);
		    	String title4=ki.get("ItemTitle");
		         
		    	// Mirrors list1's listener for floor 4.
		    	floor4.setText(strFloorName[3]+title4);
		    	floor1.setText(strFloorName[0]);
		    	floor2.setText(strFloorName[1]);
		    	floor3.setText(strFloorName[2]);
		    	floor5.setText(strFloorName[4]);
		    	currentFloorNum = 4;
		       	currentRoomNum = (Byte) ((HashMap<String, Object>) list4.getItemAtPosition(position)).get("rid");
		        list4.setVisibility(View.GONE);
		      }

			
		}); 
		
		//设置list的点击事件
		list5.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	HashMap<String, String> ki = (HashMap<String, String>) list5.getItemAtPosition(position);
		    	String title5=ki.get("ItemTitle");
		         
		    	// Mirrors list1's listener for floor 5.
		    	floor5.setText(strFloorName[4]+title5);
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
	 * Each list gets its own SimpleAdapter over a list built once by adapter1..adapter5. Only
	 * "ItemTitle" is shown, in tvitem of R.layout.listitem, and nothing here reloads the rows
	 * while the screen is open.
	 */
	public void listitem(){
		list1 = (ListView)findViewById(R.id.listfloor1); 
		list2 = (ListView)findViewById(R.id.listfloor2); 
		list3 = (ListView)findViewById(R.id.listfloor3); 
		list4 = (ListView)findViewById(R.id.listfloor4); 
		list5 = (ListView)findViewById(R.id.listfloor5); 
		SimpleAdapter listItemAdapter1 = new SimpleAdapter(this,adapter1(),R.layout.listitem ,
				new String[] {"ItemTitle" }, new int[] { R.id.tvitem });
		list1.setAdapter(listItemAdapter1); 
		
		SimpleAdapter listItemAdapter2 = new SimpleAdapter(this,adapter2(),R.layout.listitem ,
				new String[] {"ItemTitle" }, new int[] { R.id.tvitem });
		list2.setAdapter(listItemAdapter2); 
		
		SimpleAdapter listItemAdapter3 = new SimpleAdapter(this,adapter3(),R.layout.listitem ,
				new String[] {"ItemTitle" }, new int[] { R.id.tvitem });
		list3.setAdapter(listItemAdapter3); 
		
		SimpleAdapter listItemAdapter4 = new SimpleAdapter(this,adapter4(),R.layout.listitem ,
				new String[] {"ItemTitle" }, new int[] { R.id.tvitem });
		list4.setAdapter(listItemAdapter4); 
		
		SimpleAdapter listItemAdapter5 = new SimpleAdapter(this,adapter5(),R.layout.listitem ,
				new String[] {"ItemTitle" }, new int[] { R.id.tvitem });
		list5.setAdapter(listItemAdapter5); 
	}
	
	/**
	 * Builds the room list for floor 1 by asking for rooms 1 to 5. A room with no row adds no
	 * item, so the later rooms move up one position; each keeps its id under "rid".
	 */
	public List<Map<String, Object>> adapter1(){
		//生成数组
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); 
		for (int i = 0;i < 5;i++) 
		
		{    Map<String, Object> map = new HashMap<String, Object>();  
        		// Asks for floor 1, room i+1. Only the cursor's first row is used.
        		Cursor c = sql.Query_Room_Name(1,i+1);
        		// On a fresh cursor, moveToNext moves to the first row and returns false when the
        		// query matched nothing.
        		if(c.moveToNext())
        		{
        			String roomname=c.getString(c.getColumnIndex("rname"));
        			map.put("ItemTitle", roomname);
        			// Stored as a boxed Byte because the click listener casts "rid" back to Byte.
        			map.put("rid", (byte) (i+1));
        			listItem.add(map);
        			
        		}
        		// Closed whether or not a row was found.
        		c.close();
        		
				}
		return(listItem);
	}
	
	/**
	 * Same as adapter1 for floor 2. For example, if room 2 has no row, room 3 lands at position 1
	 * with rid 3, which is why the listener reads rid instead of using the position.
	 */
	public List<Map<String, Object>> adapter2(){
		//生成数组
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); 
		for (int i = 0;i < 5;i++) 
		
		{    Map<String, Object> map = new HashMap<String, Object>();  
			Cursor c = sql.Query_Room_Name(2,i+1);
       		if(c.moveToNext())
       		{
       			String roomname=c.getString(c.getColumnIndex("rname"));
       			map.put("ItemTitle", roomname);
       			map.put("rid", (byte) (i+1));
       			listItem.add(map);
       			
       		}
       		c.close();
        		
				}
		return(listItem);
	}
	
	/**
	 * Same as adapter1 for floor 3.
	 */
	public List<Map<String, Object>> adapter3(){
		//生成数组
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); 
		for (int i = 0;i < 5;i++) 
		
		{    Map<String, Object> map = new HashMap<String, Object>();  
			Cursor c = sql.Query_Room_Name(3,i+1);
       		if(c.moveToNext())
       		{
       			String roomname=c.getString(c.getColumnIndex("rname"));
       			map.put("ItemTitle", roomname);
       			map.put("rid", (byte) (i+1));
       			listItem.add(map);
       			
       		}
       		c.close();
				}
		return(listItem);
	}
	
	/**
	 * Same as adapter1 for floor 4.
	 */
	public List<Map<String, Object>> adapter4(){
		//生成数组
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); 
		for (int i = 0;i < 5;i++) 
		
		{    Map<String, Object> map = new HashMap<String, Object>();  
			Cursor c = sql.Query_Room_Name(4,i+1);
       		if(c.moveToNext())
       		{
       			String roomname=c.getString(c.getColumnIndex("rname"));
       			map.put("ItemTitle", roomname);
       			map.put("rid", (byte) (i+1));
       			listItem.add(map);
       			
       		}
       		c.close();
       	
				}
		return(listItem);
	}
	
	/**
	 * Same as adapter1 for floor 5.
	 */
	public List<Map<String, Object>> adapter5(){
		//生成数组
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>(); 
		for (int i = 0;i < 5;i++) 
		
		{    Map<String, Object> map = new HashMap<String, Object>();  
			Cursor c = sql.Query_Room_Name(5,i+1);
       		if(c.moveToNext())
       		{
       			String roomname=c.getString(c.getColumnIndex("rname"));
       			map.put("ItemTitle", roomname);
       			map.put("rid", (byte) (i+1));
       			listItem.add(map);
       			
       		}
       		c.close();
				}
		return(listItem);
	}
	
	
	
	/**
	 * Binds the ten light buttons. All their clicks go to onClick, which sends nothing until a
	 * room has been picked.
	 */
	public void initCtrl()
	{
		btnLight1=(ImageButton)findViewById(R.id.light1);
		btnLight2=(ImageButton)findViewById(R.id.light2);
		btnLight3=(ImageButton)findViewById(R.id.light3);
		btnLight4=(ImageButton)findViewById(R.id.light4);
		btnLight5=(ImageButton)findViewById(R.id.light5);
		btnLight6=(ImageButton)findViewById(R.id.light6);
		btnLight7=(ImageButton)findViewById(R.id.light7);
		btnLight8=(ImageButton)findViewById(R.id.light8);
		btnLight9=(ImageButton)findViewById(R.id.light9);
		btnLight10=(ImageButton)findViewById(R.id.light10);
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
	
	/**
	 * Asks SQLData for each floor's name, with floors numbered 1..5. A name found goes both on the
	 * label and into strFloorName[i-1], which the list listeners reuse to rebuild label text.
	 */
	public void GetFloorName()
	{
		// A floor with no stored name keeps its layout text when a room on another floor is picked.
		TextView[] tabs = {floor1, floor2, floor3, floor4, floor5};
		// Reading the layout text first requires FloorCtrlInit to have bound the labels.
		for (int i = 0; i < 5; i++) strFloorName[i] = tabs[i].getText().toString();
		
		
		for(int i=1;i<=5;i++)
		{	Cursor c = sql.Query_Floor_Name(i);
			// Only the first row is used. No row, or a null name, leaves both the label and the
			// array entry at the layout text.
			if(c.moveToNext())
			{
				String floorname=c.getString(c.getColumnIndex("fname"));
				if(floorname!=null)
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
	 * One handler for floor labels and light buttons. A label tap switches which room list is
	 * shown. A light tap records the device id and, if a room is set, sends the whole choice on.
	 */
	public void onClick(View v) 
	{
		Cursor c;
		int viewId = v.getId();
		String fName = null,rName = null,dName = null;
		switch (viewId) 
		{
		case R.id.tv1:
			// btn_floor2 marks the active label and btn_floor the rest. After any label tap
			// exactly one of the five lists is visible.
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
			
		// The selected image is never cleared, because this activity finishes right after any
		// light tap once a room is chosen.
		case R.id.light1:
			btnLight1.setBackgroundResource(R.drawable.lightxuanzhong1);
			// For light1..light9 the device id is the button's number.
			zdyInfo.SetDevID((byte)1);
			break;
		case R.id.light2:
			btnLight2.setBackgroundResource(R.drawable.lightxuanzhong2);
			zdyInfo.SetDevID((byte)2);
			break;
		case R.id.light3:
			btnLight3.setBackgroundResource(R.drawable.lightxuanzhong3);
			zdyInfo.SetDevID((byte)3);
			break;
		case R.id.light4:
			btnLight4.setBackgroundResource(R.drawable.lightxuanzhong4);
			zdyInfo.SetDevID((byte)4);
			break;
		case R.id.light5:
			btnLight5.setBackgroundResource(R.drawable.lightxuanzhong5);
			zdyInfo.SetDevID((byte)5);
			break;
		case R.id.light6:
			btnLight6.setBackgroundResource(R.drawable.lightxuanzhong6);
			zdyInfo.SetDevID((byte)6);
			break;
		case R.id.light7:
			btnLight7.setBackgroundResource(R.drawable.lightxuanzhong7);
			zdyInfo.SetDevID((byte)7);
			break;
		case R.id.light8:
			btnLight8.setBackgroundResource(R.drawable.lightxuanzhong8);
			zdyInfo.SetDevID((byte)8);
			break;
		case R.id.light9:
			btnLight9.setBackgroundResource(R.drawable.lightxuanzhong9);
			zdyInfo.SetDevID((byte)9);
			break;
		case R.id.light10:
			btnLight10.setBackgroundResource(R.drawable.lightxuanzhong10);
			// light10 sets device id 16, not 10. The name lookup below derives its index from the
			// view id, not from this value.
			zdyInfo.SetDevID((byte)16);
			break;
			
		default:
			break;
		}
		
		// This range test needs the generated ids of light1..light10 to lie between these two
		// values, with no floor-label id among them. Before a room is picked nothing is sent.
		if((v.getId() >= R.id.light1) && (v.getId() <= R.id.light10) && currentRoomNum != 0){
		// Re-reads the floor name from SQLData instead of using strFloorName, so a floor with no
		// stored name yields null here, not the layout text.
		c=sql.Query_Floor_Name(currentFloorNum);
		if(c != null){
			if(c.moveToNext()){
				fName = c.getString(c.getColumnIndex("fname"));
			}
			c.close();
		}
		// Uses the rid saved by the list listener as the room number.
		c= sql.Query_Room_Name(currentFloorNum,currentRoomNum);
		if(c != null){
			if(c.moveToNext()){
				rName = c.getString(c.getColumnIndex("rname"));
			}
			c.close();
		}
		// The name of the light tapped: in R the ids of light1..light10 alternate with those of
		// their name labels.
		c=sql.Query_Light_Name(currentFloorNum, currentRoomNum, (v.getId() - R.id.light1) / 2 + 1);
		// For example, if light3's id is light1's id plus 4, the index passed above is 4 / 2 + 1 =
		// 3.
		if(c != null){
			if(c.moveToNext()){
				dName = c.getString(c.getColumnIndex("dname"));
			}
			c.close();
		}
		// Floor and room come from the last list pick, and the device id from the switch above.
		zdyInfo.SetFloorID(currentFloorNum);
		zdyInfo.SetRoomID(currentRoomNum);
		// Every choice sent from this screen carries the type Constant.EN_SWITCH_LIGHT.
		zdyInfo.SetTypeID(Constant.EN_SWITCH_LIGHT);
		// A name whose query found no row is still null, and string concatenation then writes it
		// as "null" in the display text.
		zdyInfo.SetShowInfo(fName+" "+rName+" "+dName);
		
		Intent intent=new Intent(this,ZdyMainActivity.class);
		Bundle bundle = new Bundle();  
        bundle.putParcelable("data", zdyInfo);  //传递一个data对象
        intent.putExtras(bundle);  
		startActivity(intent);
		// Finishing right after startActivity takes this screen off the back stack, so going back
		// from ZdyMainActivity skips it.
		finish();
		// The database is closed here, after its last query, and in onDestroy when the screen
		// is left another way.
		sql.Close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sql.Close();
	}
}
