// Stand-in for the app's backend (/admin1/webservices/*.php): drivers, pickup requests and trips, messages, ratings, history; and the driver's side (/driver/...).

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The trip side of the backend. A request is offered to the nearest online drivers of its taxi type
 * (status 0); the driver's side (/driver/control) moves each driver through Constant's statuses.
 */
public class BackendTrips {

	static final List<Map<String, Object>> DRIVERS = StubServer.data("drivers.json");
	static final List<Map<String, Object>> TAXI_TYPES = StubServer.data("taxi-types.json");
	static final double NORMAL_RANGE = 5000, HIGHER_RANGE = 15000; // meters, for order rate "1" and "2"
	static final int OFFERS = 3; // drivers a request is offered to
	static final int PAGE = 8; // history entries a page, as TripHistory pages
	static final Set<String> ACTIVE = Set.of("1", "2", "6", "8", "9", "10"); // accepted and not finished
	static final Set<String> FINAL = Set.of("3", "4", "5", "7", "11", "15");

	/** Requests by request_id; each holds its booking fields, state and drivers (driver id -> assignment). */
	static final Map<String, Map<String, Object>> REQUESTS = new LinkedHashMap<String, Map<String, Object>>();
	static final Map<String, String> TRIP_TO_REQUEST = new HashMap<String, String>();
	static final List<Map<String, Object>> MESSAGES = new ArrayList<Map<String, Object>>();
	/** Ratings: driver id -> customer id -> 1..5. */
	static final Map<String, Map<String, Integer>> RATINGS = new HashMap<String, Map<String, Integer>>();
	static int nextRequest = 1001, nextTrip = 9001, nextMessage = 1;

	static String handle(String name, StubServer.Req r) {
		switch (name) {
		case "ng_taxi_info.php":
			return StubServer.reply("1", "Taxi types", "result", TAXI_TYPES);
		case "search_for_driver_range.php":
			return searchRange(r);
		case "get_drivers_list.php":
			return driversList(r);
		case "get-nearby-taxies.php":
			return nearbyTaxis(r);
		case "customer-pickup-request.php":
			return pickupRequest(r);
		case "customer-pickup-status.php":
			return pickupStatus(r);
		case "customer-get-driver-location.php":
			return driverLocation(r);
		case "customer-pickup-cancel.php":
			return cancel(r);
		case "customer-pickup-driver-cancel.php":
			return cancelDriver(r);
		case "customer_pickup_re.php":
			return reorder(r);
		case "customer_crash_reorder.php":
			return crashReorder(r);
		case "customer-clear-pending-requests.php":
			return clearPending(r);
		case "customer-noshow-responce.php":
			return noShowReply(r);
		case "customer-confirm-arrival.php":
			return confirmArrival(r);
		case "customer-journey-complete.php":
			return journeyComplete(r);
		case "customer-pickup-history.php":
			return history(r);
		case "customer_send_order_receipt.php":
			return receipt(r);
		case "customer-rating-taxi.php":
			return rate(r);
		case "customer-journey-feedback.php":
			return feedback(r);
		case "customer-favorite-taxi.php":
			return favourite(r);
		case "new_chate_send.php":
			return sendMessage(r);
		case "new_chate_receive.php":
			return receiveMessages(r);
		default:
			return null;
		}
	}

	// ---- helpers ----

	static String s(Map<String, Object> m, String key) {
		return BackendAccount.s(m, key);
	}

	static Map<String, Object> driver(String id) {
		for (Map<String, Object> d : DRIVERS)
			if (s(d, "driver_id").equals(id))
				return d;
		return null;
	}

