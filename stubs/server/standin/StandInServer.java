// Stand-in for the servers the app talks to and that cannot be had here: the radio API, the
// notification server, Twitter search and the media addresses its content names. One HTTP server
// on a loopback port, answering from the data files beside it (data/); "{base}" in the data
// stands for this server's own address.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every request through one handler on a loopback port, reading its replies from
 * data/api.json (loaded once with {base} replaced) and from files under data/. Query and POST form
 * fields are merged into one map, then the path picks the route: /media/ and /rss/ serve a file
 * named by the last path segment, /notifications/<call> and /search.json have their own handlers,
 * a request for /<id>/ issues a random token, and /<id>/<token>/<call> runs api() only for a token
 * already issued. Tokens, poll votes and push registrations live only in memory while the server
 * runs, and getRegistrations hands out a copy.
 */
public class StandInServer {

	private final HttpServer mServer;
	private final String mBase;
	private final JSONObject mData;

	/** Session tokens issued by GET /<appId>/. */
	private final Set<String> mTokens = ConcurrentHashMap.newKeySet();
	/** Votes by question id, then answer id. */
	private final Map<Integer, Map<Integer, Integer>> mVotes = new HashMap<>();
	/** Push registrations by appUdid. */
	private final Map<String, JSONObject> mRegistrations = new LinkedHashMap<>();

