/*
 * Answers HTTP requests on a loopback port by taking the last path segment as the page name,
 * merging the URL query and the form body into one map (a body key replaces the same query key),
 * and passing both to the synchronized answer(), which reads and changes the in-memory lists. Ids
 * are matched by reading each element's declared id field through reflection, so every listed type
 * must keep a field of that name.
 */
package here.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the php endpoints on attendance.example and api.example): a small
 * HTTP server on this machine, its data kept in memory from stubs/backend/seed.json, every answer
 * computed from that data. start() points the JVM's HTTP proxy at it, so the app's fixed URLs reach
 * it unchanged.
 */
public class Backend {
	static class Person { String id, name, pw; }
	static class Course { String id, name, teacher; List<String> students; }
	static class Event { String id, course, valid, code; List<String> arrived; }
	static class Notice { String id, datetime, content, teacherid; }
	static class Message { String to, from, context, dt; }
	static class Data {
		List<Person> students, teachers;
		List<Course> courses;
		List<Event> events;
		List<Notice> notices;
		List<Message> messages;
	}

	private final Gson gson = new Gson();
	private final Data data;
	private final HttpServer server;

	private Backend(Data data, HttpServer server) {
		this.data = data;
		this.server = server;
	}

	/** Loads the seed, serves on a free loopback port and sends the JVM's HTTP requests there. */
	public static Backend start() throws IOException {
		Data data;
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, Data.class);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Backend backend = new Backend(data, server);
		server.createContext("/", backend::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = start();
		System.out.println("backend stand-in on 127.0.0.1:" + backend.server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), q);
		try (InputStream in = exchange.getRequestBody()) {
			parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), q);
		}
		String path = exchange.getRequestURI().getPath();
		Object answer = answer(path.substring(path.lastIndexOf('/') + 1), q);
		byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(answer instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** A String answer is sent as text, any other object as JSON, null as 404. */
	synchronized Object answer(String page, Map<String, String> q) {
		switch (page) {
		case "s_login.php":
			return login(data.students, q);
		case "t_login.php":
			return login(data.teachers, q);
		case "geteventid.php":
			return currentEvent(q.get("teaid"), q.get("stuid"));
		case "status.php":
			return status(find(data.events, q.get("eventid")), q.get("stuid"), q.get("info"));
		case "arrive.php":
			return arrive(find(data.events, q.get("eventid")), q.get("stuid"));
		case "createevent.php":
			return createEvent(find(data.courses, q.get("courseid")));
		case "dao.php":
			return checkIn(find(data.events, q.get("eventid")), q.get("stuid"), q.get("code"));
		case "change_pw.php":
			return changePassword(find("t".equals(q.get("t")) ? data.teachers : data.students, q.get("id")), q);
		case "p_note.php":
			return publish(find(data.courses, q.get("courseid")), q.get("board"));
		case "shownote.php":
			return notices(q.get("teaid"));
		case "teamsg.php":
			return messagesTo(q.get("teaid"));
		case "getmyteacher.php":
			return teachersOf(q.get("stuid"));
		case "sendmem2tea.php":
			return send(q.get("stuid"), q.get("teaid"), q.get("context"));
		default:
			return null;
		}
	}

	private String login(List<Person> people, Map<String, String> q) {
		Person p = find(people, q.get("id"));
		return p != null && p.pw.equals(q.get("pw")) ? "0" : "1";
	}

	/** The open event of the teacher's (or student's) courses; valid N with the first course if none. */
	private Map<String, String> currentEvent(String teaid, String stuid) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		Course first = null;
		for (Course c : data.courses) {
			if (teaid != null ? !c.teacher.equals(teaid) : !c.students.contains(stuid))
				continue;
			if (first == null)
				first = c;
			for (Event e : data.events)
				if (e.course.equals(c.id) && e.valid.equals("Y")) {
					out.put("eventid", e.id);
					out.put("coursename", c.name);
					out.put("courseid", c.id);
					out.put("valid", "Y");
					return out;
				}
		}
		out.put("eventid", "");
		out.put("coursename", first == null ? "" : first.name);
		out.put("courseid", first == null ? "" : first.id);
		out.put("valid", "N");
		return out;
	}

	private Object status(Event e, String stuid, String info) {
		if (e == null)
			return "1";
		Course c = find(data.courses, e.course);
		if (stuid == null) {
			List<Map<String, String>> status = new ArrayList<Map<String, String>>();
			for (String s : c.students) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("name", find(data.students, s).name);
				row.put("stuid", s);
				row.put("arrive", e.arrived.contains(s) ? "Y" : "N");
				status.add(row);
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("arrived", e.arrived.size());
			out.put("not_arrived", c.students.size() - e.arrived.size());
			out.put("status", status);
			return out;
		}
		if ("false".equals(info))
			return stuid.equals("1") ? String.valueOf(e.arrived.size()) : e.arrived.contains(stuid) ? "Y" : "N";
		Person s = find(data.students, stuid);
		if (s == null)
			return "1";
		int arrived = 0, absent = 0;
		for (Event each : data.events)
			if (find(data.courses, each.course).students.contains(stuid)) {
				if (each.arrived.contains(stuid))
					arrived++;
				else
					absent++;
			}
		Map<String, String> out = new LinkedHashMap<String, String>();
		if ("zbc".equals(info)) {
			out.put("stuid", stuid);
			out.put("arrived", String.valueOf(arrived));
		}
		out.put("name", s.name);
		out.put("not_arrived", String.valueOf(absent));
		return out;
	}

	private String arrive(Event e, String stuid) {
		if (e == null || !find(data.courses, e.course).students.contains(stuid))
			return "1";
		if (e.arrived.contains(stuid))
			return "-1";
		e.arrived.add(stuid);
		return "0";
	}

	/** A new roll call of the course: it becomes the open event, the course's older ones close. */
	private String createEvent(Course c) {
		if (c == null)
			return "1";
		for (Event e : data.events)
			if (e.course.equals(c.id))
				e.valid = "N";
		Event e = new Event();
		e.id = String.valueOf(data.events.size() + 1);
		e.course = c.id;
		e.valid = "Y";
		e.code = "HERE-E" + e.id + "-" + UUID.randomUUID().toString().substring(0, 4).toUpperCase();
		e.arrived = new ArrayList<String>();
		data.events.add(e);
		return e.id;
	}

	private String checkIn(Event e, String stuid, String code) {
		if (e == null || !find(data.courses, e.course).students.contains(stuid))
			return "1";
		if (!e.valid.equals("Y"))
			return "签到已结束";
		if (e.arrived.contains(stuid))
			return "2";
		if (!e.code.equals(code))
			return "1";
		e.arrived.add(stuid);
		return "0";
	}

	private String changePassword(Person p, Map<String, String> q) {
		String npw = q.get("npw");
		if (p == null || !p.pw.equals(q.get("pw")) || npw == null || npw.isEmpty() || !npw.equals(q.get("npw2")))
			return "1";
		p.pw = npw;
		return "0";
	}

	private String publish(Course c, String board) {
		if (c == null || board == null || board.isEmpty())
			return "1";
		Notice n = new Notice();
		n.id = String.valueOf(data.notices.size() + 1);
		n.datetime = now();
		n.content = board;
		n.teacherid = c.teacher;
		data.notices.add(n);
		return "0";
	}

	private List<Notice> notices(String teaid) {
		List<Notice> out = new ArrayList<Notice>();
		for (Notice n : data.notices)
			if (teaid == null || n.teacherid.equals(teaid))
				out.add(n);
		return out;
	}

	private List<Map<String, String>> messagesTo(String teaid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Message m : data.messages)
			if (m.to.equals(teaid)) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("name", find(data.students, m.from).name);
				row.put("context", m.context);
				row.put("dt", m.dt);
				out.add(row);
			}
		return out;
	}

	private List<Map<String, String>> teachersOf(String stuid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Course c : data.courses)
			if (c.students.contains(stuid)) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("id", c.teacher);
				row.put("name", c.name);
				row.put("teaname", find(data.teachers, c.teacher).name);
				out.add(row);
			}
		return out;
	}

	private String send(String stuid, String teaid, String context) {
		if (find(data.students, stuid) == null || find(data.teachers, teaid) == null || context == null)
			return "1";
		Message m = new Message();
		m.from = stuid;
		m.to = teaid;
		m.context = context;
		m.dt = now();
		data.messages.add(m);
		return "0";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The element of the list whose id field equals id, or null. */
	private static <T> T find(List<T> list, String id) {
		for (T item : list) {
			try {
				if (item.getClass().getDeclaredField("id").get(item).equals(id))
					return item;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
