// A small replacement of the book site the app calls (i.reader.example, i.bookapp.example,
// i.bookreader.example and the cover image hosts), which can't be had here. It runs on 127.0.0.1
// and is reached as the JVM's http proxy, so the app's addresses stay as they are. Every answer is
// computed from the catalogue in /bookserver/catalogue.json and from what users did here.
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the book site's answers over HTTP on a loopback port, computed from the catalogue in
 * /bookserver/catalogue.json and a one-colour PNG made at construction. start() builds and starts
 * the server, and port() and useAsProxy() only make sense after it. Each request goes through the
 * synchronized handle(), which merges query and body form fields into one map with lower-cased
 * keys (body values overwrite query values), tidies the path, finds the user from the cookie and
 * lets answer() pick a builder. The builder's result picks the response: byte[] is sent as PNG,
 * null as a 404 page, text starting with "<" as HTML, other strings as plain text, anything else
 * as JSON. Registrations, favourites, recommendations, purchases, view counts and the counters for
 * users, favourites and orders are kept between requests, so later lists, rankings and balances
 * reflect what earlier requests did.
 */
public class BookServer implements HttpHandler {
	static final int PAGE = 5;
	static final int CHAPTER_PAGE = 20;
	static final String PAY_TYPE = "按章节收费";

	static class Book {
		int id, views, tj, sc, vipFrom, price;
		String name, author, type, intro, updated;
		boolean done;
		int[] vols;
		List<String> comments = new ArrayList<>();
		int total() { int n = 0; for (int v : vols) n += v; return n; }
		boolean vip(int index) { return vipFrom > 0 && index >= vipFrom; }
	}

	static class Story {
		int id, paragraphs;
		String name, author, type, kind, time;
	}

	static class User {
		int id, coins;
		String name, token, email;
		Map<Integer, Integer> favs = new LinkedHashMap<>(); // fid -> aid
		Map<Integer, String> favTimes = new HashMap<>();
		Set<Integer> recs = new LinkedHashSet<>();
		Set<Integer> bought = new LinkedHashSet<>();
		List<String> spent = new ArrayList<>();
		List<String> topups = new ArrayList<>();
	}

	final HttpServer server;
	final List<Book> books = new ArrayList<>();
	final List<Story> stories = new ArrayList<>();
	final List<String> seed = new ArrayList<>(), titles = new ArrayList<>();
	final Map<String, User> users = new HashMap<>();
	final List<String> devices = new ArrayList<>();
	final byte[] png;
	int nextUser = 1001, nextFid = 1, nextOrder = 1;

