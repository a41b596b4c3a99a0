/*
 * Background service running one loop that watches for heartbeat timeouts and reads from the
 * shared socket. Each pass first checks whether a heartbeat period has elapsed without a reply
 * and, if so, broadcasts a disconnect and closes the socket; then it reads into a shared buffer
 * and inspects its first bytes. A frame starting with the data head is broadcast to receivers, a
 * heartbeat reply marks the link alive, and either one pauses reading until
 * ReadyForReceiveData(true) is called again.
 */
package com.lanrolin.smart;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanrolin.until.Constant;

public class SystemService extends Service{
	private SocketNet socketApp;
	/**
	 * Reused across passes and never cleared as a whole; only the marker bytes are zeroed after a
	 * match.
	 */
	private byte[] buf=new byte[256];
	private volatile boolean running=true;		//服务销毁后读循环结束
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		socketApp=(SocketNet) getApplication();
		// Each service creation starts one loop that handles both the heartbeat timeout and
		// reading, until onDestroy ends it.
		new Thread(readLoop).start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		running=false;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
		
	}

	Runnable readLoop=new Runnable() {

		@Override
		public void run() {
			
			while(running){		

			/*	心跳检测线程																	*/ 
				if((System.currentTimeMillis() - socketApp.GetLastTime()) > Constant.HEART_TIMEOUT){			//超过40秒
						Log.v("tag","心跳时间到了"+System.currentTimeMillis()+"--"+socketApp.GetLastTime());
						// Restarting the period here means the heartbeat flag is checked once per
						// HEART_TIMEOUT, not on every pass.
						socketApp.SetLastTime(); 
						socketApp.SetTimeringFlag(false);
						if(!socketApp.GetHeartTimerFlag()){						//没有接收到心跳包，关闭连接

							Intent intent = new Intent();
	        	            intent.setAction(Constant.DISCONNECT_BROADCAST);
		   					sendBroadcast(intent);
		   					
		   					socketApp.CloseSocket();							//关闭socket	            	            	            
	        	        }
				}
			
/*	数据接收																				*/
		//接收网络发来的数据
				if(socketApp.GetNetStatus()){										//判断网络状态
					if(socketApp.GetIsReadyForData())								//如果允许接收数据
							socketApp.receivedata(buf);								//接收数据，1秒超时
					
				}
				
		//解析是否是通信数据报
				if((buf[0]==Constant.CTRL_TERMINAL_DATA_HEAD)){											//数据帧头
			    	Intent intent = new Intent();
		            intent.setAction(Constant.CUSTOM_BROADCAST);		
		            intent.putExtra("data", buf.clone());		//接收者读的是这一帧的副本
		            sendBroadcast(intent);
		            
		            // A read does not clear buf, so zeroing the head and command bytes keeps the
		            // next pass from broadcasting the same frame again when no new data arrives.
		            buf[0]=0;
		            buf[4]=0;
	        			        			            
		            socketApp.ReadyForReceiveData(false);//暂停接收socket数据
				}		
		//解析是否是心跳包	
				if((buf[0]==(byte)0x01)&&(buf[1]==(byte)0x0b)&&buf[2]==(byte)0x01){	//心跳包
					socketApp.SetNetStatus(true);

					// Zeroed for the same reason as the data frame, so one reply is counted once.
					buf[0]=0;
					buf[1]=0;
					buf[2]=0;
					
					Log.v("tag","收到心跳了");
					
					socketApp.ReadyForReceiveData(false);							//暂停接收
					socketApp.SetHeartTimerFlag(true);								//已收到心跳包
				}
			}
		}
	};
}
