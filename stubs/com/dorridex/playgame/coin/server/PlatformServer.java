/*
 * Stand-in for the platform server (stubs/, not the platform's server): the JDK's HTTP server on
 * loopback, any free port. It is started with a static library version and file; it answers the
 * static library check (bizCode B139) with that version and its own download address, and serves
 * the file there. Point the SDK at it with the system property playgc.platform.url = url().
 */
package com.dorridex.playgame.coin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public final class PlatformServer {
	public static final String PATH = "/platform_manage/interface/index!index.action";
	private final HttpServer server;

	public PlatformServer(final int versionCode, final File libFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String bizCode = "";
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : (query == null ? "" : query).split("&")) {
					if (pair.startsWith("bizCode=")) {
						bizCode = URLDecoder.decode(pair.substring(8), "UTF-8");
					}
				}
				String body;
				if (bizCode.equals("B139")) {
					body = "{\"errorCode\":\"0\",\"errorInfo\":\"\",\"result\":{\"versionCode\":\"" + versionCode
							+ "\",\"downloadUrl\":" + JSONObject.quote(address() + "/playgclib.apk") + "}}";
				} else {
					body = "{\"errorCode\":\"1\",\"errorInfo\":" + JSONObject.quote("unknown bizCode " + bizCode) + "}";
				}
				send(exchange, "text/html", body.getBytes("UTF-8"));
			}
		});
		server.createContext("/playgclib.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, "application/octet-stream", Files.readAllBytes(libFile.toPath()));
			}
		});
		server.start();
	}

	private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String url() {
		return address() + PATH;
	}

	public void stop() {
		server.stop(0);
	}
}
