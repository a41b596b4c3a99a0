/*
 * Holds one TCP connection to a server whose address comes from saved preferences, and builds and
 * sends fixed-layout control frames over it. CreateSocket must run before any send or receive,
 * since it opens the socket and wraps it in the data streams the other methods use; CloseSocket
 * tears them down. Every RS485_ method fills a byte array as head, its own length, master type,
 * master address, command, payload, a checksum of all earlier bytes and a tail, then hands it to
 * sendData. The volatile flags and timestamp are shared with a background loop that reads replies
 * and watches for heartbeat timeouts.
 */
package com.lanrolin.smart;

import android.app.Application;
import android.content.SharedPreferences;

import com.lanrolin.until.Constant;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The fragment and the service both cast getApplication() to this class, so they share this one
 * instance with its socket and flags.
 */
public class SocketNet extends Application{

	private Socket socket=null;
	DataInputStream ReadSocket=null;
	DataOutputStream WriteSocket=null;
	

	/**
	 * Static flag; sendData, sendByte and sendHeartPacket write nothing while it is false. This
	 * and the flags below are volatile, since the service's loop reads what other threads set.
	 */
	private static volatile boolean ConnectStatus=false;//网络状态标志
	/**
	 * Stays 0 until SetLastTime is first called; the service compares the current time against it
	 * to decide when a heartbeat period has elapsed, then calls SetLastTime again to start the
	 * next period.
	 */
	private volatile long lastTime;					//最后一次收到数据包的系统时间
	private volatile boolean bReceiveData=false;		//是否可以接收数据
	/**
	 * Set true by a successful connect and by each heartbeat reply the service recognizes; if a
	 * period elapses while it is false, the service broadcasts a disconnect and closes the socket.
	 */
	private volatile boolean bHeartTimer=false;		//是否接受到心跳包
	/**
	 * Only stored and read through SetTimeringFlag and GetTimeringFlag; the service sets it false
	 * at each timeout.
	 */
	private volatile boolean bTimering=false;
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	//创建socket
	public void CreateSocket(){
		// Same preference file and key the settings fragment writes; if nothing is saved, ipstr is
		// null, the InetSocketAddress constructor throws, and the catch below leaves ConnectStatus
		// false.
		SharedPreferences sp = getSharedPreferences("ipaddr", MODE_PRIVATE);
		String ipstr= sp.getString(Constant.IP, null);
		// Closing first means repeated calls do not keep an earlier socket or its streams open,
		// and it resets ConnectStatus to false before the new attempt.
		CloseSocket();		//关闭上一个socket，包括连接失败的那个
		try{
			socket=new Socket();
			InetSocketAddress Inet=new InetSocketAddress(ipstr,Constant.ServerPort);
			// Blocks the calling thread for up to 2000 ms, which is why the fragment calls this
			// from a worker thread; a refused or timed-out connect throws into the catch.
			socket.connect(Inet,2000);
			
			//阻塞线程，判断网络连接状态
			if(socket.isConnected()){
				ConnectStatus=true;
				// Marks a heartbeat as already seen so the first timeout check after connecting
				// does not close the new connection.
				bHeartTimer=true;
			}
			else{
				ConnectStatus=false;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			ConnectStatus=false;
		}
		
		//创建字节输入输出流
		if(socket!=null){
			try {
				ReadSocket=new DataInputStream(socket.getInputStream());
				WriteSocket = new DataOutputStream(socket.getOutputStream());	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//send data to remote machine
	public void sendData(byte [] buf){
		
		/*	判断网络状态，	*/
		if(ConnectStatus)
		{	try {
			    // Writes the whole array; any IO error is printed and swallowed, so callers get no
			    // sign that a frame was lost.
			    WriteSocket.write(buf);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	//send single byte
	public void sendByte(byte b){
		try {
			if(ConnectStatus)
				WriteSocket.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//receive data from remote machine
	public void receivedata(byte [] buf){
		try {
			// Each read waits at most 1000 ms; on timeout a SocketTimeoutException is printed and
			// buf keeps whatever bytes it held before.
			socket.setSoTimeout(1000);	//1s
			// Fills from index 0 with however many bytes are available, up to buf.length, and
			// ignores the count, so bytes past the new data are left over from earlier reads.
			ReadSocket.read(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//send heart packet to server
	public void sendHeartPacket(){
		if(ConnectStatus)
		{			
			// The service treats the reply 0x01, 0x0b, 0x01 as the answer to this packet.
			byte b[]={0x01,0x0a,0x01};
			
			sendData(b);
			
		}
	}

	/**
	 * Refreshes the flag from the socket while one exists; once CloseSocket has nulled the socket
	 * it returns the stored flag, which CloseSocket set false.
	 */
	public boolean GetNetStatus(){
		if(socket !=null){
			if(socket.isConnected())
				ConnectStatus=true;
			else
				ConnectStatus=false;
		}
		return ConnectStatus;
	}
	
	public void SetNetStatus(boolean b){
		ConnectStatus=b;
	}
	
	public void ReadyForReceiveData(boolean b){
		bReceiveData=b;
	}
	public boolean GetIsReadyForData(){
		return bReceiveData;
	}
	
	//close socket and input & output steam
	public void CloseSocket(){
		
		if(socket!=null){
			// Each resource is closed in its own try so one failed close does not skip the others;
			// a field is nulled only if its close succeeds.
			try{socket.close(); socket=null; ConnectStatus=false;}catch(Exception e){}
		}
		if(ReadSocket!=null){
			try{ReadSocket.close();ReadSocket=null;}catch(Exception e){}
		}
		if(WriteSocket!=null){
			try{WriteSocket.close(); WriteSocket= null;}catch(Exception e){}
		}
	}
	//得到当前系统时间，用来判断网络连接状态
	public void SetLastTime(){
		lastTime=System.currentTimeMillis();
		
	}
	public long GetLastTime(){
		return lastTime;
	}
	
	public boolean GetHeartTimerFlag(){
		return bHeartTimer;
	}
	
	public void SetHeartTimerFlag(boolean b){
		bHeartTimer =b;
	}
	public void SetTimeringFlag(boolean b){
		bTimering=b;
	}
	public boolean GetTimeringFlag(){
		return bTimering;
	}
	
	
	/**
	 * Adds the first length bytes with byte arithmetic, so the sum wraps modulo 256: for example
	 * 0x7F plus 0x02 gives 0x81, which is -127 as a Java byte. Callers pass the index of the
	 * checksum slot, so it covers the head through the last payload byte.
	 */
	public byte checkSum(byte[] b,int length){
		byte bsum=0;
		for(int i=0;i<length;i++){
			bsum+=b[i];
		}
		return bsum;
	}
	
	//读参数列表
	public void RS485_Read_Mode_Index(){
		byte []b=new byte[7];
					b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
					// The length byte is the full array length including head, checksum and tail,
					// 7 for this frame.
					b[1]=(byte)b.length;			//包长度
					b[2]=Constant.MASTER_TYPE;
					b[3]=Constant.MASTER_ADDR;				//包头
					b[4]=Constant.CMD_READ_SCENE_MODE_INDEX;				//包类型
					b[5]=checkSum(b,5);
					b[6]=Constant.CTRL_TERMINAL_DATA_TAIL;
					sendData(b);
	}
	/*
	主状态命令
	楼xxx
	层xxx
	设备类型		
	模块号
	通道号
	通道状态
	校验和
	*/
	public void RS485_Inquire_Light_Status(byte bFloorNum,byte bRoomNum,byte bIndex){	
				
		// Same twelve-byte read layout as RS485_Read_Dev_Status, but with the type fixed to the
		// switch-light constant, bIndex in slot 8 and 0x01 in slot 9, the reverse of that method's
		// order.
		byte[] b=new byte[12];
					b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
					b[1]=(byte)b.length;			//包长度
					b[2]=Constant.MASTER_TYPE;
					b[3]=Constant.MASTER_ADDR;				//包头
					b[4]=Constant.CMD_READ_DEVICE_STATUS;				//包类型
					b[5]=bFloorNum;
					b[6]=bRoomNum;
					b[7]=Constant.EN_SWITCH_LIGHT;
					b[8]=bIndex;
					b[9]=0x01;
					b[10]=checkSum(b,10);
					b[11]=Constant.CTRL_TERMINAL_DATA_TAIL;
				sendData(b);
	}

	//Package light type
	public void RS485_Light_Ctrl_CMD(byte bFloorNum,byte bRoomNum,byte bIndex,byte bValue){
		
		// Thirteen-byte set frame, shared by the light, dimmer, curtain, outlet, music and
		// air-condition commands: floor, room, device type, index, a function byte and the value,
		// with the checksum over slots 0 to 10.
		byte [] b=new byte[13];
					b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
					b[1]=(byte)b.length;			//包长度
					b[2]=Constant.MASTER_TYPE;
					b[3]=Constant.MASTER_ADDR;				//包头
					b[4]=Constant.CMD_SET_DEVICE_STATUS;				//包类型
					b[5]=bFloorNum;
					b[6]=bRoomNum;
					b[7]=Constant.EN_SWITCH_LIGHT;
					b[8]=bIndex;
					b[9]=0x01;
					b[10]=bValue;
					b[11]=checkSum(b,11);
					b[12]=Constant.CTRL_TERMINAL_DATA_TAIL;
					sendData(b);
	}
	
	/**
	 * Differs from the on/off light frame only in the dimmer device type and in taking slot 9 from
	 * bFnum instead of a fixed 0x01.
	 */
	public void RS485_TiaoGuang_Light_Ctrl_CMD(byte bFloorNum,byte bRoomNum,byte bIndex,byte bFnum,byte bValue){
 		
		byte [] b=new byte[13];
					b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
					b[1]=(byte)b.length;			//包长度
					b[2]=Constant.MASTER_TYPE;
					b[3]=Constant.MASTER_ADDR;				//包头
					b[4]=Constant.CMD_SET_DEVICE_STATUS;				//包类型
					b[5]=bFloorNum;
					b[6]=bRoomNum;
					b[7]=Constant.EN_DIMM_LIGHT;
					b[8]=bIndex;
					b[9]=bFnum;
					b[10]=bValue;
					b[11]=checkSum(b,11);
					b[12]=Constant.CTRL_TERMINAL_DATA_TAIL;
					sendData(b);

	}		
	
	public void RS485_Curtain_Ctrl_CMD(byte bFloorNum,byte bRoomNum,byte bIndex,byte bValue) {
		
		byte [] b=new byte[13];
					b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
					b[1]=(byte)b.length;			//包长度
					b[2]=Constant.MASTER_TYPE;
					b[3]=Constant.MASTER_ADDR;				//包头
					b[4]=Constant.CMD_SET_DEVICE_STATUS;				//包类型
					b[5]=bFloorNum;
					b[6]=bRoomNum;
					b[7]=Constant.EN_CURTAIN;
					b[8]=bIndex;
					b[9]=0x01;
					b[10]=bValue;
					b[11]=checkSum(b,11);
					b[12]=Constant.CTRL_TERMINAL_DATA_TAIL;
					sendData(b);
		
	}

	public void RS485_Outlet_Ctrl_CMD(byte bFloorNum,byte bRoomNum,byte bIndex,byte bValue){
		  byte [] b=new byte[13];
			b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
			b[1]=(byte)b.length;			//包长度
			b[2]=Constant.MASTER_TYPE;
			b[3]=Constant.MASTER_ADDR;				//包头
			b[4]=Constant.CMD_SET_DEVICE_STATUS;				//包类型
			b[5]=bFloorNum;
			b[6]=bRoomNum;
			b[7]=Constant.EN_APPLIANCES;
			b[8]=bIndex;
			b[9]=0x01;
			b[10]=bValue;
			b[11]=checkSum(b,11);
			b[12]=Constant.CTRL_TERMINAL_DATA_TAIL;
			sendData(b);
		  
	  }																																																													
	public void RS485_BgMusic_Conver_Ctrl_CMD(byte bFloorNum,byte bRoomNum,byte bDevNum,byte bFNum,byte bValue) {
		
		byte [] b=new byte[13];
					b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
					b[1]=(byte)b.length;			//包长度
					b[2]=Constant.MASTER_TYPE;
					b[3]=Constant.MASTER_ADDR;				//包头
					b[4]=Constant.CMD_SET_DEVICE_STATUS;				//包类型
					b[5]=bFloorNum;
					b[6]=bRoomNum;
					b[7]=Constant.EN_BGMUSIC_COVER;
					b[8]=(byte)0x01;
					b[9]=bFNum;
					b[10]=bValue;
					b[11]=checkSum(b,11);
					b[12]=Constant.CTRL_TERMINAL_DATA_TAIL;
					sendData(b);

	}

	
	public void RS485_AirCondition_Ctrl_CMD(byte bFloorNum,byte bRoomNum,byte bDevNum,byte bFNum,byte bValue) {
	        
	        byte [] b=new byte[13];
            b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;                //帧头  0
            b[1]=(byte)b.length;            //包长度
            b[2]=Constant.MASTER_TYPE;
            b[3]=Constant.MASTER_ADDR;                //包头
            b[4]=Constant.CMD_SET_DEVICE_STATUS;                //包类型
            b[5]=bFloorNum;
            b[6]=bRoomNum;
            b[7]=Constant.EN_AIRCONDITION;
            b[8]=(byte)0x01;           
            b[9]=bFNum;
            b[10]=bValue;
            b[11]=checkSum(b,11);
            b[12]=Constant.CTRL_TERMINAL_DATA_TAIL;
            sendData(b);
        
    }
	public void RS485_OneKey_OffCtrl_CMD(){
		// Eleven bytes with four 0xFF payload bytes in slots 5 to 8, where the device status
		// frames put floor, room, type and count.
		byte [] b=new byte[11];
		
				b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
				b[1]=(byte)b.length;			//包长度
				b[2]=Constant.MASTER_TYPE;
				b[3]=Constant.MASTER_ADDR;				//包头
				b[4]=Constant.CMD_ONEKEY_OFF;				//包类型
				b[5]=(byte)0xff;
				b[6]=(byte)0xff;
				b[7]=(byte)0xff;
				b[8]=(byte)0xff;
				b[9]=checkSum(b,9);
				b[10]=Constant.CTRL_TERMINAL_DATA_TAIL;
				sendData(b);
	}
	//推送场景状态
	public void RS485_SceneMode_Ctrl_CMD(byte bModeIndex,byte bMode){
			
				// Shortest command frame: slot 5 carries bMode and slot 6 bModeIndex, the reverse
				// of the parameter order.
				byte [] b=new byte[9];			
				b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
				b[1]=(byte)b.length;			//包长度
				b[2]=Constant.MASTER_TYPE;
				b[3]=Constant.MASTER_ADDR;				//包头
				b[4]=Constant.CMD_SCENE_MODE_INDEX_CTRL;				//包类型
				b[5]=bMode;
				b[6]=bModeIndex;			
				b[7]=checkSum(b,7);
				b[8]=Constant.CTRL_TERMINAL_DATA_TAIL;
				sendData(b);
	}																						
	public void RS485_OneKey_Read_Dev_Status(byte bFloorNum,byte bRoomNum,byte bDevType,byte bDevSum) {
		byte [] b=new byte[11];
		
		b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
		b[1]=(byte)b.length;			//包长度
		b[2]=Constant.MASTER_TYPE;
		b[3]=Constant.MASTER_ADDR;				//包头
		b[4]=Constant.CMD_ONEKEY_READ_DEVICE_STATUS;				//包类型
		b[5]=bFloorNum;
		b[6]=bRoomNum;
		b[7]=bDevType;
		b[8]=bDevSum;
		b[9]=checkSum(b,9);
		b[10]=Constant.CTRL_TERMINAL_DATA_TAIL;
		sendData(b);
		
	}
	public void RS485_Read_Dev_Status(byte bFloorNum,byte bRoomNum,byte bDevType,byte bFNum) {
			// The checksum in slot 10 covers slots 0 to 9.
			byte[] b=new byte[12];				
			b[0]=Constant.CTRL_TERMINAL_DATA_HEAD;				//帧头  0
			b[1]=(byte)b.length;			//包长度
			b[2]=Constant.MASTER_TYPE;
			b[3]=Constant.MASTER_ADDR;				//包头
			b[4]=Constant.CMD_READ_DEVICE_STATUS;				//包类型
			b[5]=bFloorNum;
			b[6]=bRoomNum;
			b[7]=bDevType;
			b[8]=(byte)0x01;
			b[9]=bFNum;			
			b[10]=checkSum(b,10);
			b[11]=Constant.CTRL_TERMINAL_DATA_TAIL;
			sendData(b);
	}

}
