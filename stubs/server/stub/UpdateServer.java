/*
 * A stand-in for the app's update server, for running and testing the app here: HTTPS on
 * 127.0.0.1 (the app's URL names version.example on the default port; the hosts file points that
 * name here). Its certificate is the JVM's default key, which the build makes for version.example
 * (pom.xml). It answers the version check, GET /android/version/get?v=<version code>, with the
 * released version when it is newer than v (else a null version), its update type (0 optional,
 * 1 forced) and the address of its package, and serves that package with its length and byte
 * ranges.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public final class UpdateServer {

	static final String PACKAGE_PATH = "/android/MergeLife.apk";
	private static final Pattern VERSION = Pattern.compile("(?:^|&)v=(\\d+)");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpsServer server;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private int version;
	private int type;
	private byte[] pkg;

	private UpdateServer(HttpsServer server) {
		this.server = server;
		server.createContext("/android/version/get", this::versionCheck);
		server.createContext(PACKAGE_PATH, this::download);
		server.setExecutor(threads);
		server.start();
	}

	/** HTTPS on 127.0.0.1:port with the JVM's default key and certificate. */
	public static UpdateServer start(int port) throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		try {
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		return new UpdateServer(server);
	}

	/** Releases a version: its update type (0 optional, 1 forced) and its package (null: the file is missing). */
	public synchronized void release(int version, int type, byte[] pkg) {
		this.version = version;
		this.type = type;
		this.pkg = pkg;
	}

	public void stop() {
		server.stop(0);
		threads.shutdownNow();
	}

	private void versionCheck(HttpExchange exchange) throws IOException {
		Matcher m = VERSION.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
		if (!m.find()) {
			send(exchange, 400, null, null);
			return;
		}
		String json;
		synchronized (this) {
			if (version > Integer.parseInt(m.group(1)))
				json = "{\"version\":" + version + ",\"type\":" + type + ",\"addr\":\"https://"
						+ exchange.getRequestHeaders().getFirst("Host") + PACKAGE_PATH + "\"}";
			else
				json = "{\"version\":null}";
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), null);
	}

	/** The whole package, or the one range asked for (206); 416 for a range past its end. */
	private void download(HttpExchange exchange) throws IOException {
		byte[] file;
		synchronized (this) {
			file = pkg;
		}
		if (file == null) {
			send(exchange, 404, null, null);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m == null || !m.matches()) {
			send(exchange, 200, file, null);
			return;
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(m.group(2)), file.length - 1);
		if (from >= file.length || from > to) {
			send(exchange, 416, null, "bytes */" + file.length);
			return;
		}
		byte[] part = new byte[to - from + 1];
		System.arraycopy(file, from, part, 0, part.length);
		send(exchange, 206, part, "bytes " + from + "-" + to + "/" + file.length);
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String contentRange) throws IOException {
		if (contentRange != null)
			exchange.getResponseHeaders().set("Content-Range", contentRange);
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}
}
