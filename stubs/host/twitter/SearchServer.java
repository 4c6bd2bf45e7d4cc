/*
 * Stand-in for Twitter's old search server (search.twitter.com/search.json), which is gone. It
 * answers from the tweets of a file, one a line: time (ISO-8601), a tab, user, a tab, text.
 */
package twitter;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchServer {
	private static final DateTimeFormatter CREATED_AT =
			DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

	record Tweet(OffsetDateTime time, String user, String text) {}

	private final List<Tweet> tweets = new ArrayList<>();
	private final HttpServer server;

	/** Listens on 127.0.0.1 port 80, where the hosts setting sends search.twitter.com. */
	public SearchServer(Path tweetsFile) throws IOException {
		for (String line : Files.readAllLines(tweetsFile, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", 3);
			if (f.length == 3)
				tweets.add(new Tweet(OffsetDateTime.parse(f[0]), f[1], f[2]));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] body = new byte[0];
		int status = 404;
		if (ex.getRequestURI().getPath().equals("/search.json")) {
			body = search(query(ex.getRequestURI().getRawQuery()));
			status = 200;
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	/** q: words every result holds, each -from:NAME drops that user; rpp: most results. */
	private byte[] search(Map<String, String> q) throws IOException {
		List<String> words = new ArrayList<>();
		List<String> dropped = new ArrayList<>();
		for (String w : q.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+")) {
			if (w.startsWith("-from:"))
				dropped.add(w.substring(6));
			else if (!w.isEmpty())
				words.add(w);
		}
		List<Tweet> found = new ArrayList<>();
		for (Tweet t : tweets) {
			String text = t.text().toLowerCase(Locale.ROOT);
			if (!dropped.contains(t.user().toLowerCase(Locale.ROOT)) && words.stream().allMatch(text::contains))
				found.add(t);
		}
		if ("recent".equals(q.get("result_type")))
			found.sort(Comparator.comparing(Tweet::time, Comparator.reverseOrder()));
		int most = Integer.parseInt(q.getOrDefault("rpp", "15"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (JsonGenerator g = new JsonFactory().createGenerator(out)) {
			g.writeStartObject();
			g.writeArrayFieldStart("results");
			// Each result carries only created_at, from_user and text, and the top-level object
			// holds only the results array. The old search.json also returned fields such as
			// completed_in and tweet ids.
			for (Tweet t : found.subList(0, Math.min(most, found.size()))) {
				g.writeStartObject();
				g.writeStringField("created_at", CREATED_AT.format(t.time()));
				g.writeStringField("from_user", t.user());
				g.writeStringField("text", t.text());
				g.writeEndObject();
			}
			g.writeEndArray();
			g.writeEndObject();
		}
		return out.toByteArray();
	}
}
