package org.jalbetor.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * STAND-IN (not part of the app) for the smart filter's servers, keyboard-service.example and
 * app.example, under /trainer/smartfilter/ on StandInServer. It keeps the command list and the
 * replies it is given and answers commands from them:
 * <pre>
 * GET  update.php?lang=L              the commands of language L: {"data":[{"cmd","id","kwd"},...]}
 * GET  request.php?id=ID | ?request=C the reply of the listed command ID, or the reply registered
 *                                     for C (else of the listed command C): {"data":[{"reply"}]},
 *                                     {"data":[]} when there is none
 * POST register.php                   author, cmd, reply, code, stamp: registers the reply for cmd;
 *                                     only its author may replace it
 * POST unregister.php                 author, cmd, code, stamp: its author removes it
 * POST auth.php                       author, cmd, code, stamp: the reply registered for cmd, as request.php
 * GET  naver_encyc.php?q=&amp;type=, naver_translate.php?q=&amp;target=
 *                                     plain answers (no encyclopedia or translator runs here)
 * POST stand-in/command               cmd, kwd, reply[, lang=kor]: gives the server a listed command
 *                                     (answers its id)
 * </pre>
 * code must be the first 9 characters of SHA-1("MoA" + author + cmd + reply + stamp), each byte in
 * upper-case hex without a leading zero; else 403.
 */
public class SmartFilterStandIn implements HttpHandler {

	/** The listed commands: {id, cmd, kwd, reply, lang}. */
	private static final List<String[]> sCommands = new ArrayList<String[]>();
	/** The registered replies by command: {author, reply}. */
	private static final Map<String, String[]> sReplies = new HashMap<String, String[]>();

	/** Gives the server a command of its list; returns its id. */
	public static synchronized String addCommand(String cmd, String kwd, String reply, String lang) {
		String id = String.valueOf(sCommands.size() + 1);
		sCommands.add(new String[] { id, cmd, kwd, reply, lang });
		return id;
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			synchronized (SmartFilterStandIn.class) {
				answer(ex, name, p);
			}
		} catch (JSONException e) {
			send(ex, 500, e.toString());
		}
	}

	private static void answer(HttpExchange ex, String name, Map<String, String> p) throws IOException, JSONException {
		String cmd = p.get("cmd");
		String[] reg = cmd == null ? null : sReplies.get(cmd);
		boolean signed = cmd != null && !cmd.isEmpty() && signed(p);
		switch (name) {
		case "update.php":
			JSONArray list = new JSONArray();
			for (String[] c : sCommands) {
				if (c[4].equals(p.get("lang"))) {
					list.put(new JSONObject().put("cmd", c[1]).put("id", c[0]).put("kwd", c[2]));
				}
			}
			send(ex, 200, new JSONObject().put("data", list).toString());
			break;
		case "request.php":
			String id = trim(p.get("id")), request = trim(p.get("request"));
			reg = request == null ? null : sReplies.get(request);
			String reply = reg == null ? null : reg[1];
			for (String[] c : sCommands) {
				if (reply == null && (c[0].equals(id) || c[1].equals(request))) {
					reply = c[3];
				}
			}
			sendReply(ex, reply);
			break;
		case "register.php":
			String text = trim(p.get("reply"));
			if (!signed || text == null || text.isEmpty() || reg != null && !reg[0].equals(p.get("author"))) {
				send(ex, 403, "refused");
			} else {
				sReplies.put(cmd, new String[] { p.get("author"), text });
				send(ex, 200, "registered");
			}
			break;
		case "unregister.php":
			if (!signed || reg == null || !reg[0].equals(p.get("author"))) {
				send(ex, 403, "refused");
			} else {
				sReplies.remove(cmd);
				send(ex, 200, "removed");
			}
			break;
		case "auth.php":
			if (!signed) {
				send(ex, 403, "refused");
			} else {
				sendReply(ex, reg == null ? null : reg[1]);
			}
			break;
		case "naver_encyc.php":
			sendReply(ex, p.get("q") == null || p.get("q").isEmpty() ? null : p.get("q") + " (encyclopedia " + p.get("type") + ")");
			break;
		case "naver_translate.php":
			sendReply(ex, p.get("q") == null || p.get("q").isEmpty() ? null : "(" + p.get("target") + ") " + p.get("q"));
			break;
		case "command":
			send(ex, 200, addCommand(cmd, p.get("kwd"), p.get("reply"), p.containsKey("lang") ? p.get("lang") : "kor"));
			break;
		default:
			send(ex, 404, "no such page");
		}
	}

	/** The ids in the app's requests end with the line break of their Base64. */
	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	private static boolean signed(Map<String, String> p) {
		String reply = p.get("reply") == null ? "" : p.get("reply");
		String code = p.get("code");
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(
					("MoA" + p.get("author") + p.get("cmd") + reply + p.get("stamp")).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(Integer.toHexString(b & 0xFF).toUpperCase());
			}
			return p.get("author") != null && p.get("author").length() > 1 && hex.substring(0, 9).equals(code);
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	private static void sendReply(HttpExchange ex, String reply) throws IOException, JSONException {
		JSONArray data = new JSONArray();
		if (reply != null) {
			data.put(new JSONObject().put("reply", reply));
		}
		send(ex, 200, new JSONObject().put("data", data).toString());
	}

	/** The query's and the form's parameters, URL-decoded as UTF-8; a bare name has the value "". */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		String form = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		try (InputStream in = ex.getRequestBody()) {
			form += "&" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return p;
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
