package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StubServerTest {
	private static final String KEY = "test-key";
	private static final String SEC = "test-sec";
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(KEY, SEC, 0).start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The URL as UrlUtil.getOPUrl builds it, signed over signedData but carrying data. */
	private JsonObject get(String a, String signedData, String data) throws Exception {
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = StubServer.md5(SEC + "a" + a + "cgartelindata" + signedData + "k" + KEY + "t" + t + "v1" + SEC);
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + a + "/gartelin/?&data="
				+ URLEncoder.encode(data, "UTF-8") + "&k=" + KEY + "&t=" + t + "&v=1&sign=" + sign + "&pid=test")
				.openConnection();
		return JsonParser.parseReader(new InputStreamReader(conn.getResponseCode() < 400 ? conn.getInputStream()
				: conn.getErrorStream(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	@Test
	public void pagesTheIssueListByPnAndPs() throws Exception {
		String second = "{\"maga_id\":\"11\",\"pn\":2,\"ps\":2}";
		JsonObject data = get("issueList", second, second).getAsJsonObject("data");
		JsonArray list = data.getAsJsonArray("list");
		// magazine 11 has three issues, newest first: page 2 of 2 holds the oldest alone
		assertEquals(3, data.get("total").getAsInt());
		assertEquals(1, list.size());
		assertEquals("1101", list.get(0).getAsJsonObject().get("issue_id").getAsString());
	}

	@Test
	public void refusesDataThatTheSignDoesNotCover() throws Exception {
		JsonObject answer = get("magaDetail", "{\"maga_id\":\"11\"}", "{\"maga_id\":\"12\"}");
		assertEquals(403, answer.get("code").getAsInt());
		assertEquals(false, answer.has("data"));
	}
}
