/*
 * Shared constants used across the app: intent action strings, a server port, numeric update and
 * mode codes, device type and state codes, and single-byte frame markers and command codes. The
 * device type values line up with pullXml, which stores DevType id 1 in the light table and id 4
 * in the appliance table, matching EN_SWITCH_LIGHT and EN_APPLIANCES.
 */
package com.lanrolin.until;

public class Constant {
										
	public static final String IP = "ip";
	public static final int ServerPort = 8900;
	public static final String RECEIVE_SERVICE = "com.lanrolin.smart.SERVICE";
	/**
	 * Codes 1 to 5 are each distinct, so a receiver can tell the update kinds apart by value
	 * alone.
	 */
	public static final int UPDATE_NET_OK = 1;
	public static final int UPDATE_NET_FAIL = 2;
	public static final int UPDATE_NET = 4;
	public static final int UPDATE_DEV = 5;	
	public static final int MODE_CHANGE = 3;
	public static final byte EN_SWITCH_LIGHT = 1;
	public static final byte EN_DIMM_LIGHT = 2;
	public static final byte EN_CURTAIN = 3;
	public static final byte EN_APPLIANCES = 4;
	public static final byte EN_AIRCONDITION = 5;
	public static final byte EN_NEWAIR = 6;//待定
	public static final byte EN_BGMUSIC_COVER = 7;
	
	public static final byte DEV_OFF = 0;//设备关开
	public static final byte DEV_ON = 1;
	public static final byte DEV_PAUSE = 2;//设备停止
	
	public static final byte TINY_WIND = 1;//小弱中强风
	public static final byte WEAK_WIND = 2;
	public static final byte STRONG_WIND = 3;
	
	public static final byte MAKE_COLD = 0;//制冷加热去湿送风
	public static final byte MAKE_HEAT = 1;
	public static final byte MAKE_WET = 2;
	public static final byte MAKE_WIND = 3;
	
	/**
	 * The nine mode codes are listed out of numeric order, but together they cover 0 through 8
	 * with each value used once.
	 */
	public static final byte SEE_GUEST_MODE = 2;//模式
	public static final byte LEISURE_MODE = 3;
	public static final byte BEDTIME_MODE = 5;
	public static final byte MEALS_MODE = 4;
	public static final byte AWAYHOME_MODE = 7;
	public static final byte FULL_OFF_MODE = 0;
	public static final byte MOVIE_MODE = 1;
	public static final byte REACH_HOME_MODE = 8;
	public static final byte NODISTURB_MODE = 6;
	
	/**
	 * Byte literals above 0x7F need the (byte) cast to compile and are stored negative; e.g. 0xCD
	 * becomes -51 and MASTER_ADDR 0xFB becomes -5.
	 */
	public static final byte CTRL_TERMINAL_DATA_HEAD = (byte) 0x62;
	public static final byte CTRL_TERMINAL_DATA_TAIL = (byte) 0x16;
	
	public static final byte CMD_READ_DEVICE_STATUS = (byte) 0x40;
	public static final byte CMD_SET_DEVICE_STATUS = (byte) 0x41;
	public static final byte CMD_ONEKEY_OFF = (byte) 0x44;
	public static final byte CMD_ONEKEY_READ_DEVICE_STATUS = (byte) 0x4D;
	/**
	 * Each return code equals its request code with bit 0x80 set: 0x4D gives 0xCD and 0x4E gives
	 * 0xCE.
	 */
	public static final byte CMD_RETURN_ONEKEY_READ_DEVICE_STATUS = (byte) 0xCD;
	public static final byte CMD_SCENE_MODE_OFF = (byte) 0xCB;
	public static final byte CMD_SCENE_MODE_ON = (byte) 0xEA;
	public static final byte CMD_READ_SCENE_MODE_INDEX = (byte) 0x4E;
	public static final byte CMD_RETURN_READ_SCENE_MODE_INDEX = (byte) 0xCE;
	public static final byte CMD_SCENE_MODE_INDEX_CTRL = (byte) 0x4F;
	
	public static final byte MASTER_ADDR = (byte) 0xFB;
	public static final byte MASTER_TYPE = (byte) 0xA1;
	
	public static final String CUSTOM_BROADCAST = "com.smart.lanrolin.BROADCAST";
	public static final String DISCONNECT_BROADCAST = "com.smart.lanrolin.DISCONNECT";
	public static final long HEART_TIMEOUT = 40000;
	public static final int NET_NO_USE = 6;
	public static final String ALARM_MANAGER_ACTION = "com.lanrolin.smart.ALARM_ACTION";
}
