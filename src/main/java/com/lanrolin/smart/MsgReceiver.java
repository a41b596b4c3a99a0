/*
 * Answers the periodic alarm broadcast by sending a heartbeat through the application object,
 * which must be a SocketNet, but only while it reports network status.
 */
package com.lanrolin.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrolin.until.Constant;

public class MsgReceiver extends BroadcastReceiver {  
	private SocketNet socketApp;
	
  @Override  
  public void onReceive(Context context, Intent intent) {  
    if (intent.getAction().equals(Constant.ALARM_MANAGER_ACTION)) {  

    	socketApp = (SocketNet)context.getApplicationContext();
        
        if(socketApp.GetNetStatus())
        {
        	Log.v("tag", "开始发送心跳");
        	socketApp.ReadyForReceiveData(true);
        	socketApp.sendHeartPacket();

        	// Stores the time and starts timing only when no timing is already running, so
        	// repeated alarms keep the first stored time.
        	if(!socketApp.GetTimeringFlag())
        	{
        		socketApp.SetLastTime();
        		socketApp.SetHeartTimerFlag(false);
        		socketApp.SetTimeringFlag(true);  
        	}
        }    	           
    }  
  }  
}
