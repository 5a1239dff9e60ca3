/*
 * Opens a TCP connection to the inherited address with an 8000 ms connect timeout and wraps the
 * socket streams, so transmit can write serialized events and readPacket can read framed
 * responses. Each response is a 6-byte header parsed by a header from HeaderFactory, followed by a
 * body whose length that header reports. open must succeed before transmit, readPacket or
 * onDisconnect, since all of them use the socket or streams it creates. Failures come back as
 * return codes or error packets rather than as exceptions.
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

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * <pre>
 * socket Connector
 * </pre>
 * 
 */
public final class TcpConnector extends BaseConnector {
	
	/**
	 * Replaced by each call to open; null until open has connected.
	 */
	private DataInputStream input;
	private DataOutputStream output;
	private Socket socket;

	public TcpConnector(SessionState session) {
		super(session);
	}
	
	
	@Override
	public final int transmit(BaseEvent event) {
		// Returns 0 once the whole serialized event is written and flushed, or -1 on any
		// IOException.
		int ret = 0;
		try {
			output.write(event.toBytes());
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	@Override
	public final boolean suppressConnectResult() {
		return socket.isClosed();
	}

	@Override
	public final void onDisconnect() {
		// Output is shut down before input, then the streams and socket are closed; the first
		// IOException skips the later steps, but the socket is closed in any case.
		try {
			socket.shutdownOutput();
			socket.shutdownInput();
			input.close();
			output.close();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public final int open() {
		// Return codes: 0 when connected, -2 when the connect times out, and -1 for any other
		// IOException or a socket that reports not connected.
		int ret = -1;
		try {
			socket = new Socket();
			socket.connect(address, 8000);
			if (socket.isConnected()) {
				Log.d("TcpConnector", "连接服务器成功");
				Log.d("TcpConnector", "Local IP:"+socket.getLocalAddress().getHostAddress()+"  Local Port:"+socket.getLocalPort());
				// Streams are created only after a successful connect, so a failed open leaves
				// them as they were.
				input = new DataInputStream(socket.getInputStream());
				output = new DataOutputStream(socket.getOutputStream());
				ret = 0;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d("TcpConnector", "连接服务器超时");
			ret = -2;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (ret == -1) {
			Log.d("TcpConnector", "连接服务器失败");
		}
		return ret;
	}


	@Override
	public final Response readPacket() {
		Response ret = null;
		byte[] headData;
		PacketHeader header = HeaderFactory.createHeader();

		byte[] body = null;

		// The header always has a fixed size of 6 bytes.
		headData = new byte[6];
		try {
			// End of stream (-1) gives ErrorPacket here; only an IOException yields
			// SocketErrorPacket. A header split across reads is completed before it is parsed.
			int headRead = input.read(headData);
			if (headRead > 0) {
				// For example, if the first read returns 4 bytes, readFully blocks for the last 2;
				// a stream ending there throws EOFException, which the catch turns into
				// SocketErrorPacket.
				input.readFully(headData, headRead, headData.length - headRead);
				// Stays -1 when parseHead rejects the header, so a rejected header and a negative
				// reported length both give ErrorPacket.
				int bodyLength = -1;
				if (header.parseHead(headData)) {
					bodyLength = header.getBodyLength();
				}
				// A length of 0 is accepted, and readBody then returns an empty array.
				if (bodyLength >= 0) {
					body = readBody(bodyLength);
					Log.d("+++++++++++++++++++++++++", new String(body));
					ret = header.parseBody(body);
				} else {  // 包头错误
					ret = new ErrorPacket();
				}
			}else {// 未读到数据
				ret = new ErrorPacket();
			}
		} catch (IOException e) {// socket interrupt
			Log.d("TcpConnector", "[Recv]socket interrupt");
			e.printStackTrace();
			ret = new SocketErrorPacket();
		}
		return ret;
	}

	/**
	 * Reads exactly length bytes in chunks capped at 8192; 20000 bytes needs at least three reads
	 * (8192, 8192, 3616), and a stream ending early throws EOFException, which readPacket reports
	 * as SocketErrorPacket.
	 */
	private byte[] readBody(int length) throws IOException {
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
