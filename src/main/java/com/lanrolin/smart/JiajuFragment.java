/*
 * Runs the home tab: six buttons that each open a control activity with a zoom transition, plus
 * the same info and connection popups as the other tab. onCreate schedules a repeating alarm
 * broadcast to MsgReceiver and starts a service by action. It then opens SQLData, seeds the
 * database once on a worker thread (guarded by a version number in SharedPreferences), checks
 * device connectivity, and connects at once when the "autoconnect" preference is set. Worker
 * threads and the disconnect receiver report only through message codes to the handler, which
 * updates the status icon or shows a toast. onDestroy closes the database helpers and unregisters
 * the receiver.
 */
package com.lanrolin.smart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanrolin.until.Constant;
import com.lanrolin.utils.CommonUtil;
import com.lanrolin.utils.SQLData;
import com.lanrolin.utils.ZdyInfo;
import com.lanrolin.utils.pullXml;

public class JiajuFragment extends Fragment implements OnClickListener {
	private SQLData sqlData = null;
	private ImageButton btnCurtain = null;
	private ImageButton btnDianqi = null;
	private ImageButton btnMusic = null;
	private ImageButton btnLight = null;
	private ImageButton btnKongtiao = null;
	private ImageButton btnXinfeng = null;
	private pullXml xmlpull;
	private ImageButton infoButton;
	private ImageButton btnNetStatus;
	private PopupWindow popupWindow,netPopupWindow;
	private SocketNet socketApp;
	private Button btnOk,btnCancel;
	private SharedPreferences sp,spAuto;
	private Boolean isAutoConnect;
	private ReceiveData receiver;
	/**
	 * Bound to the constructing thread's Looper; a failed connection both resets the icon and
	 * shows a toast, while NET_NO_USE only shows a toast.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.UPDATE_NET_OK:
				btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
				break;
			case Constant.UPDATE_NET_FAIL:
				btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
				Toast.makeText(getActivity(), getString(R.string.net_connect_fail), 2000).show();
				break;
			case Constant.NET_NO_USE:
				Toast.makeText(getActivity(), getString(R.string.net_no_use), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	Runnable checkStatusTask = new Runnable(){//检测连接状态

		@Override
		public void run() {
			if (socketApp.GetNetStatus())
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
		}	
	};
	/**
	 * A missing key reads as 0, which marks a database that has never been seeded. After seeding,
	 * 1 is stored so later launches skip the work; for example, a fresh install reads 0, seeds,
	 * and writes 1.
	 */
	Runnable initDbTask = new Runnable() {
		
		@Override
		public void run() {
			// Runs on a worker thread and calls getActivity(), so the fragment must still be
			// attached when the thread starts.
			sp = getActivity().getSharedPreferences("DB_Version",Context.MODE_PRIVATE);
			int version = sp.getInt("version", 0);
			if (version == 0) {
				insertDataTodb();
				Editor et = sp.edit();
				et.putInt("version", ++version);
				// commit writes synchronously, which is acceptable here because this is not the
				// main thread.
				et.commit();
			}
		}
	};
	Runnable connectTask = new Runnable() {//连接Socket
		
		@Override
		public void run() {
			socketApp.CreateSocket();
			if (socketApp.GetNetStatus()) {
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
		}
	};
	Runnable rnetstate = new Runnable() {//检测网络
		
		@Override
		public void run() {
			checkNetworkState();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the application context is a SocketNet.
		socketApp = (SocketNet)getActivity().getApplicationContext();
		
		Intent intent = new Intent(getActivity(), MsgReceiver.class);// 启动广播接收器
		intent.setAction(Constant.ALARM_MANAGER_ACTION);
		// With request code 0 and no flags, an equal intent yields the same PendingIntent, so
		// running onCreate again replaces the alarm instead of adding a second one.
		PendingIntent pIntent = PendingIntent
				.getBroadcast(getActivity(), 0, intent, 0);

		long firsttime = SystemClock.elapsedRealtime();

		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);

		// The first broadcast is due immediately, then every 3 * 4000 = 12000 ms of elapsed time,
		// waking the device if needed.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime,
				3 * 4000, pIntent);		//启动服务
		Intent serviceintent = new Intent();
		serviceintent.setAction(Constant.RECEIVE_SERVICE);
		// setPackage limits resolution of the action to this app's own package.
		serviceintent.setPackage(getActivity().getPackageName());
		
		getActivity().startService(serviceintent); 
		// Made before initDbTask starts, since the task's initzdyTable writes through it.
		sqlData = new SQLData(getActivity());
		new Thread(initDbTask).start();
		new Thread(rnetstate).start();
		spAuto = getActivity().getSharedPreferences("ipaddr", Context.MODE_PRIVATE);
		// Defaults to false when the "ipaddr" preferences hold no "autoconnect" entry.
		isAutoConnect = spAuto.getBoolean("autoconnect", false);
		if (isAutoConnect) {
			// Connects off the main thread, then shows the connected icon itself, since the
			// connect may end after checkStatusTask has looked.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					socketApp.CreateSocket();
					if (socketApp.GetNetStatus()) {
						handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
					}
				}
			}).start();
		}
		

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tab_jiaju, container, false);
		btnCurtain = (ImageButton) view.findViewById(R.id.btn_curtain);
		btnDianqi = (ImageButton) view.findViewById(R.id.btn_dianqi);
		btnMusic = (ImageButton) view.findViewById(R.id.btn_music);
		btnLight = (ImageButton) view.findViewById(R.id.btn_light);
		btnKongtiao = (ImageButton) view.findViewById(R.id.btn_kongtiao);
		btnXinfeng = (ImageButton) view.findViewById(R.id.btn_xinfeng);
		infoButton = (ImageButton)view.findViewById(R.id.info);
		btnNetStatus = (ImageButton)view.findViewById(R.id.btnNetStatus);
		btnCurtain.setOnClickListener(this);
		btnDianqi.setOnClickListener(this);
		btnMusic.setOnClickListener(this);
		btnLight.setOnClickListener(this);
		btnKongtiao.setOnClickListener(this);
		btnXinfeng.setOnClickListener(this);
		
		btnLight.setOnTouchListener(CommonUtil.touchDarkEffect);//加监听
		btnCurtain.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDianqi.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnKongtiao.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnMusic.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnXinfeng.setOnTouchListener(CommonUtil.touchDarkEffect);
		infoButton.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnNetStatus.setOnTouchListener(CommonUtil.touchDarkEffect);
		
		initPopWindow(inflater);
		initNetConnect(inflater);
		return view;
	}
	/**
	 * The XML asset is parsed by pullXml. If opening or parsing fails, the error is only printed,
	 * initzdyTable still runs, and initDbTask still stores version 1, so the import is not
	 * attempted again.
	 */
	public void insertDataTodb()
	{
		xmlpull = new pullXml(getActivity());
		try {
			xmlpull.GetDataFromXml(getActivity().getAssets().open("smarthome.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.initzdyTable();
	}
	/**
	 * Inserts seven fixed rows into "zdy1", passing 1 to 7 as the second argument. The first row
	 * uses 1 for every id byte, and rows two to seven use 2.
	 */
	public void initzdyTable()
	{
		ZdyInfo m1 = new ZdyInfo();
		m1.SetFloorID((byte) 1);
		m1.SetRoomID((byte) 1);
		m1.SetTypeID((byte) 1);
		m1.SetDevID((byte) 1);
		m1.SetDevParam((byte) 1);
		m1.SetShowInfo("4F 卧室 筒灯");
		sqlData.insert_data_to_zdy_table("zdy1", 1, m1);
		
		ZdyInfo m2 = new ZdyInfo();
		m2.SetFloorID((byte) 2);
		m2.SetRoomID((byte) 2);
		m2.SetTypeID((byte) 2);
		m2.SetDevID((byte) 2);
		m2.SetDevParam((byte) 2);
		m2.SetShowInfo("3F 卧室 筒灯");
		sqlData.insert_data_to_zdy_table("zdy1", 2, m2);
		
		ZdyInfo m3 = new ZdyInfo();
		m3.SetFloorID((byte) 2);
		m3.SetRoomID((byte) 2);
		m3.SetTypeID((byte) 2);
		m3.SetDevID((byte) 2);
		m3.SetDevParam((byte) 2);
		m3.SetShowInfo("4F 卧室 筒灯"); 
		sqlData.insert_data_to_zdy_table("zdy1", 3, m3);
		
		ZdyInfo m4 = new ZdyInfo();
		m4.SetFloorID((byte) 2);
		m4.SetRoomID((byte) 2);
		m4.SetTypeID((byte) 2);
		m4.SetDevID((byte) 2);
		m4.SetDevParam((byte) 2);
		m4.SetShowInfo("5F 卧室 筒灯"); 
		sqlData.insert_data_to_zdy_table("zdy1", 4, m4);
		
		ZdyInfo m5 = new ZdyInfo();
		m5.SetFloorID((byte) 2);
		m5.SetRoomID((byte) 2);
		m5.SetTypeID((byte) 2);
		m5.SetDevID((byte) 2);
		m5.SetDevParam((byte) 2);
		m5.SetShowInfo("6F 卧室 筒灯"); 
		sqlData.insert_data_to_zdy_table("zdy1", 5, m5);
		
		ZdyInfo m6 = new ZdyInfo();
		m6.SetFloorID((byte) 2);
		m6.SetRoomID((byte) 2);
		m6.SetTypeID((byte) 2);
		m6.SetDevID((byte) 2);
		m6.SetDevParam((byte) 2);
		m6.SetShowInfo("6F 卧室 筒灯"); 
		sqlData.insert_data_to_zdy_table("zdy1", 6, m6);
		
		ZdyInfo m7 = new ZdyInfo();
		m7.SetFloorID((byte) 2);
		m7.SetRoomID((byte) 2);
		m7.SetTypeID((byte) 2);
		m7.SetDevID((byte) 2);
		m7.SetDevParam((byte) 2);
		m7.SetShowInfo("7F 卧室 筒灯"); 
		sqlData.insert_data_to_zdy_table("zdy1", 7, m7);
	}
	public void initPopWindow(LayoutInflater inflater){//弹出公司信息
		View view = inflater.inflate(R.layout.companyinfo, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		infoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles: a tap while the popup is showing closes it instead of reopening it.
				if (!popupWindow.isShowing())
				{
					
					popupWindow.showAsDropDown(infoButton);
				}
				else
				{
					popupWindow.dismiss();
				}
			}
		});
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					// Returns false either way, so the touch is not consumed.
					return false;
				}
				return false;
			}
		});
	}
	public void initNetConnect(LayoutInflater inflater){
		View view = inflater.inflate(R.layout.netconnect, null);
		netPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btnOk = (Button)view.findViewById(R.id.btnNetOk);
		btnCancel = (Button)view.findViewById(R.id.btnNetCancel);
		
		btnOk.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnCancel.setOnTouchListener(CommonUtil.touchDarkEffect);
		
		btnNetStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (netPopupWindow.isShowing())
				{
					netPopupWindow.dismiss();
				}
				else
				{
					// The OK image is picked when the popup opens, from the status at that moment.
					if (socketApp.GetNetStatus())
					{
						btnOk.setBackgroundResource(R.drawable.btn_duankailianjie);
					}
					else
					{
						btnOk.setBackgroundResource(R.drawable.btn_kaishilianjie);
					}
					netPopupWindow.showAsDropDown(btnNetStatus);
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				netPopupWindow.dismiss();
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (socketApp.GetNetStatus())
				{
					btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
					// The status flag is cleared explicitly before the socket is closed, so later
					// GetNetStatus calls read false.
					socketApp.SetNetStatus(false);
					socketApp.CloseSocket();
					netPopupWindow.dismiss();
				}
				else
				{
					// Connecting runs on a new thread, and the connected icon appears only through
					// connectTask's message on success.
					new Thread(connectTask).start();//连接网络
				}
				// Reached on both branches, so the popup always closes after OK.
				netPopupWindow.dismiss();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// In every case, overridePendingTransition is called right after startActivity, which is
		// when Android applies the zoom animation to that switch.
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_light:
			intent = new Intent(this.getActivity(), DengCtrl.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case  R.id.btn_curtain:
			intent = new Intent(this.getActivity(), CurtainCtrl.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case  R.id.btn_dianqi:
			intent = new Intent(this.getActivity(), DianqiCtrl.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case  R.id.btn_kongtiao:
			intent = new Intent(this.getActivity(), KongtiaoCtrl.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case  R.id.btn_music:
			intent = new Intent(this.getActivity(), MusicCtrl.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case  R.id.btn_xinfeng:
			intent = new Intent(this.getActivity(), XinfengCtrl.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
		
	}
	/**
	 * Adds nothing beyond the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The receiver of an earlier start (the tab was detached, not destroyed) is let go first.
		if (receiver != null) getActivity().unregisterReceiver(receiver);
		receiver = new ReceiveData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		getActivity().registerReceiver(receiver, intentFilter);
		// Rechecked on every start, so the icon reflects a connection made while the tab was away.
		new Thread(checkStatusTask).start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// sqlData is created in onCreate, so it is non-null here.
		sqlData.Close();
		// xmlpull only exists when the database was filled during this run
		if (xmlpull != null) {
			xmlpull.CloseSql();
		}
		// Unregisters the receiver registered by the latest onStart.
		getActivity().unregisterReceiver(receiver);
	}
	/**
	 * Sends NET_NO_USE in two cases: when there is no active network, or when one exists but is
	 * not available. When an active network is available, nothing is sent.
	 */
	private void checkNetworkState() //检测网络
	{
		ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != conManager.getActiveNetworkInfo())// 网络可用
		{
			if(!conManager.getActiveNetworkInfo().isAvailable())// 网络被禁用
			{
				handler.sendEmptyMessage(Constant.NET_NO_USE);
	        }
			return;
		}
		handler.sendEmptyMessage(Constant.NET_NO_USE);
	}
	/**
	 * Delivered on the main thread, but it still goes through the handler so the icon and toast
	 * logic lives in one place.
	 */
	public class ReceiveData extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(Constant.DISCONNECT_BROADCAST))
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}
	}
}