	static Map<String, Object> request(StubServer.Req r) {
		String id = r.p("request_id");
		if (id.isEmpty())
			id = TRIP_TO_REQUEST.getOrDefault(r.p("trip_id"), "");
		return REQUESTS.get(id);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Map<String, Object>> assigned(Map<String, Object> request) {
		return (Map<String, Map<String, Object>>) request.get("drivers");
	}

	static List<String> ids(String commaJoined) {
		List<String> out = new ArrayList<String>();
		for (String id : commaJoined.split(","))
			if (!id.trim().isEmpty())
				out.add(id.trim());
		return out;
	}

	static String now() {
		return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static double lat(Map<String, Object> m) {
		return Double.parseDouble(s(m, "latitude"));
	}

	static double lng(Map<String, Object> m) {
		return Double.parseDouble(s(m, "longitude"));
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String coord(double v) {
		return String.format(Locale.US, "%.6f", v);
	}

	static String rating(String driverId) {
		double sum = Double.parseDouble(s(driver(driverId), "rating"));
		Map<String, Integer> given = RATINGS.getOrDefault(driverId, Map.of());
		for (int v : given.values())
			sum += v;
		return String.format(Locale.US, "%.1f", sum / (1 + given.size()));
	}

	static String favourite(String customerId, String driverId) {
		Map<String, Object> c = BackendAccount.CUSTOMERS.get(customerId);
		return c != null && BackendAccount.list(c, "favourites").contains(driverId) ? "1" : "0";
	}

	static boolean typeMatches(Map<String, Object> d, String taxiType) {
		String t = taxiType.trim().toLowerCase(Locale.US), own = s(d, "taxi_type").toLowerCase(Locale.US);
		if (t.isEmpty() || t.equals("all"))
			return true;
		if (t.equals("sh"))
			return own.equals("sedan") || own.equals("hybrid");
		return t.startsWith(own);
	}

	/** Online drivers of the type (accepting cards if asked) within range meters of the point, nearest first. */
	static List<Map<String, Object>> candidates(double lat, double lng, String taxiType, boolean card, double range) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : DRIVERS)
			if (Boolean.TRUE.equals(d.get("online")) && typeMatches(d, taxiType) && (!card || Boolean.TRUE.equals(d.get("accepts_card")))
					&& StubServer.meters(lat, lng, (Double) d.get("lat"), (Double) d.get("lng")) <= range)
				out.add(d);
		out.sort(Comparator.comparingDouble(d -> StubServer.meters(lat, lng, (Double) d.get("lat"), (Double) d.get("lng"))));
		return out;
	}

	static List<Map<String, Object>> candidates(Map<String, Object> req, double range) {
		return candidates(lat(req), lng(req), s(req, "taxi_type"), s(req, "accept_credit_card").equals("1"), range);
	}

	/** Offers the request to up to OFFERS new drivers in the range of its order rate; returns how many. */
	static int offer(Map<String, Object> req) {
		int n = 0;
		for (Map<String, Object> d : candidates(req, s(req, "order_rate").equals("2") ? HIGHER_RANGE : NORMAL_RANGE))
			if (n < OFFERS && !assigned(req).containsKey(s(d, "driver_id"))) {
				assign(req, s(d, "driver_id"));
				n++;
			}
		return n;
	}

	static Map<String, Object> assign(Map<String, Object> req, String driverId) {
		Map<String, Object> d = driver(driverId);
		Map<String, Object> a = StubServer.obj("driver_id", driverId, "status", "0", "latitude", coord((Double) d.get("lat")), "longitude",
				coord((Double) d.get("lng")), "confirmed", "0", "your_rating", "", "review", "");
		assigned(req).put(driverId, a);
		return a;
	}

	/** Withdraws the offers no driver has answered. */
	static void withdraw(Map<String, Object> req) {
		assigned(req).values().removeIf(a -> s(a, "status").equals("0"));
	}

	static boolean accepted(Map<String, Object> req) {
		return assigned(req).values().stream().anyMatch(a -> !s(a, "status").equals("0") && !s(a, "status").equals("3"));
	}

	/** Completes the request once no driver is waiting or active and one has finished the journey. */
	static void settle(Map<String, Object> req) {
		if (s(req, "state").equals("open") && assigned(req).values().stream().allMatch(a -> FINAL.contains(s(a, "status")))
				&& assigned(req).values().stream().anyMatch(a -> s(a, "status").equals("15"))) {
			req.put("state", "completed");
			req.put("coupon_paid", BackendAccount.money(BackendAccount.useCoupons(s(req, "customer_id"), s(req, "estimated_fare"))));
		}
	}

	static long taken(Map<String, Object> req) {
		return assigned(req).values().stream().filter(x -> ACTIVE.contains(s(x, "status"))).count();
	}

	/** The taxis the request asks for (no_of_taxi, at least 1). */
	static int wanted(Map<String, Object> req) {
		return Math.max(1, (int) num(s(req, "no_of_taxi")));
	}

	static Map<String, Object> driverFields(String driverId) {
		Map<String, Object> d = driver(driverId);
		return StubServer.obj("first_name", d.get("first_name"), "last_name", d.get("last_name"), "photo_small",
				"admin1/uploads/drivers/" + driverId + ".png", "taxi_photo_small", "admin1/uploads/taxis/" + driverId + ".png", "taxi_number",
				d.get("taxi_number"), "taxi_type", d.get("taxi_type"));
	}

	// ---- map home and booking ----

	static String searchRange(StubServer.Req r) {
		boolean card = r.p("accept_credit_card").equals("1");
		if (!candidates(r.d("latitude"), r.d("longitude"), r.p("taxi_type"), card, NORMAL_RANGE).isEmpty())
			return StubServer.reply("1", "A taxi is available at the normal rate");
		if (!candidates(r.d("latitude"), r.d("longitude"), r.p("taxi_type"), card, HIGHER_RANGE).isEmpty())
			return StubServer.reply("2", "A taxi is available at the higher rate");
		return StubServer.reply("0", "No taxi is available near the pickup");
	}

	static String driversList(StubServer.Req r) {
		List<Object> drivers = new ArrayList<Object>();
		for (Map<String, Object> d : candidates(r.d("latitude"), r.d("longitude"), "all", false, HIGHER_RANGE))
			drivers.add(StubServer.obj("name", d.get("first_name") + " " + d.get("last_name"), "driver_id", d.get("driver_id"), "latitude",
					coord((Double) d.get("lat")), "longitude", coord((Double) d.get("lng"))));
		return StubServer.reply("1", drivers.size() + " drivers online", "nearest", drivers.isEmpty() ? drivers : drivers.subList(0, 1),
				"drivers", drivers);
	}

	/** radius and distance in miles. */
	static String nearbyTaxis(StubServer.Req r) {
		double lat = r.d("latitude"), lng = r.d("longitude");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : candidates(lat, lng, "all", false, r.d("radius") * 1609.344)) {
			String id = s(d, "driver_id");
			Map<String, Object> t = StubServer.obj("id", id, "email", d.get("email"), "phone_number", d.get("phone_number"), "is_favorite",
					favourite(r.p("customer_id"), id), "ratings", rating(id), "latitude", coord((Double) d.get("lat")), "longitude",
					coord((Double) d.get("lng")), "distance",
					String.format(Locale.US, "%.2f", StubServer.meters(lat, lng, (Double) d.get("lat"), (Double) d.get("lng")) / 1609.344),
					"company_name", d.get("company_name"));
			t.putAll(driverFields(id));
			out.add(t);
		}
		return StubServer.reply("1", out.size() + " taxis nearby", "result", out);
	}

