/*
 * Runs a real TcpConnector against a loopback ServerSocket, with the test acting as the server.
 * The test reads the frames the connector writes and writes replies built with PacketHeader.build.
 * A frame is a 6-byte header, which parseHead turns into a body length, followed by a GBK body.
 * Replies are parsed into Response objects that the listener collects in received. The setup waits
 * for arg1 0 from the connect handler, and waitFor pumps the paused main looper while sleeping so
 * that messages from the connector's threads are delivered.
 */
package com.fenrirex.mergelife.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.connection.ConnectionListener;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.jni.JLKaes;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.packet.GetFriendListPacket;
import com.fenrirex.mergelife.packet.DeviceControlPacket;
import com.fenrirex.mergelife.request.LogoutRequest;
import com.fenrirex.mergelife.response.ResponseRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The protocol layer through a real TcpConnector on a loopback socket. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

	private ServerSocket server;
	private Socket peer;
	private TcpConnector connector;
	private final List<Response> received = new ArrayList<Response>();

	@Before
	public void connect() throws Exception {
		ResponseRegistry.init();
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		connector = new TcpConnector(null);
		connector.setListener(new ConnectionListener() {
			public void onClosed() {
			}

			public void onLoggedIn(SessionState context) {
			}

			public void onPacket(SessionState context, Response packet) {
				received.add(packet);
			}
		});
		connector.setServer("127.0.0.1", server.getLocalPort());
		// -9 marks that no answer has come yet, and the handler stores the arg1 that connect
		// reports, which must become 0.
		final int[] result = { -9 };
		connector.connect(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				result[0] = message.arg1;
			}
		});
		peer = server.accept();
		waitFor(() -> result[0] == 0);
	}

	@After
	public void close() throws Exception {
		// timeoutMillis is static, so it is set back to 10000 for the other tests.
		BaseEvent.timeoutMillis = 10000L;
		connector.shutdown();
		peer.close();
		server.close();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms looper time plus 10 ms sleep, about 5 s in all, then
		// asserts once more so that a timeout fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private byte[] readFrame() throws Exception {
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] head = new byte[6];
		in.readFully(head);
		PacketHeader header = new PacketHeader();
		assertTrue(header.parseHead(head));
		// The frame array is sized as 6 header bytes plus the body length read from the header.
		byte[] frame = new byte[6 + header.getBodyLength()];
		System.arraycopy(head, 0, frame, 0, 6);
		in.readFully(frame, 6, header.getBodyLength());
		return frame;
	}

	private void reply(int code, String body) throws Exception {
		OutputStream out = peer.getOutputStream();
		out.write(PacketHeader.build(code, body.getBytes("GBK")));
		out.flush();
	}

	@Test
	public void requestArrivesAsHeaderAndBody() throws Exception {
		connector.sendPacket(new LogoutRequest("10001"));
		// Code 30 in two bytes (0, 30), body length 7 in four bytes (0, 0, 0, 7), then the seven
		// bytes of [10001].
		assertArrayEquals(new byte[] { 0, 30, 0, 0, 0, 7, '[', '1', '0', '0', '0', '1', ']' }, readFrame());
	}

	@Test
	public void replyReachesListenerParsed() throws Exception {
		reply(141, "[10001][10002#1#0#李四#签名#老李]");
		reply(551, "[13800000001#1001][(" + new String(JLKaes.doc("15#1".getBytes())) + ")]");
		waitFor(() -> received.size() == 2);
		GetFriendListPacket friends = (GetFriendListPacket) received.get(0);
		assertTrue(friends.isSuccess());
		// Reply code 141 yields a friend list packet whose getType is 140.
		assertEquals(140, friends.getType());
		assertEquals("李四", friends.getFriendList().get(0).get(3));
		DeviceControlPacket command = (DeviceControlPacket) received.get(1);
		assertTrue(command.isSuccess());
		assertEquals("15", command.getDeviceId());
	}

	@Test
	public void headerSplitAcrossSegmentsIsReadWhole() throws Exception {
		byte[] frame = PacketHeader.build(142, "[10001]".getBytes("GBK"));
		OutputStream out = peer.getOutputStream();
		// Only 3 of the 6 header bytes are sent before a pause, so the reader must wait for the
		// rest rather than parse a short header.
		out.write(frame, 0, 3);
		out.flush();
		Thread.sleep(200);
		out.write(frame, 3, frame.length - 3);
		out.flush();
		reply(142, "[10002]");
		waitFor(() -> received.size() == 2);
		assertEquals(142, received.get(0).getCode());
		assertEquals(142, received.get(1).getCode());
	}

	@Test
	public void unknownCodeIsSkippedAndReadingGoesOn() throws Exception {
		reply(999, "[x]");
		reply(142, "[10001]");
		waitFor(() -> received.size() == 1);
		assertEquals(142, received.get(0).getCode());
		// Code 999 is dropped, the following 142 still arrives, and the connector keeps running.
		assertTrue(connector.running);
	}

	@Test
	public void unansweredRequestIsRetriedThenReachesItsFilter() throws Exception {
		BaseEvent.timeoutMillis = 200L;
		connector.loggedIn = true;
		final BaseEvent[] timedOut = new BaseEvent[1];
		LogoutRequest request = new LogoutRequest("10001");
		// One retry means two sends, so two identical frames must arrive.
		request.setRetryCount(1);
		request.setFilter(new PacketFilter() {
			public boolean filterPacket(Response packet) {
				return false;
			}

			public boolean filterPacket(BaseEvent event) {
				timedOut[0] = event;
				return true;
			}
		});
		request.sendWith(connector);
		byte[] first = readFrame();
		assertArrayEquals(first, readFrame());
		// The filter is not called at the resend, only once the retries are used up.
		assertNull(timedOut[0]);
		waitFor(() -> timedOut[0] != null);
		assertSame(request, timedOut[0]);
		// Two timeouts: the first causes the resend and the second reaches the filter.
		assertEquals(2, request.getTimeoutCount());
	}
}
