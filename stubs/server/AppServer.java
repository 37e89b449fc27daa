package gtu.result.notifier.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Stand-in for the app's server (the real one also sends the pushes to phones, which is not
 * rebuilt): POST /register prints the registration (name, email, id) and answers 200; GET
 * /version answers the newest versionCode. Run: java stubs/server/AppServer.java PORT NEWEST_VERSION
 */
public class AppServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), System.out);
	}

	public static HttpServer start(int port, final int newestVersion, final PrintStream log) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/register", exchange -> {
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			log.println("registered: " + URLDecoder.decode(body, "UTF-8"));
			answer(exchange, "OK");
		});
		server.createContext("/version", exchange -> answer(exchange, String.valueOf(newestVersion)));
		server.start();
		log.println("app server on port " + port + ", newest version " + newestVersion);
		return server;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
