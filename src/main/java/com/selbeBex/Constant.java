/*
 * Central table of fixed values and shared global state for a ride-booking client. It holds the
 * web service endpoint addresses (most built from BASEURL), the form and JSON key names, the
 * request, dialog, status and push type codes, and a large set of mutable static fields. Those
 * fields act as process-wide variables that any class can read or overwrite, so their values hold
 * only what the last writer stored. They keep their values only while the process lives. The class
 * has no methods, and nothing enforces an order of writes and reads; each reader has to tolerate
 * the field's initial value.
 */
package com.selbeBex;

import android.app.NotificationManager;

import com.facebook.android.Facebook;
import com.zenviRia.NewOtherDriver;

public class Constant {

	/**
	 * Compile-time constant, so every BASEURL + "..." field below is folded into one literal, and
	 * classes that use those fields embed the literal when they are compiled; after editing this
	 * value, every class that uses the derived URLs must be recompiled.
	 */
	public static final String BASEURL = "https://ride-service.example/admin1/webservices/";

	public static final String BLANKSTRING = "";

	public static final String LATITUDE_SERVERKEY = "latitude";
	public static final String LONGITUDE_SERVERKEY = "longitude";
	public static final String RATING_SERVER_KEY = "ratings";
	public static final String STATUS_SERVER_KEY = "status";
	public static final String TIME_SERVER_KEY = "last_time";
	public static final String RADIUS_SERVER_KEY = "radius";

	public static final String NO_OF_PASSENGERS_SERVERKEY = "no_of_passenger";
	public static final String PASSWORD_SERVERKEY = "password";
	public static final String USERNAME_SERVERKEY = "email";
	public static final String DRIVERS_SERVERKEY = "driver_ids";
	public static final String PICKUP_LOCATION_SERVERKEY = "pickup_location";
	public static final String DROP_LOCATION_SERVERKEY = "dropup_location";
	public static final String DESTINATION_LATITUDE_SERVERKEY = "dest_latitude";
	public static final String DESTINATION_LONGITUDE_SERVERKEY = "dest_longitude";

	public static final String PICKUP_TIME_SERVERKEY = "pickup_time";


	public static final String TAXI_OPTIO_SERVERKEYN = "taxi_option";

	public static final String TOTAL_CABS_SERVERKEY = "total_cabs";

	
	public static final String PACKAGE_NAME = "com.taxi123Passenger";

	public static final String DEVICE_REGISTRATION_ID_KEY = "registration";
	public static final String DEVICE_TYPE = "android";
	public static final String REGISTRATION_ID = "Registration_Id";

	// FOR REGISTRATION,LOGIN,PICKUP

	public static final String USERTYPE_SERVREKEY = "user_type";
	public static final String SENDER_ID_SERVER_KEY = "sender_id";
	public static final String USER_ID_SERVER_KEY = "user_id";
	public static final String CUSTOMER_ID_SERVER_KEY = "customer_id";
	/**
	 * The text of this key differs from DRIVER_ID_KEY's, and server keys are matched character for
	 * character, so the two are not interchangeable.
	 */
	public static final String DRIVER_ID_SERVER_KEY = "dirver_id";
	public static final String DRIVER_ID_KEY = "driver_id";
	public static final String REQUEST_ID_SERVREKEY = "request_id";

	public static final String CUSTOMERID = "customerID";

	public static final String BOOKTAXI_SUCCESS = "booksuccess";
	public static final String BOOKTAXI_RESPONSE_ERROR = "booktaxierror";
	public static final String RESPONSE_ERROR = "response_error";
	public static final String NETCONNECTION_ERROR = "netconnection_error";
	public static final String MESSAGE_RESPONSE_ERROR = "msg_error";
	public static final String MESSAGE__SUCCESSS = "message_succ";

	// For Registration
	public static String REGISTRATION_RESPONSE = "";
	/**
	 * Not final, unlike the keys above, so any class can overwrite it, and readers see only the
	 * most recent assignment or the empty starting value.
	 */
	public static String VERIFICATION_RESPONSE = "";

	public static final int MISMATCH_CREDENTIALAS = 10000019;

	/**
	 * BASEURL plus a script name, so this resolves to that script under the admin1/webservices
	 * path; the same concatenation rule holds for every BASEURL-based address in this class.
	 */
	public static final String SEC_CODE_URL = BASEURL
			+ "ng_customer_verify_code.php";
	public static final String CLEAR_PENDING_REQUEST = BASEURL
			+ "customer-clear-pending-requests.php";

