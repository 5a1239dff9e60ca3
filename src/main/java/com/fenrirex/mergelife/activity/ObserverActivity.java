/*
 * Base activity that acts as the packet filter for the events it sends: dispatch makes itself the
 * event's filter, then sends the event over the given connector and returns the result. Both
 * filterPacket defaults return false, handling nothing, so subclasses override them.
 */
package com.fenrirex.mergelife.activity;

import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;

/**
 * 实现包观察者角色的Activity， 需要实现过滤接口
 * 
 */
public class ObserverActivity extends BaseActivity implements PacketFilter {
	/**
	 * 将本Activity设为事件的过滤者，并通过连接发送该事件
	 * 
	 */
	public final boolean dispatch(BaseConnector conn, BaseEvent event) {
		event.setFilter(this);
		return event.sendWith(conn);
	}

	@Override
	public boolean filterPacket(Response packet) {
		return false;
	}

	@Override
	public boolean filterPacket(BaseEvent event) {
		return false;
	}
}
