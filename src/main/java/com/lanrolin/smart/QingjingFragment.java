/*
 * Drives a home scene-mode screen in which each mode button has a highlight twin: tapping the
 * plain button sends an "on" command through the application-wide socket object and shows only
 * that mode's highlight, and tapping the highlight sends "off" and hides it. Socket creation, the
 * mode read and the delay timers run on worker threads and only post integer codes to the handler,
 * which makes every view change. A broadcast receiver registered in onStart stores incoming frames
 * in data and asks the handler to re-highlight the mode the device reports, or to show the
 * disconnected icon. onCreate must fetch socketApp before onCreateView binds the views that the
 * popup setup methods then wire.
 */
package com.lanrolin.smart;

import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.lanrolin.until.Constant;
import com.lanrolin.utils.CommonUtil;

/**
 * The fragment itself is the shared click listener for every mode button and highlight, so onClick
 * dispatches purely on the view id.
 */
public class QingjingFragment extends Fragment implements View.OnClickListener {
	private PopupWindow popupWindow;
	private PopupWindow netPopupWindow;
	private boolean[] ModeStatus = new boolean[10];
	private ProgressDialog progressDialog;
	private ReceiveData receiver;
	private SocketNet socketApp;
	private ImageButton infoButton;//公司信息的按钮
	private ImageButton btnNetStatus;//连网状态按钮
	private ImageButton btnAllOff;//全关按钮
	private ImageButton btnAllOffpred;//全关按钮高亮（选中）
	
	private ImageButton btnHuike;//会客按钮
	private ImageButton btnMovie;//电影按钮
	private ImageButton btnjiuqing;//酒请按钮
	private ImageButton btnjiucan;//酒餐按钮
	private ImageButton btnhuijia;//回家按钮
	private ImageButton btnlijia;//离家按钮
	private ImageButton btnxiuxian;//休闲按钮
	
	private ImageButton btnMoviepred;//电影按钮高亮
	private ImageButton btnhuikepred;//会客按钮高亮	
	private ImageButton btnjiuqingpred;//酒请按钮高亮
	private ImageButton btnjiucanpred;//酒餐按钮高亮
	private ImageButton btnhuijiapred;//回家按钮高亮
	private ImageButton btnlijiapred;//离家按钮高亮
	private ImageButton btnxiuxianpred;//休闲按钮高亮
	private ImageButton btnZdy1;
	private Button btnOk;//联网窗口的连接/断开按钮
	private Button btnCancel;//联网窗口的取消按钮
	private ImageButton btnZdy2;//自定义按钮2
	private ImageButton btnZdy3;//自定义按钮3
	/**
	 * Starts as a 256-byte buffer but is replaced by reference with each accepted frame from the
	 * receiver; only indexes 4 and 5 are ever read, and the receiver guarantees they exist.
	 */
	private byte[] data = new byte[256];//接收到的数据
	
