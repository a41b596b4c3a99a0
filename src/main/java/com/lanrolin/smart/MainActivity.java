/*
 * Hosts a full-screen screen with four tabs whose fragments share one container. onCreate finds
 * the tab host, builds the indicator views, installs a tab listener, adds the tabs and starts a
 * background service. On each tab change, the listener opens one fragment transaction in the
 * shared field ft and detaches every fragment it finds by tag. One of the isTab methods then adds
 * or reattaches the chosen tab's fragment before the commit. Pressing back twice within a time
 * window stops the service and ends the process.
 */
package com.lanrolin.smart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.lanrolin.until.Constant;
import com.lanrolin.until.DummyTabContent;
import com.lanrolin.utils.CrashHandler;

import java.util.Date;

public class MainActivity extends FragmentActivity {
	RelativeLayout 	tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4;
	
	/**
	 * Opened in onTabChanged and filled by the isTab methods; it is only usable between
	 * beginTransaction and commit.
	 */
	FragmentTransaction
	 	ft;
	
	TabHost tabHost;
	
	TabWidget tabWidget;
	
	/**
	 * Stays 0 until a tab is chosen, then holds 1 to 4 for the jiaju, qingjing, anfang and set
	 * tabs; an unrecognised tab id uses it to restore the last tab.
	 */
	int CURRENT_TAB = 0;
	
	Intent serviceIntent = null;
	
	JiajuFragment jiajuFragment;
	
	QingjingFragment qingjingFragment;
	
	AnfangFragment anfangFragment;
	
	SystemFragment systemFragment;
	
	private long mLastBackTime = 0;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private long TIME_DIFF = 3500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //隐藏标题栏以及状态条

        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView(R.layout.activity_main);
        
        CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext());
        
        // Must run after setContentView, because it looks up views in the inflated layout, and
        // before inittab, which uses the indicators it builds.
        findTabView();
        
        tabHost.setup();
        
        TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				//得到FragmentManager
				FragmentManager fm = getSupportFragmentManager();
				// Uses the same tags the isTab methods add under; null means that tab's fragment
				// has not been created yet.
				jiajuFragment = (JiajuFragment) fm.findFragmentByTag("jiaju");
				qingjingFragment = (QingjingFragment) fm.findFragmentByTag("qingjing");
				anfangFragment = (AnfangFragment) fm.findFragmentByTag("anfang");
				systemFragment = (SystemFragment) fm.findFragmentByTag("set");
				ft = fm.beginTransaction();
				
				// Detaching rather than removing keeps each fragment instance in the manager, so a
				// later tab change can reattach it.
				if (jiajuFragment != null) {
					ft.detach(jiajuFragment);
				}
				if (qingjingFragment != null) {
					ft.detach(qingjingFragment);
				}
				if (anfangFragment != null) {
					ft.detach(anfangFragment);
				}
				
				if (systemFragment != null) {
					ft.detach(systemFragment);
				}
				
				if (tabId.equalsIgnoreCase("jiaju")) {
					isTabJiaju();
					CURRENT_TAB = 1;
				}else if (tabId.equalsIgnoreCase("qingjing")) {
					isTabQingjing();
					CURRENT_TAB = 2;
				}else if (tabId.equalsIgnoreCase("anfang")) {
					isTabAnfang();
					CURRENT_TAB = 3;
				}else if (tabId.equalsIgnoreCase("set")) {
					isTabSet();
					CURRENT_TAB = 4;
				}else {
					// For an unknown tab id, reattaches the fragment of the last chosen tab; while
					// CURRENT_TAB is still 0, nothing is attached.
					switch (CURRENT_TAB) {
					case 1:
						isTabJiaju();
						break;
					case 2:	
						isTabQingjing();
						break;
					case 3:	
						isTabAnfang();
						break;
					case 4:	
						isTabSet();
						break;
					default:
						break;
					}
				}	
				ft.commit();
			}
		};
				
		//默认为家居tab
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(onTabChangeListener);
		
		//设置tab内容
		inittab();
		
		//启用service
		serviceIntent = new Intent(Constant.RECEIVE_SERVICE);
		// setPackage limits this action-based intent to a service in this app's own package.
		serviceIntent.setPackage(getPackageName());
		startService(serviceIntent);
    }
    
    public void isTabJiaju(){
		// Adds a new instance under its tag on first use, otherwise reattaches the instance
		// detached in onTabChanged; it must only run while ft is open.
		if (jiajuFragment == null) {
			ft.add(R.id.realtabcontent, new JiajuFragment(), "jiaju");
		}else {
			ft.attach(jiajuFragment);
		}
    }
    
    public void isTabQingjing(){
		if (qingjingFragment == null) {
			ft.add(R.id.realtabcontent, new QingjingFragment(), "qingjing");
		}else {
			ft.attach(qingjingFragment);
		}
    }
    
    public void isTabAnfang(){
		if (anfangFragment == null) {
			ft.add(R.id.realtabcontent, new AnfangFragment(), "anfang");
		}else {
			ft.attach(anfangFragment);
		}
    }
    
    
    public void isTabSet(){
    	if (systemFragment == null) {
			ft.add(R.id.realtabcontent, new SystemFragment(), "set");
		}else {
			ft.attach(systemFragment);
		}
    }
    
    /** 将布局文件转换为 View对象 */
    public void findTabView()
    {
    	tabHost = (TabHost) findViewById(android.R.id.tabhost);
    	tabWidget = (TabWidget) findViewById(android.R.id.tabs);
    	// Reaches the widget through the layout's structure: the host's first child must be a
    	// LinearLayout whose second child is the widget, or these casts fail.
    	TabWidget tw = (TabWidget) ((LinearLayout)tabHost.getChildAt(0)).getChildAt(1);

        // The widget is passed as parent only so that layout params resolve; attachToRoot is false
        // because setIndicator and addTab place the view. Child 0 must be an ImageView, which gets
        // a selector drawable.
        tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, tw, false);
        ((ImageView)tabIndicator1.getChildAt(0)).setBackgroundResource(R.drawable.selector_jiaju);
        
        tabIndicator2 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, tw, false);
        ((ImageView)tabIndicator2.getChildAt(0)).setBackgroundResource(R.drawable.selector_qingjing);
        
        tabIndicator3 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, tw, false);
        ((ImageView)tabIndicator3.getChildAt(0)).setBackgroundResource(R.drawable.anfang_selector);
        
        tabIndicator4= (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, tw, false);
        ((ImageView)tabIndicator4.getChildAt(0)).setBackgroundResource(R.drawable.set_selector);
    }
    
    /** 设置tab内容 */
    public void inittab() {
		// Tab tags must match the ids tested in onTabChanged and the fragment tags; the order of
		// the addTab calls gives the tabs indices 0 to 3.
		TabHost.TabSpec sTabSpec1 = tabHost.newTabSpec("jiaju"); 
		sTabSpec1.setIndicator(tabIndicator1); 
		sTabSpec1.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(sTabSpec1);
		
		TabHost.TabSpec sTabSpec2 = tabHost.newTabSpec("qingjing"); 
		sTabSpec2.setIndicator(tabIndicator2); 
		sTabSpec2.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(sTabSpec2);
		
		TabHost.TabSpec sTabSpec3 = tabHost.newTabSpec("anfang"); 
		sTabSpec3.setIndicator(tabIndicator3); 
		sTabSpec3.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(sTabSpec3);
		
		TabHost.TabSpec sTabSpec4 = tabHost.newTabSpec("set"); 
		sTabSpec4.setIndicator(tabIndicator4); 
		sTabSpec4.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(sTabSpec4);
	}
    
    @Override
    public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean result=true;

    	switch(keyCode){
	    	case KeyEvent.KEYCODE_BACK:
		        Date now 	= new Date();
		        long newTime 	= now.getTime();
		        // Example: a press at 10000 ms after one at 8000 ms gives 2000 < 3500, so the app
		        // exits; the first press ever is compared with 0 and only shows the hint.
		        if((newTime - mLastBackTime) < TIME_DIFF){
		    		//退出service
		        	stopService(serviceIntent);
		        	finish();
		        	android.os.Process.killProcess(android.os.Process.myPid());
	        	}else{
	        		mLastBackTime = newTime;
	        		Toast.makeText(getApplicationContext(), this.getString(R.string.quit_info), 2000).show();
	        	}
				break;
			default:
				// Keys other than back keep the default handling.
				result=super.onKeyDown(keyCode, event);
				break;	
    	}
		return result;
    }
}
