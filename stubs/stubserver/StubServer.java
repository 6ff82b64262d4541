// Replacement of the content server: answers the app's signed requests from stubs/stubserver/data.json and serves its images.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers {Url_access}/{a}/{c}/?&data=..&k=..&t=..&v=..&sign=..[&pid=..] as UrlUtil.getOPUrl builds it. The yitu
 * routes answer {"code":0,"data":...}, the older wallpaper API {"err_code":"0","err_msg":"","data":...}. A bad
 * sign gives HTTP 403, an unknown id or route HTTP 404, each with a non-zero code in the same envelope.
 */
public class StubServer implements HttpHandler {
	public static final String DATA_FILE = "stubs/stubserver/data.json";
	/** The `a` names of the older wallpaper API (yitu and onepicture http.UrlUtil). */
	private static final List<String> WALLPAPER_API = Arrays.asList("typeList", "getList", "getAllList",
			"getYituSpecial", "getYituImageLibrary", "getGroup", "getYituAreaInfo", "getArea");
	private static final Pattern IMAGE = Pattern.compile("/img/([0-9a-f]{6})\\.png");
	private static final int IMAGE_WIDTH = 360;
	private static final int IMAGE_HEIGHT = 480;

	private final String apiKey;
	private final String apiSec;
	private final JsonObject data;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final HttpServer server;

