package org.jalbetor.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * STAND-IN (not part of the app): the typing trainer's update server (trainer.UpdateActivity).
 * GET /trainer/testactivity/res.txt serves the current test text, the UTF-16 file
 * stubs/server/trainer/testactivity/res.txt; GET /trainer/update_check.php answers its version,
 * the form the app checks a download against: SHA-1 of the text's lines joined without line
 * breaks, as upper-case hex with one or two digits a byte.
 */
public class TrainerUpdate implements HttpHandler {

	static final File TEXT = new File("stubs/server/trainer/testactivity/res.txt");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/trainer/update_check.php")) {
			body = version().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/trainer/testactivity/res.txt")) {
			body = Files.readAllBytes(TEXT.toPath());
		}
		System.out.println("stand-in update server: " + path + (body == null ? " not found" : " sent"));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	static String version() throws IOException {
		String lines = String.join("", Files.readAllLines(TEXT.toPath(), StandardCharsets.UTF_16));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(lines.getBytes(StandardCharsets.UTF_8))) {
				hex.append(Integer.toHexString(b & 0xFF).toUpperCase());
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
