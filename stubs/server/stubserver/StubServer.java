/* Replacement for the outside servers the translator app calls. One small proxy front on 127.0.0.1,
 * which the JVM's proxy settings point at: a CONNECT is tunnelled to an internal HTTPS server (the
 * key server and the token service), any other request is relayed to an internal plain HTTP server.
 * Both route by host and path to the handlers in Translate, Lookup and Media; the key server, the
 * token service and the token checks live here. Every answer is computed from the request and the
 * files in stubs/data. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
	static final String TLS_HOST = "datamarket.accesscontrol.windows.net";
	static final String KEY_HOST = "keyserver.example";
	static final String CLIENT_ID = "translator-client";
	static final String BING_SCOPE = "http://api.microsofttranslator.com";
	private static final String STORE_PASS = "stubpass";
	private static final long TOKEN_SECONDS = 600;
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Tokens handed out by the token service, with the time they run out. */
	private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
	private static String clientSecret;

	private StubServer() {
	}

	/** An answer: status, content type and body bytes. */
	record Reply(int status, String type, byte[] body) {
		static Reply text(int status, String type, String body) {
			return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start());
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM and returns the proxy port. */
	public static synchronized int start() {
		String known = System.getProperty("stub.proxyPort");
		if (known != null)
			return Integer.parseInt(known);
		try {
			Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
			Translate.load(data);
			Lookup.load(data);
			byte[] secret = new byte[32];
			RANDOM.nextBytes(secret);
			clientSecret = Base64.getEncoder().encodeToString(secret); // has '+', '/' or '=' to URL-encode

			Path tls = prepareTls();
			HttpServer http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 50);
			http.createContext("/", ex -> handle(ex, false));
			http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
			HttpsServer https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(serverContext(tls.resolve("server.p12"))));
			https.createContext("/", ex -> handle(ex, true));
			https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
			// The servers' dispatcher threads inherit the daemon flag of the thread that starts them.
			runInDaemon(http::start);
			runInDaemon(https::start);

			ServerSocket front = new ServerSocket(0, 50, LOOPBACK);
			int httpPort = http.getAddress().getPort(), httpsPort = https.getAddress().getPort();
			daemon(() -> {
				while (true) {
					try {
						Socket client = front.accept();
						daemon(() -> serveFront(client, httpPort, httpsPort)).start();
					} catch (IOException e) {
						return;
					}
				}
			}).start();

			String port = String.valueOf(front.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			System.setProperty("javax.net.ssl.trustStore", tls.resolve("trust.p12").toString());
			System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			System.setProperty("stub.proxyPort", port);
			ensureTrusted(tls.resolve("trust.p12"));
			return front.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	// ---- proxy front -------------------------------------------------------------------------

	private static void serveFront(Socket client, int httpPort, int httpsPort) {
		try {
			InputStream in = client.getInputStream();
			String first = readLine(in);
			if (first == null) {
				client.close();
				return;
			}
			if (first.startsWith("CONNECT ")) {
				for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
					// the tunnel's own headers are not needed
				}
				// Every tunnel goes to the one internal HTTPS server whatever host the CONNECT
				// line names, unlike a real proxy, so HTTPS to hosts other than TLS_HOST and
				// KEY_HOST fails the certificate's name check.
				Socket inner = new Socket(LOOPBACK, httpsPort);
				OutputStream out = client.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				relay(client, inner, new byte[0]);
			} else {
				// Likewise every other request goes to the internal HTTP server whatever host it
				// names; route answers only for the hosts it lists.
				relay(client, new Socket(LOOPBACK, httpPort), (first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
		} catch (IOException e) {
			closeQuietly(client);
		}
	}

	/** One line of bytes up to '\n' (without the line end), or null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
			if (line.size() > 65536)
				throw new IOException("request line too long");
		}
		if (b == -1 && line.size() == 0)
			return null;
		String s = line.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static void relay(Socket client, Socket inner, byte[] prefix) throws IOException {
		inner.getOutputStream().write(prefix);
		Thread up = daemon(() -> pipe(client, inner));
		up.start();
		pipe(inner, client);
		try {
			up.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		closeQuietly(client);
		closeQuietly(inner);
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side went away
		}
		try {
			to.shutdownOutput();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// nothing left to do
		}
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	}

	private static void runInDaemon(Runnable r) throws InterruptedException {
		Thread t = daemon(r);
		t.start();
		t.join();
	}

	// ---- TLS ----------------------------------------------------------------------------------

	/** Makes (once, under a file lock) a key for the TLS hosts and a truststore holding its certificate. */
	private static Path prepareTls() throws IOException, InterruptedException {
		Path dir = Paths.get("target", "stub-tls").toAbsolutePath();
		Files.createDirectories(dir);
		Path ks = dir.resolve("server.p12"), ts = dir.resolve("trust.p12"), crt = dir.resolve("server.crt");
		try (FileChannel ch = FileChannel.open(dir.resolve(".lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
				FileLock lock = ch.lock()) { // held until the files are complete, against a parallel JVM
			if (Files.exists(ks) && Files.exists(ts) && Files.exists(crt))
				return dir;
			for (Path p : List.of(ks, ts, crt))
				Files.deleteIfExists(p);
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST + ",dns:" + KEY_HOST, "-keystore", ks.toString(),
					"-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS);
			keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storetype", "PKCS12",
					"-storepass", STORE_PASS, "-file", crt.toString());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(), "-keystore", ts.toString(),
					"-storetype", "PKCS12", "-storepass", STORE_PASS);
		}
		return dir;
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		String[] cmd = new String[args.length + 1];
		cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0)
			throw new IOException("keytool " + args[0] + " failed: " + out);
	}

	private static KeyStore loadStore(Path file) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			ks.load(in, STORE_PASS.toCharArray());
		}
		return ks;
	}

	private static SSLContext serverContext(Path keystore) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(loadStore(keystore), STORE_PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/**
	 * Tries one HTTPS request through the proxy. The trustStore properties only reach a default
	 * TLS context made after they were set; if this JVM made one earlier, the handshake fails and
	 * the default context and HttpsURLConnection's factory are replaced by ones trusting the store.
	 */
	private static void ensureTrusted(Path truststore) throws Exception {
		try {
			HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + TLS_HOST + "/").openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(loadStore(truststore));
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		}
	}

	// ---- routing ------------------------------------------------------------------------------

	private static void handle(HttpExchange ex, boolean tls) {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null)
				host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("/{2,}", "/");
			reply = route(ex, host, path, rawQuery(uri.getRawQuery()), tls);
		} catch (Exception e) {
			reply = Reply.text(500, "text/plain; charset=utf-8", "stub server error: " + e);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.type());
			boolean noBody = reply.body().length == 0 || "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body().length);
			if (!noBody)
				ex.getResponseBody().write(reply.body());
		} catch (IOException e) {
			// client gone
		} finally {
			ex.close();
		}
	}

	private static Reply route(HttpExchange ex, String host, String path, Map<String, String> q, boolean tls)
			throws Exception {
		String lower = path.toLowerCase(Locale.ROOT);
		if (host.equals("translate.google.cn") && path.equals("/translate_a/t"))
			return Translate.google(q);
		if (host.equals("translate.google.com") && path.equals("/translate_a/ex"))
			return Translate.examples(q);
		if (host.equals("translate.google.com") && path.equals("/translate_tts"))
			return Media.speech(param(q, "tl"), param(q, "q"));
		if (host.equals("api.microsofttranslator.com") && lower.equals("/v2/http.svc/translate"))
			return tokenValid(ex) ? Translate.bing(q) : argumentError("Invalid authorization token.");
		if (host.equals("api.microsofttranslator.com") && lower.equals("/v2/http.svc/speak"))
			return tokenValid(ex) ? Media.speech(param(q, "language"), param(q, "text"))
					: argumentError("Invalid authorization token.");
		if (tls && host.equals(KEY_HOST) && path.equals("/translate/appkey_android.xml"))
			return Reply.text(200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><appkey><client_id>"
					+ xml(CLIENT_ID) + "</client_id><client_secret>" + xml(clientSecret) + "</client_secret></appkey>");
		if (tls && host.equals(TLS_HOST) && path.equals("/v2/OAuth2-13"))
			return token(ex);
		if (host.equals("www.google.com") && path.equals("/dictionary/json"))
			return Lookup.dictionary(q);
		if (host.endsWith(".wikipedia.org") && path.equals("/w/api.php"))
			return Lookup.wikiSearch(host.substring(0, host.indexOf('.')), q);
		if (host.endsWith(".wikipedia.org") && path.startsWith("/wiki/"))
			return Lookup.wikiPage(host.substring(0, host.indexOf('.')), decode(path.substring(6), 1));
		if (host.equals("api.wikilocation.org") && path.equals("/articles"))
			return Lookup.nearby(q);
		if (host.equals("api.ocrapiservice.com") && path.equals("/1.0/rest/ocr"))
			return Media.ocr(ex);
		// Hosts and paths not listed above get 404 here, where a real proxy would pass the request
		// on to that host.
		return Reply.text(404, "text/plain; charset=utf-8", "Not found: " + host + path);
	}

	// ---- key server, token service ------------------------------------------------------------

	private static Reply token(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod()))
			return tokenError(405, "unsupported_method", "POST the client credentials");
		Map<String, String> form = rawQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!"client_credentials".equals(param(form, "grant_type")))
			return tokenError(400, "unsupported_grant_type", "grant_type must be client_credentials");
		if (!CLIENT_ID.equals(param(form, "client_id")) || !clientSecret.equals(param(form, "client_secret")))
			return tokenError(400, "invalid_client", "unknown client_id or wrong client_secret");
		byte[] raw = new byte[24];
		RANDOM.nextBytes(raw);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
		TOKENS.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
		String scope = param(form, "scope").isEmpty() ? BING_SCOPE : param(form, "scope");
		Map<String, Object> body = new java.util.LinkedHashMap<>();
		body.put("access_token", token);
		body.put("token_type", "http://schemas.xmlsoap.org/ws/2009/11/swt-token-profile-1.0");
		body.put("expires_in", String.valueOf(TOKEN_SECONDS));
		body.put("scope", scope);
		return Reply.text(200, "application/json; charset=utf-8", json(body));
	}

	private static Reply tokenError(int status, String error, String description) {
		Map<String, Object> body = new java.util.LinkedHashMap<>();
		body.put("error", error);
		body.put("error_description", description);
		return Reply.text(status, "application/json; charset=utf-8", json(body));
	}

	private static boolean tokenValid(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer "))
			return false;
		Long until = TOKENS.get(auth.substring(7).trim());
		return until != null && until > System.currentTimeMillis();
	}

	/** The error page of the translator service; the app rejects any reply holding "<html><body>". */
	static Reply argumentError(String message) {
		return Reply.text(400, "text/html; charset=utf-8", "<html><body><h1>Argument Exception</h1><p>Message: "
				+ xml(message) + "</p></body></html>");
	}

	// ---- small helpers ------------------------------------------------------------------------

	/** Query or form pairs with their values still URL-encoded. */
	static Map<String, String> rawQuery(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null)
			return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), 1);
			m.putIfAbsent(key, eq < 0 ? "" : pair.substring(eq + 1));
		}
		return m;
	}

	/** A parameter decoded once; "" when absent. */
	static String param(Map<String, String> q, String name) {
		return decode(q.getOrDefault(name, ""), 1);
	}

	/** URL-decodes up to times rounds, stopping when nothing changes or the text is no longer valid. */
	static String decode(String s, int times) {
		for (int i = 0; i < times; i++) {
			String d;
			try {
				d = URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				break;
			}
			if (d.equals(s))
				break;
			s = d;
		}
		return s;
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** JSON text of maps, lists, strings, numbers and booleans. */
	static String json(Object o) {
		return GSON.toJson(o);
	}

	/** Reads a data file: tab-separated rows after a header row; '#' lines are comments. */
	static List<String[]> readTable(Path file) throws IOException {
		List<String[]> rows = new java.util.ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			rows.add(line.split("\t", -1));
		}
		return rows;
	}
}
