/*
 * Loads the app's stored settings, ad and premium flags, run counters and device facts from the
 * "prefs.xml" SharedPreferences into mostly static fields, and builds the query strings that tell
 * the server about this install. The constructor must run first, because it assigns the shared
 * prefs handle and fills every value the static helpers and the URL builders read. Later calls to
 * the static setters and counters update a field and write it back under the same key, so the next
 * construction reloads the current value. Network type and connectivity are cached in static
 * counters between calls.
 */
package com.sellelor.webviewapp.ui.onboarding;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.sellelor.webviewapp.R;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Mixes per-instance state (HTTP clients, ad and festival strings, memoryClass) with static state
 * shared across the whole process, so each new instance overwrites the static values with what is
 * stored at that moment.
 */
public class BaseValues {
	private static final String TAG = "BaseValues";
	AsyncHttpClient client;
	SyncHttpClient syncClient;
	/**
	 * Null until the first constructor call; static helpers that use it without a try block throw
	 * NullPointerException if called earlier.
	 */
	public static SharedPreferences prefs;
	static public int repeatedRun = 0,runcount = 0,favcount = 0,skiped_signin = 0;
	static public int runlimit = 5,maxtrials = 5,firsttime = 0,splash_id = 0;
	public static int total_appload = 2;
	/**
	 * Both are set from maxtrials during class initialisation, so they start at 5; the constructor
	 * later reloads maxtrials (default 8) but does not touch these two, and trialLeftPrint is
	 * reloaded separately.
	 */
	static public int trialLeft1 = maxtrials,trialsUsed = 0,trialLeftPrint = maxtrials;
	public Boolean fb_logged_in = false,google_logged_in = false,gcm_bool = false;
	public static boolean logged_in = false,firstPersonalItem;
	public static Boolean first_fork = false,firstWearNotification = false,mealPlanCreated = false;
	static public boolean mFirstFavLoad = true,refresh_favourites = false,mNewAppLoad = true;
	public static int offlineAdMaxCount = 15,networkAdMaxCount = 7;
	public static float rating = 0;
	public static String user_name = "",user_pic_url = "",user_cover_pic = "",user_email = "";
	public static String cookBkId = "default";
	public String push_message = "";
	public String adImg = "",adText = "",adDeeplink = "",adPackage = "";
	boolean img_loader_intitiated = false;
	public String festivalImg = "", festivalText = "", festivalAppIcon = "",festivalColor = "", endDate = "", startDate = "";
	public static boolean premium = false,festivalSplash = false,removeads_IAP = false,premiumOptionAvailable = false, imageuploaded = false;
	public static boolean isPhone = true,popupAdEnabled = false;
	public static String version ="",simcountry = "US",selected_language = "en",phoneLang = "",devid = "DefaultID1",possibleEmail = "",packageName = "",
							country = "US",appnameTitle = "",mealplanTitle = "",imageuploadTitle = "",shoppingListTitle = "en",favouritesTitle = "",collectionsTitle = "",
							forksTitle = "",reviewTitle = "",languageTitle = "",settingsTitle = "",privacyTitle = "",feedbackTitle = "",
			sheduleMealTitle = "",premiumTitle = "";
	public static int versioncode = 0,osversionnumber = 16;
	public static String appname = "",referalId = "";
	public int memoryClass = 100;
	private static FirebaseAnalytics mFirebaseAnalytics;
	public static String monthlyPrice = "",annualPrice = "",monthlyID = "",annualID = "";
	Context mContext;
	/**
	 * Starting values that the constructor can only lower, depending on device type and memory
	 * class.
	 */
	public static int catlimit = 21,homelimit = 28;
	public static String networkClass = "unknown";
	public static boolean enableNativeAd = false,enableStarRating = true,enablepushCaching = true,enableNativeAdCategory = false,enableNativeAdRecipe = false;
	public static boolean enableValidMediaBanner = false,enableNativeAdHome = false,enableIAU = false;
	public static String home_item = "home";
	public static boolean enableExitInter = false, debugging = false;
	public static String premiumID_IAP_removeads = "cookbook_removeads_iap";
	public static String priceIAP_removeads = "0",macroPrice_removeads = "0";
	public static String invite_url = "http://www.media-host.example/uploads/imgs/cooking-magic.jpg";
	public static boolean enableValidMediaBannerHome = false;
	/**
	 * "p" for phone; the constructor switches it to "t" when the is_phone resource is false. It is
	 * sent as the devtype parameter.
	 */
	static String deviceType = "p";
	public static boolean referalPremium = false;
	public static String referalPremiumValidity = "01-01-2011";
	/**
	 * Counts calls served from the cached networkClass; starting at 3 makes the first
	 * getNetworkClass call query the system.
	 */
	static int networkTry = 3;
	/**
	 * Counter for the isOnline cache; starting at 6 with lastOnline false means the first call
	 * always does a live check.
	 */
	private static int lastOnlineCheckCount = 6;
	private static boolean lastOnline = false;
	public static final String deeplinkUrlPrefix = "recipe-links.example" ;
	public static  boolean tasty = false, newTransition = true;
	public boolean keto = false ;