	BookServer() throws IOException, JSONException {
		try (InputStream in = BookServer.class.getResourceAsStream("/bookserver/catalogue.json")) {
			JSONObject c = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < c.getJSONArray("seed").length(); i++) seed.add(c.getJSONArray("seed").getString(i));
			for (int i = 0; i < c.getJSONArray("titles").length(); i++) titles.add(c.getJSONArray("titles").getString(i));
			JSONArray a = c.getJSONArray("novels");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Book b = new Book();
				b.id = o.getInt("id"); b.name = o.getString("name"); b.author = o.getString("author");
				b.type = o.getString("type"); b.intro = o.getString("intro"); b.done = o.getBoolean("done");
				b.views = o.getInt("views"); b.tj = o.getInt("tj"); b.sc = o.getInt("sc");
				b.updated = o.getString("updated"); b.vipFrom = o.getInt("vipFrom"); b.price = o.getInt("price");
				JSONArray v = o.getJSONArray("vols");
				b.vols = new int[v.length()];
				for (int j = 0; j < v.length(); j++) b.vols[j] = v.getInt(j);
				JSONArray cm = o.optJSONArray("comments");
				for (int j = 0; cm != null && j < cm.length(); j++) b.comments.add(cm.getString(j));
				books.add(b);
			}
			a = c.getJSONArray("shorts");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Story s = new Story();
				s.id = o.getInt("id"); s.name = o.getString("name"); s.author = o.getString("author");
				s.type = o.getString("type"); s.kind = o.getString("kind"); s.time = o.getString("time");
				s.paragraphs = o.getInt("paragraphs");
				stories.add(s);
			}
		}
		BufferedImage img = new BufferedImage(6, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 6; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, new Color(200, 60, 40).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
	}

	public static BookServer start() {
		try {
			BookServer s = new BookServer();
			s.server.start();
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/** Sends every plain-http request of this JVM to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public static void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Only tests call this: the one way a user gets coins. */
	public synchronized void giveCoins(String userName, int coins) {
		User u = users.get(userName);
		if (u == null) throw new IllegalArgumentException("no user " + userName);
		u.coins += coins;
		u.topups.add(now() + "|" + coins + " 雨币|赠送|已到账");
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), q);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/").toLowerCase(Locale.ROOT);
		if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
		Object out;
		try {
			out = answer(path, q, login(ex.getRequestHeaders().getFirst("Cookie")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		if (out instanceof byte[]) {
			type = "image/png";
			body = (byte[]) out;
		} else {
			String s = out == null ? "<html><body><h1>404 Not Found</h1></body></html>" : out.toString();
			if (out == null) code = 404;
			if (out == null || s.startsWith("<")) type = "text/html; charset=utf-8";
			else if (out instanceof String) type = "text/plain; charset=utf-8";
			body = s.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	Object answer(String path, Map<String, String> q, User u) throws JSONException {
		int page = Math.max(1, num(q, "page", 1)), sort = num(q, "sort", 1);
		switch (path) {
		case "/account/androidbook":
			devices.add(q.toString());
			return new JSONObject().put("result", true).put("devices", devices.size());
		case "/home/_index": return index(u);
		case "/home/articleintoday": return updates(Math.max(1, num(q, "cpage", 1)));
		case "/home/_dushi": return channel(page(ofType(sorted(sort), "都市"), page, PAGE), u);
		case "/home/_shehui": return channel(page(ofType(sorted(sort), "社会"), page, PAGE), u);
		case "/home/_paihang": return channel(page(sorted(sort), page, PAGE), u);
		case "/home/_wanben": {
			List<Book> l = new ArrayList<>();
			for (Book b : ofType(sorted(1), sort == 2 ? "社会" : sort == 3 ? "都市" : null)) if (b.done) l.add(b);
			return channel(page(l, page, PAGE), u);
		}
		case "/home/hotsearch": return channel(page(sorted(1), 1, 10), u);
		case "/home/_search": return search(q.getOrDefault("aname", ""), page);
		case "/short/_index": return shortList(sort, page);
		case "/short/_reader": return shortPage(num(q, "aid", 0));
		case "/novel/gettuijian": {
			JSONArray a = new JSONArray();
			for (Book b : page(sorted(3), 1, 5)) a.put(tuijianItem(b));
			return new JSONObject().put("Tuijian", a);
		}
		case "/novel/info": return info(num(q, "aid", 0));
		case "/novel/_pinglun": return comments(num(q, "aid", 0));
		case "/novel/_shoucang": return mark(u, book(num(q, "aid", 0)), true);
		case "/novel/_tuijian": return mark(u, book(num(q, "aid", 0)), false);
		case "/novel/_hotandnew": {
			JSONArray a = new JSONArray();
			List<Book> hot = page(sorted(1), 1, 4), l = new ArrayList<>(hot);
			for (Book b : sorted(4)) if (!hot.contains(b) && l.size() < 10) l.add(b);
			for (Book b : l) a.put(new JSONObject().put("id", b.id).put("Name", b.name));
			return a;
		}
		case "/chapter/_index": return chapters(book(num(q, "aid", 0)), num(q, "vindex", 0), page);
		case "/chapter/_contents": return content(num(q, "cid", 0), u, false);
		case "/chapter/_continueread": return content(num(q, "cid", 0), u, true);
		case "/account/member_login": {
			User l = users.get(q.getOrDefault("name", ""));
			boolean ok = l != null && l.token.equals(hash(q.getOrDefault("pwd", "")));
			return account(ok ? l : null).put("islogin", ok);
		}
		case "/account/member_reg": return register(q);
		case "/ucenter/_mindex":
			if (u == null) return new JSONObject().put("islogin", false);
			return new JSONObject().put("islogin", true).put("userName", u.name)
					.put("userLevel", u.spent.isEmpty() ? "普通会员" : "VIP会员").put("userRainCoins", u.coins);
		case "/ucenter/_resetpass": {
			String msg = u == null ? "请先登录" : !u.token.equals(hash(q.getOrDefault("oldpass", ""))) ? "原密码不正确"
					: q.getOrDefault("newpass", "").isEmpty() ? "新密码不能为空" : null;
			if (msg == null) u.token = hash(q.get("newpass"));
			return new JSONObject().put("ischanged", msg == null).put("result", msg == null ? "密码修改成功" : msg);
		}
		case "/ucenter/_myfavorites": {
			JSONArray a = new JSONArray();
			for (Map.Entry<Integer, Integer> f : u == null ? new HashMap<Integer, Integer>().entrySet() : u.favs.entrySet()) {
				Book b = book(f.getValue());
				a.put(new JSONObject().put("id", b.id).put("Name", b.name).put("authorName", b.author).put("content", b.intro)
						.put("image", "/bookimg/" + b.id + ".jpg").put("createtime", u.favTimes.get(f.getKey())).put("fid", f.getKey()));
			}
			return a;
		}
		case "/ucenter/delmyfavorite":
			return u != null && u.favs.remove(num(q, "fid", 0)) != null ? "success" : "failed";
		case "/ucenter/_ybxfdetails": return records(u, "消费记录", u == null ? null : u.spent, "时间|雨币|书名|章节");
		case "/ucenter/_ybczdetails": return records(u, "充值记录", u == null ? null : u.topups, "时间|数额|方式|状态");
		case "/payclient/_merupmp": {
			long amount = num(q, "amount", 0);
			if (u == null || amount <= 0) return new JSONObject().put("result", false).put("tn", "");
			return new JSONObject().put("result", true).put("tn", order(u, q));
		}
		}
		if (path.startsWith("/payclient/")) return rechargePage(u, q);
		if (path.contains("/bookimg/") || path.matches(".*\\.(jpg|jpeg|png|gif)(!\\d+)?$")) return png;
		return null;
	}

	// ---- lists ----

	List<Book> sorted(int sort) {
		List<Book> l = new ArrayList<>(books);
		Comparator<Book> c = sort == 2 ? Comparator.comparingInt(this::sc) : sort == 3 ? Comparator.comparingInt(this::tj)
				: sort == 4 ? Comparator.comparing(b -> b.updated) : Comparator.comparingInt(b -> b.views);
		l.sort(c.reversed().thenComparingInt(b -> b.id));
		return l;
	}

	static List<Book> ofType(List<Book> l, String type) {
		List<Book> r = new ArrayList<>();
		for (Book b : l) if (type == null || b.type.equals(type)) r.add(b);
		return r;
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.min(l.size(), (page - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	int sc(Book b) {
		int n = b.sc;
		for (User u : users.values()) if (u.favs.containsValue(b.id)) n++;
		return n;
	}

	int tj(Book b) {
		int n = b.tj;
		for (User u : users.values()) if (u.recs.contains(b.id)) n++;
		return n;
	}

	JSONArray channel(List<Book> l, User u) throws JSONException {
		JSONArray a = new JSONArray();
		for (Book b : l)
			a.put(new JSONObject().put("id", b.id).put("Name", b.name).put("authorName", b.author).put("content", b.intro)
					.put("image", "/bookimg/" + b.id + ".jpg").put("IsCollected", u != null && u.favs.containsValue(b.id))
					.put("userShoucang", sc(b)).put("UserTuijian", tj(b)).put("commentCount", b.comments.size()).put("viewCount", b.views));
		return a;
	}

	JSONObject tuijianItem(Book b) throws JSONException {
		return new JSONObject().put("id", b.id).put("Name", b.name).put("authorName", b.author).put("content", b.intro)
				.put("image", "/bookimg/" + b.id + ".jpg").put("userShoucang", sc(b)).put("UserTuijian", tj(b))
				.put("commentCount", b.comments.size()).put("viewcount", b.views);
	}

	JSONArray normal(List<Book> l, boolean hits) throws JSONException {
		JSONArray a = new JSONArray();
		for (Book b : page(l, 1, 4)) {
			JSONObject o = new JSONObject().put("id", b.id).put("Name", b.name).put("content", b.intro)
					.put("image", "/bookimg/" + b.id + ".jpg").put("authorName", b.author).put("contentTypeStr", b.type);
			a.put(hits ? o.put("viewcount", b.views) : o);
		}
		return a;
	}

	JSONArray updates(int page) throws JSONException {
		JSONArray a = new JSONArray();
		for (Book b : page(sorted(4), page, PAGE))
			a.put(new JSONObject().put("id", b.id).put("Name", b.name).put("cId", b.id * 1000 + b.total())
					.put("cIndex", b.total()).put("cName", chapterName(b, b.total())));
		return a;
	}

	JSONObject index(User u) throws JSONException {
		JSONObject o = new JSONObject();
		JSONArray z = new JSONArray();
		for (Book b : page(sorted(3), 1, 3))
			z.put(new JSONObject().put("id", b.id).put("Name", b.name).put("content", b.intro)
					.put("Image3", "/bookimg/" + b.id + "_3.jpg").put("authorName", b.author));
		List<Book> done = new ArrayList<>(), free = new ArrayList<>();
		for (Book b : sorted(1)) {
			if (b.done) done.add(b);
			if (b.vipFrom == 0) free.add(b);
		}
		o.put("zhongbang", z).put("updatetoday", updates(1)).put("hot", normal(sorted(1), false))
				.put("citylife", normal(ofType(sorted(1), "都市"), false)).put("shehui", normal(ofType(sorted(1), "社会"), false))
				.put("wanben", normal(done, false)).put("free", normal(free, false)).put("hits", normal(sorted(1), true));
		for (String kind : new String[] { "jdwx", "bjzm" }) {
			JSONArray a = new JSONArray();
			for (Story s : stories)
				if (s.kind.equals(kind))
					a.put(new JSONObject().put("ID", s.id).put("Aname", s.name).put("authorName", s.author).put("Atype", s.type));
			o.put(kind, a);
		}
		return o;
	}

	JSONArray search(String text, int page) throws JSONException {
		JSONArray a = new JSONArray();
		List<JSONObject> all = new ArrayList<>();
		for (Book b : sorted(1))
			if (!text.isEmpty() && b.name.contains(text))
				all.add(new JSONObject().put("id", b.id).put("Name", b.name).put("authorName", b.author).put("content", b.intro)
						.put("image", "/bookimg/" + b.id + ".jpg").put("lengthType", 2));
		for (Story s : stories)
			if (!text.isEmpty() && s.name.contains(text))
				all.add(new JSONObject().put("id", s.id).put("Name", s.name).put("authorName", s.author)
						.put("content", seed.get(s.id % seed.size())).put("image", "").put("lengthType", 0));
		for (JSONObject o : page(all, page, PAGE)) a.put(o);
		return a;
	}

	JSONArray shortList(int sort, int page) throws JSONException {
		List<Story> l = new ArrayList<>(stories);
		Comparator<Story> c = Comparator.comparing(s -> s.time);
		l.sort(sort == 1 ? c.reversed() : c);
		JSONArray a = new JSONArray();
		for (Story s : page(l, page, PAGE))
			a.put(new JSONObject().put("ID", s.id).put("Aname", s.name).put("Atype", s.type).put("CreateTime", s.time));
		return a;
	}

	String shortPage(int id) {
		for (Story s : stories)
			if (s.id == id) {
				StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s.name
						+ "</title></head><body><h1>" + s.name + "</h1><p>作者：" + s.author + "　" + s.type + "　" + s.time + "</p>");
				for (int i = 0; i < s.paragraphs * seed.size(); i++) sb.append("<p>").append(seed.get((i + s.id) % seed.size())).append("</p>");
				return sb.append("</body></html>").toString();
			}
		return null;
	}

	// ---- one book ----

	Book book(int id) {
		for (Book b : books) if (b.id == id) return b;
		return null;
	}

	Object info(int aid) throws JSONException {
		Book b = book(aid);
		if (b == null) return null;
		b.views++;
		JSONArray other = new JSONArray(), tuijian = new JSONArray();
		for (Book o : books) if (o != b && o.author.equals(b.author)) other.put(new JSONObject().put("id", o.id).put("Name", o.name));
		for (Book o : page(ofType(sorted(3), b.type), 1, 5)) if (o != b && tuijian.length() < 4) tuijian.put(tuijianItem(o));
		return new JSONObject().put("Name", b.name).put("AuthorName", b.author).put("Intro", b.intro)
				.put("AStatus", b.done ? "已完结" : "连载中").put("Tj", tj(b)).put("Sc", sc(b)).put("ViewCount", b.views)
				.put("FirstCid", b.id * 1000 + 1).put("Otherarticle", other).put("Tuijian", tuijian);
	}

	String comments(int aid) {
		Book b = book(aid);
		if (b == null) return null;
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.name
				+ " 评论</title></head><body><h3>《" + b.name + "》的评论（" + b.comments.size() + "）</h3>");
		if (b.comments.isEmpty()) sb.append("<p>暂无评论</p>");
		for (String c : b.comments) sb.append("<p>").append(c).append("</p>");
		return sb.append("</body></html>").toString();
	}

	JSONObject mark(User u, Book b, boolean favourite) throws JSONException {
		String err = u == null ? "请先登录" : b == null ? "作品不存在" : null;
		if (err == null && favourite) {
			if (u.favs.containsValue(b.id)) err = "您已经收藏过该作品";
			else {
				u.favTimes.put(nextFid, now());
				u.favs.put(nextFid++, b.id);
			}
		} else if (err == null && !u.recs.add(b.id)) err = "您已经推荐过该作品";
		return new JSONObject().put("Result", err == null).put("ErrorMsg", err == null ? "" : err);
	}

	String chapterName(Book b, int i) {
		int round = (i - 1) / titles.size();
		String t = titles.get((i - 1 + b.id) % titles.size());
		return round == 0 ? t : t + "（" + (round + 1) + "）";
	}

	JSONObject chapters(Book b, int vindex, int page) throws JSONException {
		JSONArray list = new JSONArray();
		if (b == null) return new JSONObject().put("articleName", "").put("volumes", 0).put("ID", 0).put("chapterlist", list);
		if (vindex >= 0 && vindex < b.vols.length) {
			int first = 1;
			for (int v = 0; v < vindex; v++) first += b.vols[v];
			List<Integer> idx = new ArrayList<>();
			for (int i = first; i < first + b.vols[vindex]; i++) idx.add(i);
			for (int i : page(idx, page, CHAPTER_PAGE)) {
				int cid = b.id * 1000 + i;
				list.put(new JSONObject().put("ChapterId", cid).put("ChapterIndex", i).put("ChapterName", chapterName(b, i))
						.put("ChapterNextId", i < b.total() ? cid + 1 : 0).put("ChapterPrevId", i > 1 ? cid - 1 : 0));
			}
		}
		return new JSONObject().put("articleName", b.name).put("volumes", b.vols.length).put("ID", b.id).put("chapterlist", list);
	}

	JSONObject content(int cid, User u, boolean buy) throws JSONException {
		Book b = book(cid / 1000);
		int i = cid % 1000;
		if (b != null && (i < 1 || i > b.total())) b = null;
		boolean vip = b != null && b.vip(i);
		String sign = b == null ? "none" : !vip ? "free" : u == null ? "no login" : u.bought.contains(cid) ? "is paid"
				: u.coins < b.price ? "no raincoins" : buy ? "is paid" : "no paid";
		if (buy && "is paid".equals(sign) && !u.bought.contains(cid)) {
			u.coins -= b.price;
			u.bought.add(cid);
			u.spent.add(now() + "|" + b.price + "|" + b.name + "|第" + i + "章 " + chapterName(b, i));
		}
		String text = "";
		if (sign.equals("free") || sign.equals("is paid")) {
			StringBuilder sb = new StringBuilder("　　" + b.name + "　第" + i + "章　" + chapterName(b, i) + "\n");
			for (int p = 0; p < 4 * seed.size(); p++) sb.append("　　").append(seed.get((p + i) % seed.size())).append("\n");
			text = sb.toString();
		}
		return new JSONObject().put("isVip", vip).put("ChapterNextId", b != null && i < b.total() ? cid + 1 : 0)
				.put("ChapterPrevId", b != null && i > 1 ? cid - 1 : 0).put("ChapterName", b == null ? "" : chapterName(b, i))
				.put("ChapterIndex", b == null ? 0 : i).put("sign", sign).put("ChapterContent", text)
				.put("UserRainCoins", u == null ? 0 : u.coins).put("PayType", PAY_TYPE).put("PayRainCoins", vip ? b.price : 0);
	}

	// ---- accounts ----

	User login(String cookie) {
		Map<String, String> c = new HashMap<>();
		if (cookie != null)
			for (String part : cookie.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) c.put(part.substring(0, eq).trim(), URLDecoder.decode(part.substring(eq + 1).trim(), StandardCharsets.UTF_8));
			}
		User u = users.get(c.getOrDefault("userName", ""));
		return u != null && String.valueOf(u.id).equals(c.get("userID")) && u.token.equals(c.get("password")) ? u : null;
	}

	JSONObject account(User u) throws JSONException {
		return new JSONObject().put("number", u == null ? "" : String.valueOf(u.id)).put("username", u == null ? "" : u.name)
				.put("password", u == null ? "" : u.token);
	}

	JSONObject register(Map<String, String> q) throws JSONException {
		String name = q.getOrDefault("name", "").trim(), pwd = q.getOrDefault("pwd", "");
		String err = name.isEmpty() || pwd.isEmpty() ? "用户名和密码不能为空" : users.containsKey(name) ? "该用户名已被注册"
				: !pwd.equals(q.get("rpwd")) ? "两次输入的密码不一致" : null;
		User u = null;
		if (err == null) {
			u = new User();
			u.id = nextUser++;
			u.name = name;
			u.token = hash(pwd);
			u.email = q.getOrDefault("email", "");
			users.put(name, u);
		}
		return account(u).put("isreg", err == null).put("errormsg", err == null ? "" : err);
	}

	String order(User u, Map<String, String> q) {
		String tn = String.format("%s%04d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), nextOrder++);
		u.topups.add(now() + "|" + q.get("amount") + " 元|支付方式 " + q.get("ptype") + "，订单 " + tn + "|未支付");
		return tn;
	}

	String rechargePage(User u, Map<String, String> q) {
		String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body>";
		if (u == null) return head + "<p>请先登录</p></body></html>";
		String tn = order(u, q);
		return head + "<h3>充值订单</h3><p>用户：" + u.name + "</p><p>订单号：" + tn + "</p><p>支付方式：" + q.get("ptype")
				+ "</p><p>金额：" + q.get("amount") + " 元</p><p>状态：未支付</p></body></html>";
	}

	String records(User u, String title, List<String> rows, String header) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
		if (u == null) return sb.append("<p>请先登录</p></body></html>").toString();
		if (rows.isEmpty()) sb.append("<p>暂无记录</p>");
		else {
			sb.append("<table><tr><th>").append(header.replace("|", "</th><th>")).append("</th></tr>");
			for (String r : rows) sb.append("<tr><td>").append(r.replace("|", "</td><td>")).append("</td></tr>");
			sb.append("</table>");
		}
		return sb.append("</body></html>").toString();
	}

	// ---- small helpers ----

	static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
					URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String hash(String pwd) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
