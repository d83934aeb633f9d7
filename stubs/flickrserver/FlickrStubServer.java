/*
 * Unlike Flickr, whose REST API rejects requests without a valid api_key, this server ignores the
 * key and any signature. It knows only flickr.people.findByUsername, flickr.photosets.getList and
 * flickr.photosets.getPhotos. Every other method, and any user or set it can't find, gets the same
 * fail answer with code 1. Photo lists always come as one page, and url_m points at images served
 * from the data file's own folder.
 */
package flickrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flickr REST API server, which can't be had here: on loopback, it answers the
 * app's three Flickr methods from a JSON data file, read anew for each request ("fail" for an
 * unknown user or set), and serves the images beside that file.
 */
public class FlickrStubServer {
	private final HttpServer server;

	public FlickrStubServer(final File dataFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/services/rest/", exchange -> {
			try {
				JSONObject answer = answer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"))
						.getJSONArray("users"), query(exchange));
				send(exchange, 200, (answer != null ? answer.put("stat", "ok")
						: new JSONObject("{stat: 'fail', code: 1, message: 'Not found'}")).toString().getBytes("UTF-8"));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.createContext("/images/", exchange -> {
			File image = new File(dataFile.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
			send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
		});
		server.start();
	}

	/** "host:port" of this server, as the app's flickr_host setting takes it. */
	public String hostAndPort() {
		return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private JSONObject answer(JSONArray users, Map<String, String> query) throws JSONException {
		String method = query.get("method");
		for (int u = 0; u < users.length(); u++) {
			JSONObject user = users.getJSONObject(u);
			String nsid = user.getString("nsid"), name = user.getString("username");
			if ("flickr.people.findByUsername".equals(method) && name.equals(query.get("username")))
				return new JSONObject().put("user", new JSONObject().put("id", nsid).put("nsid", nsid).put("username", content(name)));
			boolean list = "flickr.photosets.getList".equals(method) && nsid.equals(query.get("user_id"));
			JSONArray sets = user.getJSONArray("photosets"), listed = new JSONArray();
			for (int s = 0; s < sets.length(); s++) {
				JSONObject set = sets.getJSONObject(s);
				JSONArray photos = set.getJSONArray("photos");
				JSONObject item = new JSONObject().put("id", set.getString("id"))
						.put("primary", photos.getJSONObject(0).getString("id"));
				if (list)
					listed.put(item.put("photos", photos.length()).put("title", content(set.getString("title")))
							.put("description", content(set.optString("description"))));
				else if ("flickr.photosets.getPhotos".equals(method) && set.getString("id").equals(query.get("photoset_id")))
					return new JSONObject().put("photoset", item.put("owner", nsid).put("ownername", name)
							.put("title", set.getString("title")).put("page", 1).put("pages", 1).put("per_page", photos.length())
							.put("total", photos.length()).put("photo", photos(photos, query)));
			}
			if (list)
				return new JSONObject().put("photosets", new JSONObject().put("page", 1).put("pages", 1)
						.put("perpage", listed.length()).put("total", listed.length()).put("photoset", listed));
		}
		return null;
	}

	private JSONArray photos(JSONArray photos, Map<String, String> query) throws JSONException {
		JSONArray list = new JSONArray();
		for (int p = 0; p < photos.length(); p++) {
			JSONObject photo = photos.getJSONObject(p);
			JSONObject item = new JSONObject().put("id", photo.getString("id"))
					.put("title", photo.getString("title")).put("isprimary", p == 0 ? "1" : "0");
			for (String key : new String[] { "secret", "server", "farm" })
				item.put(key, photo.optString(key));
			if (String.valueOf(query.get("extras")).contains("url_m"))
				item.put("url_m", "http://" + hostAndPort() + "/images/" + photo.getString("image"));
			list.put(item);
		}
		return list;
	}

	private static JSONObject content(String text) throws JSONException {
		return new JSONObject().put("_content", text);
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
