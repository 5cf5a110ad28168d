// Local replacement of the remote geocoder and places services, which can't be reached here. It
// answers from a data file, computing each answer from the request. The viewer reaches it through
// the JVM's proxy setting (it sees the full URL and tells the services apart by the path), or
// through the plug-in's search6.endpoint setting.
package localservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Usage: LocalGeoService [port, default 8090] [data file, default stubs/localservice/data.json]
 */
public class LocalGeoService implements HttpHandler {
	private static final String[][] FIELDS = {{"country", "Country"}, {"state", "State"},
			{"county", "County"}, {"city", "City"}, {"postalcode", "PostalCode"},
			{"district", "District"}, {"street", "Street"}, {"housenumber", "HouseNumber"}};
	private static final double EARTH_RADIUS_METRES = 6371000.0;
	private ObjectMapper mapper = new ObjectMapper();
	private JsonNode data;

	public LocalGeoService(JsonNode data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				args.length > 1 ? args[1] : "stubs/localservice/data.json");
		System.out.println("Local geocoder and places service on port " + server.getAddress().getPort());
	}

	/**
	 * Serves on this machine's loopback address; port 0 takes a free port.
	 */
	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new LocalGeoService(new ObjectMapper().readTree(new File(dataFile))));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		ObjectNode reply = mapper.createObjectNode();
		int status = 200;
		List<JsonNode> hits = new ArrayList<>();
		try {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			if (path.matches("/places/v1/discover/search/?")) {
				hits = places(query);
				reply.putArray("items").addAll(hits);
			} else if (path.endsWith("/reversegeocode.json")) {
				hits = reverse(query.get("prox"));
				reply.putArray("Result").addAll(hits);
			} else if (path.endsWith("/search.json") || path.endsWith("/geocode.json")) {
				hits = geocode(query);
				reply.putArray("Result").addAll(hits);
			} else {
				status = 404;
				reply.put("error", "unknown service " + path);
			}
		} catch (RuntimeException e) {
			status = 400;
			reply.put("error", e.toString());
		}
		byte[] body = mapper.writeValueAsBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
		System.out.println(exchange.getRequestMethod() + " "
				+ exchange.getRequestURI().toString().replaceAll("(app_id|app_code)=[^&]*", "$1=***") + " -> " + status
				+ ", " + hits.size() + " hits");
	}

	/**
	 * The addresses whose label holds every word of searchtext, whose fields equal those given,
	 * that are crossings of street[1] and street[2] when given, and that lie inside bbox.
	 */
	private List<JsonNode> geocode(Map<String, String> query) {
		List<JsonNode> hits = new ArrayList<>();
		for (JsonNode entry : data.get("addresses")) {
			JsonNode address = entry.get("Address");
			boolean match = holdsWords(address.path("Label").getTextValue(), query.get("searchtext"));
			for (String[] field : FIELDS) {
				if (query.containsKey(field[0]))
					match &= query.get(field[0]).equalsIgnoreCase(address.path(field[1]).getTextValue());
			}
			List<String> crossing = Arrays.asList(address.path("Street").getTextValue().toLowerCase().split(" & "));
			for (String key : new String[] {"street[1]", "street[2]"}) {
				if (query.containsKey(key))
					match &= crossing.size() == 2 && crossing.contains(query.get(key).toLowerCase());
			}
			if (match && inBox(entry.get("DisplayPosition"), query.get("bbox")))
				hits.add(entry);
		}
		return hits;
	}

	/**
	 * The addresses within radius metres of prox = lat,lon,radius, nearest first.
	 */
	private List<JsonNode> reverse(String prox) {
		String[] parts = prox.split(",");
		double lat = Double.parseDouble(parts[0]);
		double lon = Double.parseDouble(parts[1]);
		double radius = Double.parseDouble(parts[2]);
		List<JsonNode> hits = new ArrayList<>();
		for (JsonNode entry : data.get("addresses")) {
			if (distance(entry.get("DisplayPosition"), lat, lon) <= radius)
				hits.add(entry);
		}
		hits.sort(Comparator.comparingDouble(entry -> distance(entry.get("DisplayPosition"), lat, lon)));
		return hits;
	}

	/**
	 * The places whose title or category holds every word of q, nearest to at first, at most size
	 * of them, each with its distance in metres.
	 */
	private List<JsonNode> places(Map<String, String> query) {
		String[] at = query.get("at").split(",");
		double lat = Double.parseDouble(at[0]);
		double lon = Double.parseDouble(at[1]);
		List<JsonNode> hits = new ArrayList<>();
		for (JsonNode place : data.get("places")) {
			if (holdsWords(place.path("title").getTextValue() + " " + place.path("category").getTextValue(), query.get("q"))) {
				ObjectNode item = mapper.createObjectNode();
				item.putAll((ObjectNode) place);
				item.put("distance", Math.round(distance(place.get("position"), lat, lon)));
				hits.add(item);
			}
		}
		hits.sort(Comparator.comparingLong(item -> item.get("distance").getLongValue()));
		int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : hits.size();
		return hits.subList(0, Math.min(size, hits.size()));
	}

	private static boolean holdsWords(String text, String words) {
		if (words == null)
			return true;
		for (String word : words.toLowerCase().trim().split("\\s+")) {
			if (!text.toLowerCase().contains(word))
				return false;
		}
		return true;
	}

	/**
	 * bbox is lat,lon;lat,lon of the top left and the bottom right corner.
	 */
	private static boolean inBox(JsonNode position, String bbox) {
		if (bbox == null)
			return true;
		String[] c = bbox.split("[,;]");
		double lat = position.get("Latitude").getDoubleValue();
		double lon = position.get("Longitude").getDoubleValue();
		return lat <= Double.parseDouble(c[0]) && lon >= Double.parseDouble(c[1])
				&& lat >= Double.parseDouble(c[2]) && lon <= Double.parseDouble(c[3]);
	}

	/**
	 * Great-circle distance in metres from a position ({Latitude, Longitude} or [lat, lon]).
	 */
	private static double distance(JsonNode position, double lat, double lon) {
		double lat1 = position.isArray() ? position.get(0).getDoubleValue() : position.get("Latitude").getDoubleValue();
		double lon1 = position.isArray() ? position.get(1).getDoubleValue() : position.get("Longitude").getDoubleValue();
		double dLat = Math.toRadians(lat - lat1);
		double dLon = Math.toRadians(lon - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}
}
