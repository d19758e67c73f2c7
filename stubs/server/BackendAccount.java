// Stand-in for the app's backend (/admin1/webservices/*.php): app configuration, customers, sessions, pins, credit cards, coupons.

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The customer side of the backend. State lives in memory for the life of the process. */
public class BackendAccount {

	static final List<Map<String, Object>> FLAT_RATES = StubServer.data("flat-rates.json");
	static final List<Map<String, Object>> CARD_TYPES = StubServer.data("card-types.json");
	static final List<Map<String, Object>> COUPONS = StubServer.data("coupons.json");

	/** Customers by id: the fields the app reads (id, first_name, ...) and the server's own (pins, mails, ...). */
	static final Map<String, Map<String, Object>> CUSTOMERS = new LinkedHashMap<String, Map<String, Object>>();
	/** Credit cards by id, under the names the app reads, and their customer_id. */
	static final Map<String, Map<String, Object>> CARDS = new LinkedHashMap<String, Map<String, Object>>();
	static final String[] PROFILE = { "id", "first_name", "last_name", "email", "password", "phone_number", "referred_by" };
	static final String[] CARD = { "id", "account", "cardtype", "cardnumber", "expirydate", "securitycode", "firstname",
			"lastname", "street1", "street2", "city", "state", "zipcode", "phone", "country", "isDefault" };
	static int nextCustomer = 1, nextCard = 1, nextAuth = 1;
	static final Random RANDOM = new Random();

	/** The answer for name, or null when it is not this file's service. */
	static String handle(String name, StubServer.Req r) {
		switch (name) {
		case "set-app-configuration.php":
			return StubServer.reply("1", "App configuration", "result", StubServer.obj("flate_rates", FLAT_RATES));
		case "customer-registeration.php":
			return register(r);
		case "customer-login.php":
			return login(r);
		case "ng_customer_logout.php":
			return logout(r);
		case "ng_customer_update.php":
			return update(r);
		case "ng_customer_change_password.php":
			return changePassword(r);
		case "forgot-password.php":
			return forgotByMail(r);
		case "ng_forgot_password.php":
			return forgotPin(r);
		case "ng_customer_verify_code.php":
			return verifyPin(r);
		case "ng_customer_change_forgot_password.php":
			return newPassword(r);
		case "ng_customer_change_phone_number.php":
			return phonePin(r);
		case "ng_customer_update_phone_number.php":
			return changePhone(r);
		case "get_creditcard_types.php":
			return StubServer.reply("1", "Card types", "result", CARD_TYPES);
		case "get_customer_creditcard.php":
		case "ng_credit_card_selection.php":
			return cards(r);
		case "get_customer_creditcard_by_id.php":
			Map<String, Object> card = CARDS.get(r.p("card_id"));
			return card == null ? StubServer.reply("0", "No such card") : StubServer.reply("1", "Card", "card", pick(card, CARD));
		case "ng_credit_card.php":
			return saveCard(r);
		case "ng_credit_card_default.php":
			return defaultCard(r);
		case "ng_delete_credit.php":
			return deleteCard(r);
		case "ng_authorize_credit_pay.php":
			return authorize(r);
		case "get_customer_coupon_info.php":
			return couponInfo(r);
		case "verify_customer_coupon.php":
			return verifyCoupon(r);
		default:
			return null;
		}
	}

	// ---- helpers ----