	// For Pick up address request code
	public static final int REQUESTCODE_FOR_PICKUPADDRESS = 1002;
	public static final String PICKUPADD_INTENT_KEY = "pickup_key";

	public static final String DESSTINATIONADD_INTENT_KEY = "destination_add";
	public static final int REQUESTCODE_FOR_FAVOURITE_DESTINATION = 10090;
	public static final int REQUESTCODE_ADDTO_FAVOURITE_DESTINATION = 100090;
	public static final int REQUESTCODE_FOR_SEEALL = 1000090;
	// By Constant for onBoard
	public static final int REQUESTCODE_ONBOARD = 1009;
	public static final int REQUESTCODE_FORMESSAGING = 1027;
	public static final String MYSHAREDPREFERENCE = "myshared_prefernces";
	public static final int DEFAULT_RADIUS_VALUE = 100;
	public static final int REQUEST_CODE_FOR_CANCEL_TRIP = 1001;
	public static final String FROM_WHERE = "from_twiter";
	public static final int REQUEST_CODE_FOR_TRIPHISTORY = 10027;
	public static final int REQUEST_CODE_FOR_TWITTER = 1090;
	public static final String CUSTOMER_REORDER_JOURNEY = BASEURL
			+ "customer_pickup_re.php";
	/**
	 * 50 * 1000 is computed as an int, 50000, then widened to long; both factors are small, so no
	 * overflow occurs before widening.
	 */
	public static final long minTime = 50*1000;
	public static final int REJECT_STATUS = 3;
	public static final String ISEDIT = "isedit";
	public static final String CLIKED_POSITION = "clicked_position";
	public static final String FAV_DESTI = "fav_desti";
	public static final int REQUEST_CODE_OPTION = 112;

	// For showing map
	public static final String MAP_RATING_KEY = "rating";
	public static final String MAP_FIRSTNAME_KEY = "name";
	public static final String MAP_PROFILEPIC_KEY = "profilepic";
	public static final String MAP_MOBILE_KEY = "mobile";
	public static final String MAP_FAVOURITE_KEY = "isfav";
	public static final String MAP_DRIVER_KEY = "driverID";
	public static final String MAP_LASTNAME_KEY = "lastname";
	public static final String PICKUP_LAT_INTENT_KEY = "pickLat";
	public static final String PICKUP_LONGI_INTENT_KEY = "pickLon";
	public static final String DESTINATION_LAT_INTENT_KEY = "destinationLat";
	public static final String DESTINATION_LONGI_INTENT_KEY = "destinationkLon";
	public static final String DESTI_NAME = "desti_name";
	public static final String SAVE_DESTI_SIZE = "save_desti_size";
	public static final String DRIVERLIST_SIZE_INTENT_KEY = "drver_list_size";
	public static final String MAP_THUMBNAIL_KEY = "thumbnail";
	/**
	 * Points at the host root rather than the webservices path that BASEURL names, and uses http
	 * rather than https.
	 */
	public static final String THUMBNAIL_BASEURL = "http://ride-service.example/";
	public static final String CUSTOMER_CONFIRM_ARIVAL_URL = BASEURL
			+ "customer-confirm-arrival.php";
	public static final String CUSTOMER_FORGOT_PASSWORD_PIN = BASEURL
			+ "ng_forgot_password.php";
	public static final String CUSTOMER_UPDATE_FORGOT_PASSWORD = BASEURL
			+ "ng_customer_change_forgot_password.php";
	public static final String CUSTOMER_CHANGE_PHONE_NUMBER_PIN = BASEURL
			+ "ng_customer_change_phone_number.php";
	public static final String CUSTOMER_CHANGE_PHONE_NUMBER = BASEURL
			+ "ng_customer_update_phone_number.php";

