/*
 * Stands in for the app's own server (the .aspx endpoints under
 * /UserCenter/ClientDoWith/), for tests and for starting the app on this
 * machine. Everything is kept in memory. The app keeps its URLs; useAsProxy()
 * points the JVM's proxy settings here, so those URLs reach this server.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;

public final class LocatorServer {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern LEADING_DIGITS = Pattern.compile("^\\d+");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static class Account {
		long uid;
		String mtel, pwd, overdate, contactor, perJmId;
		final Map<Long, Link> friends = new LinkedHashMap<>();
		final List<Record> records = new ArrayList<>();
	}

	private static class Link { String nickname = ""; int state = 1; }

	private static class Ask { long askid, asker, asked; String message, asktime; int status; }

	private static class Record {
		long gpsid;
		double latitude, longitude, precision;
		String lbs, speed, des, direction;
		LocalDateTime createTime;
	}

	private final HttpServer server;
	private final Map<Long, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> byMtel = new HashMap<>();
	private final List<Ask> asks = new ArrayList<>();
	private long nextGpsId = 1;
	private final Map<String, Function<JsonObject, String>> endpoints = Map.ofEntries(
		Map.entry("userreg.aspx", this::userReg),
		Map.entry("useractive.aspx", this::userActive),
		Map.entry("receivegpsdata.aspx", this::receiveGpsData),
		Map.entry("setbestfeelfriend.aspx", this::setBestFeelFriend),
		Map.entry("undobestfeelfriend.aspx", this::undoBestFeelFriend),
		Map.entry("delfriend.aspx", this::delFriend),
		Map.entry("updatecontactor.aspx", this::updateContactor),
		Map.entry("askfriend.aspx", this::askFriend),
		Map.entry("getfriendask.aspx", this::getFriendAsk),
		Map.entry("checkfriendask.aspx", this::checkFriendAsk),
		Map.entry("setfriendnickname.aspx", this::setFriendNickname),
		Map.entry("getfriendhistory.aspx", this::getFriendHistory));

	private LocatorServer(HttpServer server) {
		this.server = server;
	}

	public static LocatorServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			LocatorServer s = new LocatorServer(http);
			http.createContext("/", s::handle);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reply = reply(name, body, ex.getRequestURI().getRawQuery());
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	// One request at a time: the whole state is behind this lock.
	private synchronized String reply(String name, String body, String query) {
		if (name.equals("getfriendslalo.aspx"))
			return getFriendsLalo(param(query, "mtel"));
		Function<JsonObject, String> endpoint = endpoints.get(name);
		if (endpoint == null)
			return null;
		try {
			return endpoint.apply(JsonParser.parseString(body).getAsJsonObject());
		} catch (RuntimeException e) {
			return "fail";
		}
	}

	// Missing keys, nulls and unreadable values throw, and the request gets "fail".
	private static JsonElement get(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			throw new IllegalArgumentException("missing " + key);
		return e;
	}

	private static JsonObject obj(Object... keyValues) {
		return put(new JsonObject(), keyValues);
	}

	// Adds key, value, key, value... to j; values are String, Number or Boolean.
	private static JsonObject put(JsonObject j, Object... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object v = keyValues[i + 1];
			if (v instanceof Number n)
				j.addProperty(key, n);
			else if (v instanceof Boolean b)
				j.addProperty(key, b);
			else
				j.addProperty(key, (String) v);
		}
		return j;
	}

	private static String param(String rawQuery, String key) {
		if (rawQuery == null)
			return null;
		for (String pair : rawQuery.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0 && pair.substring(0, i).equals(key))
				return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private Account auth(JsonObject o) {
		Account a = accounts.get(get(o, "meid").getAsLong());
		if (a == null || !a.pwd.equals(get(o, "pw").getAsString()))
			throw new IllegalArgumentException("auth");
		return a;
	}

	private static Link link(Account me, JsonObject o) {
		Link l = me.friends.get(get(o, "friendid").getAsLong());
		if (l == null)
			throw new IllegalArgumentException("not a friend");
		return l;
	}

	private String userReg(JsonObject o) {
		String mtel = get(o, "Mtel").getAsString(), pwd = get(o, "pwd").getAsString();
		if (mtel.isEmpty() || pwd.isEmpty())
			return "fail";
		if (byMtel.containsKey(mtel))
			return "exist";
		Account a = new Account();
		a.uid = accounts.size() + 1;
		a.mtel = mtel;
		a.pwd = pwd;
		a.overdate = get(o, "overdate").getAsString();
		a.perJmId = get(o, "perJmId").getAsString();
		a.contactor = get(o, "Contactor").getAsString();
		accounts.put(a.uid, a);
		byMtel.put(mtel, a);
		return "succ";
	}

	private String userActive(JsonObject o) {
		Account a = byMtel.get(get(o, "Mtel").getAsString());
		boolean ok = a != null && a.pwd.equals(get(o, "pwd").getAsString());
		return GSON.toJson(obj("aResult", ok, "UrgencyTel1", ok ? a.contactor : "", "UrgencyTel2", "",
			"err", ok ? "" : "帐号或密码错误", "uid", ok ? String.valueOf(a.uid) : ""));
	}

	private String receiveGpsData(JsonObject o) {
		Account a = byMtel.get(get(o, "Mtel").getAsString());
		if (a == null)
			return "fail";
		Record r = new Record();
		r.latitude = get(o, "Latitude").getAsDouble();
		r.longitude = get(o, "Longitude").getAsDouble();
		r.precision = get(o, "Precision").getAsDouble();
		r.lbs = get(o, "LBS").getAsString();
		r.speed = get(o, "Speed").getAsString();
		r.des = get(o, "des").getAsString();
		r.direction = get(o, "direction").getAsString();
		r.createTime = LocalDateTime.now().withNano(0);
		r.gpsid = nextGpsId++;
		a.records.add(r);
		return "succ";
	}

	private String getFriendsLalo(String mtel) {
		Account me = mtel == null ? null : byMtel.get(mtel);
		if (me == null)
			return "fail";
		if (me.friends.isEmpty())
			return "No_data";
		LocalDate today = LocalDate.now();
		JsonArray arr = new JsonArray();
		for (Map.Entry<Long, Link> e : me.friends.entrySet()) {
			Account f = accounts.get(e.getKey());
			JsonObject j = obj("friendname", e.getValue().nickname, "Mtel", f.mtel, "uid", f.uid,
				"overdate", expired(f.overdate, today), "state", e.getValue().state);
			if (!f.records.isEmpty()) {
				Record r = f.records.get(f.records.size() - 1);
				put(j, "Latitude", r.latitude, "Longitude", r.longitude, "Precision", (int) Math.round(r.precision),
					"Lastgpstime", TIME.format(r.createTime), "LBS", r.lbs, "Speed", r.speed);
			}
			arr.add(j);
		}
		return GSON.toJson(arr);
	}

	private static boolean expired(String overdate, LocalDate today) {
		try {
			return LocalDate.parse(overdate).isBefore(today);
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private String setBestFeelFriend(JsonObject o) {
		Account me = auth(o);
		Link l = link(me, o);
		for (Link k : me.friends.values())
			if (k.state == 2)
				k.state = 1;
		l.state = 2;
		return "succ";
	}

	private String undoBestFeelFriend(JsonObject o) {
		link(auth(o), o).state = 1;
		return "succ";
	}

	private String delFriend(JsonObject o) {
		Account me = auth(o);
		link(me, o);
		long friendid = get(o, "friendid").getAsLong();
		me.friends.remove(friendid);
		accounts.get(friendid).friends.remove(me.uid);
		return "succ";
	}

	private String updateContactor(JsonObject o) {
		Account a = accounts.get(get(o, "uid").getAsLong());
		if (a == null || !a.pwd.equals(get(o, "pwd").getAsString()))
			return "fail";
		a.contactor = get(o, "contactor").getAsString();
		return "succ";
	}

	private String askFriend(JsonObject o) {
		Account me = auth(o);
		Account f = byMtel.get(get(o, "friendmtel").getAsString());
		if (f == null || f == me || me.friends.containsKey(f.uid))
			return "fail";
		Ask a = new Ask();
		a.askid = asks.size() + 1;
		a.asker = me.uid;
		a.asked = f.uid;
		a.message = get(o, "message").getAsString();
		a.asktime = TIME.format(LocalDateTime.now());
		asks.add(a);
		return "succ";
	}

	private String getFriendAsk(JsonObject o) {
		Account me = auth(o);
		JsonArray arr = new JsonArray();
		for (Ask a : asks) {
			if (a.asked != me.uid || a.status != 0)
				continue;
			String askMtel = accounts.get(a.asker).mtel;
			arr.add(obj("askmtel", askMtel, "beaskmtel", me.mtel, "loginname", askMtel, "truename", "",
				"Askid", a.askid, "Beaskuser", a.asked, "Askuser", a.asker, "Message", a.message,
				"Status", a.status, "asktime", a.asktime));
		}
		return arr.isEmpty() ? "No_data" : GSON.toJson(arr);
	}

	private String checkFriendAsk(JsonObject o) {
		Account me = auth(o);
		long askid = get(o, "Askid").getAsLong();
		int status = get(o, "Status").getAsInt();
		Ask a = askid >= 1 && askid <= asks.size() ? asks.get((int) askid - 1) : null;
		if (a == null || a.asked != me.uid || a.status != 0 || (status != 1 && status != 2))
			return "fail";
		if (status == 1) {
			Account asker = accounts.get(a.asker);
			me.friends.putIfAbsent(asker.uid, new Link());
			asker.friends.putIfAbsent(me.uid, new Link());
		}
		a.status = status;
		return "succ";
	}

	private String setFriendNickname(JsonObject o) {
		Account me = auth(o);
		link(me, o).nickname = get(o, "nickname").getAsString();
		return "succ";
	}

	private String getFriendHistory(JsonObject o) {
		Account cur = byMtel.get(get(o, "curMtel").getAsString());
		long uid = get(o, "uid").getAsLong();
		if (cur == null || !cur.friends.containsKey(uid))
			return "fail";
		LocalDateTime from = LocalDateTime.parse(get(o, "startTime").getAsString().trim(), TIME);
		LocalDateTime to = LocalDateTime.parse(get(o, "endTime").getAsString().trim(), TIME);
		Matcher m = LEADING_DIGITS.matcher(get(o, "Precision").getAsString().trim());
		double limit = m.find() ? Double.parseDouble(m.group()) : Double.POSITIVE_INFINITY;
		Account f = accounts.get(uid);
		JsonArray arr = new JsonArray();
		for (Record r : f.records) {
			if (r.createTime.isBefore(from) || r.createTime.isAfter(to) || r.precision > limit)
				continue;
			arr.add(obj("GPSID", r.gpsid, "Longitude", r.longitude, "Latitude", r.latitude, "Precision", r.precision,
				"CreateTime", TIME.format(r.createTime), "Mtel", f.mtel, "LBS", r.lbs, "speed", r.speed,
				"direction", r.direction, "uid", f.uid, "des", r.des));
		}
		return arr.isEmpty() ? "No_data" : GSON.toJson(arr);
	}
}
