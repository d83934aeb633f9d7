package flickrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flickr REST API server, which can't be had here: an HTTP server on loopback
 * that answers flickr.people.findByUsername, flickr.photosets.getList and
 * flickr.photosets.getPhotos in Flickr's JSON form from a data file of users, sets and photos,
 * read anew for each request (Flickr's "fail" answer when the user or set is unknown), and
 * serves the photos' image files from the data file's folder.
 */
public class FlickrStubServer {
	private final HttpServer server;
	private final File dataFile;

	public FlickrStubServer(File dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/services/rest/", exchange -> {
			String answer;
			try {
				JSONObject data = answer(query(exchange));
				answer = data != null ? data.put("stat", "ok").toString()
						: "{\"stat\":\"fail\",\"code\":1,\"message\":\"Not found\"}";
			} catch (JSONException e) {
				throw new IOException(e);
			}
			send(exchange, 200, answer.getBytes("UTF-8"));
		});
		server.createContext("/images/", exchange -> {
			File image = new File(dataFile.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
			if (image.isFile())
				send(exchange, 200, Files.readAllBytes(image.toPath()));
			else
				send(exchange, 404, new byte[0]);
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

	private JSONObject answer(Map<String, String> query) throws JSONException, IOException {
		JSONArray users = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")).getJSONArray("users");
		String method = String.valueOf(query.get("method"));
		for (int u = 0; u < users.length(); u++) {
			JSONObject user = users.getJSONObject(u);
			String nsid = user.getString("nsid");
			if (method.equals("flickr.people.findByUsername") && user.getString("username").equals(query.get("username")))
				return new JSONObject().put("user", new JSONObject().put("id", nsid).put("nsid", nsid)
						.put("username", content(user.getString("username"))));
			JSONArray sets = user.getJSONArray("photosets");
			if (method.equals("flickr.photosets.getList") && nsid.equals(query.get("user_id"))) {
				JSONArray list = new JSONArray();
				for (int s = 0; s < sets.length(); s++) {
					JSONObject set = sets.getJSONObject(s);
					JSONArray photos = set.getJSONArray("photos");
					list.put(new JSONObject().put("id", set.getString("id"))
							.put("primary", photos.getJSONObject(0).getString("id"))
							.put("photos", photos.length()).put("title", content(set.getString("title")))
							.put("description", content(set.optString("description"))));
				}
				return new JSONObject().put("photosets", new JSONObject().put("page", 1).put("pages", 1)
						.put("perpage", list.length()).put("total", list.length()).put("photoset", list));
			}
			for (int s = 0; s < sets.length(); s++) {
				JSONObject set = sets.getJSONObject(s);
				if (method.equals("flickr.photosets.getPhotos") && set.getString("id").equals(query.get("photoset_id")))
					return new JSONObject().put("photoset", photoset(set, user, query));
			}
		}
		return null;
	}

	private JSONObject photoset(JSONObject set, JSONObject user, Map<String, String> query) throws JSONException {
		boolean urls = String.valueOf(query.get("extras")).contains("url_m");
		JSONArray photos = set.getJSONArray("photos");
		JSONArray list = new JSONArray();
		for (int p = 0; p < photos.length(); p++) {
			JSONObject photo = photos.getJSONObject(p);
			JSONObject item = new JSONObject().put("id", photo.getString("id"))
					.put("title", photo.getString("title")).put("isprimary", p == 0 ? "1" : "0");
			for (String key : new String[] { "secret", "server", "farm" })
				item.put(key, photo.optString(key));
			if (urls)
				item.put("url_m", "http://" + hostAndPort() + "/images/" + photo.getString("image"));
			list.put(item);
		}
		return new JSONObject().put("id", set.getString("id")).put("primary", photos.getJSONObject(0).getString("id"))
				.put("owner", user.getString("nsid")).put("ownername", user.getString("username"))
				.put("title", set.getString("title")).put("page", 1).put("pages", 1)
				.put("per_page", list.length()).put("total", list.length()).put("photo", list);
	}

	private static JSONObject content(String text) throws JSONException {
		return new JSONObject().put("_content", text);
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
