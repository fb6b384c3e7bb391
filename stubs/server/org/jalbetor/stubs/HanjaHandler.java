package org.jalbetor.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * STAND-IN (not part of the app): the Hanja dictionary server. GET /db/hanja_db.db
 * (www.hanja-dict.example, asked by MoAConvertingToHanja.downloadDBFileFromServer) answers with
 * the file stubs/hanja/hanja_db.db: a SQLite database with the table hanja(hangul, hanja, mean).
 */
public class HanjaHandler implements HttpHandler {

	public static final String PATH = "/db/hanja_db.db";
	private static final Path FILE = Paths.get("stubs", "hanja", "hanja_db.db");

	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals(PATH) || !Files.isRegularFile(FILE)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(FILE);
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
