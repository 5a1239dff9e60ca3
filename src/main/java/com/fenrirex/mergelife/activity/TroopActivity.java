/*
 * Shows the user's group list. onCreate dispatches a TroopListRequest on the main connector, and
 * filterPacket(Response) stores the returned troops in the session and shows them through
 * TroopListAdapter. filterPacket(BaseEvent) handles the request timeout. The refresh tip layout
 * also acts as a flag: errors are toasted only while it is visible, and the first reply or timeout
 * hides it.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.packet.TroopListPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.TroopListRequest;

public class TroopActivity extends MenuActivity {
	
	ListView troopListView;
	LinearLayout refreshTipLayout;
	
	TroopListAdapter troopAdapter = null;
	@Override
    public final boolean filterPacket(Response r)
	{
		if(r instanceof TroopListPacket)
		{
			TroopListPacket tlp = (TroopListPacket)r;
			
			//获取群列表成功
			if(tlp.isSuccess())
			{
				this.getClientSession().setTroops(tlp.getTroops());
				// The adapter is built once over the list getTroops returns the first time; later
				// replies only call notifyDataSetChanged on it.
				if(troopAdapter == null){
					troopAdapter = new TroopListAdapter(this,this,((IMClientApp)getApplication()).getSession().getTroops());
					troopListView.setAdapter(troopAdapter);
				}else{
					troopAdapter.notifyDataSetChanged();
				}
			}else{
				if(refreshTipLayout.getVisibility() == View.VISIBLE){
					Toast.makeText(TroopActivity.this, "获取群列表失败",
				    		    Toast.LENGTH_SHORT).show();
				}
			}
			//隐藏刷新提示
			if(refreshTipLayout.getVisibility() == View.VISIBLE){
				refreshTipLayout.setVisibility(View.GONE);
			}
			return true;
	
		}
		return super.filterPacket(r);	
	}
	
	@Override
	public final boolean filterPacket(BaseEvent e)
	{
		// A timeout hides the tip and toasts only if the tip is still visible; the event is then
		// passed to super in every case.
		if(e instanceof TroopListRequest)
		{
			if(refreshTipLayout.getVisibility() == View.VISIBLE){
				refreshTipLayout.setVisibility(View.GONE);
				Toast.makeText(TroopActivity.this, "获取群列表超时",
			    		    Toast.LENGTH_SHORT).show();
			}
		}
		return super.filterPacket(e);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.troop);

		troopListView = (ListView) findViewById(R.id.lvTroopList);
		refreshTipLayout = (LinearLayout)findViewById(R.id.refreshTipLayout);
		troopListView.setOnItemClickListener(new TroopItemClickListener(this));
		dispatch(getClientSession().getMainConnector(), new TroopListRequest(getClientSession().getAccount().getId()));
	}

}