	static String pickupRequest(StubServer.Req r) {
		Map<String, Object> c = BackendAccount.CUSTOMERS.get(r.p("customer_id"));
		if (c == null || !s(c, "logged_in").equals("1"))
			return StubServer.reply("20", "You are logged out. Please log in again");
		if (r.d("latitude") == 0 && r.d("longitude") == 0)
			return StubServer.reply("0", "Please choose a pickup location");
		Map<String, Object> req = new LinkedHashMap<String, Object>(r.params);
		req.put("state", "open");
		req.put("drivers", new LinkedHashMap<String, Map<String, Object>>());
		if (offer(req) == 0) {
			if (!s(req, "order_rate").equals("2") && !candidates(req, HIGHER_RANGE).isEmpty())
				return StubServer.reply("2", "No taxi is available at the normal rate; one is available at the higher rate");
			return StubServer.reply("0", "No taxi is available near the pickup");
		}
		Map<String, Object> old = REQUESTS.get(r.p("currently_request"));
		if (old != null && s(old, "customer_id").equals(r.p("customer_id")) && s(old, "state").equals("open") && !accepted(old))
			old.put("state", "replaced");
		req.put("request_id", String.valueOf(nextRequest++));
		req.put("trip_id", String.valueOf(nextTrip++));
		req.put("request_time", now());
		REQUESTS.put(s(req, "request_id"), req);
		TRIP_TO_REQUEST.put(s(req, "trip_id"), s(req, "request_id"));
		return StubServer.reply("1", "Your request has been sent to " + assigned(req).size() + " drivers", "request_id", req.get("request_id"),
				"trip_id", req.get("trip_id"));
	}

