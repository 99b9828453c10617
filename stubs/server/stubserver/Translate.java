/* Replacement for the translate services the app calls: translate.google.cn /translate_a/t (translation,
 * romanisation, dictionary part, detected language), api.microsofttranslator.com /V2/Http.svc/Translate
 * (the same translation as XML) and translate.google.com /translate_a/ex (example sentences). Translation
 * goes word by word, longest phrase first, through the word list stubs/data/words.tsv; the examples
 * come from stubs/data/examples.tsv. */
package stubserver;

import java.io.IOException;
import java.lang.Character.UnicodeScript;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class Translate {
	private static final Set<String> SPACELESS = Set.of("zh-CN", "zh-TW", "ja", "th");
	private static final Map<String, String> ALIASES = Map.of("zh", "zh-CN", "zh-chs", "zh-CN", "zh-cht", "zh-TW",
			"zh-hans", "zh-CN", "zh-hant", "zh-TW");
	private static List<String> columns;
	private static List<String[]> rows;
	/** Per language: every alternative of its column, longest first. */
	private static Map<String, List<Entry>> entries;
	private static List<String[]> examples;

	private record Entry(String text, int row, int alt) {
	}

	/** A run of the text: a word or phrase of the list (row >= 0), an unknown word (row -1) or separators. */
	private record Piece(String text, int row, int alt, boolean word) {
	}

	/** Translation of a text: the joined target text and its romanisation. */
	record Result(String trans, String translit) {
	}

	private Translate() {
	}

	static void load(Path dir) throws IOException {
		List<String[]> table = StubServer.readTable(dir.resolve("words.tsv"));
		columns = Arrays.asList(table.get(0));
		rows = table.subList(1, table.size());
		entries = new LinkedHashMap<>();
		for (String lang : columns) {
			if (lang.equals("pos") || lang.endsWith(".rom"))
				continue;
			List<Entry> list = new ArrayList<>();
			for (int r = 0; r < rows.size(); r++) {
				String[] alts = alts(r, lang);
				for (int a = 0; a < alts.length; a++)
					list.add(new Entry(alts[a], r, a));
			}
			list.sort(Comparator.comparingInt((Entry e) -> -e.text().length())); // stable: file order on ties
			entries.put(lang, list);
		}
		List<String[]> ex = StubServer.readTable(dir.resolve("examples.tsv"));
		examples = ex.subList(1, ex.size());
	}

	// ---- endpoints ----------------------------------------------------------------------------

	/** translate.google.cn /translate_a/t?sl=..&tl=..&text=.. */
	static StubServer.Reply google(Map<String, String> q) {
		String text = StubServer.param(q, "text");
		String sl = StubServer.param(q, "sl"), tl = StubServer.param(q, "tl");
		String src = sl.isEmpty() || sl.equalsIgnoreCase("auto") ? detect(text) : sl;
		Map<String, Object> out = new LinkedHashMap<>();
		List<Object> sentences = new ArrayList<>();
		out.put("sentences", sentences);
		if (!text.trim().isEmpty()) {
			String target = tl.isEmpty() ? src : tl;
			Result r = translate(text, src, target);
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("trans", r.trans());
			s.put("orig", text);
			s.put("translit", r.translit());
			sentences.add(s);
			List<Object> dict = dict(text.trim(), src, target);
			if (!dict.isEmpty())
				out.put("dict", dict);
		}
		out.put("src", src);
		return StubServer.Reply.text(200, "application/json; charset=utf-8", StubServer.json(out));
	}

	/** api.microsofttranslator.com /V2/Http.svc/Translate?text=..&from=..&to=.. (token already checked) */
	static StubServer.Reply bing(Map<String, String> q) {
		String from = StubServer.param(q, "from"), to = StubServer.param(q, "to");
		String codes = "[A-Za-z]{2,3}(-[A-Za-z]{2,4})?";
		// An empty or missing 'from' fails this pattern and returns an argument error here,
		// whereas the real Microsoft Translator V2 Translate call treats 'from' as optional and
		// detects the source language itself.
		if (!from.matches(codes) || from.equalsIgnoreCase("null"))
			return StubServer.argumentError("'from' must be a valid language. Parameter name: from");
		if (!to.matches(codes) || to.equalsIgnoreCase("null"))
			return StubServer.argumentError("'to' must be a valid language. Parameter name: to");
		// Only text, from and to are read, so the contentType and category parameters that the
		// real V2 Translate call accepts have no effect on this reply, and HTML input is
		// translated as plain text.
		String trans = translate(StubServer.param(q, "text"), from, to).trans();
		return StubServer.Reply.text(200, "application/xml; charset=utf-8",
				"<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + StubServer.xml(trans) + "</string>");
	}

	/** translate.google.com /translate_a/ex?sl=..&tl=..&q=..&utrans=.. (values may be encoded twice) */
	static StubServer.Reply examples(Map<String, String> q) {
		String word = StubServer.decode(q.getOrDefault("q", ""), 5).trim();
		String trans = StubServer.decode(q.getOrDefault("utrans", ""), 5).trim();
		String sl = StubServer.param(q, "sl"), tl = StubServer.param(q, "tl");
		if (sl.isEmpty() || sl.equalsIgnoreCase("auto"))
			sl = detect(word);
		if (tl.isEmpty() || tl.equalsIgnoreCase("auto"))
			tl = detect(trans);
		List<Object> out = List.of(List.of(exampleRows(sl, word)), List.of(exampleRows(tl, trans)));
		return StubServer.Reply.text(200, "application/json; charset=utf-8", StubServer.json(out));
	}

	private static List<Object> exampleRows(String lang, String needle) {
		List<Object> found = new ArrayList<>();
		String code = column(lang);
		if (needle.isEmpty() || code == null)
			return found;
		for (String[] e : examples) {
			if (!e[0].equals(code))
				continue;
			String html = highlight(e[3], needle);
			if (html != null)
				found.add(List.of(html, e[1], e[2]));
		}
		return found;
	}

	/** The sentence as HTML with every case-insensitive match of needle in bold, or null when none. */
	private static String highlight(String sentence, String needle) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		boolean any = false;
		for (int i = 0; i + needle.length() <= sentence.length(); i++) {
			if (sentence.regionMatches(true, i, needle, 0, needle.length())) {
				sb.append(StubServer.xml(sentence.substring(from, i))).append("<b>")
						.append(StubServer.xml(sentence.substring(i, i + needle.length()))).append("</b>");
				i += needle.length() - 1;
				from = i + 1;
				any = true;
			}
		}
		return any ? sb.append(StubServer.xml(sentence.substring(from))).toString() : null;
	}

	// ---- translation --------------------------------------------------------------------------

	/** The column for a language code (case and a few aliases forgiven), or null if the list lacks it. */
	static String column(String code) {
		if (code == null)
			return null;
		for (String c : entries.keySet())
			if (c.equalsIgnoreCase(code))
				return c;
		return ALIASES.get(code.toLowerCase(Locale.ROOT));
	}

	private static String[] alts(int row, String lang) {
		int c = columns.indexOf(lang);
		String[] cells = rows.get(row);
		if (c < 0 || c >= cells.length || cells[c].isEmpty())
			return new String[0];
		return cells[c].split("\\|");
	}

	private static String romanisation(int row, String lang, int alt) {
		String[] roms = alts(row, lang + ".rom");
		return roms.length == 0 ? null : roms[Math.min(alt, roms.length - 1)];
	}

	private static boolean spaceless(String lang) {
		return lang != null && SPACELESS.contains(lang);
	}

	private static boolean wordChar(int cp) {
		int t = Character.getType(cp);
		return Character.isLetterOrDigit(cp) || t == Character.NON_SPACING_MARK || t == Character.COMBINING_SPACING_MARK;
	}

	private static boolean spacelessChar(int cp) {
		UnicodeScript s = UnicodeScript.of(cp);
		return s == UnicodeScript.HAN || s == UnicodeScript.HIRAGANA || s == UnicodeScript.KATAKANA || s == UnicodeScript.THAI;
	}

	/** Splits text into list words and phrases (longest first), unknown words and separators. */
	private static List<Piece> segment(String text, String lang) {
		List<Piece> pieces = new ArrayList<>();
		List<Entry> list = lang == null ? List.of() : entries.get(lang);
		boolean spaceless = spaceless(lang);
		int i = 0, n = text.length();
		while (i < n) {
			int cp = text.codePointAt(i);
			if (!wordChar(cp)) {
				int j = i;
				while (j < n && !wordChar(text.codePointAt(j)))
					j += Character.charCount(text.codePointAt(j));
				pieces.add(new Piece(text.substring(i, j), -1, 0, false));
				i = j;
				continue;
			}
			Entry match = null;
			for (Entry e : list) {
				int end = i + e.text().length();
				if (text.regionMatches(true, i, e.text(), 0, e.text().length())
						&& (spaceless || end >= n || !wordChar(text.codePointAt(end)))) {
					match = e;
					break;
				}
			}
			if (match != null) {
				pieces.add(new Piece(text.substring(i, i + match.text().length()), match.row(), match.alt(), true));
				i += match.text().length();
				continue;
			}
			int j = i + Character.charCount(cp);
			if (!(spaceless && spacelessChar(cp)))
				while (j < n && wordChar(text.codePointAt(j)) && !(spaceless && spacelessChar(text.codePointAt(j))))
					j += Character.charCount(text.codePointAt(j));
			Piece last = pieces.isEmpty() ? null : pieces.get(pieces.size() - 1);
			if (spaceless && last != null && last.word() && last.row() < 0)
				pieces.set(pieces.size() - 1, new Piece(last.text() + text.substring(i, j), -1, 0, true));
			else
				pieces.add(new Piece(text.substring(i, j), -1, 0, true));
			i = j;
		}
		return pieces;
	}

	static Result translate(String text, String sl, String tl) {
		String from = column(sl), to = column(tl);
		boolean same = from != null && from.equals(to);
		List<Piece> pieces = segment(text, from);
		List<String> outs = new ArrayList<>();
		List<Boolean> words = new ArrayList<>();
		List<String> roms = new ArrayList<>();
		boolean romanised = false;
		for (Piece p : pieces) {
			String out = p.text();
			String rom = null;
			if (p.row() >= 0 && to != null) {
				int alt = p.alt();
				if (!same) {
					String[] targets = alts(p.row(), to);
					alt = 0;
					out = targets.length == 0 ? "" : withCase(p.text(), alts(p.row(), from)[p.alt()], targets[0]);
				}
				rom = out.isEmpty() ? null : romanisation(p.row(), to, alt);
			}
			if (p.word() && out.isEmpty())
				continue; // a list word with no counterpart in the target (an article, a copula)
			if (rom != null)
				romanised = true;
			if (p.word())
				roms.add(rom != null ? rom : out);
			String add = p.word() ? out : punctuation(out, from, to);
			if (!p.word() && !words.isEmpty() && !words.get(words.size() - 1))
				outs.set(outs.size() - 1, outs.get(outs.size() - 1) + add); // separators around a dropped word
			else {
				outs.add(add);
				words.add(p.word());
			}
		}
		boolean spacelessFrom = spaceless(from), spacelessTo = spaceless(to);
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < outs.size(); k++) {
			boolean word = words.get(k);
			boolean prevWord = k > 0 && words.get(k - 1), nextWord = k + 1 < outs.size() && words.get(k + 1);
			if (!word && spacelessTo && !spacelessFrom && outs.get(k).isBlank() && prevWord && nextWord)
				continue; // "hello world" -> 你好世界
			if (word && prevWord && spacelessFrom && !spacelessTo)
				sb.append(' '); // 你好世界 -> hello world
			sb.append(outs.get(k));
		}
		String trans = spacelessTo ? sb.toString().replaceAll("\\s{2,}", " ").trim()
				: sb.toString().replaceAll("[ \\t]{2,}", " ").replaceAll(" +([,.!?;:])", "$1").trim();
		if (spacelessFrom && !spacelessTo) // a caseless source: start each sentence with a capital
			trans = Pattern.compile("(^|[.!?] )(\\p{Ll})").matcher(trans).replaceAll(m -> m.group(1) + m.group(2).toUpperCase(Locale.ROOT));
		String translit = romanised && to != null && columns.contains(to + ".rom") ? String.join(" ", roms) : "";
		return new Result(trans, translit);
	}

	private static final Map<String, String> TO_WIDE = Map.of(",", "，", ".", "。", "?", "？", "!", "！", ":", "：", ";", "；");

	/** Punctuation of the other script family: "，" becomes ", " for a spaced language and back. */
	private static String punctuation(String sep, String from, String to) {
		boolean wideFrom = "zh-CN".equals(from) || "zh-TW".equals(from) || "ja".equals(from);
		boolean wideTo = "zh-CN".equals(to) || "zh-TW".equals(to) || "ja".equals(to);
		if (wideFrom == wideTo)
			return sep;
		StringBuilder sb = new StringBuilder();
		for (char c : sep.toCharArray()) {
			String s = String.valueOf(c);
			if (wideTo) {
				if (c == ' ' && sb.length() > 0)
					continue;
				sb.append(TO_WIDE.getOrDefault(s, s));
			} else {
				String narrow = s;
				for (Map.Entry<String, String> e : TO_WIDE.entrySet())
					if (e.getValue().equals(s))
						narrow = e.getKey() + " ";
				if (c == '、')
					narrow = ", ";
				sb.append(narrow);
			}
		}
		return sb.toString();
	}

	/** Carries the user's capitals over: "Hello" -> "Bonjour", "HELLO" -> "BONJOUR". */
	private static String withCase(String typed, String entry, String out) {
		if (out.isEmpty() || typed.isEmpty())
			return out;
		boolean typedUpper = typed.length() > 1 && typed.equals(typed.toUpperCase(Locale.ROOT))
				&& !typed.equals(typed.toLowerCase(Locale.ROOT));
		boolean entryUpper = entry.equals(entry.toUpperCase(Locale.ROOT)) && !entry.equals(entry.toLowerCase(Locale.ROOT));
		if (typedUpper && !entryUpper)
			return out.toUpperCase(Locale.ROOT);
		if (Character.isUpperCase(typed.codePointAt(0)) && !Character.isUpperCase(entry.codePointAt(0)))
			return out.substring(0, 1).toUpperCase(Locale.ROOT) + out.substring(1);
		return out;
	}

	/** Dictionary part: only when the whole text is one list word or phrase with a part of speech. */
	private static List<Object> dict(String text, String sl, String tl) {
		String from = column(sl), to = column(tl);
		List<Object> out = new ArrayList<>();
		if (from == null || to == null || from.equals(to))
			return out;
		Map<String, Map<String, Set<String>>> byPos = new LinkedHashMap<>();
		int posCol = columns.indexOf("pos");
		for (int r = 0; r < rows.size(); r++) {
			String pos = rows.get(r)[posCol];
			if (pos.isEmpty() || Arrays.stream(alts(r, from)).noneMatch(text::equalsIgnoreCase))
				continue;
			for (String term : alts(r, to)) {
				Set<String> back = byPos.computeIfAbsent(pos, k -> new LinkedHashMap<>())
						.computeIfAbsent(term, k -> new LinkedHashSet<>());
				for (int r2 = 0; r2 < rows.size(); r2++)
					if (Arrays.stream(alts(r2, to)).anyMatch(term::equalsIgnoreCase))
						back.addAll(Arrays.asList(alts(r2, from)));
			}
		}
		for (Map.Entry<String, Map<String, Set<String>>> p : byPos.entrySet()) {
			List<Object> entry = new ArrayList<>();
			for (Map.Entry<String, Set<String>> t : p.getValue().entrySet()) {
				Map<String, Object> e = new LinkedHashMap<>();
				e.put("word", t.getKey());
				e.put("reverse_translation", new ArrayList<>(t.getValue()));
				entry.add(e);
			}
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("pos", p.getKey());
			d.put("terms", new ArrayList<>(p.getValue().keySet()));
			d.put("entry", entry);
			out.add(d);
		}
		return out;
	}

	// ---- detection ----------------------------------------------------------------------------

	/** Language of a text: by script, and for Latin script by which column knows most of its words. */
	static String detect(String text) {
		Map<UnicodeScript, Integer> count = new LinkedHashMap<>();
		text.codePoints().filter(Character::isLetter)
				.forEach(cp -> count.merge(UnicodeScript.of(cp), 1, Integer::sum));
		if (count.containsKey(UnicodeScript.HIRAGANA) || count.containsKey(UnicodeScript.KATAKANA))
			return "ja";
		UnicodeScript top = count.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey)
				.orElse(UnicodeScript.LATIN);
		// Detection here can only give ja, zh-TW, zh-CN, ko, th, ar, ru or a Latin-script column
		// of the word list, defaulting to en, while the real detection of the service covers far
		// more languages.
		switch (top) {
		case HAN:
			return known(text, "zh-TW") > known(text, "zh-CN") ? "zh-TW" : "zh-CN";
		case HANGUL:
			return "ko";
		case THAI:
			return "th";
		case ARABIC:
			return "ar";
		case CYRILLIC:
			return "ru";
		default:
			String best = "en";
			int most = known(text, "en");
			for (String lang : entries.keySet()) {
				if (spaceless(lang) || !latinColumn(lang))
					continue;
				int k = known(text, lang);
				if (k > most) {
					best = lang;
					most = k;
				}
			}
			return best;
		}
	}

	private static boolean latinColumn(String lang) {
		List<Entry> list = entries.get(lang);
		return !list.isEmpty() && UnicodeScript.of(list.get(list.size() - 1).text().codePointAt(0)) == UnicodeScript.LATIN;
	}

	/** How many characters of the text are list words of that language. */
	private static int known(String text, String lang) {
		return segment(text, lang).stream().filter(p -> p.row() >= 0).mapToInt(p -> p.text().length()).sum();
	}
}
