// Stand-in for the map web services (geocode, place autocomplete, nearby search, directions JSON and XML), computed from places.json.

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** /maps/api/...: every answer is computed from the request, places.json, haversine distance and a fixed speed. */
public class Maps {

	static final List<Map<String, Object>> PLACES = StubServer.data("places.json");

	static String handle(String api, StubServer.Req r) {
		switch (api) {
		case "geocode/json":
			return geocode(r);
		case "place/autocomplete/json":
			return autocomplete(r);
		case "place/nearbysearch/json":
			return nearby(r);
		case "directions/json":
			return directions(r, false);
		case "directions/xml":
			return directions(r, true);
		default:
			return null;
		}
	}

	static double lat(Map<String, Object> p) {
		return (Double) p.get("lat");
	}

	static double lng(Map<String, Object> p) {
		return (Double) p.get("lng");
	}

	static String address(Map<String, Object> p) {
		return p.get("vicinity") + ", CA " + p.get("zip") + ", USA";
	}

	/** "lat,lng" as two doubles, or null. */
	static double[] point(String s) {
		String[] a = s.split(",");
		try {
			return a.length == 2 ? new double[] { Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Map<String, Object> nearest(double lat, double lng) {
		return PLACES.stream().min(Comparator.comparingDouble(p -> StubServer.meters(lat, lng, lat(p), lng(p)))).get();
	}

	static Map<String, Object> location(double lat, double lng) {
		return StubServer.obj("lat", lat, "lng", lng);
	}

	/** Reverse geocode (latlng=): the nearest place of places.json. */
	static String geocode(StubServer.Req r) {
		// Unlike the Geocoding API, which can return several results for a reverse lookup, this
		// stub always answers with exactly one result: the nearest entry of places.json, with
		// address components built from its vicinity and zip.
		double[] ll = point(r.p("latlng"));
		if (ll == null)
			return StubServer.json(StubServer.obj("results", new ArrayList<Object>(), "status", "INVALID_REQUEST"));
		Map<String, Object> p = nearest(ll[0], ll[1]);
		String vicinity = (String) p.get("vicinity");
		String town = vicinity.substring(vicinity.lastIndexOf(',') + 1).trim();
		List<Object> components = List.of(
				StubServer.obj("long_name", vicinity.substring(0, vicinity.lastIndexOf(',')), "short_name",
						vicinity.substring(0, vicinity.lastIndexOf(',')), "types", List.of("route")),
				StubServer.obj("long_name", town, "short_name", town, "types", List.of("locality", "political")),
				StubServer.obj("long_name", "California", "short_name", "CA", "types", List.of("administrative_area_level_1", "political")),
				StubServer.obj("long_name", p.get("zip"), "short_name", p.get("zip"), "types", List.of("postal_code")));
		Map<String, Object> result = StubServer.obj("address_components", components, "formatted_address", address(p),
				"geometry", StubServer.obj("location", location(lat(p), lng(p)), "location_type", "APPROXIMATE"),
				"place_id", "place-" + PLACES.indexOf(p), "types", List.of("street_address"));
		return StubServer.json(StubServer.obj("results", List.of(result), "status", "OK"));
	}

	/** Place autocomplete: places whose name or address contains the input (commas count as spaces, as the app sends them), nearest to location= first. */
	static String autocomplete(StubServer.Req r) {
		// Predictions come from a plain substring test against places.json, not from the service's
		// ranked matching of real places.
		String input = r.p("input").toLowerCase(Locale.US).replaceAll("[\\s,]+", " ");
		double[] at = point(r.p("location"));
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : PLACES)
			if (!input.isEmpty() && (p.get("name") + ", " + address(p)).toLowerCase(Locale.US).replaceAll("[\\s,]+", " ").contains(input))
				hits.add(p);
		if (at != null)
			hits.sort(Comparator.comparingDouble(p -> StubServer.meters(at[0], at[1], lat(p), lng(p))));
		List<Object> predictions = new ArrayList<Object>();
		for (Map<String, Object> p : hits)
			predictions.add(StubServer.obj("description", p.get("name") + ", " + address(p), "place_id", "place-" + PLACES.indexOf(p),
					"types", List.of("establishment")));
		return StubServer.json(StubServer.obj("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	/** Nearby search: places within radius= meters of location=, nearest first. */
	static String nearby(StubServer.Req r) {
		double[] at = point(r.p("location"));
		double radius = r.d("radius");
		List<Object> results = new ArrayList<Object>();
		if (at != null) {
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : PLACES)
				if (StubServer.meters(at[0], at[1], lat(p), lng(p)) <= radius)
					hits.add(p);
			// The Places nearby search ranks results by prominence by default and pages them. This
			// stub sorts every hit within radius by distance and returns them all in one response.
			hits.sort(Comparator.comparingDouble(p -> StubServer.meters(at[0], at[1], lat(p), lng(p))));
			for (Map<String, Object> p : hits)
				results.add(StubServer.obj("geometry", StubServer.obj("location", location(lat(p), lng(p))), "name", p.get("name"),
						"place_id", "place-" + PLACES.indexOf(p), "types", List.of("point_of_interest"), "vicinity", p.get("vicinity")));
		}
		return StubServer.json(StubServer.obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	/**
	 * Directions from origin= to destination= (both "lat,lng"): two legs of a right-angled path, first along the
	 * latitude, then along the longitude; distances by haversine, times at StubServer.SPEED_KMH.
	 */
	static String directions(StubServer.Req r, boolean xml) {
		// Only "lat,lng" pairs are accepted. The Directions API also takes addresses and place
		// names, which give NOT_FOUND here.
		double[] o = point(r.p("origin")), d = point(r.p("destination"));
		if (o == null || d == null)
			return xml ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>NOT_FOUND</status></DirectionsResponse>\n"
					: StubServer.json(StubServer.obj("routes", new ArrayList<Object>(), "status", "NOT_FOUND"));
		// The route ignores roads. It is always two straight steps through the corner at the
		// destination latitude and the origin longitude, unlike the road-following routes of the
		// Directions API.
		double[][] corners = { o, { d[0], o[1] }, d };
		String[] turns = { "Head <b>" + (d[0] >= o[0] ? "north" : "south") + "</b>",
				"Turn <b>" + (d[1] >= o[1] ? "east" : "west") + "</b>" };
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		List<double[]> all = new ArrayList<double[]>();
		double total = 0;
		for (int i = 0; i < 2; i++) {
			double[] a = corners[i], b = corners[i + 1];
			double m = StubServer.meters(a[0], a[1], b[0], b[1]);
			List<double[]> pts = new ArrayList<double[]>();
			for (int k = 0; k <= 4; k++)
				pts.add(new double[] { a[0] + (b[0] - a[0]) * k / 4, a[1] + (b[1] - a[1]) * k / 4 });
			all.addAll(i == 0 ? pts : pts.subList(1, pts.size()));
			total += m;
			steps.add(StubServer.obj("travel_mode", "DRIVING", "start_location", location(a[0], a[1]), "end_location",
					location(b[0], b[1]), "polyline", StubServer.obj("points", encode(pts)), "duration",
					textValue(StubServer.durationText(StubServer.seconds(m)), StubServer.seconds(m)), "html_instructions", turns[i],
					"distance", textValue(StubServer.distanceText(m), Math.round(m))));
		}
		// The start and end addresses are those of the nearest places.json entries, not a true
		// reverse geocode of the endpoints.
		Map<String, Object> from = nearest(o[0], o[1]), to = nearest(d[0], d[1]);
		Map<String, Object> leg = StubServer.obj("steps", steps, "duration",
				textValue(StubServer.durationText(StubServer.seconds(total)), StubServer.seconds(total)), "distance",
				textValue(StubServer.distanceText(total), Math.round(total)), "start_location", location(o[0], o[1]), "end_location",
				location(d[0], d[1]), "start_address", address(from), "end_address", address(to));
		Map<String, Object> bounds = StubServer.obj("northeast", location(Math.max(o[0], d[0]), Math.max(o[1], d[1])), "southwest",
				location(Math.min(o[0], d[0]), Math.min(o[1], d[1])));
		Map<String, Object> route = StubServer.obj("bounds", bounds, "copyrights", "Stub map data", "legs", List.of(leg),
				"overview_polyline", StubServer.obj("points", encode(all)), "summary", turns[0].replaceAll("<[^>]*>", ""),
				"warnings", new ArrayList<Object>(), "waypoint_order", new ArrayList<Object>());
		if (!xml)
			return StubServer.json(StubServer.obj("routes", List.of(route), "status", "OK"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n <status>OK</status>\n <route>\n  <summary>")
				.append(route.get("summary")).append("</summary>\n  <leg>\n");
		for (Map<String, Object> s : steps) {
			sb.append("   <step>\n    <travel_mode>DRIVING</travel_mode>\n");
			xmlPoint(sb, "start_location", s.get("start_location"));
			xmlPoint(sb, "end_location", s.get("end_location"));
			sb.append("    <polyline>\n     <points>").append(esc(((Map<?, ?>) s.get("polyline")).get("points"))).append("</points>\n    </polyline>\n");
			xmlText(sb, "duration", s.get("duration"));
			sb.append("    <html_instructions>").append(esc(s.get("html_instructions"))).append("</html_instructions>\n");
			xmlText(sb, "distance", s.get("distance"));
			sb.append("   </step>\n");
		}
		xmlText(sb, "duration", leg.get("duration"));
		xmlText(sb, "distance", leg.get("distance"));
		xmlPoint(sb, "start_location", leg.get("start_location"));
		xmlPoint(sb, "end_location", leg.get("end_location"));
		sb.append("   <start_address>").append(esc(leg.get("start_address"))).append("</start_address>\n   <end_address>")
				.append(esc(leg.get("end_address"))).append("</end_address>\n  </leg>\n  <copyrights>Stub map data</copyrights>\n");
		sb.append("  <overview_polyline>\n   <points>").append(esc(((Map<?, ?>) route.get("overview_polyline")).get("points")))
				.append("</points>\n  </overview_polyline>\n  <bounds>\n");
		xmlPoint(sb, "southwest", bounds.get("southwest"));
		xmlPoint(sb, "northeast", bounds.get("northeast"));
		return sb.append("  </bounds>\n </route>\n</DirectionsResponse>\n").toString();
	}

	static Map<String, Object> textValue(String text, long value) {
		return StubServer.obj("text", text, "value", value);
	}

	static void xmlPoint(StringBuilder sb, String tag, Object loc) {
		Map<?, ?> m = (Map<?, ?>) loc;
		sb.append("    <").append(tag).append(">\n     <lat>").append(String.format(Locale.US, "%.7f", m.get("lat")))
				.append("</lat>\n     <lng>").append(String.format(Locale.US, "%.7f", m.get("lng"))).append("</lng>\n    </").append(tag).append(">\n");
	}

	static void xmlText(StringBuilder sb, String tag, Object tv) {
		Map<?, ?> m = (Map<?, ?>) tv;
		sb.append("    <").append(tag).append(">\n     <value>").append(m.get("value")).append("</value>\n     <text>")
				.append(esc(m.get("text"))).append("</text>\n    </").append(tag).append(">\n");
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The encoded polyline format: deltas of 1e-5 degrees, zig-zag, 5-bit chunks + 63. */
	static String encode(List<double[]> pts) {
		StringBuilder sb = new StringBuilder();
		long pLat = 0, pLng = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long v : new long[] { lat - pLat, lng - pLng }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				while (v >= 0x20) {
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
					v >>= 5;
				}
				sb.append((char) (v + 63));
			}
			pLat = lat;
			pLng = lng;
		}
		return sb.toString();
	}
}