	static String pickupStatus(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null)
			return StubServer.reply("0", "No such request", "result", List.of());
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : assigned(req).values()) {
			Map<String, Object> d = driver(s(a, "driver_id"));
			out.add(StubServer.obj("driver_id", a.get("driver_id"), "status", a.get("status"), "taxi_type", d.get("taxi_type"), "no_of_seats",
					d.get("no_of_seats")));
		}
		return StubServer.reply("1", "Request " + req.get("request_id") + " is " + req.get("state"), "result", out);
	}

	/** The drivers of driver_ids (all that accepted when empty): position, status, distance and time to the pickup. */
	static String driverLocation(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null)
			return StubServer.reply("0", "No such request", "result", List.of());
		List<String> wanted = ids(r.p("driver_ids"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : assigned(req).values()) {
			String id = s(a, "driver_id"), status = s(a, "status");
			if (wanted.isEmpty() ? status.equals("0") || status.equals("3") : !wanted.contains(id))
				continue;
			Map<String, Object> d = driver(id);
			double m = StubServer.meters(lat(a), lng(a), lat(req), lng(req));
			Map<String, Object> e = StubServer.obj("driver_id", id, "latitude", a.get("latitude"), "longitude", a.get("longitude"), "status",
					status, "distance_time", StubServer.obj("distance", String.format(Locale.US, "%.2f", m / 1609.344), "duration",
							StubServer.durationText(StubServer.seconds(m))),
					"email", d.get("email"), "phone_number", d.get("phone_number"), "driver_vehicle_id", d.get("taxi_number"),
					"company_name", d.get("company_name"), "ratings", rating(id), "is_favorite", favourite(s(req, "customer_id"), id));
			e.putAll(driverFields(id));
			out.add(e);
		}
		return StubServer.reply("1", out.size() + " drivers", "result", out);
	}

	static String cancel(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null || !s(req, "state").equals("open"))
			return StubServer.reply("0", req == null ? "No such request" : "This request is already " + req.get("state"));
		withdraw(req);
		for (Map<String, Object> a : assigned(req).values())
			if (!FINAL.contains(s(a, "status")))
				a.put("status", "5");
		req.put("state", "cancelled");
		req.put("reason", r.p("reason"));
		return StubServer.reply("1", "Your request has been cancelled");
	}

	static String cancelDriver(StubServer.Req r) {
		Map<String, Object> req = request(r);
		Map<String, Object> a = req == null ? null : assigned(req).get(r.p("driver_id"));
		if (a == null || FINAL.contains(s(a, "status")))
			return StubServer.reply("0", "This driver is not on the request");
		a.put("status", "5");
		a.put("reason", r.p("reason"));
		if (assigned(req).values().stream().allMatch(x -> FINAL.contains(s(x, "status"))))
			req.put("state", "cancelled");
		settle(req);
		return StubServer.reply("1", "The driver has been cancelled");
	}

	/** After a driver cancel: the request goes to other drivers, same ids. */
	static String reorder(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null || !s(req, "state").equals("open"))
			return StubServer.reply("0", "No open request to reorder");
		int n = offer(req);
		return StubServer.reply("1", "Your request has been sent to " + n + " more drivers", "request_id", req.get("request_id"), "trip_id",
				req.get("trip_id"));
	}

	/** After a driver's app crashed: its drivers are dropped and the request goes to other drivers. */
	static String crashReorder(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null || !s(req, "state").equals("open"))
			return StubServer.reply("0", "No open trip to reorder");
		for (Map<String, Object> a : assigned(req).values())
			if (s(a, "crashed").equals("1"))
				a.put("status", "4");
		int n = offer(req);
		return StubServer.reply("1", "Your order has been sent again to " + n + " drivers");
	}

	static String clearPending(StubServer.Req r) {
		int n = 0;
		for (Map<String, Object> req : REQUESTS.values())
			if (s(req, "customer_id").equals(r.p("customer_id")) && s(req, "state").equals("open") && !accepted(req)) {
				withdraw(req);
				req.put("state", "cleared");
				n++;
			}
		return StubServer.reply("1", n + " pending requests cleared");
	}

	// ---- the trip ----

	/** noshow_responce 1: the customer still needs the cab, the driver waits again (6); 0: the request ends. */
	static String noShowReply(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null)
			return StubServer.reply("0", "No such request");
		int n = 0;
		for (String id : ids(r.p("driver_ids"))) {
			Map<String, Object> a = assigned(req).get(id);
			if (a != null && s(a, "status").equals("7")) {
				n++;
				if (r.p("noshow_responce").equals("1"))
					a.put("status", "6");
			}
		}
		if (n == 0)
			return StubServer.reply("0", "No driver reported a no-show");
		if (r.p("noshow_responce").equals("0") && assigned(req).values().stream().allMatch(x -> FINAL.contains(s(x, "status"))))
			req.put("state", "cancelled");
		return StubServer.reply("1", r.p("noshow_responce").equals("1") ? "The driver will wait for you" : "Your request has ended");
	}

	static String confirmArrival(StubServer.Req r) {
		Map<String, Object> req = request(r);
		int n = 0;
		for (String id : ids(r.p("driver_ids"))) {
			Map<String, Object> a = req == null ? null : assigned(req).get(id);
			if (a != null && s(a, "status").equals("6")) {
				a.put("confirmed", "1");
				n++;
			}
		}
		return n == 0 ? StubServer.reply("0", "The driver has not arrived") : StubServer.reply("1", "Arrival confirmed");
	}

	static String journeyComplete(StubServer.Req r) {
		Map<String, Object> req = request(r);
		if (req == null || !s(req, "customer_id").equals(r.p("customer_id")))
			return StubServer.reply("0", "No such request");
		List<String> wanted = ids(r.p("driver_ids"));
		int n = 0;
		for (Map<String, Object> a : assigned(req).values())
			if ((wanted.isEmpty() || wanted.contains(s(a, "driver_id"))) && Set.of("6", "8", "9", "10", "15").contains(s(a, "status"))) {
				a.put("status", "15");
				n++;
			}
		if (n == 0)
			return StubServer.reply("0", "The journey has not started");
		settle(req);
		return StubServer.reply("1", "Journey complete");
	}

	/** The customer's requests, newest first, PAGE a page from page 0. */
	static String history(StubServer.Req r) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> req : REQUESTS.values())
			if (s(req, "customer_id").equals(r.p("customer_id")) && !s(req, "state").equals("replaced") && !s(req, "state").equals("cleared"))
				mine.add(0, req);
		int page = Math.max(0, r.i("page", 0));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> req : mine.subList(Math.min(mine.size(), page * PAGE), Math.min(mine.size(), page * PAGE + PAGE))) {
			List<Object> drivers = new ArrayList<Object>();
			for (Map<String, Object> a : assigned(req).values())
				if (!s(a, "status").equals("0") && !s(a, "status").equals("3")) {
					Map<String, Object> e = StubServer.obj("driver_id", a.get("driver_id"));
					e.putAll(driverFields(s(a, "driver_id")));
					e.putAll(StubServer.obj("average_rating", rating(s(a, "driver_id")), "your_rating", a.get("your_rating"), "review",
							a.get("review")));
					drivers.add(e);
				}
			Map<String, Object> e = StubServer.obj("id", req.get("trip_id"), "customer_id", req.get("customer_id"), "driver_id",
					drivers.isEmpty() ? "" : ((Map<?, ?>) drivers.get(0)).get("driver_id"), "drivers", drivers);
			for (String k : new String[] { "latitude", "longitude", "pickup_location", "dropup_location", "request_time", "request_id",
					"dest_latitude", "dest_longitude", "estimated_fare" })
				e.put(k, s(req, k));
			e.put("payement_method", s(req, "payment_type"));
			out.add(e);
		}
		return StubServer.reply("1", mine.size() + " trips", "result", out);
	}

	/** id_type "id": order_id is a history entry's id (the trip id); "request_id": a request id. */
	static String receipt(StubServer.Req r) {
		String id = r.p("order_id");
		Map<String, Object> req = REQUESTS.get(r.p("id_type").equals("id") ? TRIP_TO_REQUEST.getOrDefault(id, "") : id);
		Map<String, Object> c = BackendAccount.CUSTOMERS.get(r.p("customer_id"));
		if (req == null || c == null || !s(req, "customer_id").equals(r.p("customer_id")))
			return StubServer.reply("0", "No such trip");
		BackendAccount.list(c, "mails").add("To " + c.get("email") + ": receipt for trip " + req.get("trip_id") + " from "
				+ req.get("pickup_location") + " to " + req.get("dropup_location") + ", fare " + req.get("estimated_fare") + ", "
				+ req.get("state"));
		return StubServer.reply("1", "Receipt sent to " + c.get("email"));
	}

	static String rate(StubServer.Req r) {
		String driverId = r.p("dirver_id");
		int rating = r.i("ratings", 0);
		if (!BackendAccount.CUSTOMERS.containsKey(r.p("customer_id")) || driver(driverId) == null || rating < 1 || rating > 5)
			return StubServer.reply("0", "A rating is 1 to 5 stars for a driver");
		RATINGS.computeIfAbsent(driverId, k -> new HashMap<String, Integer>()).put(r.p("customer_id"), rating);
		return StubServer.reply("1", "Thank you for rating", "ratings", rating(driverId));
	}

	static String feedback(StubServer.Req r) {
		Map<String, Object> req = request(r);
		Map<String, Object> a = req == null || !s(req, "customer_id").equals(r.p("customer_id")) ? null : assigned(req).get(r.p("driver_id"));
		if (a == null)
			return StubServer.reply("0", "This driver was not on your trip");
		int rating = r.i("ratings", 0);
		if (rating >= 1 && rating <= 5) {
			a.put("your_rating", String.valueOf(rating));
			RATINGS.computeIfAbsent(r.p("driver_id"), k -> new HashMap<String, Integer>()).put(r.p("customer_id"), rating);
		}
		a.put("review", r.p("reviews"));
		return StubServer.reply("1", "Thank you for your feedback");
	}

	static String favourite(StubServer.Req r) {
		Map<String, Object> c = BackendAccount.CUSTOMERS.get(r.p("customer_id"));
		String driverId = r.p("dirver_id");
		if (c == null || driver(driverId) == null)
			return StubServer.reply("0", "Unknown customer or driver");
		List<Object> favs = BackendAccount.list(c, "favourites");
		favs.remove(driverId);
		if (r.p("status").equals("1"))
			favs.add(driverId);
		return StubServer.reply("1", r.p("status").equals("1") ? "Added to your favourite taxis" : "Removed from your favourite taxis");
	}

	// ---- messages: each is delivered once to each reader (receiver_type:receiver_id of the receive call) ----

	static Map<String, Object> storeMessage(String tripId, String senderType, String senderId, String receiverType, String receiverId,
			String text) {
		Map<String, Object> m = StubServer.obj("id", String.valueOf(nextMessage++), "trip_id", tripId, "message", text, "sender_type",
				senderType, "sender_id", senderId, "receiver_type", receiverType, "receiver_id", receiverId, "message_date", now(), "read_by",
				new LinkedHashSet<String>());
		MESSAGES.add(m);
		return m;
	}

	static String sendMessage(StubServer.Req r) {
		if (!TRIP_TO_REQUEST.containsKey(r.p("trip_id")) || r.p("message").isEmpty())
			return StubServer.reply("0", "No such trip or an empty message");
		Map<String, Object> m = storeMessage(r.p("trip_id"), r.p("sender_type"), r.p("sender_id"), r.p("receiver_type"), r.p("receiver_id"),
				r.p("message"));
		return StubServer.reply("1", "Message sent", "message_id", m.get("id"));
	}

	@SuppressWarnings("unchecked")
	static String receiveMessages(StubServer.Req r) {
		if (!TRIP_TO_REQUEST.containsKey(r.p("trip_id")))
			return StubServer.reply("0", "No such trip", "message", List.of());
		String reader = r.p("receiver_type") + ":" + r.p("receiver_id");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : MESSAGES)
			if (s(m, "trip_id").equals(r.p("trip_id")) && ((Set<String>) m.get("read_by")).add(reader))
				out.add(BackendAccount.pick(m, "id", "message", "receiver_id", "sender_id", "message_date", "sender_type"));
		return StubServer.reply("1", out.size() + " new messages", "message", out);
	}

	// ---- the driver's side ----

	/**
	 * POST /driver/control: action, request_id or trip_id, driver_id (else the first offered driver for accept,
	 * the first accepted one otherwise), lat, lng, text. Answers the new status and the push the customer's
	 * device would get (deliver it as C2DMReceiver's payload). GET /driver/state?customer_id=|request_id=|trip_id=.
	 */
	static String driver(String name, StubServer.Req r) {
		if (name.equals("state"))
			return state(r);
		if (!name.equals("control"))
			return null;
		Map<String, Object> req = request(r);
		if (req == null)
			return StubServer.reply("0", "No such request");
		String action = r.p("action"), id = r.p("driver_id");
		boolean open = s(req, "state").equals("open");
		if (action.equals("accept") && (!open || taken(req) >= wanted(req)))
			return StubServer.reply("0", "Request " + req.get("request_id") + " is " + (open ? "already taken" : req.get("state")));
		if (id.isEmpty())
			for (Map<String, Object> a : assigned(req).values())
				if (id.isEmpty() && (action.equals("accept") || action.equals("reject") ? s(a, "status").equals("0") : ACTIVE.contains(s(a, "status"))))
					id = s(a, "driver_id");
		if (driver(id) == null)
			return StubServer.reply("0", "No driver for " + action + " on request " + req.get("request_id"));
		Map<String, Object> a = assigned(req).get(id);
		String tripId = s(req, "trip_id"), who = driver(id).get("first_name") + " (cab " + driver(id).get("taxi_number") + ")";
		if (action.equals("accept")) {
			if (a == null)
				a = assign(req, id);
		} else if (action.equals("reject")) {
			if (a == null || !s(a, "status").equals("0"))
				return StubServer.reply("0", "Driver " + id + " has no offer to reject");
		} else if (a == null || !ACTIVE.contains(s(a, "status"))) {
			return StubServer.reply("0", "Driver " + id + " is not on an active trip of request " + req.get("request_id"));
		}
		boolean at = !r.p("lat").isEmpty() && !r.p("lng").isEmpty();
		Map<String, Object> push = null;
		switch (action) {
		case "accept":
			a.put("status", "1");
			if (taken(req) >= wanted(req))
				withdraw(req);
			push = StubServer.obj("push_type", "0", "success", "1", "alert", who + " accepted your request", "driver_id", id, "taxi_type",
					driver(id).get("taxi_type"), "no_of_seats", driver(id).get("no_of_seats"));
			break;
		case "reject":
			a.put("status", "3");
			break;
		case "move":
			if (!at)
				return StubServer.reply("0", "move needs lat and lng");
			if (s(a, "status").equals("1"))
				a.put("status", "2");
			break;
		case "arrive":
			a.put("status", "6");
			if (!at) {
				a.put("latitude", s(req, "latitude"));
				a.put("longitude", s(req, "longitude"));
			}
			push = StubServer.obj("push_type", "3", "alert", who + " has arrived", "driver_id", id);
			break;
		case "onboard":
			a.put("status", "8");
			break;
		case "journey":
			a.put("status", "9");
			break;
		case "payment":
			a.put("status", "10");
			break;
		case "complete":
			a.put("status", "15");
			if (!at && num(s(req, "dest_latitude")) != 0) {
				a.put("latitude", s(req, "dest_latitude"));
				a.put("longitude", s(req, "dest_longitude"));
			}
			push = StubServer.obj("push_type", "5", "alert", who + " has completed your trip", "driver_id", id);
			break;
		case "cancel":
			a.put("status", "4");
			push = StubServer.obj("push_type", "1", "alert", who + " cancelled your request", "driver_id", id);
			break;
		case "noshow":
			a.put("status", "7");
			push = StubServer.obj("push_type", "2", "alert", who + " could not find you", "driver_id", id);
			break;
		case "dispatcher-cancel":
			a.put("status", "11");
			break;
		case "crash":
			a.put("crashed", "1");
			push = StubServer.obj("push_type", "6", "alert", who + ": the driver's app crashed", "trip_id", tripId);
			break;
		case "message":
			if (r.p("text").isEmpty())
				return StubServer.reply("0", "message needs text");
			storeMessage(tripId, "2", id, "3", s(req, "customer_id"), r.p("text"));
			push = StubServer.obj("push_type", "4", "alert", r.p("text"), "driver_id", id);
			break;
		default:
			return StubServer.reply("0", "Unknown action " + action);
		}
		if (at) {
			a.put("latitude", coord(r.d("lat")));
			a.put("longitude", coord(r.d("lng")));
		}
		settle(req);
		Map<String, Object> out = StubServer.obj("success", "1", "response_string", "Driver " + id + ": " + action, "request_id",
				req.get("request_id"), "trip_id", tripId, "driver_id", id, "status", a.get("status"));
		if (push != null)
			out.put("push", push);
		return StubServer.json(out);
	}

	static String state(StubServer.Req r) {
		if (!r.p("customer_id").isEmpty()) {
			Map<String, Object> c = BackendAccount.CUSTOMERS.get(r.p("customer_id"));
			if (c == null)
				return StubServer.reply("0", "No such customer");
			Map<String, Object> out = new LinkedHashMap<String, Object>(c);
			out.put("cards", BackendAccount.cardsOf(r.p("customer_id")));
			return StubServer.reply("1", "Customer " + c.get("id"), "customer", out);
		}
		Map<String, Object> req = request(r);
		if (req == null)
			return StubServer.reply("0", "No such request");
		List<Object> messages = new ArrayList<Object>();
		for (Map<String, Object> m : MESSAGES)
			if (s(m, "trip_id").equals(s(req, "trip_id")))
				messages.add(BackendAccount.pick(m, "id", "message", "sender_type", "sender_id", "receiver_id", "message_date"));
		Map<String, Object> out = new LinkedHashMap<String, Object>(req);
		out.put("messages", messages);
		return StubServer.reply("1", "Request " + req.get("request_id"), "request", out);
	}
}
