package org.jalbetor.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * STAND-IN (not part of the app): the typing trainer's score server,
 * POST /trainer/interface.php (trainer.lib.WebData). It keeps each uploaded score form and
 * answers 200; a request that is not a POST or has no numeric score gets 400.
 */
public class TrainerScores implements HttpHandler {

	/** The score forms received, oldest first (name to value). */
	public static final List<Map<String, String>> RECEIVED = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 400;
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			try {
				Float.parseFloat(form.get("score"));
				RECEIVED.add(form);
				System.out.println("stand-in score server: score " + form.get("score") + " received");
				status = 200;
			} catch (NullPointerException | NumberFormatException e) {
			}
		}
		byte[] body = (status == 200 ? "OK" : "Bad request").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