    @Override			
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the hosting application class to be SocketNet, otherwise a
		// ClassCastException is thrown here; every command and status check in this fragment goes
		// through this one object.
		socketApp = (SocketNet)getActivity().getApplication();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_qingjing, container,false);//加载布局文件 
		btnNetStatus = (ImageButton) view.findViewById(R.id.btnNetStatus);//网路连接状态按钮
		btnAllOff = (ImageButton) view.findViewById(R.id.btn_quanguan);//一键关闭全开按钮
		btnAllOffpred = (ImageButton) view.findViewById(R.id.btn_quanguanpressed);//一键关闭全开按钮高亮
		
		btnHuike = (ImageButton) view.findViewById(R.id.btn_huike);//会客模式按钮
		btnhuikepred = (ImageButton) view.findViewById(R.id.btn_huikepressed);//会客模式高亮按钮
		
		btnMovie = (ImageButton) view.findViewById(R.id.btn_moive);//电影模式按钮
		btnMoviepred = (ImageButton) view.findViewById(R.id.btn_moivepressed);//电影模式高亮按钮
		
		btnjiuqing = (ImageButton) view.findViewById(R.id.btn_jiuqing);//酒请模式
		btnjiuqingpred = (ImageButton) view.findViewById(R.id.btn_jiuqingpressed);//酒请模式高亮按钮
		
		btnjiucan = (ImageButton) view.findViewById(R.id.btn_jiucan);//酒餐模式
		btnjiucanpred = (ImageButton) view.findViewById(R.id.btn_jiucanpressed);//酒餐模式高亮按钮
		
		btnhuijia = (ImageButton) view.findViewById(R.id.btn_huijia);//回家按钮
		btnhuijiapred = (ImageButton) view.findViewById(R.id.btn_huijiapressed);//回家高亮按钮
		
		btnlijia = (ImageButton) view.findViewById(R.id.btn_lijia);//离家按钮
		btnlijiapred = (ImageButton) view.findViewById(R.id.btn_lijiapressed);//离家高亮按钮
		
		btnxiuxian = (ImageButton) view.findViewById(R.id.btn_xiuxian);//休闲按钮
		btnxiuxianpred = (ImageButton) view.findViewById(R.id.btn_xiuxianpressed);//休闲高亮按钮
		
		infoButton = (ImageButton) view.findViewById(R.id.info);//获取浮动窗口公司信息按钮图标
		btnNetStatus = (ImageButton) view.findViewById(R.id.btnNetStatus);
		
		// The all-off button gets a click listener but no touch effect, and its highlight twin
		// gets neither, since that highlight is only shown for a moment and then hidden by a
		// timer.
		btnAllOff.setOnClickListener(this);//全关
		
		btnHuike.setOnClickListener(this);//会客
		btnMovie.setOnClickListener(this);//电影
		btnjiuqing.setOnClickListener(this);//酒请
		btnjiucan.setOnClickListener(this);//酒餐
		btnhuijia.setOnClickListener(this);//回家
		btnlijia.setOnClickListener(this);//离家
		btnxiuxian.setOnClickListener(this);//休闲
		
		// Highlight buttons route to the same onClick as the plain ones; their distinct ids are
		// what select the "off" branches there.
		btnMoviepred.setOnClickListener(this);//电影高亮取消
		btnhuikepred.setOnClickListener(this);//会客高亮取消
		btnjiuqingpred.setOnClickListener(this);//酒请高亮取消
		btnjiucanpred.setOnClickListener(this);//酒餐高亮取消
		btnxiuxianpred.setOnClickListener(this);//休闲高亮取消
		btnlijiapred.setOnClickListener(this);//离家高亮取消
		btnhuijiapred.setOnClickListener(this);//回家高亮取消


		btnMovie.setOnTouchListener(CommonUtil.touchDarkEffect);//点击的时候进行颜色变化
		btnHuike.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnjiuqing.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnjiucan.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnhuijia.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnlijia.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnxiuxian.setOnTouchListener(CommonUtil.touchDarkEffect);
		
		btnMoviepred.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnhuikepred.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnjiuqingpred.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnjiucanpred.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnhuijiapred.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnlijiapred.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnxiuxianpred.setOnTouchListener(CommonUtil.touchDarkEffect);
		
		// These calls must come after the findViewById calls above, because initPopWindow and
		// initNetConnect attach listeners to infoButton and btnNetStatus, which would still be
		// null otherwise.
		initPopWindow(inflater);//调用初始化组件，实现弹窗，以显示公司名称
		initNetConnect(inflater);
		initZidingyiScene(view);//初始化自定义情景模式
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 创建浮动窗口布局 初始化组件&添加监听器
	 */
	public void initPopWindow(LayoutInflater inflater) {//根据创建的窗口加载的是公司页面，并显示公司信息
		// Inflated with a null parent because the view belongs to the popup rather than to the
		// fragment's layout.
		View view = inflater.inflate(R.layout.companyinfo, null);//将窗口的布局文件，解析成相应的view对象，然后赋值给view
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);//宽和高均为充满屏幕
		// The info button toggles the popup: a first tap shows it anchored below the button, the
		// next tap closes it.
		infoButton.setOnClickListener(new View.OnClickListener() {//获取当前的infoButton按钮，调用setOnClickListener方法
//			点击左上角问号按钮，调用监听器实现功能，显示公司信息窗口
			@Override
			public void onClick(View v) {//重写点击事件方法
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(infoButton);//以infoButton图标为数显示一下拉框
				} else {
					popupWindow.dismiss();//再次点击时关闭弹窗
				}
			}
		});
		//添加触摸事件，触摸弹出窗口时关闭窗口
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's content closes it; returning false leaves the event
				// unconsumed, so children of the content still receive it.
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}
	/*
	 * 初始化网络连接的浮动窗口
	 */
	public void initNetConnect(LayoutInflater inflater){
		// The popup's Ok button has two meanings, connect or disconnect, and its artwork is picked
		// each time the window opens.
		View view = inflater.inflate(R.layout.netconnect, null);
		netPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT);//屏幕宽高均为充满界面
		btnOk = (Button) view.findViewById(R.id.btnNetOk);//联网界面的“开始联机按钮”
		btnCancel = (Button) view.findViewById(R.id.btnNetCancel);//联网界面的“取消按钮”
		btnOk.setOnTouchListener(CommonUtil.touchDarkEffect);//点击时的颜色变化
		btnCancel.setOnTouchListener(CommonUtil.touchDarkEffect);
		// The connection state is read fresh on every opening, so if the link dropped while the
		// window was closed, Ok shows the connect picture next time.
		btnNetStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击连网状态按钮时候，弹出或关闭连网窗口
				if(netPopupWindow.isShowing()){//判断连网窗口是否已显示
					netPopupWindow.dismiss();//关闭联网窗口
				}else{
					//如果已经连上，显示断开连接按钮
					if(socketApp.GetNetStatus()){
						btnOk.setBackgroundResource(R.drawable.btn_duankailianjie);
					}else{
						//否则显示开始连机按钮
						btnOk.setBackgroundResource(R.drawable.btn_kaishilianjie);
					}
					netPopupWindow.showAsDropDown(btnNetStatus);
				}
				
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {//点击取消键
			
			@Override
			public void onClick(View v) {
				//调用dismiss()方法，把PopupWindow从Activity界面中移除
				netPopupWindow.dismiss();
			}
		});
		//点击连接/断开按钮时，实现如下功能
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When connected, the status icon is switched to disconnected right away, before
				// closing the socket, without waiting for a broadcast.
				if(socketApp.GetNetStatus()){
					btnNetStatus.setBackgroundResource(R.drawable.weilianjie);//btnNetStatus为左上方的状态按钮
					socketApp.CloseSocket();//关闭socket连接
					netPopupWindow.dismiss();
				}else{
					// Connecting runs on a new thread so the socket call stays off the UI thread;
					// the popup closes at once, and the icon only changes later if
					// createSocketRunnable finds the link up, while a failed attempt posts nothing
					// and leaves the icon as it was.
					new Thread(createSocketRunnable).start();
						netPopupWindow.dismiss();
					}
				}
		});
		}
	/*
	 * 弹出加载进度条
	 */
	public void dialog() {
        // Each call assigns a new dialog to the field; the handler's code 3 later dismisses
        // whatever the field holds at that moment.
        progressDialog = ProgressDialog.show(getActivity(), "", "请稍候...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An interrupted sleep is swallowed and the message is still sent, just earlier
                // than 2000 ms.
                try {
            		// 延迟一定的时间后关闭进度条
                    Thread.sleep(2000);
                } catch (Exception e) {

                }
                handler.sendEmptyMessage(3); 
            }
        }.start();
}
	/*
	 * 初始化自定义情景模式
	 */
	public void initZidingyiScene(View view){
		// Only the first custom scene button is wired here, and only for long presses.
		btnZdy1 = (ImageButton) view.findViewById(R.id.btn_zidingyi1);//加载自定义的布局场景1	
		
		/**
		 *长按自定义模式事件
		 */
		btnZdy1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The application context is used to build the intent, and the fragment's own
				// startActivity launches it.
				Intent intent = new Intent(getActivity().getApplicationContext(),ZdyMainActivity.class);
				startActivity(intent);
				// Returning false leaves the long press unconsumed; no plain click listener is set
				// on this button.
				return false;
			}
		});
	}  
		
	/**
	 * 模式点击事件(点击更新模式按钮)
	 */
	@Override
	public void onClick(View v) {
			// Each "on" case follows the same pattern: send the scene command, hide the other six
			// highlights, show its own, then open the two-second progress dialog. For example,
			// tapping movie while leisure is lit hides the leisure highlight and shows the movie
			// one. The matching "off" cases only hide their own highlight and show no dialog.
			switch (v.getId()) {
			/*
			 * 选择电影模式
			 */
			case R.id.btn_moive:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.MOVIE_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.VISIBLE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.GONE);
				dialog();
				break;
			// Tapping a highlight is how a mode is switched off; it sends the OFF command for the
			// same mode constant used when it was turned on.
			case R.id.btn_moivepressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.MOVIE_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnMoviepred.setVisibility(View.GONE);
				break;
			/*
			 * 选择会客模式
			 */
			case R.id.btn_huike:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.SEE_GUEST_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.VISIBLE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.GONE);
				dialog();
				break;
			case R.id.btn_huikepressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.SEE_GUEST_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnhuikepred.setVisibility(View.GONE);
				break;
			/*
			 * 选择休闲模式
			 */
			case R.id.btn_xiuxian:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.LEISURE_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.VISIBLE);
				btnlijiapred.setVisibility(View.GONE);
				dialog();
				break;
			case R.id.btn_xiuxianpressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.LEISURE_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnxiuxianpred.setVisibility(View.GONE);
				break;
			/*
			 * 选择酒餐模式
			 */
			case R.id.btn_jiucan:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.MEALS_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.VISIBLE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.GONE);
				dialog();
				break;
			case R.id.btn_jiucanpressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.MEALS_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnjiucanpred.setVisibility(View.GONE);
				break;
			/*
			 * 选择酒请模式
			 */
			case R.id.btn_jiuqing:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.BEDTIME_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.VISIBLE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.GONE);
				dialog();
				
				break;
			case R.id.btn_jiuqingpressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.BEDTIME_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnjiuqingpred.setVisibility(View.GONE);
				break;
			/*
			 * 选择离家模式
			 */
			case R.id.btn_lijia:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.AWAYHOME_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.VISIBLE);
				dialog();
				break;
			case R.id.btn_lijiapressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.AWAYHOME_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnlijiapred.setVisibility(View.GONE);
				break;
			/*
			 * 选择回家模式
			 */
			case R.id.btn_huijia:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.REACH_HOME_MODE, Constant.CMD_SCENE_MODE_ON);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.VISIBLE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.GONE);
				dialog();
				
				break;
			case R.id.btn_huijiapressed:
				socketApp.RS485_SceneMode_Ctrl_CMD(Constant.REACH_HOME_MODE, Constant.CMD_SCENE_MODE_OFF);
				btnhuijiapred.setVisibility(View.GONE);
				break;
			/*
			 * 选择全关模式
			 */
			case R.id.btn_quanguan:
				// All-off sends one command instead of per-mode OFF commands, clears every mode
				// highlight, and lights its own highlight only briefly.
				socketApp.RS485_OneKey_OffCtrl_CMD();
				btnAllOffpred.setVisibility(View.VISIBLE);
				btnhuikepred.setVisibility(View.GONE);
				btnMoviepred.setVisibility(View.GONE);
				btnjiuqingpred.setVisibility(View.GONE);
				btnjiucanpred.setVisibility(View.GONE);
				btnhuijiapred.setVisibility(View.GONE);
				btnxiuxianpred.setVisibility(View.GONE);
				btnlijiapred.setVisibility(View.GONE);
				// After 1500 ms code 6 is posted and the handler hides the all-off highlight; as
				// in dialog(), an interrupted sleep still posts it.
				new Thread(){
		            @Override
		            public void run() {
		                super.run();
		                try {
		               		// 延迟一定的时间后取消全关按钮的高亮

		                    Thread.sleep(1500);
		                } catch (Exception e) {

		                }
		                handler.sendEmptyMessage(6);  
		            }
		        }.start();break;
				
				default:break;
			}
		}
	
    /*
     * 创建事件处理，利用Handler机制进行消息的更新处理
     */
	Handler handler = new Handler() {
		// The handler is created with the fragment, so it runs on the looper of the thread that
		// constructs the fragment; worker threads and the receiver only post codes, and every view
		// touch happens here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
					case Constant.UPDATE_NET_OK:// 联网时改变网络连接按钮的状态图片
							btnNetStatus.setBackgroundResource(R.drawable.yilianjie);
						break;
					case Constant.UPDATE_NET_FAIL:// 断开与服务器的网络连接时修改网络连接按钮的状态图片
							btnNetStatus.setBackgroundResource(R.drawable.weilianjie);
						break;
					case 3:// 延时结束后把Loading进度条撤销
							// This dismisses whichever dialog the field holds when the message
							// arrives. dialog() assigns the field before starting its timer, so it
							// is set by then; one already closed in onDestroyView stays closed.
							progressDialog.dismiss();
						break;
					// Posted by the receiver when a frame carries the scene-mode-index reply;
					// updateCtrl then reads byte 5 of the latest frame.
					case Constant.UPDATE_DEV:
							updateCtrl();//根据收到的模式设置对应按钮的高亮
						break;
					// Pairs with the all-off timer, which posts 6 after 1500 ms.
					case 6://取消全关按钮的高亮
							btnAllOffpred.setVisibility(View.GONE);
						break;
			   }
		}
	};
	/**
	 * Run from onStart on a new thread each time the fragment starts.
	 */
	Runnable readModeRunnable = new Runnable() {
		@Override
		public void run() {
			// Refreshes the status icon when a link already exists, for example when returning to
			// this tab after connecting elsewhere.
			if(socketApp.GetNetStatus()){
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
			// Receiving is switched on before the read request is sent; the reply arrives as a
			// broadcast and reaches updateCtrl through the handler.
			socketApp.ReadyForReceiveData(true);
			socketApp.RS485_Read_Mode_Index();//发送读取按键情景模式

		}
	};
	/**
	 * 创建Socket的线程
	 */
    Runnable createSocketRunnable = new Runnable() {
		@Override
		public void run() {
			// The icon is only updated on success; a failed CreateSocket posts nothing.
			socketApp.CreateSocket();
			if(socketApp.GetNetStatus()){
				handler.sendEmptyMessage(Constant.UPDATE_NET_OK);
			}
		}
	};
	/**
	 *根据收到的模式序号，设置电影 会客 休闲 酒餐 酒请 离家 回家按钮的高亮
	 */
	public void updateCtrl(){
		// Byte 5 of the latest frame is compared against the seven mode constants in turn, and
		// only the first match is made visible. Other highlights are not hidden here, so one
		// already lit stays lit. For example, a frame whose byte 5 equals LEISURE_MODE shows only
		// the leisure highlight, and a value matching none of the constants changes nothing.
		if(data[5]==Constant.MOVIE_MODE){
			btnMoviepred.setVisibility(View.VISIBLE);
		}else{
			if(data[5]==Constant.SEE_GUEST_MODE){
				btnhuikepred.setVisibility(View.VISIBLE);
			}else{
				if(data[5]==Constant.LEISURE_MODE){
					btnxiuxianpred.setVisibility(View.VISIBLE);
				}else{
					if(data[5]==Constant.MEALS_MODE){
						btnjiucanpred.setVisibility(View.VISIBLE);
					}else{
						if(data[5]==Constant.BEDTIME_MODE){
							btnjiuqingpred.setVisibility(View.VISIBLE);
						}else{
							if(data[5]==Constant.REACH_HOME_MODE){
								btnhuijiapred.setVisibility(View.VISIBLE);
							}else{
								if(data[5]==Constant.AWAYHOME_MODE){
									btnlijiapred.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 注册广播接收器，接收数据
	 */
	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is made on each start, in place of one still registered from an earlier
		// start. onDestroyView unregisters whichever one the field holds then.
		if (receiver != null) getActivity().unregisterReceiver(receiver);
		receiver = new ReceiveData();
		// Both actions share one receiver: frame data for mode updates and the disconnect notice
		// for the status icon.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.CUSTOM_BROADCAST);
		intentFilter.addAction(Constant.DISCONNECT_BROADCAST);
		//注册广播
		getActivity().registerReceiver(receiver, intentFilter);
		// Reading the current mode happens off the UI thread, once the receiver is registered. Its
		// result comes back through the broadcast receiver as message 5.
		new Thread(readModeRunnable).start();//开启线程，读取当前情景模式
	}
	//视图销毁时注销广播，并关闭还在显示的进度条
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Assumes onStart registered a receiver before this view is destroyed; the field is then
		// cleared so onStart's check does not unregister it a second time.
		getActivity().unregisterReceiver(receiver);
		receiver = null;
		// Closes a progress dialog still open when the view goes, before its timer fires.
		if (progressDialog != null) progressDialog.dismiss();
	}
	//创建自定义类来接收广播
	public class ReceiveData extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The two action checks are independent ifs, not an else chain; an intent carries only
			// one action, so at most one branch runs.
			String action = intent.getAction();
			if (action.equals(Constant.CUSTOM_BROADCAST)) {
				//接收对应键值的数据
				byte[] received = intent.getByteArrayExtra("data");
				// The length check guarantees that indexes 4 and 5 exist before they are read here
				// and in updateCtrl; a 6-byte frame passes, while a 5-byte or missing extra is
				// ignored and data keeps the previous frame.
				if (received != null && received.length > 5) {
					data = received;
					// Only frames whose byte 4 is the read-scene-mode reply code trigger a
					// highlight update; other frames are stored in data but cause no view change.
					if (data[4] == Constant.CMD_RETURN_READ_SCENE_MODE_INDEX) {
						handler.sendEmptyMessage(Constant.UPDATE_DEV);//根据收到的模式设置对应按钮的高亮
					}
				}
			}
			// A disconnect broadcast only switches the status icon; no mode highlights are
			// cleared.
			if (action.equals(Constant.DISCONNECT_BROADCAST)) {
				handler.sendEmptyMessage(Constant.UPDATE_NET_FAIL);
			}
		}
	}
}
