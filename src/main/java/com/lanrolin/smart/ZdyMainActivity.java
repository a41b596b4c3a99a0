/*
 * Shows the custom entries kept in slots 1 to 9 of the zdy1 table and lets the user blank them.
 * onCreate first loads every occupied slot and notes the lowest free one. If the activity was
 * started with a "data" ZdyInfo extra, it writes that entry into the free slot and appends it to
 * the list. mlist and mnum stay index-aligned throughout. The adapter rebuilds its rows from mlist
 * on every call, so any change to mlist followed by notifyDataSetChanged shows up at once.
 */
package com.lanrolin.smart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrolin.utils.CommonUtil;
import com.lanrolin.utils.SQLData;
import com.lanrolin.utils.ZdyInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ZdyMainActivity extends Activity {
	
	private ListView lv;
	private ImageButton btnAdd;
	
	private byte bDevCount;
	private SharedPreferences sp;
	private SQLData sql;
	
	/**
	 * Parallel to mnum: entry i here was read from, or written to, the zdy1 row whose num is
	 * mnum.get(i); every add and remove touches both lists at the same index.
	 */
	private ArrayList<ZdyInfo> mlist = new ArrayList<ZdyInfo>();
	private ArrayList<Integer> mnum = new ArrayList<Integer>();	//mlist中各条目在zdy1中的行号
	/**
	 * Set by GetDataFromDB to the lowest num in 1..9 that has no row or holds the single-space
	 * blank text.
	 */
	private int freeNum = 0;	//第一个空行，0表示没有
	private ZdyInfo intentInfo;
	private ZdyInfo mZdyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zdy_main);
		
		sql = new SQLData(this);
		GetDataFromDB();
		
		intentInfo = getIntent()
				.getParcelableExtra("data");
		
		if(intentInfo != null && savedInstanceState == null) {		//重建时这一项已经保存过
			Log.v("tag", "-----devcount:" + bDevCount);
			// bDevCount counts used slots out of nine, so a value of 8 or less guarantees freeNum
			// was set; e.g. slots 1-3 and 5-9 used gives a count of 8 and freeNum 4.
			if(bDevCount <= 8) { 
				// A slot blanked by delete still has its row, so it is updated; a slot that never
				// had a row gets an insert, which is also what sets its num column.
				if(sql.Query_zdy_table("zdy1", freeNum) == null)
					sql.insert_data_to_zdy_table("zdy1", freeNum, intentInfo);
				else
					sql.updatezdytable("zdy1", freeNum, intentInfo);
				mlist.add(intentInfo);
				mnum.add(freeNum);
			}	
		}

		initCtrl();
		
	}
	
	public void initCtrl() {
		
		lv = (ListView) findViewById(R.id.zdylist);
		btnAdd = (ImageButton) findViewById(R.id.zdydelete);
		
		myAdapter myadapter = new myAdapter(this);
		lv.setAdapter(myadapter);
		
		btnAdd.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the database after finish(); onDestroy calls Close again later, but Close
				// checks isOpen and returns once the helper is closed.
				Intent intent = 
						new Intent(ZdyMainActivity.this,ZdyJiaju.class);
					startActivity(intent);
					finish();
					sql.Close();
			}
			
		});
	}
	
	/**
	 * Must run before the intent entry is stored, because it sets freeNum and bDevCount. A row
	 * counts as used only when it exists and its text is not the " " that delete writes.
	 */
	public void GetDataFromDB() {
		for(int i = 1; i <= 9; i++) {
			mZdyInfo = sql.Query_zdy_table("zdy1", i);
			if(mZdyInfo != null && !mZdyInfo.GetShowInfo().equals(" ")) {
				mlist.add(mZdyInfo);
				mnum.add(i);
				bDevCount++;
			} else if(freeNum == 0) {
				freeNum = i;
			}
		}		
	}
	
	/**
	 * Builds a fresh one-key map per mlist entry on every call, so getCount, getItem and getView
	 * always see mlist as it is now.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
		ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
		for ( int i = 0; i <  mlist.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			 
			map.put("item", mlist.get(i).GetShowInfo());
			aList.add(map);
		}
		return aList;
	}
	
	private class myAdapter extends BaseAdapter {

		LayoutInflater mlInflater;
		
		private myAdapter(Context context) {
			this.mlInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Object getItem(int position) {
			return getData().get(position).get("item");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder kept in its tag, so the findViewById lookups run
			// once per inflated row.
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = mlInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.tvIndex = (TextView) convertView.findViewById(R.id.index);
				holder.tvDev = (TextView) convertView.findViewById(R.id.devinfo);
				holder.btnswitch = (ToggleButton) convertView.findViewById(R.id.btnkai);
				holder.btnDel = (ImageView) convertView.findViewById(R.id.zdydelete);
				holder.btnDel.setOnTouchListener(CommonUtil.touchDarkEffect);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(getData().get(position).get("item") != null) {
				holder.tvDev.setText(getData().get(position).get("item").toString());
			}
			
			// The shown number is the 1-based list position, not the zdy1 slot; an entry stored in
			// slot 4 at position 0 shows "1.".
			holder.tvIndex.setText((position + 1) + ".");
			
			// The listener is replaced on every bind so that it uses the position this row is
			// currently showing.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {			
					// Deleting keeps the row and overwrites it with a fresh ZdyInfo: zero ids and
					// " " text, which GetDataFromDB treats as a free slot. mnum.remove returns the
					// slot number for the update and also drops it, then mlist drops the entry at
					// the same index.
					ZdyInfo info = new ZdyInfo();
					info.SetShowInfo(" ");
					sql.updatezdytable("zdy1", mnum.remove(position), info);
					mlist.remove(position);
					notifyDataSetChanged();
				}				
			});		
			return convertView;
		}	
	}
	
	public final class ViewHolder {
		public TextView tvIndex;
		public TextView tvDev;
		public ToggleButton btnswitch;
		public ImageView btnDel;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sql.Close();
	}
}