	public static final String CUSTOMER_JOURNNEY_COMPLETE_URL = BASEURL
			+ "customer-journey-complete.php";
	public static final String CUSTOMER_JOURNEY_FEEDBACK_URL = BASEURL
			+ "customer-journey-feedback.php";
	public static final String CUSTOMER_PROFILE_URL = BASEURL
			+ "ng_customer_update.php";
	public static final String CUSTOMER_NO_RESPONSE_URL = BASEURL
			+ "customer-noshow-responce.php";
	public static final String GET_CREDITCARD_BY_ID = BASEURL
			+ "get_customer_creditcard_by_id.php";
	public static final String VERIFY_COUPON_URL = BASEURL
			+ "verify_customer_coupon.php";
	public static final String GET_COUPON_INFO_URL = BASEURL
			+ "get_customer_coupon_info.php";
	public static final String CUSTOMER_REGISTER_URL = BASEURL
			+ "customer-registeration.php";
	public static final String LOGOUT_URL = BASEURL
			+ "ng_customer_logout.php";
	public static final String FORGET_PASSWORD_URL = BASEURL
			+ "forgot-password.php";
	public static final String GET_CARD_TYPES_URL = BASEURL
			+ "get_creditcard_types.php";
	public static final String AUTHORIZE_PAY_URL = BASEURL
			+ "ng_authorize_credit_pay.php";
	public static final String PROMO_CODE_URL = BASEURL
			+ "ng_promocode.php";
	public static final String SYETEM_CONFIGURATION_URL = BASEURL
			+ "set-app-configuration.php";
	/**
	 * Written out in full instead of built from BASEURL, so it gives the same address as
	 * SYETEM_CONFIGURATION_URL only while BASEURL keeps its present value.
	 */
	public static final String GET_APP_DATA_URL = "https://ride-service.example/admin1/webservices/set-app-configuration.php";
	public static final String GET_CREDITCARD = "https://ride-service.example/admin1/webservices/get_customer_creditcard.php";
	/**
	 * Gives the same full address as CUSTOMER_REGISTER_URL but is spelled out literally, so
	 * editing BASEURL changes that field and not this one.
	 */
	public static final String REGISTRATION_URL = "https://ride-service.example/admin1/webservices/customer-registeration.php";
	public static final String LOGIN_URL = "https://ride-service.example/admin1/webservices/customer-login.php";
	public static final String GET_BOOK_TAXI_URL = "https://ride-service.example/admin1/webservices/customer-pickup-request.php";

	/**
	 * Like the other fully written URLs through GET_NEARBYTAXI_URL, this one does not change when
	 * BASEURL is edited; those addresses must be edited one by one.
	 */
	public static final String GET_SEARCH_TAXI_URL = "https://ride-service.example/admin1/webservices/search_for_driver_range.php";
	public static final String GET_CUSTOMER_TRIP_HISTORY = "https://ride-service.example/admin1/webservices/customer-pickup-history.php";
	public static final String GET_TAXIS = "https://ride-service.example/admin1/webservices/ng_taxi_info.php";
	public static final String GET_REQUEST_STATUS ="https://ride-service.example/admin1/webservices/customer-pickup-status.php";
	public static final String GET_DRIVER_LOCATION = "https://ride-service.example/admin1/webservices/customer-get-driver-location.php";
	public static final String CREDIT_CARDS_URL = "https://ride-service.example/admin1/webservices/ng_credit_card_selection.php";
	public static final String INSERTORUPDATE_CREDIT_CARD_URL = "https://ride-service.example/admin1/webservices/ng_credit_card.php";
	public static final String DELETE_CREDIT_CARD_URL = "https://ride-service.example/admin1/webservices/ng_delete_credit.php";
	
	public static final String MESSAGE_SEND_URL ="https://ride-service.example/admin1/webservices/customer-message-send.php";
	public static final String MESSAGE_RECIEVE_URL = "https://ride-service.example/admin1/webservices/message-receive.php";
	public static final String MESSAGE_SERVREKEY = "message";
	public static final String CANCEL_TRIP_URL = "https://ride-service.example/admin1/webservices/customer-pickup-cancel.php";
	public static final String NEW_MESSAGE_RECIEVE_URL = "https://ride-service.example/admin1/webservices/new_chate_receive.php";
	public static final String NEW_MESSAGE_CHAT = "https://ride-service.example/admin1/webservices/new_chate_send.php";
	
	public static final String POST_RATING_URL = "https://ride-service.example/admin1/webservices/customer-rating-taxi.php";
	public static final String UPDATE_PASSWORD_URL = "https://ride-service.example/admin1/webservices/ng_customer_change_password.php";
	public static final String DEFAULT_CREDIT_CARDS_URL = "https://ride-service.example/admin1/webservices/ng_credit_card_default.php";
	public static final String GET_FAVOURITE_TAXI_LIST = "https://ride-service.example/admin1/webservices/";
	public static final String GET_TAXI_SUGGESTION_URL = "https://ride-service.example/admin1/webservices/customer-seat-available.php";
	public static final String GET_ISFAVOURITE_URL = "https://ride-service.example/admin1/webservices/customer-favorite-taxi.php";
	public static final String GET_ONLINE_DRIVERS_URL = "https://ride-service.example/admin1/webservices/get_drivers_list.php";
	public static final String SEND_ORDER_RECEIPT_URL = "https://ride-service.example/admin1/webservices/customer_send_order_receipt.php";
	public static final String GET_NEARBYTAXI_URL = "https://ride-service.example/admin1/webservices/get-nearby-taxies.php";
	public static final int DISTANCE_OF_DRIVER= 100;

