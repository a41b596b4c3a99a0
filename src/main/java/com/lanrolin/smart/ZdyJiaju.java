/*
 * Shows six home-control buttons, all sharing CommonUtil's touch effect and sending clicks to one
 * onClick. Only the light button leads anywhere, opening ZdyDeng with a zoom transition; a tap on
 * any of the six buttons closes this screen.
 */
package com.lanrolin.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.lanrolin.utils.CommonUtil;

public class ZdyJiaju extends Activity implements View.OnClickListener{
	private ImageButton btnCurtain = null;//窗帘
	private ImageButton btnDianqi = null;//电器区
	private ImageButton btnMusic = null;//背景音乐
	private ImageButton btnLight = null;//灯光区
	private ImageButton btnKongtiao = null;//空调区
	private ImageButton btnXinfeng = null;//新风区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	 	WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.zdyjiaju);		
		btnCurtain=(ImageButton)findViewById(R.id.btn_curtain);
		btnDianqi=(ImageButton)findViewById(R.id.btn_dianqi);
		btnMusic=(ImageButton)findViewById(R.id.btn_music);
		btnLight=(ImageButton)findViewById(R.id.btn_light);
		btnKongtiao=(ImageButton)findViewById(R.id.btn_kongtiao);
		btnXinfeng=(ImageButton)findViewById(R.id.btn_xinfeng);
		btnCurtain.setOnClickListener(this);
		btnDianqi.setOnClickListener(this);
		btnMusic.setOnClickListener(this);
		btnLight.setOnClickListener(this);
		btnKongtiao.setOnClickListener(this);
		btnXinfeng.setOnClickListener(this);
		//添加按钮按下效果
		btnLight.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnCurtain.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnDianqi.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnKongtiao.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnMusic.setOnTouchListener(CommonUtil.touchDarkEffect);
		btnXinfeng.setOnTouchListener(CommonUtil.touchDarkEffect);
	}
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) 
		{
		// overridePendingTransition is called right after startActivity so the zoom animations
		// apply to this switch.
		case R.id.btn_light:
			Intent intent=new Intent(this,ZdyDeng.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			break;
		default:
			break;
		}
		// Runs after every case, so each of the six buttons closes this screen, including the five
		// that open nothing.
		finish();
	}	

}