	public StandInServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		try {
			mData = new JSONObject(new String(readBytes("api.json"), StandardCharsets.UTF_8).replace("{base}", mBase));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String getBaseUrl() {
		return mBase;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				query.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String[] parts = path.split("/", -1);
			if (path.startsWith("/media/") || path.startsWith("/rss/")) {
				byte[] body = readBytes(path.substring(path.lastIndexOf('/') + 1));
				if (body == null) {
					send(exchange, 404, "text/plain", "not found");
				} else {
					exchange.getResponseHeaders().set("Content-Type", contentType(path));
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
			} else if (path.startsWith("/notifications/")) {
				notifications(exchange, parts[2], query);
			} else if (path.equals("/search.json")) {
				send(exchange, 200, "application/json", search(query.get("q")).toString());
			} else if (parts.length == 3 && parts[2].isEmpty()) {
				String token = UUID.randomUUID().toString();
				mTokens.add(token);
				JSONObject session = new JSONObject(mData.getJSONObject("session").toString());
				session.put("token", token);
				send(exchange, 200, "application/json", new JSONObject().put("session", session).toString());
			} else if (parts.length == 3 || parts.length == 4 && !mTokens.contains(parts[2])) {
				// An empty token reaches here as /<appId>/<call>: the client folds the double slash.
				send(exchange, 401, "text/plain", "unknown token");
			} else if (parts.length == 4) {
				Object answer = api(parts[3], query);
				if (answer == null) {
					send(exchange, 404, "text/plain", "not found");
				} else {
					send(exchange, 200, "application/json", answer.toString());
				}
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString());
		} finally {
			exchange.close();
		}
	}

	/** The radio API's calls, answered under the root keys the app reads. */
	private Object api(String call, Map<String, String> query) throws JSONException {
		String category = query.get("category");
		switch (call) {
		case "getHeadlines":
			return list("articles", mData.getJSONArray("headlines"), null, null);
		case "getEventHeadlines":
			return list("articles", mData.getJSONArray("eventHeadlines"), null, null);
		case "getLastArticles":
			return list("articles", mData.getJSONArray("articles"), null, null);
		case "getEventLastArticles":
			return list("articles", mData.getJSONArray("articles"), "event", "true");
		case "getArticleCategories":
			return list("categories", mData.getJSONArray("categories"), "group", query.get("group"));
		case "getArticlesList":
			if (list("categories", mData.getJSONArray("categories"), "id", category).getJSONArray("categories").length() == 0) {
				return new JSONObject().put("error", "INVALID_VALUE");
			}
			return list("articles", mData.getJSONArray("articles"), "category", category);
		case "getDetailedArticle":
			return item("detailedArticle", mData.getJSONObject("detailedArticles").optJSONObject(String.valueOf(query.get("article"))));
		case "getVideo":
			return item("video", mData.getJSONObject("videos").optJSONObject(String.valueOf(query.get("idVideo"))));
		case "getLiveNewsList":
			return list("liveNews", mData.getJSONArray("liveNews"), null, null);
		case "getPodcastCategories":
			return list("podcastCategories", mData.getJSONArray("podcastCategories"), null, null);
		case "getPodcastsList":
			return list("podcast_pere", mData.getJSONArray("podcasts"), "category", category);
		case "getLive":
			JSONObject lives = list("lives", mData.getJSONArray("lives"), "device", query.get("device"));
			return list("lives", lives.getJSONArray("lives"), "connection_type", query.get("connection_type"));
		case "getProgramsList":
			return list("programs", mData.getJSONArray("programs"), null, null);
		case "getContactsList":
			return list("contacts", mData.getJSONArray("contacts"), null, null);
		case "getFrequencies":
			return list("frequences", mData.getJSONArray("frequences"), null, null);
		case "getContests":
			return list("contests", mData.getJSONArray("contests"), null, null);
		case "getBetCategories":
			return list("betCategories", mData.getJSONArray("betCategories"), null, null);
		case "getBets":
			return new JSONObject().put("todaysBets", list("bets", mData.getJSONArray("bets"), "category", category));
		case "getScoreCenterEvent":
			return list("hotEvent", mData.getJSONArray("hotEvent"), null, null);
		case "getPollCategories":
			return list("categories", mData.getJSONArray("pollCategories"), null, null);
		case "getTodaysPoll":
			return list("qa", mData.getJSONArray("polls"), "category", category);
		case "answerPoll":
			return answerPoll(category, query.get("QId"), query.get("AId"));
		default:
			return null;
		}
	}

	/** Counts the vote, if any, and answers the poll with each answer's share of the votes. */
	private JSONObject answerPoll(String category, String questionId, String answerId) throws JSONException {
		JSONArray polls = list("qa", mData.getJSONArray("polls"), "category", category).getJSONArray("qa");
		JSONObject poll = list("qa", polls, "question_id", questionId).getJSONArray("qa").optJSONObject(0);
		if (poll == null) {
			return null;
		}
		poll = new JSONObject(poll.toString());
		synchronized (mVotes) {
			Map<Integer, Integer> votes = mVotes.computeIfAbsent(poll.getInt("question_id"), k -> new HashMap<>());
			if (answerId != null) {
				votes.merge(Integer.parseInt(answerId), 1, Integer::sum);
			}
			int total = votes.values().stream().mapToInt(Integer::intValue).sum();
			JSONArray answers = poll.getJSONArray("answer");
			for (int i = 0; i < answers.length(); i++) {
				JSONObject answer = answers.getJSONObject(i);
				int count = votes.getOrDefault(answer.getInt("answer_id"), 0);
				answer.put("percentage", total == 0 ? 0 : 100.0 * count / total);
			}
		}
		return new JSONObject().put("qa", poll);
	}

	/** Twitter search: the tweets whose text holds one of the terms of "a OR b". */
	private JSONObject search(String q) throws JSONException {
		JSONArray tweets = mData.getJSONArray("tweets");
		JSONArray results = new JSONArray();
		for (int i = 0; i < tweets.length(); i++) {
			String text = tweets.getJSONObject(i).getString("text").toLowerCase();
			for (String term : (q == null ? "" : q).split(" OR ")) {
				if (!term.isEmpty() && text.contains(term.toLowerCase())) {
					results.put(tweets.getJSONObject(i));
					break;
				}
			}
		}
		return new JSONObject().put("results", results);
	}

	/** The notification server: registrations kept by appUdid, listed by MAC address. */
	private void notifications(HttpExchange exchange, String call, Map<String, String> query) throws IOException, JSONException {
		synchronized (mRegistrations) {
			if (call.equals("register")) {
				JSONObject message = new JSONObject(query.get("jsonMessage"));
				mRegistrations.put(message.getString("appUdid"), message);
				send(exchange, 200, "text/plain", "registered");
			} else if (call.equals("unregister")) {
				boolean known = mRegistrations.remove(new JSONObject(query.get("jsonMessage")).getString("appUdid")) != null;
				send(exchange, known ? 200 : 404, "text/plain", known ? "unregistered" : "unknown");
			} else if (call.equals("getRegisteredApps")) {
				JSONArray bundles = new JSONArray();
				for (JSONObject registration : mRegistrations.values()) {
					if (registration.getString("macAddr").equals(query.get("macAddr"))) {
						bundles.put(registration.getString("applicationBundleName"));
					}
				}
				send(exchange, 200, "application/json", bundles.toString());
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		}
	}

	/** The registrations the notification server holds, by appUdid. */
	public Map<String, JSONObject> getRegistrations() {
		synchronized (mRegistrations) {
			return new LinkedHashMap<>(mRegistrations);
		}
	}

	/** Items whose field equals value (all of them for a null value), under key. */
	private JSONObject list(String key, JSONArray items, String field, String value) throws JSONException {
		JSONArray selected = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (value == null || value.equals(item.optString(field))) {
				selected.put(item);
			}
		}
		return new JSONObject().put(key, selected);
	}

	private JSONObject item(String key, JSONObject item) throws JSONException {
		return item == null ? null : new JSONObject().put(key, item);
	}

	private void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> values = new HashMap<>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".xml")) return "application/rss+xml";
		return "video/mp4";
	}

	private static byte[] readBytes(String name) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("data/" + name);
		if (in == null) {
			return null;
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toByteArray();
		}
	}
}