	public static final int DIALOG_NO_DESTINATION_SELECTED = 520;
	public static final int DIALOG_ERROR_PICKUP_LOCATION = 641;
	public static final int REQUESTCDE_GET_TRIP_START = 110;
	public static final int DIALOG_ALERT_LOGIN = 108;
	/**
	 * A nested enum is implicitly static, so it can be used as Constant.HTTP_REQUEST_TYPE without
	 * an instance; it offers only POST and GET.
	 */
	public static enum HTTP_REQUEST_TYPE{
		POST,
		GET
	}
	
	
	// Status Codes
	public static final int INITIAL_STATUS = 0;
	/**
	 * The trip status numbers are not declared in numeric order: 0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11
	 * and 15 appear here, and 3 is REJECT_STATUS, declared further up; each value must stay
	 * distinct, because a status is told apart from the others only by its number.
	 */
	public static final int DRIVER_ACCEPT_STATUS = 1;
	public static final int DRIVER_CANCEL_WITHOUT_NO_SHOW = 4;
	public static final int IN_TRANSIT = 2;
	public static final int DRIVER_ARRIVED = 6;
	public static final int CUSTOMER_CANCEL = 5;
	public static final int DRIVER_CANCEL_WITH_NO_SHOW_STATUS = 7;
	public static final int CUSTOMER_ONBOARD = 8;
	public static final int IN_JOURNEY = 9;
	public static final int CUSTOMER_PAYMENT = 10;
	public static final int JOURNEY_COMPLETE = 15;
	public static final int CANCEL_BY_DISPATCHER =11;
	
	
	public static final int LATITUDE = 0;
	public static final int LONGITUDE = 0;
	public static final int SHOWDAILOG = 107;
	public static final int CANCEL_BY_DRIVER_DIALOG = 109;
	public static final int CANCEL_TRIP_DRIVER_DAILOG = 111;
	public static final String ON_REGISTRERED = "onRegistrered";

	
	// for actiuvity
	
	
	public static final int REQUESTCODE_FORDETAIL = 105;
	public static final int DIALOG_ONBOARD = 1019;
	public static final int DIALOG_FOR_CANCELED_BY_DISPATCHER = 1020;
	public static final int DIALOG_ALERT_ALL_ENTRIES_CLEAR = 115;
	public static final int DIALOG_NO_SHOW_REPLY = 116;
	public static final int DIALOG_PUSH_MESSAGING = 118;
	public static final int DIALOG_TAXI_IN_RANGE = 119;
	public static final int DIALOG_NOTAXI_FOUND = 10019;
	public static final int DIALOG_FOR_TUTORIALS = 100019;
	public static final int DAILOG_CHANGE_ORDER = 113;
	
	
	/**
	 * Has no initializer, so it is null until some code assigns it, and anything that reads it
	 * first must handle null.
	 */
	public static NotificationManager mNotificationManager;
	
	
	// for push notification
	public static final int PUSHTYPE_DRIVER_ACCEPT = 0;
	/**
	 * Push types run from 0 through 7 without gaps, one code for each kind of push message, so a
	 * new kind needs the next free number, 8.
	 */
	public static final int PUSHTYPE_DRIVER_CANCEL = 1;
	public static final int PUSHTYPE_DRIVER_CANCEL_WITH_NOSHOW = 2;
	public static final int PUSHTYPE_DRIVER_IS_IN_RANGE = 3;
	public static final int PUSHTYPE_FOR_MESSAGE = 4;
	public static final int PUSHTYPE_FOR_UNLOADEDBY_DRIVER = 5;
	public static final int PUSHTYPE_FOR_DRIVER_CRASHED = 6;
	public static final int PUSHTYPE_FOR_LOGGED_OUT = 7;
	
	
	// for zip code
	public static String PICKUP_ZAIPCODE = " ";
	/**
	 * Both zip code fields start as a single space, not an empty string, so isEmpty() on them is
	 * false until something replaces the value.
	 */
	public static String DESTINATION_ZAIPCODE = " ";
	