	/**
	 * mContext must be non-null: the first getPackageName call is outside any try block and would
	 * throw.
	 */
	public BaseValues(Context mContext) {
			try
			{
				this.mContext = mContext;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		if (!flurry_init) {
			flurry_init = true;
		}
		BaseValues.packageName = mContext.getPackageName();
		prefs = mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
		firsttime = BaseValues.prefs.getInt("tutorial", 0);
		// Defaults to an empty string, so the "default" initialiser is replaced and
		// getUrlParameters leaves out _id until setCookBkId stores an id.
		cookBkId = BaseValues.prefs.getString("cookBkId", "");
		try
		{
			keto = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		invite_url = BaseValues.prefs.getString("invite_imgurl", "http://media-host.example/uploads/imgs/cooking-magic.jpg");

		enableNativeAd = BaseValues.prefs.getBoolean("enableNativeAd", false);
		enableNativeAdHome = BaseValues.prefs.getBoolean("enableNativeAdHome", true);
		enableIAU = BaseValues.prefs.getBoolean("enableIAU", false);
		enableValidMediaBanner = BaseValues.prefs.getBoolean("enableValidMediaBanner", false);
		enableExitInter = BaseValues.prefs.getBoolean("enableExitInter", false);
		enableNativeAdCategory = BaseValues.prefs.getBoolean("enableNativeAdCategory", false);
		enableNativeAdRecipe = BaseValues.prefs.getBoolean("enableNativeAdRecipe", false);
		runlimit = BaseValues.prefs.getInt("runlimit", 5);
		maxtrials = BaseValues.prefs.getInt("maxtrials", 8);
		trialsUsed = BaseValues.prefs.getInt("trialsUsed", 0);
		trialLeftPrint = BaseValues.prefs.getInt("trialLeftPrint", 5);
		favcount = BaseValues.prefs.getInt("favcount1", 0);
		repeatedRun = BaseValues.prefs.getInt("repeatedrun", 0);
		splash_id = BaseValues.prefs.getInt("splash_id", 0);
		total_appload = BaseValues.prefs.getInt("total_appload", 2);
		offlineAdMaxCount = BaseValues.prefs.getInt("offlineAdMaxCount", 12);
		networkAdMaxCount = BaseValues.prefs.getInt("networkAdMaxCount", 5);
		push_message = BaseValues.prefs.getString("push_message", "none");
		gcm_bool = BaseValues.prefs.getBoolean("gcm_bool", false);

		// With no stored value under this key, premium reads as true.
		premium = BaseValues.prefs.getBoolean("cookbookPremiumTest", true);
		removeads_IAP = BaseValues.prefs.getBoolean("removeads_app", false);
		premiumOptionAvailable = BaseValues.prefs.getBoolean("cookbookPremiumOptionAvailable", false);
		imageuploaded = BaseValues.prefs.getBoolean("imageuploaded", false);
		first_fork = BaseValues.prefs.getBoolean("first_fork", true);
		firstWearNotification = BaseValues.prefs.getBoolean("firstWearNotification", true);
		firstPersonalItem = BaseValues.prefs.getBoolean("firstPersonalItem", true);
		monthlyPrice = BaseValues.prefs.getString("monthly", "-");
		annualPrice = BaseValues.prefs.getString("6month", "-");
		annualID = BaseValues.prefs.getString("six_month_premiumId", "-");
		monthlyID = BaseValues.prefs.getString("monthly_premiumId", "-");
		// Both clients wait up to 30000 ms (30 s) before timing out, and callers get them through
		// get_asyncObj and get_syncObj.
		this.client = new AsyncHttpClient();
		client.setTimeout(30000);
		this.syncClient = new SyncHttpClient();
		syncClient.setTimeout(30000);
		rating = BaseValues.prefs.getFloat("rating", 0);
		selected_language = BaseValues.prefs.getString("lang", "en");
		referalId = BaseValues.prefs.getString("referalid", "");
		referalPremium = BaseValues.prefs.getBoolean("referalpremium", false);
		referalPremiumValidity = BaseValues.prefs.getString("referalpremiumvalidity", "01-01-2011");
		adDeeplink = BaseValues.prefs.getString("adDeeplink", "");
		adImg = BaseValues.prefs.getString("adImg", "");
		adText = BaseValues.prefs.getString("adText", "");
		adPackage = BaseValues.prefs.getString("adPackage", "");

		festivalAppIcon = BaseValues.prefs.getString("festivalAppIcon", "");
		festivalImg = BaseValues.prefs.getString("festivalImg", "");
		festivalText = BaseValues.prefs.getString("festivalText", "");
		festivalColor = BaseValues.prefs.getString("festivalColor", "");
		startDate=BaseValues.prefs.getString("startDate", "");
		endDate=BaseValues.prefs.getString("endDate", "");
		festivalSplash = BaseValues.prefs.getBoolean("festivalSplash", false);
		osversionnumber = android.os.Build.VERSION.SDK_INT;

		premiumID_IAP_removeads = BaseValues.prefs.getString("premiumID_IAP_removeads", "cookbook_removeads_iap");
		priceIAP_removeads  = BaseValues.prefs.getString("priceIAP_removeads", "0");
		macroPrice_removeads  = BaseValues.prefs.getString("macroPrice_removeads", "0");
		try
		{
				debugging = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			PackageInfo manager = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			BaseValues.version = manager.versionName;
			BaseValues.versioncode = manager.versionCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// getUserEmail clears possibleEmail and returns an empty string, so the email parameter in
		// the built URLs is empty.
		BaseValues.possibleEmail = BaseValues.getUserEmail(mContext);
		BaseValues.appname = mContext.getPackageName();
		try
		{
			BaseValues.country = mContext.getResources().getConfiguration().locale.getCountry();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// A missing key and a stored "en" are treated the same and trigger a telephony lookup; any
		// other stored value is used as it is.
		if (BaseValues.prefs.getString("simcountry101", "en").equals("en"))
			simcountry = getUserCountry(mContext);
		else
			simcountry = BaseValues.prefs.getString("simcountry101", "en");

		phoneLang = Locale.getDefault().getLanguage();
		try
		{
			isPhone = mContext.getResources().getBoolean(R.bool.is_phone);
			if(!isPhone)
			{
				deviceType = "t";
			}  // loads value from res/values/bools.xml
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			ActivityManager mgr = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

			memoryClass = mgr.getMemoryClass();
			// The memory checks come after the tablet checks, so they win. For example, a tablet
			// with memoryClass 96 gets catlimit 18 and then 11, and homelimit 24 and then 20; a
			// phone with memoryClass 256 keeps 21 and 28.
			if(!mContext.getResources().getBoolean(R.bool.is_phone))
			{
				catlimit = 18;
			}

			if(memoryClass <= 100)
			{
				catlimit = 11;
			}

			if(!mContext.getResources().getBoolean(R.bool.is_phone))
			{
				homelimit = 24;
			}

			if(memoryClass <= 120)
			{
				homelimit = 20;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		try {
			// This first call also resets or advances the networkTry counter, which shifts when
			// the next live lookup happens.
			networkClass = getNetworkClass(mContext);

		}

		catch (Exception e)

		{

			e.printStackTrace();

		}
	}

	public AsyncHttpClient get_asyncObj()
	{
		return this.client;
	}

	public SyncHttpClient get_syncObj()
	{
		return this.syncClient;
	}


	public String getUrlParameters() {
		String param_str = "?";
		// Keys are joined with a trailing "&" so the fixed tail can follow; for example, cookBkId
		// "abc" with no purchases gives "?_id=abc&email=...".
		if (cookBkId != null && !cookBkId.isEmpty()) {
			param_str += "_id=" + cookBkId + "&";
		}

		// Any one of the three stored purchase flags is enough, and prefs.xml is read again here
		// rather than taken from cached fields, so a purchase stored after construction is
		// reflected at once.
		if(mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
		mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) ||
		mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false)) {
			param_str += "data=1&";
	}
		// Uses the same condition as above, so data=1 and datanew=1 are always added together.
		if(mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
		   mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) ||
		   mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false)) {
			param_str += "datanew=1&";
		}
		if(BaseValues.removeads_IAP) {
			param_str += "rads=1&";
		}
		// Only the network value goes through URLEncoder; the other values are concatenated as
		// stored. Calling getNetworkClass here advances its cache counter on every URL build, and
		// lang and inputlang both come from the stored "lang" key, not from selected_language.
		param_str += "email=" + possibleEmail + "&appname=" + appname + "&country=" + country + "&devid=" + devid + "&simcountry=" + simcountry + "&version=" + version + "&versioncode=" + versioncode + "&lang=" + BaseValues.prefs.getString("lang", "en") + "&inputlang=" + BaseValues.prefs.getString("lang", "en") + "&network=" + URLEncoder.encode(getNetworkClass(mContext))  + "&catlimit=" + catlimit + "&loadcount=" + total_appload + "&devtype=" + deviceType + "&osver=" + osversionnumber+"&mem="+memoryClass+"&android&n2021";
		return param_str;
	}


	/**
	 * Builds the same parameters as getUrlParameters but starts each pair with "&" and has no
	 * leading "?", so the result can be appended to a URL that already has a query string.
	 */
	public String append_UrlParameters() {
		String param_str = "";
		if (cookBkId != null && !cookBkId.isEmpty()) {
			param_str += "&_id=" + cookBkId;
		}
		if(mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
				mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) ||
				mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false)) {
			param_str += "&data=1";
		}

		if(mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
				mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) ||
				mContext.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false)) {
			param_str += "&datanew=1";
		}
		if(BaseValues.removeads_IAP) {
			param_str += "&rads=1";
		}
		// Apart from the leading separators, this tail matches the one in getUrlParameters, so a
		// change to one list usually needs the same change in the other.
		param_str += "&email=" + possibleEmail + "&appname=" + appname + "&country=" + country + "&devid=" + devid + "&simcountry=" + simcountry + "&version=" + version + "&versioncode=" + versioncode + "&lang=" + BaseValues.prefs.getString("lang", "en") + "&inputlang=" + BaseValues.prefs.getString("lang", "en") + "&network=" + URLEncoder.encode(getNetworkClass(mContext)) + "&catlimit=" + catlimit + "&loadcount=" + total_appload + "&devtype=" + deviceType + "&osver=" + osversionnumber+"&mem="+memoryClass+"&android&n2021";
		return param_str;
	}


	/**
	 * Returns whether a network connection is available, reusing the last online result
	 * while the check counter allows it unless absoluteTime is set
	 */
	public static boolean isOnline(Context context, boolean absoluteTime) {
		try {
			// The cached answer is used only when absoluteTime is false, the counter is at least 5
			// and the last result was online. Every live check below resets the counter to 0.
			if (!absoluteTime && lastOnlineCheckCount >= 5 && lastOnline) {
				lastOnlineCheckCount++;
				return lastOnline;
			}
			ConnectivityManager maConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = maConnectivityManager.getActiveNetworkInfo();
			// A null active network, which the platform reports when nothing is connected, counts
			// as offline.
			lastOnline = activeNetwork != null && activeNetwork.isConnected();
			lastOnlineCheckCount = 0;
			return lastOnline;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null ConnectivityManager, is reported as online.
			return true;
		}
	}


	public static String getNetworkClass(Context context) {
		try {
			// The cached value is returned while networkTry is 0 or 1. Starting from 3, the calls
			// go: live lookup (networkTry set to 0), cached (now 1), cached (now 2), then live
			// again because 2+1 is not below 3.
			if(networkTry+1 < 3)
			{
				networkTry++;
				return networkClass;
			}
			else
			{
				try
				{
					networkTry = 0;
					// Stays lowercase "unknown" when there is no active network, or when it is
					// neither Wi-Fi nor mobile.
					String NetworkClass = "unknown";
					ConnectivityManager maConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = maConnectivityManager.getActiveNetworkInfo();
					if (activeNetwork != null) {
						if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
							NetworkClass = "wifi";
						else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
							TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
							int networkType = mTelephonyManager.getNetworkType();
							switch (networkType){

								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_CDMA:
								case TelephonyManager.NETWORK_TYPE_IDEN:
									NetworkClass = "2G";
									break;
								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_1xRTT:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
								case TelephonyManager.NETWORK_TYPE_EHRPD:
									NetworkClass = "3G";
									break;
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_HSUPA:
								case TelephonyManager.NETWORK_TYPE_HSPA:
								case TelephonyManager.NETWORK_TYPE_HSPAP:
									NetworkClass = "3G";
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									NetworkClass = "4G";
									break;
								default:
									// Mobile types not listed above give a capitalised "Unknown",
									// unlike the lowercase default used when there is no network.
									NetworkClass = "Unknown";
							}
						}
					}


					networkClass = NetworkClass;

				}
				catch (Exception e)
				{
					e.printStackTrace();
					// On failure the previous cached class is kept, but networkTry has already
					// been reset to 0.
					return networkClass;
				}
				return networkClass;
			}



		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return networkClass;
	}


	/**
	 *opens url in chrome or firefox
	 * @param url
	 * @param mContext
	 */

	public static void openInChrome(String url, Context mContext) {
		// Pinning the intent to the Chrome package makes startActivity throw when Chrome cannot
		// handle it, and that exception is what sends control to the Firefox fallback.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setPackage("com.android.chrome");
			mContext.startActivity(intent);


		} catch (Exception e1) {
			e1.printStackTrace();

			// The fallback targets a fixed Firefox component and passes the URL both as an
			// "--url=" argument and as the intent data. FLAG_ACTIVITY_NEW_TASK lets it start from
			// a non-activity context, and any further failure is only logged.
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				final ComponentName cn = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
				intent.setComponent(cn);
				intent.setAction("org.mozilla.gecko.BOOKMARK");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("args", "--url=" + url);
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void setFirstFork(Boolean value)
	{
		try
		{
			// The preference is written before the field, so if prefs is still null the exception
			// is caught and first_fork keeps its old value.
			BaseValues.prefs.edit().putBoolean("first_fork", value).apply();
			first_fork = value;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	private static String getUserCountry(Context mContext) {
		try {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// Only a two-letter code is accepted, and it is lower-cased with Locale.US so the
			// result does not depend on the device locale.
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			}
			// network country is only used on non-CDMA phones
			else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Falls back to the current simcountry field, which is "US" until something else is
		// assigned.
		return simcountry;
	}
	public static void IncrRuncount() {
		try {
			runcount++;
			// The test is for exactly 6, so repeatedRun grows once per run of six calls until
			// ResetRuncount sets runcount back to 0.
			if (runcount == 6) {
				repeatedRun++;
				prefs.edit().putInt("repeatedrun", repeatedRun).apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static int getruncount() {
		return runcount;
	}

	public static int getsplashid() {
		return splash_id;
	}

	public static void setsplash_id(int value) {
		splash_id = value;
		// Unlike setFirstFork this is not wrapped in a try block, so it throws if the constructor
		// has not yet set prefs.
		prefs.edit().putInt("splash_id", value).apply();
	}

	/**
	 * Increments Number Of Trials used
	 */
	public static void IncrementTrialsUsed() {
		// There is no upper bound, so callers compare the result against maxtrials themselves.
		trialsUsed++;
		prefs.edit().putInt("trialsUsed", trialsUsed).apply();
	}

	/**
	 * Decrements The Number Of Print Trials Left By 1
	 */
	public static void DecrementTrialsCountPrint() {

		// The value never goes below 0, and nothing is written to prefs once it reaches 0.
		if (trialLeftPrint > 0) {
			trialLeftPrint -= 1;
			prefs.edit().putInt("trialLeftPrint", trialLeftPrint).apply();

		}

	}

	/**
	 * Sets and stores BaseValues.cookBkId
	 * @param id New CookBkId
	 */
	public static void  setCookBkId(String id) {
		// The new id is used by the next getUrlParameters or append_UrlParameters call, which then
		// adds the _id parameter when the id is non-empty.
		cookBkId = id;
		prefs.edit().putString("cookBkId", cookBkId).apply();
	}
	/**
	 * Decides whether the dialog should be shown, based on the run counts and the run limit
	 *
	 * @return boolean
	 */
	public static boolean DialogCondition() {

		// A runlimit of -1 or -2 marks a mode set by setRunlimit(0) or setRunlimit(2). For
		// example, favcount 3, runlimit 5 and runcount 5 meet the first branch and return true.
		if (BaseValues.favcount >= 3 && BaseValues.runlimit != -1 && BaseValues.runlimit != -2&& runcount >= BaseValues.runlimit) {

			return true;
		} else if (repeatedRun >= 5 && BaseValues.runlimit != -1 && BaseValues.runlimit != -2 && BaseValues.runlimit == 5) {
			repeatedRun = 0;
			prefs.edit().putInt("repeatedrun", repeatedRun).apply();
			return true;
		} else if (repeatedRun >= 12 && BaseValues.runlimit == -1) {
			return true;
		}
		else if (repeatedRun >= 14 && BaseValues.runlimit == -2) {
			return true;
		}
		else if (runcount >= 40) {
			return true;
		}

		return false;
	}

	/**
	 * Resets The Number of times your application run to zero
	 */
	public static void ResetRuncount() {
		runcount = 0;
	}

	/**
	 * Updates and stores the run limit
	 * @param value  0, 1 or 2
	 * 0: resets the repeated run count and sets the run limit to -1
	 * 1: triples the run limit (or sets it to 25 if it was -1 or -2) and resets the run count
	 * 2: resets the repeated run count and sets the run limit to -2
	 */
	public static void setRunlimit(int value) {

		// Any value other than 0, 1 or 2 leaves the counters alone and only stores runlimit again.
		if (value == 0) {
			repeatedRun = 0;
			prefs.edit().putInt("repeatedrun", repeatedRun).apply();
			runlimit = -1;
		}

		else if (value == 1) {
			// For example, a runlimit of 5 becomes 15 and then 45 on later calls, while the -1 and
			// -2 modes are replaced by 25.
			if (runlimit != -1 && runlimit != -2)
				runlimit *= 3;
			else
				runlimit = 25;
			ResetRuncount();
		}
		else if (value == 2){

			repeatedRun = 0;
			prefs.edit().putInt("repeatedrun", repeatedRun).apply();
			runlimit = -2;
		}

		prefs.edit().putInt("runlimit", runlimit).apply();
	}

	/**
	 * Returns the current run limit
	 */
	public static int runlimit() {

			// This method shares the field's name, so callers can use it in place of reading
			// BaseValues.runlimit directly.
			return runlimit;

	}

	public static void incr_Total_appload()
	{
		// The stored default is 2, and the value is sent as the loadcount parameter in both URL
		// builders.
		total_appload = total_appload + 1;
		prefs.edit().putInt("total_appload", total_appload).apply();
	}




	/**
	 * Returns is default Language Is Selected or not
	 *
	 * @return boolean
	 */

	public static Boolean isLanguageSet() {
        Boolean defaultvalue = false;
        // Only setLanguage sets this to true, and nothing shown sets it back to false.
        return prefs.getBoolean("language_set", defaultvalue);
	}

	public static void  setLanguage(String language) {

		// The flag is written only the first time; the language itself is stored on every call.
		if (!isLanguageSet())
			prefs.edit().putBoolean("language_set", true).apply();

		prefs.edit().putString("lang", language).apply();
		selected_language = language;
	}

	/**
	 * is first time oF running app OR not
	 *
	 * @return Boolean
	 */
	public static Boolean isFirstRun() {
		// Nothing shown here writes "firstrun", so the stored flag is owned elsewhere and defaults
		// to true when absent.
		return prefs.getBoolean("firstrun", true);
	}


	public static   void IncrFavCount() {
		try {
			// Reading back the stored count first keeps the field in step with prefs even if
			// another path has changed favcount1 since the constructor ran.
			favcount = prefs.getInt("favcount1", 0);
			favcount++;
			prefs.edit().putInt("favcount1", favcount).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if the app version has changed
	 */

	public static boolean appVersionChanged() {
		try {
			int latestVersionnum = prefs.getInt("latestVersion", 1);
			// A stored 1 (the default) is treated as no recorded version: the current versioncode
			// is saved and no change is reported. For example, with 41 stored and versioncode 42,
			// the call stores 42 and returns true, and the next call returns false.
			if (latestVersionnum == 1) {
				latestVersionnum = versioncode;
				prefs.edit().putInt("latestVersion", latestVersionnum).apply();
				return false;
			}
			if (latestVersionnum == versioncode) {
				return false;
			} else {
				latestVersionnum = versioncode;
				prefs.edit().putInt("latestVersion", latestVersionnum).apply();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true if the app language has changed
	 */

	public static boolean appLanguageChanged() {
		try {
			// The default "en" means the first call reports no change for an English user, but
			// reports a change and stores the language for any other selected language.
			String latestLanguage = prefs.getString("latestLanguage", "en");
			if (latestLanguage.equals(selected_language)) {
				return false;
			} else {
				latestLanguage = selected_language;
				prefs.edit().putString("latestLanguage", latestLanguage).apply();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String getUserEmail(Context mContext) {
		try {
			// Assigns the shared field as a side effect, so possibleEmail is cleared even if a
			// caller ignores the result.
			possibleEmail = "";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


	/**
	 * The constructor sets this to true on its first run, and it stays true for the rest of the
	 * process because it is static.
	 */
	static public  boolean flurry_init = false;
}
