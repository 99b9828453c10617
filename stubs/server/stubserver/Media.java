/* Replacement for the speech and text-recognition services the app calls: translate.google.com
 * /translate_tts and api.microsofttranslator.com /v2/Http.svc/Speak (WAV audio of the text, spoken by
 * espeak-ng in the voice for the language), and api.ocrapiservice.com /1.0/rest/ocr (a multipart upload
 * of a picture; the reply is the text tesseract reads in it). Temporary files go under target/stub-tmp. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {
	private static final String ESPEAK = "/usr/bin/espeak-ng", TESSERACT = "/usr/bin/tesseract";
	private static final Map<String, String> VOICE_ALIASES = Map.of("zh-cn", "cmn", "zh-tw", "cmn", "zh", "cmn",
			"zh-chs", "cmn", "zh-cht", "cmn", "iw", "he", "jw", "id");
	private static final Map<String, String> TESS_LANGS = Map.ofEntries(Map.entry("en", "eng"), Map.entry("fr", "fra"),
			Map.entry("de", "deu"), Map.entry("es", "spa"), Map.entry("it", "ita"), Map.entry("pt", "por"),
			Map.entry("ru", "rus"), Map.entry("zh-cn", "chi_sim"), Map.entry("zh-tw", "chi_tra"), Map.entry("ja", "jpn"),
			Map.entry("ko", "kor"), Map.entry("ar", "ara"), Map.entry("th", "tha"), Map.entry("nl", "nld"));
	private static Set<String> voices, tessInstalled;

	private Media() {
	}

	// ---- speech -------------------------------------------------------------------------------

	/** WAV of text spoken in the voice for lang (English when the language has no voice). */
	static StubServer.Reply speech(String lang, String text) throws IOException, InterruptedException {
		if (text.isBlank())
			return StubServer.Reply.text(400, "text/plain; charset=utf-8", "no text to speak");
		Path dir = tmpDir(), in = dir.resolve("tts-" + UUID.randomUUID() + ".txt"), out = dir.resolve("tts-" + UUID.randomUUID() + ".wav");
		try {
			Files.writeString(in, text.length() > 2000 ? text.substring(0, 2000) : text, StandardCharsets.UTF_8);
			Process p = new ProcessBuilder(ESPEAK, "-v", voice(lang), "-w", out.toString(), "-f", in.toString())
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !Files.exists(out)) {
				p.destroyForcibly();
				return StubServer.Reply.text(500, "text/plain; charset=utf-8", "speech synthesis failed");
			}
			// Always WAV here: Google's translate_tts answers with MP3, and the Microsoft Speak
			// call's format parameter is never read.
			return new StubServer.Reply(200, "audio/wav", Files.readAllBytes(out));
		} finally {
			Files.deleteIfExists(in);
			Files.deleteIfExists(out);
		}
	}

	static synchronized String voice(String lang) {
		if (voices == null) {
			voices = new LinkedHashSet<>();
			// "Pty Language Age/Gender VoiceName File Other Languages", e.g. " 5  fr-fr  --/M  French_(France)  roa/fr  (fr 5)"
			for (String line : run(ESPEAK, "--voices").split("\n")) {
				String[] cols = line.trim().split("\\s+");
				if (cols.length > 1 && cols[0].matches("\\d+"))
					voices.add(cols[1].toLowerCase(Locale.ROOT));
				Matcher m = Pattern.compile("\\(([^ ()]+) \\d+\\)").matcher(line);
				while (m.find())
					voices.add(m.group(1).toLowerCase(Locale.ROOT));
			}
		}
		String code = lang == null ? "" : lang.trim().toLowerCase(Locale.ROOT);
		code = VOICE_ALIASES.getOrDefault(code, code);
		if (voices.contains(code))
			return code;
		String base = code.split("[-_]")[0];
		return voices.contains(base) ? base : "en";
	}

	// ---- text recognition ---------------------------------------------------------------------

	/** POST multipart/form-data with parts image, language and apikey; the reply is the text read. */
	static StubServer.Reply ocr(HttpExchange ex) throws IOException, InterruptedException {
		if (!"POST".equals(ex.getRequestMethod()))
			return StubServer.Reply.text(405, "text/plain; charset=utf-8", "POST a multipart form");
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
		if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find())
			return StubServer.Reply.text(400, "text/plain; charset=utf-8", "expected multipart/form-data with a boundary");
		Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), b.group(1) != null ? b.group(1) : b.group(2));
		String key = new String(parts.getOrDefault("apikey", new byte[0]), StandardCharsets.UTF_8).trim();
		// Any non-empty key is accepted here, where the real service checks it against an account.
		if (key.isEmpty())
			return StubServer.Reply.text(400, "text/plain; charset=utf-8", "missing apikey");
		byte[] image = parts.get("image");
		if (image == null || image.length == 0)
			return StubServer.Reply.text(400, "text/plain; charset=utf-8", "missing image");
		String lang = new String(parts.getOrDefault("language", new byte[0]), StandardCharsets.UTF_8).trim();
		Path file = tmpDir().resolve("ocr-" + UUID.randomUUID() + ".img");
		try {
			Files.write(file, image);
			ProcessBuilder pb = new ProcessBuilder(TESSERACT, file.toString(), "stdout", "-l", tessLang(lang))
					.redirectError(ProcessBuilder.Redirect.DISCARD);
			Process p = pb.start();
			byte[] out = p.getInputStream().readAllBytes();
			if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
				p.destroyForcibly();
				return StubServer.Reply.text(400, "text/plain; charset=utf-8", "the image could not be read");
			}
			return StubServer.Reply.text(200, "text/plain; charset=utf-8", new String(out, StandardCharsets.UTF_8).trim());
		} finally {
			Files.deleteIfExists(file);
		}
	}

	static synchronized String tessLang(String lang) {
		if (tessInstalled == null) {
			tessInstalled = new LinkedHashSet<>();
			for (String line : run(TESSERACT, "--list-langs").split("\n"))
				if (line.trim().matches("[a-z_]+"))
					tessInstalled.add(line.trim());
		}
		String code = lang.toLowerCase(Locale.ROOT);
		String t = TESS_LANGS.getOrDefault(code, TESS_LANGS.get(code.split("-")[0]));
		return t != null && tessInstalled.contains(t) ? t : "eng";
	}

	/** Parts of a multipart body by name; contents are kept as raw bytes. */
	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		Pattern name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
		while (pos >= 0) {
			pos += delim.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')
				break; // closing delimiter
			int headEnd = indexOf(body, blank, pos);
			if (headEnd < 0)
				break;
			String headers = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			int end = indexOf(body, next, headEnd + blank.length);
			if (end < 0)
				break;
			Matcher m = name.matcher(headers);
			if (m.find())
				parts.putIfAbsent(m.group(1), Arrays.copyOfRange(body, headEnd + blank.length, end));
			pos = end + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- helpers ------------------------------------------------------------------------------

	private static Path tmpDir() throws IOException {
		return Files.createDirectories(Paths.get("target", "stub-tmp").toAbsolutePath());
	}

	/** Output of a short command, or "" if it cannot run. */
	private static String run(String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor(30, TimeUnit.SECONDS);
			return out;
		} catch (IOException e) {
			return "";
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "";
		}
	}
}
