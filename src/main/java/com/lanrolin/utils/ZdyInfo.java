/*
 * Carries one custom entry: five byte identifiers and a display string. It implements Parcelable
 * so that it can travel as the "data" intent extra read by ZdyMainActivity, and SQLData maps its
 * fields onto the fid, rid, tid, did, pid and info columns.
 */
package com.lanrolin.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ZdyInfo implements Parcelable {
	
	private byte fid;
	private byte rid;
	private byte typeid;
	private byte did;//devid
	private byte param;//dev param
	/**
	 * A new instance has all ids 0 and ShowName null until SetShowInfo is called.
	 */
	private String ShowName;
	
	public void SetFloorID(byte bfid) {
		fid = bfid;
	}
	
	public void SetRoomID(byte brid) {
		rid = brid;
	}
	
	public void SetTypeID(byte tid) {
		typeid = tid;
	}
	
	public void SetDevID(byte did) {
		this.did = did;
	}
	
	public void SetDevParam(byte bparam) {
		this.param = bparam;
	}
	
	public void SetShowInfo(String str) {
		ShowName = str;
	}
	
	public byte GetFloorID() {
		return this.fid;
	}
	
	public byte GetRoomID() {
		return this.rid;
	}
	
	public byte GetTypeID() {
		return this.typeid;
	}
	
	public byte GetDevID() {
		return this.did;
	}
	
	public byte GetDevParam() {
		return this.param;
	}
	
	public String GetShowInfo() {
		return this.ShowName;
	}
	
	/**
	 * Fields are read back in exactly the order writeToParcel writes them: five bytes, then the
	 * string. Reordering one side without the other assigns values to the wrong fields.
	 */
	public static final Parcelable.Creator<ZdyInfo> CREATOR = new Parcelable.Creator<ZdyInfo>() {

		@Override
		public ZdyInfo createFromParcel(Parcel source) {
			ZdyInfo mZdyInfo = new ZdyInfo();
			mZdyInfo.fid = source.readByte();
			mZdyInfo.rid = source.readByte();
			mZdyInfo.typeid = source.readByte();
			mZdyInfo.did = source.readByte();
			mZdyInfo.param = source.readByte();
			mZdyInfo.ShowName = source.readString();
			return mZdyInfo;
		}

		@Override
		public ZdyInfo[] newArray(int size) {
			return new ZdyInfo[size];
		}
		
	};

	/**
	 * None of the written fields is a file descriptor, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		 	dest.writeByte(fid);  
	        dest.writeByte(rid);  
	        dest.writeByte(typeid);
	        dest.writeByte(did);
	        dest.writeByte(param);
	        dest.writeString(ShowName);
	}

}
