/*
 * Shows a tab with three mutually exclusive mode buttons, a connection-status button and an info
 * button, around the socket connection kept by the application object. Tapping a mode button shows
 * its matching "pressed" image and hides the other two. The status button opens a popup whose OK
 * button either closes the socket or starts a connect on a worker thread. Worker threads and the
 * disconnect broadcast receiver only post message codes to the handler, which swaps the status
 * icon. onCreate must run before onCreateView, because the tasks and listeners read socketApp.
 */
package com.lanrolin.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.lanrolin.until.Constant;
import com.lanrolin.utils.CommonUtil;

public class AnfangFragment extends Fragment implements OnClickListener {

	private ImageButton btnZaijiabufang,btnLijiabufang,btnChefang;

	private ImageButton btnZaijiabufangpressed,btnLijiabufangpressed,btnChefangpressed;
	private SocketNet socketApp;
	private ImageButton infoButton;
	private ImageButton btnNetStatus;
	private PopupWindow popupWindow,netPopupWindow;
	private Button btnOk,btnCancel;
	private ReceiveData receiver;
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so icon changes posted from
	 * worker threads run there; btnNetStatus must already be found by onCreateView when a message
	 * arrives, and codes other than the two below are ignored.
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
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only reports success: when the socket is down, no message is sent and the icon keeps
	 * whatever it last showed.
	 */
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
	 * Started on a new thread from the OK button, since CreateSocket may block; the icon turns
	 * connected only if the status is true afterwards.
	 */
	Runnable connectTask = new Runnable() {//连接Socket
		
		@Override
		public void run() {
			socketApp.CreateSocket();
			if (socketApp.GetNetStatus()) {
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the application object is a SocketNet.
		socketApp = (SocketNet) getActivity().getApplication();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tab_anfang, container, false);
		infoButton = (ImageButton)view.findViewById(R.id.info);
		btnNetStatus = (ImageButton)view.findViewById(R.id.btnNetStatus);
		btnZaijiabufang = (ImageButton) view.findViewById(R.id.btn_zaijiabufang);
		
		btnLijiabufang=(ImageButton) view.findViewById(R.id.btn_lijiabufang);
		
		btnChefang=(ImageButton) view.findViewById(R.id.btn_chefang);
		
		btnLijiabufangpressed=(ImageButton) view.findViewById(R.id.btn_lijiabufangpressed);
		btnZaijiabufangpressed=(ImageButton) view.findViewById(R.id.btn_zaijiabufangpressed);
		btnChefangpressed=(ImageButton) view.findViewById(R.id.btn_chefangpressed);
		btnZaijiabufang.setOnClickListener(this);
		btnLijiabufang.setOnClickListener(this);
		btnChefang.setOnClickListener(this);
		
		btnZaijiabufang.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnLijiabufang.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnChefang.setOnTouchListener(CommonUtil.touchDarkEffect);
		
		
		
		// Both helpers attach click listeners to infoButton and btnNetStatus, so they must run
		// after those views are found above.
		initPopWindow(inflater);
		initNetConnect(inflater);
		return view;
	}
	public void initPopWindow(LayoutInflater inflater){//弹出公司信息
		View view = inflater.inflate(R.layout.companyinfo, null);
		// The popup covers the whole screen, and any touch on its content closes it, through the
		// listener below.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		infoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
					// Returns false in both branches, so the touch is never consumed.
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
					// The OK button's image is chosen each time the popup opens, from the
					// connection status at that moment.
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
				// The status is read again at click time rather than reused from when the popup
				// opened.
				if (socketApp.GetNetStatus())
				{
					// Already on the main thread, so the icon is set directly without a handler
					// message.
					btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
					socketApp.CloseSocket();
					netPopupWindow.dismiss();
				}
				else
				{
					// The popup closes at once, while the connected icon appears only later, if
					// connectTask's connect succeeds.
					new Thread(connectTask).start();//连接网络
					netPopupWindow.dismiss();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Each case leaves exactly one pressed image visible; for example, tapping btn_chefang
		// shows btnChefangpressed and hides the other two, and any other id changes nothing.
		switch (v.getId()) {
		case R.id.btn_lijiabufang:
			btnLijiabufangpressed.setVisibility(View.VISIBLE);
			btnZaijiabufangpressed.setVisibility(View.GONE);
			btnChefangpressed.setVisibility(View.GONE);
			break;
		case R.id.btn_zaijiabufang:
			btnLijiabufangpressed.setVisibility(View.GONE);
			btnZaijiabufangpressed.setVisibility(View.VISIBLE);
			btnChefangpressed.setVisibility(View.GONE);
			break;
		case R.id.btn_chefang:
			btnLijiabufangpressed.setVisibility(View.GONE);
			btnZaijiabufangpressed.setVisibility(View.GONE);
			btnChefangpressed.setVisibility(View.VISIBLE);
			break;
		}
		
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
		// Status is checked on every start, so the icon catches up with a connection made while
		// this tab was away.
		new Thread(checkStatusTask).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver created by the latest onStart.
		getActivity().unregisterReceiver(receiver);
	}
	/**
	 * Posts UPDATE_NET_FAIL instead of touching the view itself, so all icon changes go through
	 * the handler.
	 */
	public class ReceiveData extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.DISCONNECT_BROADCAST))
			{
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}
	}
	
}
