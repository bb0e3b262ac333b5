/*
 * Rank server stand-in (stubs/): the game's rank server can't be had here. It answers
 * rank7_send.php: the POSTed form (ap, sc, bs, ba, mc) gets "rank<TAB>data", the rank of sc among
 * the scores received for that ap, and the number of this entry.
 * Start it alone: java stubs/rank/RankServer.java PORT
 */
package rank;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer {
	static final Map<String, List<Integer>> s_scores = new HashMap<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		hs.createContext("/rank7_send.php", ex -> {
			Map<String, String> form = new HashMap<>();
			for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] a = kv.split("=", 2);
				form.put(a[0], a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
			}
			int sc = Integer.parseInt(form.get("sc"));
			String answer;
			synchronized (s_scores) {
				List<Integer> scores = s_scores.computeIfAbsent(form.get("ap"), k -> new ArrayList<>());
				scores.add(sc);
				answer = (1 + scores.stream().filter(v -> v > sc).count()) + "\t" + scores.size();
			}
			byte[] b = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		hs.start();
		return hs;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("rank server stand-in on 127.0.0.1:" + args[0]);
	}
}
