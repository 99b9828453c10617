/* Replacement for the reference services the app calls: the dictionary (www.google.com /dictionary/json,
 * a JSONP reply built from stubs/data/dictionary.tsv), the encyclopedia search and pages
 * (LANG.wikipedia.org //w/api.php and /wiki/TITLE, from stubs/data/wiki.tsv) and the nearby-articles
 * service (api.wikilocation.org /articles, from stubs/data/landmarks.tsv, distances by haversine). */
package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Lookup {
	private static List<String[]> dictionary, wiki, landmarks;

	private Lookup() {
	}

	static void load(Path dir) throws IOException {
		dictionary = body(StubServer.readTable(dir.resolve("dictionary.tsv")));
		wiki = body(StubServer.readTable(dir.resolve("wiki.tsv")));
		landmarks = body(StubServer.readTable(dir.resolve("landmarks.tsv")));
	}

	private static List<String[]> body(List<String[]> table) {
		return table.subList(1, table.size());
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> term(String type, String text, String lang) {
		return obj("type", type, "text", text, "language", lang);
	}

	static String articleUrl(String lang, String title, boolean mobile) {
		return "http://" + lang + (mobile ? ".m" : "") + ".wikipedia.org/wiki/"
				+ URLEncoder.encode(title.replace(' ', '_'), StandardCharsets.UTF_8);
	}

	// ---- dictionary ---------------------------------------------------------------------------

	/** www.google.com /dictionary/json?callback=f&sl=..&tl=..&q=.. : f(JSON,200,null) */
	static StubServer.Reply dictionary(Map<String, String> q) {
		String word = StubServer.param(q, "q").trim();
		String sl = StubServer.param(q, "sl"), tl = StubServer.param(q, "tl");
		String callback = StubServer.param(q, "callback").isEmpty() ? "f" : StubServer.param(q, "callback");
		boolean anyLang = sl.isEmpty() || sl.equalsIgnoreCase("auto") || sl.equals("null");
		String[] found = null;
		for (String[] d : dictionary)
			if (d[1].equalsIgnoreCase(word) && (anyLang || d[0].equalsIgnoreCase(sl))) {
				found = d;
				break;
			}
		Map<String, Object> out = obj("query", found == null ? word : found[1], "sourceLanguage", sl, "targetLanguage", tl);
		if (found != null) {
			String lang = found[0], head = found[1];
			List<Object> headTerms = new ArrayList<>();
			Map<String, Object> text = term("text", head, lang);
			text.put("labels", List.of(obj("text", found[2], "title", "Part-of-speech")));
			headTerms.add(text);
			if (!found[3].isEmpty())
				headTerms.add(term("phonetic", found[3], lang));
			headTerms.add(term("sound", "http://translate.google.com/translate_tts?tl=" + lang + "&q="
					+ URLEncoder.encode(head, StandardCharsets.UTF_8), lang));
			List<Object> entries = new ArrayList<>();
			List<Object> related = new ArrayList<>();
			for (String form : found[4].split(";")) {
				String[] fl = form.trim().split("=", 2);
				if (fl.length == 2 && !fl[0].isEmpty()) {
					Map<String, Object> t = term("text", fl[0], lang);
					t.put("labels", List.of(obj("text", fl[1])));
					related.add(t);
				}
			}
			if (!related.isEmpty())
				entries.add(obj("type", "related", "terms", related));
			for (String sense : found[5].split("\\|\\|")) {
				String[] me = sense.split("::", 2);
				if (me[0].isBlank())
					continue;
				Map<String, Object> meaning = obj("type", "meaning", "terms", List.of(term("text", me[0].trim(), lang)));
				if (me.length == 2 && !me[1].isBlank())
					meaning.put("entries", List.of(obj("type", "example", "terms", List.of(term("text", me[1].trim(), lang)))));
				entries.add(meaning);
			}
			out.put("primaries", List.of(obj("type", "headword", "terms", headTerms, "entries", entries)));
			List<Object> webTerms = new ArrayList<>();
			webTerms.add(term("text", found[6], lang));
			if (!found[7].isEmpty())
				webTerms.add(term("url", articleUrl(lang.startsWith("zh") ? "zh" : lang, found[7], false), lang));
			out.put("webDefinitions", List.of(obj("type", "url", "entries", List.of(obj("type", "meaning", "terms", webTerms)))));
		}
		// The app deletes every "/a" from the reply before parsing; a JSON escape keeps the letter.
		String json = StubServer.json(out).replace("/a", "/\\u0061").replace("/A", "/\\u0041");
		return StubServer.Reply.text(200, "text/javascript; charset=utf-8", callback + "(" + json + ",200,null)");
	}

	// ---- encyclopedia -------------------------------------------------------------------------

	/** LANG.wikipedia.org //w/api.php?action=query&list=search&format=xml&srsearch=.. */
	static StubServer.Reply wikiSearch(String lang, Map<String, String> q) {
		String search = StubServer.param(q, "srsearch").trim();
		String[] words = search.isEmpty() ? new String[0] : search.split("\\s+");
		StringBuilder ps = new StringBuilder();
		int hits = 0;
		// Every match is listed and counted in totalhits; srlimit and sroffset are not read, while
		// the MediaWiki API returns 10 results unless srlimit asks for another number.
		for (String[] a : wiki) {
			if (words.length == 0 || !a[0].equalsIgnoreCase(lang))
				continue;
			// A word matches here as any substring of the title or text, ignoring case, unlike
			// MediaWiki's full-text search.
			String all = (a[1] + " " + a[2]).toLowerCase(Locale.ROOT);
			boolean every = true;
			for (String w : words)
				every &= all.contains(w.toLowerCase(Locale.ROOT));
			if (!every)
				continue;
			hits++;
			String snippet = a[2];
			for (String w : words)
				snippet = snippet.replaceAll("(?iu)(" + java.util.regex.Pattern.quote(w) + ")",
						"<span class=\"searchmatch\">$1</span>");
			ps.append("<p ns=\"0\" title=\"").append(StubServer.xml(a[1])).append("\" snippet=\"")
					.append(StubServer.xml(snippet)).append("\" size=\"")
					.append(a[2].getBytes(StandardCharsets.UTF_8).length).append("\" wordcount=\"")
					.append(a[2].contains(" ") ? a[2].trim().split("\\s+").length : a[2].codePoints().filter(Character::isLetter).count())
					.append("\"/>");
		}
		String search_ = hits == 0 ? "<search/>" : "<search>" + ps + "</search>";
		return StubServer.Reply.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\"?><api><query><searchinfo totalhits=\""
				+ hits + "\"/>" + search_ + "</query></api>");
	}

	/** LANG.wikipedia.org /wiki/TITLE (also LANG.m.wikipedia.org): a plain page of the article. */
	static StubServer.Reply wikiPage(String lang, String rawTitle) {
		String title = rawTitle.replace('_', ' ').trim();
		String heading = null, text = null;
		for (String[] a : wiki)
			if (a[0].equalsIgnoreCase(lang) && a[1].equalsIgnoreCase(title)) {
				heading = a[1];
				text = "<p>" + StubServer.xml(a[2]) + "</p>";
			}
		for (String[] l : landmarks)
			if (heading == null && lang.equals("en") && l[3].equalsIgnoreCase(title)) {
				heading = l[3];
				text = "<p>" + StubServer.xml(l[4]) + "</p><p>Coordinates: " + l[1] + ", " + l[2] + "</p>";
			}
		int status = 200;
		if (heading == null) {
			status = 404;
			heading = title;
			text = "<p>There is no article with this title.</p>";
		}
		return StubServer.Reply.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html lang=\"" + StubServer.xml(lang)
				+ "\"><head><meta charset=\"utf-8\"><title>" + StubServer.xml(heading) + "</title></head><body><h1>"
				+ StubServer.xml(heading) + "</h1>" + text + "</body></html>");
	}

	// ---- nearby articles ----------------------------------------------------------------------

	/** api.wikilocation.org /articles?lat=..&lng=..&limit=..&radius=..&format=xml */
	static StubServer.Reply nearby(Map<String, String> q) {
		double lat, lng, radius;
		int limit;
		try {
			lat = Double.parseDouble(StubServer.param(q, "lat"));
			lng = Double.parseDouble(StubServer.param(q, "lng"));
			radius = StubServer.param(q, "radius").isEmpty() ? 500 : Double.parseDouble(StubServer.param(q, "radius"));
			limit = StubServer.param(q, "limit").isEmpty() ? 50 : Integer.parseInt(StubServer.param(q, "limit"));
		} catch (NumberFormatException e) {
			return StubServer.Reply.text(400, "text/xml; charset=utf-8", "<error>lat and lng must be numbers</error>");
		}
		List<Object[]> near = new ArrayList<>();
		for (String[] l : landmarks) {
			double d = haversine(lat, lng, Double.parseDouble(l[1]), Double.parseDouble(l[2]));
			if (d <= radius)
				near.add(new Object[] { d, l });
		}
		near.sort(Comparator.comparingDouble(o -> (Double) o[0]));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><articles>");
		for (Object[] o : near.subList(0, Math.max(0, Math.min(limit, near.size())))) {
			String[] l = (String[]) o[1];
			sb.append("<article><id>").append(l[0]).append("</id><lat>").append(l[1]).append("</lat><lng>").append(l[2])
					.append("</lng><title>").append(text(l[3])).append("</title><type>landmark</type><url>")
					.append(text(articleUrl("en", l[3], false))).append("</url><mobileurl>")
					.append(text(articleUrl("en", l[3], true))).append("</mobileurl><distance>")
					.append(Math.round((Double) o[0])).append("m</distance></article>");
		}
		return StubServer.Reply.text(200, "text/xml; charset=utf-8", sb.append("</articles>").toString());
	}

	/** Element text: only what XML requires is escaped, so a SAX reader gets it in one piece. */
	private static String text(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