	static String s(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String k : keys)
			out.put(k, s(m, k));
		return out;
	}

	static Map<String, Object> find(String field, String value) {
		for (Map<String, Object> c : CUSTOMERS.values())
			if (!value.isEmpty() && s(c, field).equalsIgnoreCase(value))
				return c;
		return null;
	}

	static String pin() {
		return String.format("%04d", RANDOM.nextInt(10000));
	}

	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> m, String key) {
		return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<Object>());
	}

	static boolean validEmail(String e) {
		return e.contains("@") && e.contains(".");
	}

	// ---- customers ----

	static String register(StubServer.Req r) {
		String email = r.p("email"), phone = r.p("phone_number");
		if (r.p("first_name").isEmpty() || email.isEmpty() || phone.isEmpty() || r.p("password").isEmpty())
			return StubServer.reply("0", "First name, e-mail, phone number and password are required");
		if (!validEmail(email))
			return StubServer.reply("0", "Please enter a valid e-mail");
		if (find("email", email) != null)
			return StubServer.reply("0", "This e-mail is already registered");
		if (find("phone_number", phone) != null)
			return StubServer.reply("0", "This phone number is already registered");
		Map<String, Object> c = StubServer.obj("id", String.valueOf(nextCustomer++), "first_name", r.p("first_name"), "last_name", "",
				"email", email, "password", r.p("password"), "phone_number", phone, "referred_by", "", "device_id", r.p("device_id"),
				"device_token", r.p("device_token"), "device_type", r.p("device_type"), "logged_in", "1", "sec_code", pin());
		CUSTOMERS.put(s(c, "id"), c);
		return StubServer.reply("1", "Registration successful. We sent a pin to " + phone, "result",
				StubServer.obj("custmor_id", c.get("id"), "sec_code", c.get("sec_code")));
	}

	static String login(StubServer.Req r) {
		Map<String, Object> c = find("email", r.p("email"));
		if (c == null || !s(c, "password").equals(r.p("password")))
			return StubServer.reply("0", "Invalid e-mail or password");
		String oldToken = s(c, "device_token");
		if (s(c, "logged_in").equals("1") && !oldToken.isEmpty() && !oldToken.equals(r.p("device_token")))
			list(c, "logged_out_devices").add(oldToken); // the device that gets push 7
		c.put("device_id", r.p("device_id"));
		c.put("device_token", r.p("device_token"));
		c.put("device_type", r.p("device_type"));
		c.put("logged_in", "1");
		return StubServer.reply("1", "Login successful", "result", pick(c, PROFILE));
	}

	static String logout(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null || !s(c, "logged_in").equals("1"))
			return StubServer.reply("0", "Not logged in");
		c.put("logged_in", "0");
		return StubServer.reply("1", "Logged out");
	}

	static String update(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null)
			return StubServer.reply("0", "Unknown customer");
		String email = r.p("email"), phone = r.p("phone_number"), error = null;
		Map<String, Object> byMail = find("email", email), byPhone = find("phone_number", phone);
		if (!validEmail(email))
			error = "Please enter a valid e-mail";
		else if (byMail != null && byMail != c)
			error = "This e-mail is already registered";
		else if (byPhone != null && byPhone != c)
			error = "This phone number is already registered";
		if (error != null) // with the profile as it stands, which the app reads before the code
			return StubServer.reply("0", error, "result", pick(c, PROFILE));
		if (!r.p("first_name").isEmpty())
			c.put("first_name", r.p("first_name"));
		c.put("email", email);
		if (!phone.isEmpty())
			c.put("phone_number", phone);
		if (!r.p("password").isEmpty())
			c.put("password", r.p("password"));
		if ((s(c, "referred_by").isEmpty() || s(c, "referred_by").equals("0")) && !r.p("referred_by").isEmpty())
			c.put("referred_by", r.p("referred_by"));
		if (!r.p("device_token").isEmpty())
			c.put("device_token", r.p("device_token"));
		if (!r.p("device_type").isEmpty())
			c.put("device_type", r.p("device_type"));
		return StubServer.reply("1", "Profile updated", "result", pick(c, PROFILE));
	}

	static String changePassword(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null || !s(c, "password").equals(r.p("oldpassword")))
			return StubServer.reply("0", "Old password is incorrect");
		if (r.p("newpassword").isEmpty())
			return StubServer.reply("0", "Please enter a new password");
		c.put("password", r.p("newpassword"));
		return StubServer.reply("1", "Password changed", "result", StubServer.obj("password", c.get("password")));
	}

	static String forgotByMail(StubServer.Req r) {
		Map<String, Object> c = find("email", r.p("email"));
		if (c == null)
			return StubServer.reply("0", "No account with this e-mail");
		list(c, "mails").add("To " + c.get("email") + ": your password is " + c.get("password"));
		return StubServer.reply("1", "Your password has been sent to your mail");
	}

	static String forgotPin(StubServer.Req r) {
		Map<String, Object> c = find("phone_number", r.p("phono"));
		if (c == null)
			return StubServer.reply("0", "No account with this phone number");
		c.put("forgot_pin", pin());
		c.put("pin_verified", "0");
		return StubServer.reply("1", "A pin has been sent to " + c.get("phone_number"), "customer_id", c.get("id"));
	}

	static String verifyPin(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null || s(c, "forgot_pin").isEmpty() || !s(c, "forgot_pin").equals(r.p("sec_code")))
			return StubServer.reply("0", "Incorrect pin");
		c.remove("forgot_pin");
		c.put("pin_verified", "1");
		return StubServer.reply("1", "Pin verified");
	}

	static String newPassword(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null || !s(c, "pin_verified").equals("1"))
			return StubServer.reply("0", "Please verify the pin first");
		if (r.p("password").isEmpty())
			return StubServer.reply("0", "Please enter a new password");
		c.put("password", r.p("password"));
		c.put("pin_verified", "0");
		return StubServer.reply("1", "Your password has been changed", "result", StubServer.obj("password", c.get("password")));
	}

	static String phonePin(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		String phone = r.p("phone_number");
		if (c == null || phone.isEmpty())
			return StubServer.reply("0", "Please enter a phone number");
		Map<String, Object> other = find("phone_number", phone);
		if (other != null && other != c)
			return StubServer.reply("0", "This phone number is already registered");
		c.put("new_phone", phone);
		c.put("phone_pin", pin());
		return StubServer.reply("1", "A pin has been sent to " + phone, "sec_code", c.get("phone_pin"));
	}

	static String changePhone(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null || s(c, "phone_pin").isEmpty() || !s(c, "phone_pin").equals(r.p("sec_code"))
				|| !s(c, "new_phone").equals(r.p("phone_number")))
			return StubServer.reply("0", "Incorrect pin");
		c.put("phone_number", c.remove("new_phone"));
		c.remove("phone_pin");
		return StubServer.reply("1", "Phone number changed", "result", pick(c, PROFILE));
	}

	// ---- credit cards ----

	static List<Map<String, Object>> cardsOf(String customerId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> card : CARDS.values())
			if (s(card, "customer_id").equals(customerId))
				out.add(card);
		return out;
	}

	static String cards(StubServer.Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> card : cardsOf(r.p("customer_id")))
			out.add(pick(card, CARD));
		return StubServer.reply(out.isEmpty() ? "0" : "1", out.isEmpty() ? "No credit card" : "Credit cards: " + out.size(), "cards", out);
	}

	/** The expiry month of "MM/YY", "MM/YYYY", "MM-YY" or "MMYY", or null. */
	static YearMonth expiry(String s) {
		Matcher m = Pattern.compile("(\\d{1,2})\\s*[/-]?\\s*(\\d{4}|\\d{2})").matcher(s.trim());
		if (!m.matches() || Integer.parseInt(m.group(1)) < 1 || Integer.parseInt(m.group(1)) > 12)
			return null;
		int year = Integer.parseInt(m.group(2));
		return YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(m.group(1)));
	}

	static String saveCard(StubServer.Req r) {
		String customerId = r.p("customer_id"), number = r.p("card_number").replaceAll("[ -]", "");
		if (!CUSTOMERS.containsKey(customerId))
			return StubServer.reply("0", "Unknown customer");
		if (!number.matches("\\d{12,19}"))
			return StubServer.reply("0", "Invalid card number");
		if (CARD_TYPES.stream().noneMatch(t -> s(t, "cardname").equalsIgnoreCase(r.p("card_type"))))
			return StubServer.reply("0", "Unknown card type");
		YearMonth exp = expiry(r.p("expiry_date"));
		if (exp == null || exp.isBefore(YearMonth.now()))
			return StubServer.reply("0", "Invalid or past expiry date");
		Map<String, Object> card;
		if (!r.p("card_id").isEmpty()) {
			card = CARDS.get(r.p("card_id"));
			if (card == null || !s(card, "customer_id").equals(customerId))
				return StubServer.reply("0", "No such card");
		} else {
			card = StubServer.obj("id", String.valueOf(nextCard++), "customer_id", customerId, "isDefault",
					cardsOf(customerId).isEmpty() ? "1" : "0");
		}
		String[][] fields = { { "account", "acc_type" }, { "cardtype", "card_type" }, { "expirydate", "expiry_date" },
				{ "securitycode", "security_code" }, { "firstname", "first_name" }, { "lastname", "last_name" }, { "street1", "street1" },
				{ "street2", "street2" }, { "city", "city" }, { "state", "state" }, { "zipcode", "zipcode" }, { "phone", "phone_number" },
				{ "country", "country" } };
		for (String[] f : fields)
			card.put(f[0], r.p(f[1]));
		card.put("cardnumber", number);
		boolean added = CARDS.put(s(card, "id"), card) == null;
		return StubServer.reply("1", added ? "Card added" : "Card updated", "card_id", card.get("id"));
	}

	static String defaultCard(StubServer.Req r) {
		Map<String, Object> card = CARDS.get(r.p("card_id"));
		if (card == null || !s(card, "customer_id").equals(r.p("customer_id")))
			return StubServer.reply("0", "No such card");
		for (Map<String, Object> c : cardsOf(r.p("customer_id")))
			c.put("isDefault", c == card ? "1" : "0");
		return StubServer.reply("1", "Default card set");
	}

	static String deleteCard(StubServer.Req r) {
		Map<String, Object> card = CARDS.remove(r.p("id"));
		if (card == null)
			return StubServer.reply("0", "No such card");
		List<Map<String, Object>> rest = cardsOf(s(card, "customer_id"));
		if (s(card, "isDefault").equals("1") && !rest.isEmpty())
			rest.get(0).put("isDefault", "1");
		return StubServer.reply("1", "Card deleted");
	}

	static String authorize(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		Map<String, Object> card = null;
		for (Map<String, Object> k : cardsOf(r.p("customer_id")))
			if (card == null || s(k, "isDefault").equals("1"))
				card = k;
		if (c == null || card == null)
			return StubServer.reply("0", "No credit card on file");
		YearMonth exp = expiry(s(card, "expirydate"));
		if (exp == null || exp.isBefore(YearMonth.now()))
			return StubServer.reply("0", "Your credit card has expired");
		c.put("auth_id", "AUTH" + (nextAuth++));
		return StubServer.reply("1", "Card ending " + s(card, "cardnumber").substring(s(card, "cardnumber").length() - 4) + " authorized",
				"auth_id", c.get("auth_id"));
	}

	// ---- coupons ----

	static double couponTotal(Map<String, Object> c) {
		double total = 0;
		for (Object o : list(c, "coupons"))
			total += Double.parseDouble(s(cast(o), "amount"));
		return total;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static String couponInfo(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null)
			return StubServer.reply("0", "Unknown customer", "balance", "0", "used", "0", "count", "0");
		double used = c.containsKey("coupon_used") ? (Double) c.get("coupon_used") : 0;
		return StubServer.reply("1", "Coupons", "balance", money(couponTotal(c) - used), "used", money(used), "count",
				String.valueOf(list(c, "coupons").size()));
	}

	static String verifyCoupon(StubServer.Req r) {
		Map<String, Object> c = CUSTOMERS.get(r.p("customer_id"));
		if (c == null)
			return StubServer.reply("0", "Please log in to add a coupon");
		Map<String, Object> coupon = null;
		for (Map<String, Object> k : COUPONS)
			if (s(k, "coupon_number").equalsIgnoreCase(r.p("coupon_number")))
				coupon = k;
		if (coupon == null)
			return StubServer.reply("0", "Invalid coupon number");
		for (Object o : list(c, "coupons"))
			if (s(cast(o), "coupon_number").equals(s(coupon, "coupon_number")))
				return StubServer.reply("0", "This coupon has already been used");
		list(c, "coupons").add(coupon);
		return StubServer.reply("1", "Coupon verified: $" + s(coupon, "amount") + " added to your balance");
	}

	/** A finished trip is paid from the coupon balance first; returns what the coupons paid. */
	static double useCoupons(String customerId, String fare) {
		Map<String, Object> c = CUSTOMERS.get(customerId);
		double amount;
		try {
			amount = Double.parseDouble(fare.replaceAll("[^0-9.]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
		if (c == null)
			return 0;
		double used = c.containsKey("coupon_used") ? (Double) c.get("coupon_used") : 0;
		double paid = Math.min(amount, couponTotal(c) - used);
		c.put("coupon_used", used + paid);
		return paid;
	}
}