	/** Port 0 takes a free port; the server listens on 127.0.0.1 only. */
	public StubServer(String apiKey, String apiSec, int port) throws IOException {
		this.apiKey = apiKey;
		this.apiSec = apiSec;
		Reader reader = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8);
		try {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		// one solid-colour placeholder per colour the data names
		Matcher m = IMAGE.matcher(data.toString());
		while (m.find()) {
			if (!images.containsKey(m.group(1))) {
				// Each colour becomes one flat 360 by 480 PNG whose RGB value is parsed from the
				// six hex digits, so /img/ff0000.png comes back all red; the real server answers
				// with actual pictures.
				images.put(m.group(1), png(Integer.parseInt(m.group(1), 16)));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** What UrlUtil.Url_access is set to, e.g. http://127.0.0.1:8080 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The data the answers are computed from; a test may change it (e.g. the version record). */
	public JsonObject getData() {
		return data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			Matcher image = IMAGE.matcher(path);
			if (path.startsWith("/img/")) {
				// lookingAt: the app appends a size suffix such as "@!720x1280q75" when it saves an image
				if (image.lookingAt() && images.containsKey(image.group(1))) {
					send(exchange, 200, "image/png", images.get(image.group(1)));
				} else {
					send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/files/") || path.startsWith("/pages/")) {
				JsonObject files = data.getAsJsonObject(path.startsWith("/files/") ? "files" : "pages");
				String name = path.substring(7);
				if (files.has(name)) {
					// The body is the UTF-8 text stored under that name in data.json, sent with
					// the package type, so a download here gets that text and not an installable
					// package.
					send(exchange, 200, path.startsWith("/files/") ? "application/vnd.android.package-archive"
							: "text/html; charset=utf-8", files.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				}
			} else {
				api(exchange, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange exchange, String path) throws IOException {
		String[] parts = path.split("/");
		String a = parts.length > 1 ? parts[1] : "";
		String c = parts.length > 2 ? parts[2] : "";
		boolean wallpaper = WALLPAPER_API.contains(a);
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String json = query.get("data");
		if (json == null || !apiKey.equals(query.get("k"))
				|| !sign(a, c, json, query.get("k"), query.get("t"), query.get("v")).equals(query.get("sign"))) {
			error(exchange, wallpaper, 403, "bad sign");
			return;
		}
		JsonObject request;
		try {
			request = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			error(exchange, wallpaper, 400, "bad data");
			return;
		}
		JsonElement answer = wallpaper ? wallpaper(a, request) : yitu(a, request);
		if (answer == null) {
			error(exchange, wallpaper, 404, "not found");
			return;
		}
		JsonObject body = new JsonObject();
		if (wallpaper) {
			body.addProperty("err_code", "0");
			body.addProperty("err_msg", "");
		} else {
			body.addProperty("code", 0);
		}
		body.add("data", absolute(answer));
		send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** UrlUtil.getSign: keys a, c, data, k, t, v sorted, each followed by its value, API_SEC before and after, md5 lower-case. */
	private String sign(String a, String c, String data, String k, String t, String v) {
		return md5(apiSec + "a" + a + "c" + c + "data" + data + "k" + k + "t" + t + "v" + v + apiSec);
	}

	/** The yitu routes (c = gartelin); null when the route or the id asked for is unknown. */
	private JsonElement yitu(String a, JsonObject r) {
		if ("homePage".equals(a) || "brandPage".equals(a)) {
			JsonObject page = data.getAsJsonObject("homePage".equals(a) ? "home" : "brand");
			JsonObject answer = new JsonObject();
			answer.add("posters", section(page.getAsJsonObject("posters")));
			JsonObject contents = new JsonObject();
			contents.add("list", sections(page.getAsJsonArray("contents")));
			answer.add("contents", contents);
			return answer;
		} else if ("ads".equals(a)) {
			List<JsonElement> ads = new ArrayList<JsonElement>();
			String issueId = str(r, "issue_id", "issueId");
			for (JsonElement ad : data.getAsJsonArray("ads")) {
				JsonObject o = ad.getAsJsonObject();
				if (matches(o, "pos", str(r, "pos")) && (!o.has("issue_id") || matches(o, "issue_id", issueId))
						&& (!o.has("os") || matches(o, "os", str(r, "os")))) {
					ads.add(o);
				}
			}
			return list(ads, 1, ads.size());
		} else if ("discovery".equals(a)) {
			List<JsonElement> pictures = new ArrayList<JsonElement>();
			for (JsonObject issue : issues(null)) {
				int sort = 0;
				for (JsonElement img : issue.getAsJsonArray("images")) {
					JsonObject picture = new JsonObject();
					picture.addProperty("sort", sort++);
					picture.add("img", image(img.getAsJsonObject(), issue));
					picture.add("issue", issue(issue));
					picture.add("maga", magazine(find("magazines", "maga_id", str(issue, "maga_id"))));
					pictures.add(picture);
				}
			}
			return list(pictures, 1, num(r, 20, "count"));
		} else if ("categoryList".equals(a)) {
			return list(all("categories"), 1, Integer.MAX_VALUE);
		} else if ("magaList".equals(a)) {
			List<JsonElement> magazines = new ArrayList<JsonElement>();
			for (JsonElement m : data.getAsJsonArray("magazines")) {
				if (matches(m.getAsJsonObject(), "cate_id", str(r, "cate_id"))) {
					magazines.add(magazine(m.getAsJsonObject()));
				}
			}
			return list(magazines, num(r, 1, "pn"), num(r, 20, "ps"));
		} else if ("magaDetail".equals(a)) {
			return magazine(find("magazines", "maga_id", str(r, "maga_id")));
		} else if ("issueList".equals(a)) {
			List<JsonElement> issues = new ArrayList<JsonElement>();
			String magaId = str(r, "maga_id");
			for (JsonObject issue : issues(magaId == null ? "" : magaId)) {
				issues.add(issue(issue));
			}
			return list(issues, num(r, 1, "pn"), num(r, 20, "ps"));
		} else if ("issueDetail".equals(a)) {
			JsonObject issue = find("issues", "issue_id", str(r, "issue_id", "issueId"));
			if (issue == null) {
				return null;
			}
			JsonObject maga = magazine(find("magazines", "maga_id", str(issue, "maga_id")));
			JsonObject answer = new JsonObject();
			answer.add("url", maga.get("url"));
			answer.add("issue", issue(issue));
			answer.add("maga", maga);
			JsonArray images = new JsonArray();
			for (JsonElement img : issue.getAsJsonArray("images")) {
				images.add(image(img.getAsJsonObject(), issue));
			}
			answer.add("list", images);
			return answer;
		} else if ("recommend".equals(a)) {
			String issueId = str(r, "issue_id", "issueId");
			List<JsonElement> others = new ArrayList<JsonElement>();
			if (find("issues", "issue_id", issueId) != null) {
				for (JsonObject issue : issues(null)) {
					if (!issueId.equals(str(issue, "issue_id"))) {
						JsonObject o = issue(issue);
						o.add("maga_name", find("magazines", "maga_id", str(issue, "maga_id")).get("maga_name"));
						others.add(o);
					}
				}
			}
			return list(others, 1, num(r, 8, "count"));
		} else if ("tagImage".equals(a)) {
			String tag = str(r, "tag_name", "tag");
			List<JsonElement> tagged = new ArrayList<JsonElement>();
			for (JsonObject issue : issues(null)) {
				for (JsonElement img : issue.getAsJsonArray("images")) {
					if (hasTag(img.getAsJsonObject(), tag)) {
						tagged.add(image(img.getAsJsonObject(), issue));
					}
				}
			}
			return list(tagged, num(r, 1, "pn"), num(r, 20, "ps"));
		} else if ("init".equals(a)) {
			JsonObject ver = null;
			for (JsonElement v : data.getAsJsonArray("version")) {
				if (!v.getAsJsonObject().has("os") || matches(v.getAsJsonObject(), "os", str(r, "os"))) {
					ver = v.getAsJsonObject();
					break;
				}
			}
			if (ver == null) {
				return null;
			}
			JsonObject answer = new JsonObject();
			answer.add("ver", ver);
			// 1 when the record is newer than the ver_code asked with
			answer.addProperty("update", num(ver, 0, "ver_code") > num(r, 0, "ver_code") ? 1 : 0);
			return answer;
		}
		return null;
	}

	/** The older wallpaper API (c = wallpaper or gartelin): page / page_size, type_id, group_id, area_id. */
	private JsonElement wallpaper(String a, JsonObject r) {
		int page = num(r, 1, "page");
		int pageSize = num(r, 20, "page_size");
		if ("typeList".equals(a)) {
			return data.getAsJsonArray("columns");
		} else if ("getYituAreaInfo".equals(a)) {
			return find("areas", "area_id", str(r, "area_id"));
		}
		List<JsonElement> chosen = new ArrayList<JsonElement>();
		List<String> groupsSeen = new ArrayList<String>();
		for (JsonElement w : data.getAsJsonArray("wallpapers")) {
			JsonObject o = w.getAsJsonObject();
			String group = str(o, "group_id");
			boolean take;
			if ("getYituSpecial".equals(a)) {
				take = data.getAsJsonArray("specials").contains(o.get("img_id"));
			} else if ("getYituImageLibrary".equals(a)) {
				// a group shows once in the library, by its first image
				take = matches(o, "type_id", str(r, "type_id")) && (group == null || !groupsSeen.contains(group));
			} else if ("getGroup".equals(a)) {
				take = group != null && group.equals(str(r, "group_id"));
			} else if ("getArea".equals(a)) {
				take = str(r, "area_id") != null && str(r, "area_id").equals(str(o, "area_id"));
			} else {
				take = matches(o, "type_id", str(r, "type_id"));
			}
			if (take) {
				chosen.add(wallpaperImage(o));
				groupsSeen.add(group);
			}
		}
		JsonArray pageList = page(chosen, page, "getGroup".equals(a) ? chosen.size() : pageSize);
		if ("getList".equals(a) || "getYituSpecial".equals(a)) {
			return pageList;
		}
		JsonObject content = new JsonObject();
		content.addProperty("total", String.valueOf(chosen.size()));
		content.add("contents", pageList);
		return content;
	}

	private JsonObject wallpaperImage(JsonObject w) {
		JsonObject o = w.deepCopy();
		int inGroup = 0;
		for (JsonElement other : data.getAsJsonArray("wallpapers")) {
			if (w.has("group_id") && w.get("group_id").equals(other.getAsJsonObject().get("group_id"))) {
				inGroup++;
			}
		}
		o.addProperty("group_count", String.valueOf(inGroup));
		o.add("type_name", find("columns", "id", str(w, "type_id")).get("title"));
		if (!o.has("area_id")) {
			o.addProperty("area_id", "0");
		}
		o.addProperty("is_advert", "0");
		return o;
	}

	private JsonArray sections(JsonArray sections) {
		JsonArray out = new JsonArray();
		for (JsonElement s : sections) {
			out.add(section(s.getAsJsonObject()));
		}
		return out;
	}

	/** A home-page section; each item without a title or image takes those of what its target names. */
	private JsonObject section(JsonObject section) {
		JsonObject out = section.deepCopy();
		JsonArray items = new JsonArray();
		for (JsonElement e : section.getAsJsonArray("list")) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			JsonObject paras = item.has("target_paras") ? item.getAsJsonObject("target_paras") : new JsonObject();
			JsonObject target = null;
			String title = null;
			String image = null;
			switch (num(item, 0, "target_type")) {
				case 1:
					target = find("issues", "issue_id", str(paras, "id"));
					if (target != null) {
						title = str(target, "issue_name");
						image = str(issue(target), "cover_url");
					}
					break;
				case 2:
					target = find("magazines", "maga_id", str(paras, "id"));
					if (target != null) {
						title = str(target, "maga_name");
						image = str(target, "cover_url");
					}
					break;
				case 4:
					title = str(paras, "tag");
					for (JsonObject issue : issues(null)) {
						for (JsonElement img : issue.getAsJsonArray("images")) {
							if (image == null && hasTag(img.getAsJsonObject(), title)) {
								image = str(img.getAsJsonObject(), "url_img");
							}
						}
					}
					break;
				default:
					break;
			}
			if (!item.has("title") && title != null) {
				item.addProperty("title", title);
			}
			if (!item.has("image_url") && image != null) {
				item.addProperty("image_url", image);
			}
			items.add(item);
		}
		out.add("list", items);
		return out;
	}

	/** The issues of one magazine (all when magaId is null), newest first. */
	private List<JsonObject> issues(String magaId) {
		List<JsonObject> issues = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("issues")) {
			if (matches(e.getAsJsonObject(), "maga_id", magaId)) {
				issues.add(e.getAsJsonObject());
			}
		}
		Collections.sort(issues, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				return Long.compare(Long.parseLong(str(y, "release_time")), Long.parseLong(str(x, "release_time")));
			}
		});
		return issues;
	}

	/** IssueBean's fields: the images go, pic_num, cover_url and createtime come from them. */
	private JsonObject issue(JsonObject issue) {
		JsonObject o = issue.deepCopy();
		JsonArray images = (JsonArray) o.remove("images");
		o.addProperty("pic_num", String.valueOf(images.size()));
		if (!o.has("cover_url") && images.size() > 0) {
			o.add("cover_url", images.get(0).getAsJsonObject().get("url_img"));
		}
		if (!o.has("createtime")) {
			o.add("createtime", o.get("release_time"));
		}
		return o;
	}

	/** MagazineBean's fields plus mpics (issue count) and last_time / update_time (newest release). */
	private JsonObject magazine(JsonObject magazine) {
		if (magazine == null) {
			return null;
		}
		JsonObject o = magazine.deepCopy();
		List<JsonObject> issues = issues(str(magazine, "maga_id"));
		o.addProperty("mpics", issues.size());
		if (!issues.isEmpty()) {
			o.add("last_time", issues.get(0).get("release_time"));
			o.add("update_time", issues.get(0).get("release_time"));
		}
		return o;
	}

	/** IssueImageBean's fields, with the category of the issue's magazine. */
	private JsonObject image(JsonObject image, JsonObject issue) {
		JsonObject o = image.deepCopy();
		String cateId = str(find("magazines", "maga_id", str(issue, "maga_id")), "cate_id");
		o.addProperty("cate_id", cateId);
		o.add("cate_name", find("categories", "cate_id", cateId).get("cate_name"));
		o.addProperty("is_advert", "0");
		return o;
	}

	/** An image's tag field may hold several tags. */
	private static boolean hasTag(JsonObject image, String tag) {
		return image.has("tag") && Arrays.asList(str(image, "tag").split("[,，\\s]+")).contains(tag);
	}

	private JsonObject find(String key, String field, String value) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private List<JsonElement> all(String key) {
		List<JsonElement> all = new ArrayList<JsonElement>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			all.add(e);
		}
		return all;
	}

	/** {"list": page pn (from 1) of ps items, "total": all items} */
	private static JsonObject list(List<JsonElement> all, int pn, int ps) {
		JsonObject o = new JsonObject();
		o.add("list", page(all, pn, ps));
		o.addProperty("total", all.size());
		return o;
	}

	private static JsonArray page(List<JsonElement> all, int pn, int ps) {
		JsonArray page = new JsonArray();
		for (long i = Math.max(0L, (pn - 1L) * ps); i < all.size() && i < (long) pn * ps; i++) {
			page.add(all.get((int) i));
		}
		return page;
	}

	/** True when value is null (not asked for) or equals the field. */
	private static boolean matches(JsonObject o, String field, String value) {
		return value == null || value.equalsIgnoreCase(str(o, field));
	}

	/** The first of the names that o holds as a value, as text; null when none. */
	private static String str(JsonObject o, String... names) {
		for (String name : names) {
			if (o != null && o.has(name) && o.get(name).isJsonPrimitive()) {
				return o.get(name).getAsString();
			}
		}
		return null;
	}

	private static int num(JsonObject o, int fallback, String... names) {
		try {
			return Integer.parseInt(str(o, names).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** A copy in which every path of this server ("/img/..", "/files/..", "/pages/..") is a full URL. */
	private JsonElement absolute(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				o.add(entry.getKey(), absolute(entry.getValue()));
			}
			return o;
		} else if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement item : e.getAsJsonArray()) {
				a.add(absolute(item));
			}
			return a;
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
			return new JsonPrimitive(getBaseUrl() + e.getAsString());
		}
		return e;
	}

	private static void error(HttpExchange exchange, boolean wallpaper, int status, String message) throws IOException {
		JsonObject body = new JsonObject();
		if (wallpaper) {
			body.addProperty("err_code", String.valueOf(status));
			body.addProperty("err_msg", message);
		} else {
			body.addProperty("code", status);
			body.addProperty("msg", message);
		}
		send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[IMAGE_WIDTH * IMAGE_HEIGHT];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT, pixels, 0, IMAGE_WIDTH);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Started alone: port as the argument (default 8080), API_KEY / API_SEC from the app's strings.xml. */
	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
				StandardCharsets.UTF_8);
		StubServer server = new StubServer(string(strings, "API_KEY"), string(strings, "API_SEC"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("Content server replacement at " + server.getBaseUrl());
	}

	private static String string(String xml, String name) {
		Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
		if (!m.find()) {
			throw new IllegalStateException(name + " is missing in src/main/res/values/strings.xml");
		}
		return m.group(1);
	}
}
