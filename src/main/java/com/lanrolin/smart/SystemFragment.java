/*
 * Settings screen that loads the saved server address and auto-connect choice, shows them, and
 * writes them back to the "ipaddr" preference file. Saving a non-empty address and committing it
 * starts a background connect through the shared SocketNet instance.
 */
package com.lanrolin.smart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanrolin.until.Constant;
import com.lanrolin.utils.CommonUtil;

public class SystemFragment extends Fragment{
	private SocketNet socketApp;
	
	private EditText etIpAddr;
	private ImageButton btnSave;
	private ToggleButton btnAutoconnect;
	
	private String ipstr;
	private Boolean isAutoConnect;
	private SharedPreferences sp;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same "ipaddr" file and "ip" key that SocketNet.CreateSocket reads, so the saved address
		// is the one the next connect uses.
		sp = getActivity().getSharedPreferences("ipaddr", Context.MODE_PRIVATE);
		 // Null when no address was saved; setText(null) then shows an empty field.
		 ipstr = sp.getString(Constant.IP, null);
		 isAutoConnect=sp.getBoolean("autoconnect", false);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.tab_set, container, false);
		
		// The cast works because the application object is a SocketNet, so this screen and the
		// service share its socket.
		socketApp = (SocketNet)getActivity().getApplication();
		//assign control
		etIpAddr=(EditText)view.findViewById(R.id.etIP);
		btnSave=(ImageButton)view.findViewById(R.id.btn_save);
		btnAutoconnect=(ToggleButton)view.findViewById(R.id.btnautoconnect);
		
		//set touch listener
		btnSave.setOnTouchListener(CommonUtil.touchDarkEffect);	
		
		etIpAddr.setText(ipstr);
		if(isAutoConnect)
			btnAutoconnect.setChecked(true);
		btnSave.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View arg0) {
				
				String str= etIpAddr.getText().toString();
				// Only an empty string is rejected; any other text is saved as typed, and whether
				// it is a usable address is left to the connect attempt.
				if(!str.equals("")){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(Constant.IP, str);
					// commit writes synchronously and returns false on failure, in which case no
					// toast is shown and no connect starts.
					if(editor.commit()){
						Toast.makeText(getActivity(), getString(R.string.saveipok), Toast.LENGTH_SHORT).show();
						// Runs on its own thread because CreateSocket blocks while it connects.
						new Thread(connectTask).start();
					}
				}
				else {
					Toast.makeText(getActivity(), getString(R.string.ipaddr_not_legal), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnAutoconnect.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View arg0) {
				SharedPreferences.Editor editor = sp.edit();
				// isChecked already reflects the new state when the click listener runs, so the
				// stored value matches the toggle.
				if(btnAutoconnect.isChecked()){
					editor.putBoolean("autoconnect", true);
					editor.commit();
					Toast.makeText(getActivity(), getString(R.string.autoconnect_toast), Toast.LENGTH_SHORT).show();
				}
				else{
					editor.putBoolean("autoconnect", false);
					editor.commit();
					
				}
			}
		});
		
		return view;
	}
	
	Runnable connectTask=new Runnable() {
		
		@Override
		public void run() {
			socketApp.CreateSocket();
		}
	};
	
	
	
}
