package com.lanrolin.until;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of every tab: an empty view, since the fragments show each tab in R.id.realtabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
