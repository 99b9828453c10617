/* Check of the stand-in server through the JVM's own HTTP stack: starts it, then uses plain
 * HttpURLConnection / HttpsURLConnection with nothing but the system properties start() sets (proxy and
 * truststore) for the speech endpoint, the key server, the HTTPS token service and one translation.
 * Run: java -cp <classes> stubserver.StubServerCheck (from the project root); exit code 1 on a failure. */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public final class StubServerCheck {
	private static int passed, failed;

	private StubServerCheck() {
	}

	public static void main(String[] args) throws IOException {
		System.out.println("proxy port " + StubServer.start());
		check("TLS trusted through the javax.net.ssl.trustStore properties alone", !StubServer.tlsFallback);

		HttpURLConnection tts = (HttpURLConnection) new URL("http://translate.google.com/translate_tts?tl=en&q="
				+ URLEncoder.encode("hello world", "UTF-8")).openConnection();
		byte[] wav = read(tts);
		check("tts 200 audio/wav RIFF", tts.getResponseCode() == 200 && tts.getContentType().startsWith("audio/")
				&& wav.length > 1000 && new String(wav, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF"));

		HttpURLConnection key = (HttpURLConnection) new URL("http://keyserver.example/translate/appkey_android.xml").openConnection();
		String xml = new String(read(key), StandardCharsets.UTF_8);
		String id = between(xml, "<client_id>", "</client_id>"), secret = between(xml, "<client_secret>", "</client_secret>");
		check("key server gives id and secret", id != null && secret != null && !secret.isEmpty());

		String token = postToken(id, secret, 200);
		check("https token for the handed-out secret", token != null && token.contains("\"access_token\""));
		check("https token refused for a wrong secret", postToken(id, secret + "x", 400) != null);

		String access = between(token, "\"access_token\":\"", "\"");
		HttpURLConnection tr = (HttpURLConnection) new URL("http://api.microsofttranslator.com/V2/Http.svc/Translate?&text=Hello"
				+ "&from=en&to=fr&contentType=text/plain&general=general").openConnection();
		tr.setRequestProperty("Authorization", "Bearer " + access);
		String body = new String(read(tr), StandardCharsets.UTF_8);
		check("translation with the token", tr.getResponseCode() == 200 && body.contains(">Bonjour</string>"));

		System.out.println(passed + " passed, " + failed + " failed");
		if (failed > 0)
			System.exit(1);
	}

	/** The token request exactly as the app sends it; returns the body when the status is as expected. */
	private static String postToken(String id, String secret, int expected) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("https://" + StubServer.TLS_HOST + "/v2/OAuth2-13").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(String.format("grant_type=client_credentials&client_id=%s&client_secret=%s&scope=%s", id,
					URLEncoder.encode(secret, "GBK"), StubServer.BING_SCOPE).getBytes(StandardCharsets.UTF_8));
		}
		boolean tls = c instanceof HttpsURLConnection;
		return tls && c.getResponseCode() == expected ? new String(read(c), StandardCharsets.UTF_8) : null;
	}

	private static byte[] read(HttpURLConnection c) throws IOException {
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		try (in) {
			return in == null ? new byte[0] : in.readAllBytes();
		}
	}

	private static String between(String s, String start, String end) {
		int a = s == null ? -1 : s.indexOf(start);
		int b = a < 0 ? -1 : s.indexOf(end, a + start.length());
		return b < 0 ? null : s.substring(a + start.length(), b);
	}

	private static void check(String what, boolean ok) {
		System.out.println((ok ? "ok   " : "FAIL ") + what);
		if (ok)
			passed++;
		else
			failed++;
	}
}
