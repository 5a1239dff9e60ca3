/*
 * Shows the members of one troop, whose id comes from the friend_id extra. The list starts from
 * members cached in the session, then a TroopMembersRequest goes out; a successful reply for this
 * troop updates the cache and the adapter, and a timeout shows a toast. openMemberInfo opens
 * InfoActivity for one member's account.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.TroopMembersRequest;
import com.fenrirex.mergelife.packet.TroopMembersPacket;

public class TroopMemberActivity extends ObserverActivity {
	
	ListView memberList;
	ImageView backButton;
	TextView titleText;
	
	String troopId;
	
	TroopMemberAdapter memberAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.troop_member_list);
		
		troopId = getIntent().getStringExtra("friend_id");
		
		memberList = (ListView)findViewById(R.id.lvTroopMemberList);
		backButton = (ImageView)findViewById(R.id.ivTitleBtnLeft);
		titleText = (TextView)findViewById(R.id.tvTitleName);
		
		backButton.setOnClickListener(new TroopMemberBackListener(this));
		titleText.setText("群成员信息");
		
		// The cached list fills the screen until the reply arrives; the adapter is set before the
		// request goes out.
		memberAdapter = new TroopMemberAdapter(this, this, getClientSession().getTroopMembers(troopId));
	    
	    memberList.setAdapter(memberAdapter);
	    
	    TroopMembersRequest request = new TroopMembersRequest(getClientSession().getAccount().getId(),
	    		troopId);
	    
	    dispatch(getClientSession().getMainConnector(), request);
	}
	
	public final void openMemberInfo(String account) {
		// The member id travels as the account extra.
		Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra("account", account);
        
        startActivity(intent);
	}
	
	@Override
	public final boolean filterPacket(Response response) {
		// A TroopMembersPacket counts as handled even when it failed or is for another troop. Every
		// other type goes to the superclass.
		boolean handled = true;
		if (response instanceof TroopMembersPacket) {
    		TroopMembersPacket packet = (TroopMembersPacket) response;

    		// Replies for other troops are ignored. troopId must be non-null here, or equals
    		// throws.
    		if(packet.isSuccess() && troopId.equals(packet.getTroopId())) {
    			IMClientApp app = (IMClientApp) getApplication();
    			// The session cache is updated too, so a later screen for this troop starts with
    			// these members.
    			app.getSession().putTroopMembers(packet.getTroopId(), packet.getMembers());

                memberAdapter.setMembers(packet.getMembers());
                memberAdapter.notifyDataSetChanged();
    		}
    	} else {
    		handled = super.filterPacket(response);
    	}

		return handled;
	}
	
	@Override
	public final boolean filterPacket(BaseEvent event) {
		// The toast names a timeout when the request comes back as an event; every event still
		// goes on to the superclass.
		if (event instanceof TroopMembersRequest) {
			Toast.makeText(this, "获取群成员列表超时", Toast.LENGTH_SHORT).show();
		}

		return super.filterPacket(event);
	}
	
}
