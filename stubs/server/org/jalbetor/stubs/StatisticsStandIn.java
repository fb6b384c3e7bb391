package org.jalbetor.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * STAND-IN (not part of the app) for the usage statistics server, statistics.example, under
 * /trainer/statistics/ on StandInServer:
 * <pre>
 * POST server.php           data = Base64 (URL-safe) of the DESede-encrypted statistics JSON
 *                           (v 1, id, counters): decoded, checked and added to the counts of that
 *                           id (popup, moakey, skintype and prediction are settings: the latest
 *                           stays); 400 when it does not decode or check
 * POST server_disagree.php  uid: the user declined the policy, the counts of uid are deleted
 * GET  counts               the counts by id: {"ID":{"smart":1,...},...}
 * </pre>
 */
public class StatisticsStandIn implements HttpHandler {

	/** The DESede key that the app's WebSecu encrypts the statistics with. */
	private static final String KEY = "YOUR_24_CHARACTER_KEY___";
	private static final java.util.List<String> SETTINGS = java.util.Arrays.asList("popup", "moakey", "skintype", "prediction");
	private static final JSONObject sCounts = new JSONObject();

	/** The counts by id, as the GET page shows them. */
	public static synchronized String counts() {
		return sCounts.toString();
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = SmartFilterStandIn.params(ex);
		String path = ex.getRequestURI().getPath();
		synchronized (StatisticsStandIn.class) {
			if (path.endsWith("/counts")) {
				SmartFilterStandIn.send(ex, 200, counts());
			} else if (path.endsWith("/server_disagree.php") && p.get("uid") != null) {
				sCounts.remove(p.get("uid"));
				SmartFilterStandIn.send(ex, 200, "deleted");
			} else if (path.endsWith("/server.php") && p.get("data") != null && add(p.get("data"))) {
				SmartFilterStandIn.send(ex, 200, "counted");
			} else {
				SmartFilterStandIn.send(ex, 400, "refused");
			}
		}
	}

	/** Decodes, checks and counts one upload; false when it does not decode or check. */
	private static boolean add(String data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
					.generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
			JSONObject log = new JSONObject(new String(cipher.doFinal(
					Base64.getUrlDecoder().decode(data.replaceAll("\\s", ""))), StandardCharsets.UTF_8));
			String id = log.getString("id");
			if (log.getInt("v") != 1 || id.isEmpty()) {
				return false;
			}
			JSONObject counts = new JSONObject();
			JSONObject old = sCounts.optJSONObject(id);
			for (Iterator<String> keys = log.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("v") && !key.equals("id")) {
					int n = log.getInt(key);
					counts.put(key, old == null || SETTINGS.contains(key) ? n : old.optInt(key) + n);
				}
			}
			sCounts.put(id, counts);
			return true;
		} catch (GeneralSecurityException | JSONException | IllegalArgumentException e) {
			return false;
		}
	}
}