	/**
	 * Coordinates start at 0.0, 0.0, which is itself a valid point on the equator, so an unset
	 * location cannot be told apart from a real one by value alone.
	 */
	public static double PICKUP_LOCATION_LATITUDE = 0.0;
	public static double PICKUP_LOCATION_LONGITUDE = 0.0;
	
	public static double DESTINATION_LOCATION_LATITUDE = 0.0;
	public static double DESTINATION_LOCATION_LONGITUDE = 0.0;
	
	// for twitter
		public static final String SUBJECT = "feedback";
		
		public static final String CONTACT_US_MAIL = "support@ride-service.example";
		
		public static final String Twitter_FIRST_NAME = "first_name";
		public static final String Twitter_LAST_NAME = "last_name";
		public static final String Twitter_SCREEN_NAME = "screen_name";
		public static final String Twitter_LOCATION = "location";
		
		
		public static boolean isTwitt = false;
		
		
		// for new values
		
		public static String regID;
		
		/**
		 * Mutable strings with non-empty defaults, so a reader sees "pickup", "destination" or
		 * "all" until something writes a new value.
		 */
		public static String PICKUP_LOCATION_ADDRESS = "pickup";
		public static String DESTINATION_LOCATION_ADDRESS = "destination";
		public static String taxi_type = "all";
	
		
		public static String no_of_seats ="";
		
		public static String driverid = "";
		
		public static boolean isfrom = true;
		
		public static boolean frommap= true;
		
		/**
		 * Several flags here are kept as strings holding digits ("1", "0"), while similar flags
		 * below are ints; compare the string ones with equals(), since == compares object
		 * identity.
		 */
		public static String PAYMENT_METHOD = "1";
		public static String ORDER_RATE = "1";
		public static String SEARCH_TAXI_RESP= "";
		public static String ADDITIONAL_NOTES = "";
		public static String TIP = "";
		public static String BABY_SEAT = "0";
		public static String FARE = "";
		public static String PICKUP_TIME = "";
		/**
		 * Defaults to one taxi per order; the int flags that follow start at 0 and hold whatever
		 * value was last written.
		 */
		public static int NO_TAXIS = 1;
		public static int ISCREDIT_CARD = 0;
		public static int IS_VAN_IS_TICKED = 0;
		public static int IS_VAN_AMOUNT_IS_ADDED = 0;
		public static int IS_HYBRID_IS_TICKED = 0;
		public static int IS_ORDER_FOR_TWOTAXI = 0;
		public static String IS_ECOTAXI = "0";
		public static int ISDRIVER_IS_LATE = 0;
		
		public static int IS_MY_MIND_CHANGE = 0;
		public static int ISDRIVER_NOT_ON_MAP = 0;
		public static int IS_FARE_IS_EXPENSIVE = 0;
		
		
		public static int driverListSize = 0;
		/**
		 * Starts at 0 and, being a plain mutable static, keeps any later value until something
		 * overwrites it or the process ends.
		 */
		public static int ONBOARD_SUCCESS = 0;
		
		public static int IS_DESTINATION_IS_BLANK = 0;
		
		public static String TRIP_ID = "";
		public static String PICKUP_LOCATION = "";
		public static String DEST_LOCATION = "";
		public static String TOTAL_TRAVEL_TIME = "";
		public static String BOOK_TAXI_FARE = "";
	
		public static String ESTIMATED_TRIP_FARE = "";
		
		public static boolean LOGIN_FROM_BOOKING = false;
		
		public static int ISFROM_MAP_IT = 0;
		
		public static int ISFROM_MAP_PICKUP = 0;
		
		public static boolean IS_LOADMORE = true;
		
		public static int ISNOT_DUPLICATE = 0;
		
		public static boolean BookTaxionPause = false;
		
		
		/**
		 * Each from_push counter starts at 0 and is shared by every class in the process, so a
		 * value written while one push is being handled remains visible until something resets it.
		 */
		public static int from_push_DRIEVER_ACCEPT_ORDER = 0;
		public static int from_push_DRIVER_CANCEL = 0;
		public static int from_push_MESSAGE = 0;
		
		public static int from_push_DRIVER_CANCEL_WITH_NOSHOW = 0;
		public static int from_push_unloaded = 0;
		public static int from_push_taxirange = 0;
		
		public static int from_push_drivercrashed = 0;
		public static int from_push_logged_out = 0;
		
		/**
		 * The two fields hold different numbers, 1234 and 123, so they never collide if they are
		 * used as the same kind of identifier.
		 */
		public static int id_drivercrashed_notification = 1234;
		public static int id_loggedout_notification = 123;
		
