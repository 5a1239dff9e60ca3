/*
 * Sends each serialized event as one datagram to the inherited address and receives replies into a
 * single 2048-byte buffer. Each received datagram is split into a 6-byte header and a body made of
 * the remaining bytes. The body is parsed only when the length the header reports matches that
 * remainder. A mismatch or a rejected header gives ErrorPacket, and an IOException gives
 * SocketErrorPacket. open must run before the other methods, which all use the socket it creates.
 */
package com.fenrirex.mergelife.connection;

import android.util.Log;

import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.packet.ErrorPacket;
import com.fenrirex.mergelife.packet.SocketErrorPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.HeaderFactory;
import com.fenrirex.mergelife.protocol.PacketHeader;
import com.fenrirex.mergelife.protocol.Response;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * <pre>
 * UDP connector
 * </pre>
 * 
 */
public final class UdpConnector extends BaseConnector {
	DatagramSocket socket;
	/**
	 * Reused by every receive; a datagram longer than 2048 bytes is truncated to fit.
	 */
	byte[] buffer = new byte[2048];


	public UdpConnector(SessionState session) {
		super(session);
	}
	
	
	@Override
	public final int transmit(BaseEvent event) {
		// Returns 0 once send succeeds, or -1 on any IOException, SocketException included.
		int ret = -1;
		byte[] data = event.toBytes();
		DatagramPacket packet = new DatagramPacket(data, data.length, address.getAddress(), address.getPort());
		Log.d("UdpConnector", "datagram packet len:"+packet.getLength());
		try {
			socket.send(packet);
			ret = 0;
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public final boolean suppressConnectResult() {
		// The null check lets this run before open and return false.
		return socket != null && socket.isClosed();
	}

	@Override
	public final void onDisconnect() {
		socket.close();
	}

	@Override
	public final int open() {
		try {
			// Binds to any free local port without a fixed peer, so transmit addresses each packet
			// itself.
			socket = new DatagramSocket();
			socket.isConnected();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	@Override
	public final Response readPacket() {
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		Response ret = null;
		try {
			byte[] body;
			byte[] head;
			PacketHeader header;
			Log.d("UdpConnector", "recving...");
			// Blocks until a datagram arrives.
			socket.receive(packet);
			Log.d("UdpConnector", "recv from:"+packet.getAddress().getHostAddress());
			header = HeaderFactory.createHeader();
			head = new byte[6];
			System.arraycopy(packet.getData(), 0, head, 0, head.length);
			if (header.parseHead(head)) {
				// For example, a 26-byte datagram gives bodyLen 20, and it is parsed only if the
				// header also reports 20.
				int bodyLen = packet.getLength() - 6; 
				if (header.getBodyLength() == bodyLen) {
					body = new byte[bodyLen];
					// Copied out because the shared buffer is overwritten by the next receive.
					System.arraycopy(packet.getData(), 6, body, 0, body.length);
					ret = header.parseBody(body);
				} else {
					Log.d("UdpConnector", "data len error.");
					ret = new ErrorPacket();
				}
			} else {
				ret = new ErrorPacket();
			}
		} catch (IOException e) {// socket interrupt
			e.printStackTrace();
			ret = new SocketErrorPacket();
		}
		return ret;
	}
}
