// Stand-in for the PHP web server and its server GUI that the jobs talk to
package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on localhost. It hands out server-GUI tokens for the right password (a POST body
 * parameter), serves the Issues-List page for a valid token, and records and answers every other
 * request (debug requests, tunnel probes). Tunnel connections are plain TCP connections to its port.
 */
public class StandInServer {

	private final HttpServer server;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final String password;

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	private final List<String> requests = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();

	private boolean print;

	/** Port 0 takes any free port. */
	public StandInServer(int port, String password) throws IOException {
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Each received request as "METHOD path?query", followed for a POST by " body" and, when
	 * cookies came, by " cookies=VALUE".
	 */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String query = uri.getRawQuery();
		StringBuilder line = new StringBuilder(exchange.getRequestMethod()).append(' ').append(uri.getRawPath());
		if (query != null) {
			line.append('?').append(query);
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if ("POST".equals(exchange.getRequestMethod())) {
			line.append(' ').append(body);
		}
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			line.append(" cookies=").append(cookies);
		}
		synchronized (requests) {
			requests.add(line.toString());
		}
		if (print) {
			System.out.println(line);
		}

		Map<String, String> parameters = parse(query);
		int status = 200;
		String type = "text/plain";
		String answer = "stand-in server: request received\n";
		if (uri.getPath().endsWith("/index.php") && "Systray".equals(parameters.get("controller"))
				&& "service".equals(parameters.get("action")) && "getToken".equals(parameters.get("do"))) {
			type = "text/xml";
			if (password.equals(parse(body).get("password"))) {
				String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				tokens.add(token);
				answer = "<tokenResponse><status>OK</status><token>" + token + "</token></tokenResponse>";
			} else {
				answer = "<tokenResponse><status>ERROR</status><message>Wrong password</message></tokenResponse>";
			}
		} else if (uri.getPath().endsWith("/index.php") && "Monitor-Ui".equals(parameters.get("loadCtrl"))
				&& "Issues-List".equals(parameters.get("loadActn"))) {
			if (tokens.contains(parameters.get("token"))) {
				type = "text/html";
				answer = "<html><head><title>Issues List</title></head><body><h1>Issues List</h1>"
						+ "<p>No issues.</p></body></html>";
			} else {
				status = 403;
				answer = "invalid token\n";
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> parameters = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	/** Arguments: --port N (default 10081) and --password P (default "secret"); runs until killed. */
	public static void main(String[] args) throws IOException, InterruptedException {
		int port = 10081;
		String password = "secret";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("--password".equals(args[i])) {
				password = args[i + 1];
			}
		}
		StandInServer server = new StandInServer(port, password);
		server.print = true;
		server.start();
		System.out.println("stand-in server listening on " + server.getPort());
		Thread.currentThread().join();
	}
}
