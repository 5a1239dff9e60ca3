/*
 * A stand-in for the app's server, for running and testing the app here: TCP and UDP on one
 * loopback port, the 6-byte header and "[a#b]" GBK bodies of the app's protocol classes. It
 * reads the requests, hands them to the IM side (ImState) or the smart-home side (HomeState),
 * and writes their replies and pushes. State is kept in memory, seeded from /stub/accounts.txt
 * and /stub/homes.txt on the class path.
 */
package stub;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.jni.JLKaes;
import com.fenrirex.mergelife.protocol.PacketHeader;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {

	static final Charset CHARSET = Charset.forName(StatusUtil.getCharset());

	/** One client: a TCP connection, or a UDP sender's address. */
	public static final class Peer {
		private final Socket socket;
		private final DatagramSocket udp;
		private final SocketAddress address;

		Peer(Socket socket, DatagramSocket udp, SocketAddress address) {
			this.socket = socket;
			this.udp = udp;
			this.address = address;
		}

		InetAddress host() {
			return socket != null ? socket.getInetAddress() : ((InetSocketAddress) address).getAddress();
		}

		/** Header and body in one write (TCP) or one datagram (UDP). */
		void send(int code, String body) {
			byte[] bytes = PacketHeader.build(code, body.getBytes(CHARSET));
			try {
				if (socket != null) {
					synchronized (this) {
						OutputStream out = socket.getOutputStream();
						out.write(bytes);
						out.flush();
					}
				} else {
					udp.send(new DatagramPacket(bytes, bytes.length, address));
				}
			} catch (IOException e) {
				System.err.println("stub: send " + code + " failed: " + e);
			}
		}
	}

	private final ServerSocket server;
	private final DatagramSocket udp;
	private final ImState im;
	private final HomeState home;
	private final List<Socket> clients = new ArrayList<Socket>();
	private final Map<SocketAddress, Peer> udpPeers = new HashMap<SocketAddress, Peer>();
	private final Thread acceptThread;
	private volatile boolean running = true;

	private AppServer(ServerSocket server, DatagramSocket udp) throws IOException {
		this.server = server;
		this.udp = udp;
		im = new ImState(readLines("/stub/accounts.txt"));
		home = new HomeState(readLines("/stub/homes.txt"), im);
		acceptThread = new Thread(this::acceptLoop, "stub-tcp");
		acceptThread.setDaemon(true);
		acceptThread.start();
		Thread udpThread = new Thread(this::udpLoop, "stub-udp");
		udpThread.setDaemon(true);
		udpThread.start();
	}

	/** TCP and UDP on 127.0.0.1, both on the same port; port 0 takes a free one. */
	public static AppServer start(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		for (int attempt = 0;; attempt++) {
			ServerSocket server = new ServerSocket(port, 50, loopback);
			try {
				return new AppServer(server, new DatagramSocket(new InetSocketAddress(loopback, server.getLocalPort())));
			} catch (IOException e) {
				server.close();
				// A free TCP port can be taken for UDP; with port 0 another one is tried.
				if (port != 0 || attempt == 4)
					throw e;
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public ImState im() {
		return im;
	}

	public HomeState home() {
		return home;
	}

	public void pushHomeState(String homeId, int state) {
		synchronized (im) {
			home.pushHomeState(homeId, state);
		}
	}

	public void pushModes(String homeId) {
		synchronized (im) {
			home.pushModes(homeId);
		}
	}

	public void pushDevices(String homeId) {
		synchronized (im) {
			home.pushDevices(homeId);
		}
	}

	public void pushAlarm(String homeId, String devId) {
		synchronized (im) {
			home.pushAlarm(homeId, devId);
		}
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		udp.close();
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
			clients.clear();
		}
	}

	public static void main(String[] args) throws Exception {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stub server on 127.0.0.1:" + s.getPort() + " (TCP and UDP)");
		s.acceptThread.join();
	}

	private void acceptLoop() {
		while (running) {
			try {
				final Socket socket = server.accept();
				synchronized (clients) {
					clients.add(socket);
				}
				Thread t = new Thread(() -> readLoop(socket), "stub-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running)
					System.err.println("stub: accept: " + e);
			}
		}
	}

	private void readLoop(Socket socket) {
		Peer peer = new Peer(socket, null, null);
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[PacketHeader.LENGTH];
			while (true) {
				in.readFully(head);
				PacketHeader header = new PacketHeader();
				if (!header.parseHead(head))
					break;
				byte[] body = new byte[header.getBodyLength()];
				in.readFully(body);
				dispatch(peer, header.getCode(), body);
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			synchronized (im) {
				im.disconnected(peer);
			}
			synchronized (clients) {
				clients.remove(socket);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private void udpLoop() {
		byte[] buffer = new byte[65536];
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				PacketHeader header = new PacketHeader();
				byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
				if (!header.parseHead(data) || header.getBodyLength() != data.length - PacketHeader.LENGTH)
					continue;
				Peer peer;
				synchronized (udpPeers) {
					peer = udpPeers.computeIfAbsent(packet.getSocketAddress(), a -> new Peer(null, udp, a));
				}
				dispatch(peer, header.getCode(), Arrays.copyOfRange(data, PacketHeader.LENGTH, data.length));
			} catch (IOException e) {
				if (running)
					System.err.println("stub: udp: " + e);
			}
		}
	}

	/** Encoded blocks are decoded first, so each side reads plain rows. */
	private void dispatch(Peer peer, int code, byte[] body) {
		ArrayList<ArrayList<String>> rows = PacketParser.parseRows(new String(StatusUtil.undocBlocks(body), CHARSET));
		synchronized (im) {
			try {
				if (!im.handle(peer, code, rows) && !home.handle(peer, code, rows))
					System.err.println("stub: no handler for request " + code);
			} catch (RuntimeException e) {
				System.err.println("stub: request " + code + " failed: " + e);
			}
		}
	}

	/** The cell, or "" where the request has none. */
	static String cell(List<ArrayList<String>> rows, int row, int col) {
		if (row >= rows.size() || col >= rows.get(row).size())
			return "";
		return rows.get(row).get(col);
	}

	/** "[a#b#c]" */
	static String group(String... cells) {
		return "[" + String.join("#", cells) + "]";
	}

	/** "(...)" holding the cells joined by '#', encoded as the app's packets decode it. */
	static String encoded(String... cells) {
		return "(" + new String(JLKaes.doc(String.join("#", cells).getBytes(CHARSET)), StandardCharsets.US_ASCII) + ")";
	}

	/** The data file's records: lines split on '|', blank lines and '#' comments left out. */
	private static List<String[]> readLines(String resource) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		InputStream in = AppServer.class.getResourceAsStream(resource);
		if (in == null)
			throw new IOException("missing " + resource);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty() && !line.startsWith("#"))
					records.add(line.split("\\|", -1));
			}
		}
		return records;
	}
}