		public static boolean IN_MESSAGING_ACTIVITY = false;
		
		
		public static boolean ISACTIVITYIN_BAKGROUND = false;
		
		
		/**
		 * Starts true, unlike IN_MESSAGING_ACTIVITY and ISACTIVITYIN_BAKGROUND, which start false.
		 */
		public static boolean ISMESSAGEACTIVITY_INPAUSE  = true;
	
		
		public static String CUSTOMER_ID_PREFERNCE_KEY = "a";
		public static String BOOKING_REQUEST_ID_SHAREDPREFERENCE_key = "bookingRequestid";
		public static String TRIP_DRIVERS_ID_IN_SHARED_PREFERNCES = "";
		public static String TRIP_START_STATUS_SHAREDPREFERENCE_key = "";
		public static String ACCEPTED_DRIVERID_SHAREDPREFERENCE_key = "accepted_driverid";
		public static String CANCELED_DRIVERID_SHAREDPREFERENCE_key = "canceled_driverid";
		
		/**
		 * These preference key names are mutable statics rather than finals, so a write from any
		 * class changes the key every later reader uses.
		 */
		public static String CANCEL_WITH_NOSHOW_DRIVERID_SHAREDPREFERENCE_key = "cancel_with_show_driverid";
		
		//  for push notification
		public static String PUSH_FROM_DRIVER_CANCEL = "from_driver_cancle";
		public static String PUSH_FROM_DRIVER_CANCEL_NO_SHOW = "from_driver_cancel_no_show";
		public static String PUSH_FOR_MESSAGING = "push_for_messaging";
		public static String PUSH_FROM_DRIVER_UNLOADED = "uloaded_driver";
		public static String PUSH_FOR_DRIVER_IN_RANGE = "driver_in_range";
		
		public static String PUSH_FROM_DRIVER_CRASH = "from_driver_crash";
		public static String PUSH_FROM_LOGGED_OUT = "from_logged_out";
		
		
		public static boolean DRIVER_CRASH_REORDER = false;
		
		
		public static int OFF_BOARD_TIMER_WITH_DESTINATION = 0;
		public static int DEFAULT_TIMER_TO_CHECK_CUS_DRIVER_DISTANCE = 60;
		
		public static String IS_FIRST_TIME_SHAREDPREFERENCE_key = "is_first_time";
		public static String IS_FIRST_TIME_Reciever_SHAREDPREFERENCE_key = "is_reciever_first_time";
		
		/**
		 * Static fields are initialized in textual order, yet APP_ID, declared further down, is a
		 * compile-time constant that is inlined here, so this constructor receives the literal
		 * rather than null.
		 */
		public static Facebook facebook = new Facebook(Constant.APP_ID);
		
		
		/**
		 * 900 seconds is 15 minutes.
		 */
		public static final int OFF_BOARD_TIMER_WITHOUT_DESTINATION = 900; // time value is in second
		public static final int OFFBOARD_DISTANCE_FOR_CUSTOMER_DRIVER = 50; // distance  isin metters
		
		
		/**
		 * Qualified as Constant.BASEURL, but it is the same compile-time constant, so the
		 * concatenation is folded just as for the unqualified fields.
		 */
		public static final String CANCEL_PICKUP_DRIVER = Constant.BASEURL
				+ "customer-pickup-driver-cancel.php";

		public static String FORGET_PASS_RESPONSE = "";
		
		public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
		
		public static final String DRIVER_CRASHED_REORDER_URL = BASEURL
				+ "customer_crash_reorder.php";
		
		
		/**
		 * Starts as null rather than an empty array, so any loop over it must check for null
		 * first.
		 */
		public static String[] CardTypes = null;
		
		
		/**
		 * Holds a digit string while SUCCESS below holds a word, so the two cannot be compared
		 * with each other; each is checked against its own kind of value.
		 */
		public static String ADD_CREDIT_CARD_SUCCESS = "0";
		public static final String SUCCESS = "success";

		/**
		 * The three authorization fields are separate statics with no shared lock, so an id, flag
		 * and amount written one after another can be read in a half-updated state.
		 */
		public static String AUTHORIZATION_ID = "";
		public static boolean AUTHORIZATION_DONE = false;
		public static String AUTHORIZATION_AMT = "";
		
		/**
		 * Starts as null and is replaced only by assignment, so readers must check for null before
		 * using it.
		 */
		public static NewOtherDriver NEAREST_DRIVER = null;

}
