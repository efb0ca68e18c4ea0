/*
 * Shared static helpers that sit between the screens, the Globals application object, the local
 * DatabaseHelper store and the server. A follow or like helper first asks Globals whether its rate
 * limit allows another action and records it, then changes the in-memory and stored copies, then
 * queues the id through queueAction, which cancels a still-queued opposite action instead of
 * adding one. startServerTasks raises Globals' active flag before it reads the primary lists;
 * SyncTask posts that snapshot in the background and, back on the main thread, merges the lists
 * and only then lowers the flag. Toasts share one currentToast slot, so a new message replaces the
 * previous one.
 */
package com.oo.zensadex.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.model.RankBadge;
import com.oo.zensadex.model.UserProfile;
import com.zensadex.AboutUs;
import com.zensadex.AddQuestion;
import com.zensadex.Globals;
import com.zensadex.History;
import com.zensadex.MyZensadex;
import com.zensadex.QuestionsList;
import com.zensadex.R;
import com.zensadex.Settings;
import com.zensadex.Shop;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: toasts, input checks, dates, locations, user and badge
 * drawables, the follow and like actions with their rate limits, the queue of ids waiting for the
 * next sync in prefs "UserData", and the sync itself.
 *
 * Every queued action has two prefs keys, "<ACTION>_primary" and "<ACTION>_secondary", each a
 * comma-separated list of ids. While no sync runs (Globals.isActiveFlag() is false) ids go to the
 * primary list; while a sync runs they go to the secondary list, so nothing added during a sync is
 * cleared with what that sync sent. When the sync ends, the secondary list is moved into the
 * primary one. The changed flags (SHOP_CHANGED_FLAG_*, MY_ZENSADEX_CHANGED_FLAG_*) work the same way.
 */
public class ZensadexUtils {

	/**
	 * The toast most recently shown by these helpers, kept so the next one can cancel it.
	 */
	private static Toast currentToast = null;

	// Dates as the server writes them
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// Sync form fields and the prefs queue each is read from
	private static final String[][] SYNC_LISTS = {
		{"follow", "ADD_USER_ID_TO_QUESTION_question_id"},
		{"unfollow", "QUESTION_UNFOLLOWED_question_id"},
		{"question_deleted", "QUESTION_DELETED_question_id"},
		{"answer_deleted", "ANSWER_DELETED_answer_id"},
		{"like", "USER_ID_LIKE_answer_id"},
		{"cancel_like", "USER_ID_CANCEL_LIKE_answer_id"},
		{"unlike", "USER_ID_UNLIKE_answer_id"},
		{"cancel_unlike", "USER_ID_CANCEL_UNLIKE_answer_id"},
		{"spam_question", "SPAM_QUESTION_question_id"},
		{"spam_answer", "SPAM_ANSWER_answer_id"}
	};

	private ZensadexUtils() {}

	/**
	 * All queues, flags, profile values and counters used here live in this one private prefs
	 * file; SyncTask reads and writes it through the same call.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
	}

	/**
	 * Names the two lists of an action, e.g. keys("SPAM_ANSWER_answer_id") gives
	 * SPAM_ANSWER_answer_id_primary and SPAM_ANSWER_answer_id_secondary; startServerTasks and
	 * onPostExecute append the same suffixes themselves, so the two spellings must stay in step.
	 */
	private static String[] keys(String action) {
		return new String[] {action + "_primary", action + "_secondary"};
	}

	/* ---------- toasts ---------- */

	/**
	 * Cancels the toast on screen, if any, and remembers the given one (null just cancels).
	 */
	public static void setCurrentToast(Toast toast) {
		// Cancelling first makes a new message replace the old one at once instead of showing
		// after it.
		if (currentToast != null)
			currentToast.cancel();
		currentToast = toast;
	}

	public static void showToast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		setCurrentToast(toast);
		toast.show();
	}

	/**
	 * A long toast with the icon left of the text.
	 */
	public static void showCustomToast(Context context, int iconResId, String text) {
		// makeText supplies the long duration; its view is then replaced by a white TextView that
		// carries the icon.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		// 8 dp between icon and text and 10 dp of padding, cut down to whole pixels; at density
		// 2.0 that is 16 and 20 px.
		view.setCompoundDrawablePadding((int) dpToPx(context, 8));
		int pad = (int) dpToPx(context, 10);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(context.getResources().getColor(R.color.White));
		view.setTextColor(context.getResources().getColor(R.color.text));
		toast.setView(view);
		setCurrentToast(toast);
		toast.show();
	}

	/* ---------- input, numbers, dates ---------- */

	/**
	 * Refuses, with a toast, text that is empty or blank, shorter than 2 characters or longer
	 * than maxLength.
	 */
	public static boolean validateInput(Context context, String text, int maxLength) {
		// The lower bound uses the trimmed text, so " a  " with one visible character is refused;
		// text must not be null.
		String trimmed = text.trim();
		if (trimmed.length() < 2) {
			showCustomToast(context, R.drawable.ic_launcher, context.getString(R.string.utils_input_too_short));
			return false;
		}
		// The upper bound counts the untrimmed text, surrounding spaces included; the toast names
		// maxLength after the message.
		if (text.length() > maxLength) {
			showCustomToast(context, R.drawable.ic_launcher, context.getString(R.string.utils_input_too_long) + " " + maxLength);
			return false;
		}
		return true;
	}

	public static int parseIntOrZero(String text) {
		try {
			// Surrounding spaces are trimmed; null, decimals such as "4.2" and values beyond the
			// int range all land in the catch and give 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(String text) {
		try {
			// As in parseIntOrZero, null or text that is not a number gives 0.0.
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * True when at least n entries are true.
	 */
	public static boolean hasNthTrue(boolean[] values, int n) {
		// Counts every true entry, e.g. {true, false, true} with n 2 gives true; an empty array
		// passes only for n of 0 or less.
		int count = 0;
		for (boolean value : values) {
			if (value)
				count++;
		}
		return count >= n;
	}

	/**
	 * True when id is one of the comma-separated entries of list.
	 */
	public static boolean containsId(String id, String list) {
		if (id == null || list == null)
			return false;
		// Entries are trimmed but id is not, so "7" matches in "3, 7,12" while " 7" matches
		// nothing.
		for (String entry : list.split(",")) {
			if (entry.trim().equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Tries the full server form and, when that fails, the date alone, read as midnight in the
	 * default time zone; null or any other text fails both and gives null.
	 */
	private static Date parseDate(String date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
			} catch (Exception e2) {
				return null;
			}
		}
	}

	/**
	 * A server date as shown in rows: the time for today, otherwise the day. Text that does not
	 * parse is shown as it is.
	 */
	public static String formatDate(String date) {
		Date parsed = parseDate(date);
		if (parsed == null)
			return date;
		Calendar then = Calendar.getInstance();
		then.setTime(parsed);
		Calendar now = Calendar.getInstance();
		// Year and day-of-year must both match, so the same day number in another year still shows
		// the full date; e.g. 09:30:00 today gives 09:30, any other day dd/MM/yyyy.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(parsed);
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(parsed);
	}

	/**
	 * Whole days from the given server date until now; 0 when it does not parse.
	 */
	public static long daysSince(String date) {
		Date parsed = parseDate(date);
		if (parsed == null)
			return 0;
		// Integer division floors, so 36 hours ago counts as 1 day and 23 hours as 0.
		long days = (System.currentTimeMillis() - parsed.getTime()) / DateUtils.DAY_IN_MILLIS;
		// A date ahead of the device clock would give a negative count; it is held at 0.
		return days < 0 ? 0 : days;
	}

	/* ---------- app state ---------- */

	public static int getAppVersionCode(Context context) {
		// Any lookup failure gives 0, which checkAppState then refuses whenever min_version is
		// above 0.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A screen may start only once the user is created and the installed version is not below
	 * the version the app requires ("min_version").
	 */
	public static boolean checkAppState(Context context) {
		SharedPreferences prefs = prefs(context);
		// With both keys missing, a fresh install fails on is_user_created, while an unset
		// min_version of 0 lets any version through.
		return prefs.getBoolean("is_user_created", false)
				&& getAppVersionCode(context) >= prefs.getInt("min_version", 0);
	}

	/**
	 * The splash is due once a day: a day after "last_splash", which Splash stores when shown.
	 */
	public static boolean isSplashDue(Context context) {
		// A missing last_splash reads as 0, so the splash is due on the first run.
		return System.currentTimeMillis() - prefs(context).getLong("last_splash", 0) >= DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * The Play services check. The services the app uses are always present here.
	 */
	public static boolean checkPlayServices(Activity activity, Context context) {
		return true;
	}

	/**
	 * The screen for a drawer position: 0 ask, 1 questions (home), 2 and 3 my questions, 4 my
	 * answers, 5 profile, 6 shop, 7 settings, 8 about. Any other position gives null.
	 */
	public static Intent getActivityIntent(Context context, int position) {
		Intent intent;
		switch (position) {
			case 0:
				intent = new Intent(context, AddQuestion.class);
				break;
			case 1:
				intent = new Intent(context, QuestionsList.class);
				// CLEAR_TOP brings back a running QuestionsList and closes the screens above it
				// rather than stacking another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case 2:
			case 3:
				intent = new Intent(context, History.class);
				break;
			case 4:
				intent = new Intent(context, History.class);
				// Positions 2 and 3 open History without an extra; only position 4 passes mode 1.
				intent.putExtra("mode", 1);
				break;
			case 5:
				intent = new Intent(context, MyZensadex.class);
				break;
			case 6:
				intent = new Intent(context, Shop.class);
				break;
			case 7:
				intent = new Intent(context, Settings.class);
				break;
			case 8:
				intent = new Intent(context, AboutUs.class);
				break;
			default:
				intent = null;
				break;
		}
		return intent;
	}

	/* ---------- location ---------- */

	public static LatLng getLatLng(LocationService service) {
		// Without a service this gives (0, 0), which hasValidLocation reports as no location.
		if (service == null)
			return new LatLng(0.0, 0.0);
		// Refreshes first, so the value read is the service's latest rather than the one from its
		// previous refresh.
		service.refreshLocation();
		return service.getLatLng();
	}

	/**
	 * (0, 0) is what LocationService gives without a fix, so it counts as no location.
	 */
	public static boolean hasValidLocation(LatLng location) {
		return location != null && !(location.latitude == 0.0 && location.longitude == 0.0);
	}

	/**
	 * Whether a question fits the user: its topic is General or one of the user's interests and its target
	 * country (and US state) is the user's or none. The distance to the target is checked by the
	 * server, which knows the radius.
	 */
	public static boolean isQuestionForUser(Context context, Question question, LatLng location) {
		SharedPreferences prefs = prefs(context);
		// "ge" always passes; any other topic code must be in the comma-separated prefs
		// "interests", so with "fo,sp" a "fo" question passes and any other code fails. A null
		// topic fails.
		if (!"ge".equals(question.getInterest()) && !containsId(question.getInterest(), prefs.getString("interests", "")))
			return false;
		// A null or empty target counts as no target; otherwise it must equal prefs "state"
		// exactly, or the question is dropped.
		String state = question.getFromState() == null ? "" : question.getFromState();
		if (state.length() > 0 && !state.equals(prefs.getString("state", "")))
			return false;
		String stateUsa = question.getFromStateUsa() == null ? "" : question.getFromStateUsa();
		// The same rule for the US state target against prefs "state_usa".
		return stateUsa.length() == 0 || stateUsa.equals(prefs.getString("state_usa", ""));
	}

	/* ---------- views ---------- */

	public static float dpToPx(Context context, float dp) {
		// Scales by the display density, e.g. 10 dp at density 3.0 is 30 px; the result is not
		// rounded.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void hideKeyboard(Context context, View view) {
		// A missing service or view is ignored; the view only supplies the window token.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The drawable turned by angle degrees around its centre.
	 */
	public static Drawable wrapDrawable(Drawable drawable, float angle) {
		return new RotatingLayerDrawable(new Drawable[] {drawable}, angle, drawable);
	}

	public static void enableButton(Context context, View layout, Button button) {
		layout.setEnabled(true);
		layout.setBackgroundColor(context.getResources().getColor(R.color.zensadex_blue));
		button.setEnabled(true);
		button.setClickable(true);
		button.setTextColor(context.getResources().getColor(R.color.White));
	}

	public static void disableButton(Context context, View layout, Button button) {
		layout.setEnabled(false);
		layout.setBackgroundColor(context.getResources().getColor(R.color.background_topic_list));
		button.setEnabled(false);
		button.setClickable(false);
		button.setTextColor(context.getResources().getColor(R.color.text_less));
	}

	/**
	 * Places overlay (a view of the on-boarding layer) exactly over anchor, measured from the
	 * top left corner of the screen's root layout.
	 */
	public static void positionViewWithOffset(Context context, View rootLayout, View anchor, View overlay) {
		int[] rootPos = new int[2];
		int[] anchorPos = new int[2];
		rootLayout.getLocationInWindow(rootPos);
		anchor.getLocationInWindow(anchorPos);
		ViewGroup.LayoutParams params = overlay.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			// Margins are the anchor's window position minus the root's, e.g. anchor at (120, 300)
			// and root at (0, 75) give left 120 and top 225; only margin-based params can take
			// them.
			margins.leftMargin = anchorPos[0] - rootPos[0];
			margins.topMargin = anchorPos[1] - rootPos[1];
		}
		// The size is copied only once the anchor has been laid out (width above 0); before that
		// only the margins move.
		if (params != null && anchor.getWidth() > 0) {
			params.width = anchor.getWidth();
			params.height = anchor.getHeight();
		}
		// Setting the params back is what makes the new margins and size apply in the next layout.
		overlay.setLayoutParams(params);
	}

	public static void positionOnBoardingToggle(Context context, View rootLayout, View toggle, View onBoardingToggle) {
		positionViewWithOffset(context, rootLayout, toggle, onBoardingToggle);
	}

	/* ---------- user, badges, stars ---------- */

	/**
	 * The user of this app, from prefs "UserData".
	 */
	public static UserProfile getCurrentUser(Context context) {
		SharedPreferences prefs = prefs(context);
		// Missing keys fall back to id 0, language "en", empty strings and zero numbers.
		return new UserProfile(prefs.getInt("user_id", 0), prefs.getString("mccmnc_state", ""),
				prefs.getString("state", ""), prefs.getString("state_usa", ""), prefs.getString("language", "en"),
				prefs.getInt("year", 0), prefs.getString("created_date", ""), prefs.getString("username", ""),
				prefs.getInt("sex", 0), prefs.getString("accessories_on", ""), prefs.getInt("rating", 0));
	}

	/**
	 * A user's avatar with the accessories the user wears, big or small.
	 */
	public static Drawable buildUserDrawable(Context context, UserProfile user, boolean big) {
		// big picks size 0 (the big accessory images), otherwise size 1 (the small ones).
		return buildBadgeDrawable(context, big ? 0 : 1, user.getAccessoriesOn());
	}

	/**
	 * The avatar wearing the given comma-separated accessory codes: the background ("d" series)
	 * at the bottom, then the figure, then the other accessories. size 0 uses the big accessory
	 * images, any other value the small ones.
	 */
	public static Drawable buildBadgeDrawable(Context context, int size, String accessoriesOn) {
		Globals globals = (Globals) context.getApplicationContext();
		List<Drawable> layers = new ArrayList<Drawable>();
		List<Drawable> worn = new ArrayList<Drawable>();
		// The figure starts as the only layer; list order is draw order, first at the bottom.
		layers.add(context.getResources().getDrawable(R.drawable.ic_launcher));
		if (accessoriesOn != null) {
			for (String code : accessoriesOn.split(",")) {
				code = code.trim();
				// Empty pieces from stray commas and one-letter codes are skipped, and so are
				// codes that findStickerByCode returns null for.
				if (code.length() < 2)
					continue;
				RankBadge badge = globals.findStickerByCode(code);
				if (badge == null)
					continue;
				Drawable image = context.getResources().getDrawable(size == 0 ? badge.getBig() : badge.getSmall());
				// Background codes go in at index 0, beneath the figure; with several, the later
				// one goes lowest. E.g. "h1,d2" yields d2, figure, h1.
				if (code.startsWith("d"))
					layers.add(0, image);
				else
					worn.add(image);
			}
		}
		// Other accessories follow the figure in listed order, so each later one is drawn over the
		// earlier.
		layers.addAll(worn);
		return new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
	}

	/**
	 * Five star images for a rating of 0 to 5 (that many full stars) and, at index 5, the rating
	 * itself.
	 */
	public static int[] getRatingStars(int rating, boolean big) {
		int[] stars = new int[6];
		// Rating 3 gives on, on, on, off, off; a negative rating gives all off and one above 5 all
		// on.
		for (int i = 0; i < 5; i++)
			stars[i] = i < rating ? R.drawable.utils_star_on : R.drawable.utils_star_off;
		// The rating is stored as it is, even outside 0 to 5.
		stars[5] = rating;
		return stars;
	}

	/* ---------- share, copy ---------- */

	private static String answerText(Question question, Answer answer) {
		// The question's original wording is preferred when present, while for the answer the
		// translated text is preferred; the two are joined by a line break. Neither content may be
		// null.
		String questionText = question.getOriginalContent().length() > 0 ? question.getOriginalContent() : question.getContent();
		String answerText = answer.getTranslatedContent().length() > 0 ? answer.getTranslatedContent() : answer.getContent();
		return questionText + "\n" + answerText;
	}

	public static void shareAnswer(Activity activity, Question question, Answer answer, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, answerText(question, answer));
		// The subject also titles the chooser.
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	public static boolean copyAnswer(Context context, Question question, Answer answer) {
		try {
			// Any failure, such as a missing clipboard service, is caught and reported as false;
			// the clip is labelled with the app name.
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), answerText(question, answer)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/* ---------- queue for the next sync ---------- */

	/**
	 * Adds id to keys[0] (primary) or, while a sync runs, keys[1] (secondary). An id already
	 * there is not added twice.
	 */
	public static void addPendingId(Context context, String[] keys, String id) {
		Globals globals = (Globals) context.getApplicationContext();
		String key = globals.isActiveFlag() ? keys[1] : keys[0];
		SharedPreferences prefs = prefs(context);
		String list = prefs.getString(key, "");
		// Example: list "3,7" with id 9 becomes "3,7,9"; id 7 leaves it unchanged.
		if (containsId(id, list))
			return;
		// apply updates the in-memory prefs at once and the file later, so a following read in
		// this process sees the new list.
		prefs.edit().putString(key, list.length() == 0 ? id : list + "," + id).apply();
	}

	/**
	 * Takes id out of the list addPendingId would add to; true if it was there.
	 */
	private static boolean removePendingId(Context context, String[] keys, String id) {
		Globals globals = (Globals) context.getApplicationContext();
		String key = globals.isActiveFlag() ? keys[1] : keys[0];
		SharedPreferences prefs = prefs(context);
		String list = prefs.getString(key, "");
		// Looks only in the list of the current phase: during a sync an id already in the primary
		// list being sent is not found, so queueAction queues the opposite action instead.
		if (!containsId(id, list))
			return false;
		String rest = "";
		// Rebuilds the list without the id and without empty pieces, e.g. "3,7,9" without 7 is
		// "3,9".
		for (String entry : list.split(",")) {
			if (!entry.trim().equals(id) && entry.length() > 0)
				rest = rest.length() == 0 ? entry : rest + "," + entry;
		}
		prefs.edit().putString(key, rest).apply();
		return true;
	}

	/**
	 * Queues one action on id; when the opposite action on id is still queued, the two cancel out.
	 */
	private static void queueAction(Context context, String action, String opposite, int id) {
		// Example: follow then unfollow before any sync, and the unfollow finds the id in the
		// follow list, removes it, and nothing is sent; if the follow was already taken by a
		// running sync, the unfollow is queued.
		if (!removePendingId(context, keys(opposite), String.valueOf(id)))
			addPendingId(context, keys(action), String.valueOf(id));
	}

	/**
	 * Sets keys[0] (primary) or, while a sync runs, keys[1] (secondary) to true.
	 */
	public static void markSyncFlags(Context context, String[] keys) {
		Globals globals = (Globals) context.getApplicationContext();
		// Only ever sets true; onPostExecute clears or carries the flags over.
		prefs(context).edit().putBoolean(globals.isActiveFlag() ? keys[1] : keys[0], true).apply();
	}

	/* ---------- follow, like ---------- */

	/**
	 * Sets the follow state on the question in Globals' search results (fromSearch) or list, and
	 * in the local database, counting the user in or out of its followers.
	 */
	private static void setFollowState(Context context, int questionId, boolean fromSearch, boolean follow) {
		Globals globals = (Globals) context.getApplicationContext();
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		List<Question> copies = new ArrayList<Question>();
		// The in-memory copy comes from Globals' search results or its list, as the caller says;
		// either may be missing.
		Question q = fromSearch ? globals.getPendingQuestion(questionId) : globals.getQuestion(questionId);
		if (q != null)
			copies.add(q);
		Question stored = null;
		// The stored copy is touched only when the question is in the database.
		if (db.questionExists(questionId)) {
			stored = db.getQuestion(questionId);
			copies.add(stored);
		}
		for (Question copy : copies) {
			// Followers change only when the state flips, so a repeated follow is not counted
			// twice, and the count never drops below 0.
			if (copy.isFollow() != follow)
				copy.setFollowers(Math.max(0, copy.getFollowers() + (follow ? 1 : -1)));
			copy.setFollow(follow);
			copy.setUnfollow(!follow);
		}
		// Only the stored copy needs writing back; the in-memory one was changed in place.
		if (stored != null)
			db.updateQuestion(stored);
	}

	/**
	 * Follows a question (is_follow set, one more follower) and queues it for the sync, unless
	 * Globals' follow limit is reached: then a toast refuses it. Returns whether it was done.
	 * reserved is not read (callers pass 0); toggle, when given, is unchecked on refusal.
	 */
	public static boolean followQuestion(Context context, int questionId, boolean fromSearch, int reserved, android.widget.CompoundButton toggle) {
		Globals globals = (Globals) context.getApplicationContext();
		// The limit is checked before anything changes, so a refused tap leaves state and queues
		// as they were.
		if (!globals.canFollow()) {
			showCustomToast(context, R.drawable.ic_launcher, context.getString(R.string.utils_too_many_actions));
			if (toggle != null)
				toggle.setChecked(false);
			return false;
		}
		globals.recordFollowAction();
		setFollowState(context, questionId, fromSearch, true);
		// A still-queued unfollow of the same question is cancelled instead of adding a follow.
		queueAction(context, "ADD_USER_ID_TO_QUESTION_question_id", "QUESTION_UNFOLLOWED_question_id", questionId);
		return true;
	}

	/**
	 * The reverse of followQuestion, under the same limit; toggle, when given, is checked again on
	 * refusal.
	 */
	public static boolean unfollowQuestion(Context context, int questionId, boolean fromSearch, android.widget.CompoundButton toggle) {
		Globals globals = (Globals) context.getApplicationContext();
		if (!globals.canFollow()) {
			showCustomToast(context, R.drawable.ic_launcher, context.getString(R.string.utils_too_many_actions));
			if (toggle != null)
				toggle.setChecked(true);
			return false;
		}
		globals.recordFollowAction();
		setFollowState(context, questionId, fromSearch, false);
		// Likewise a still-queued follow is cancelled instead of adding an unfollow.
		queueAction(context, "QUESTION_UNFOLLOWED_question_id", "ADD_USER_ID_TO_QUESTION_question_id", questionId);
		return true;
	}

	/**
	 * A tap on like: likes the answer (cancelling an unlike) or, when already liked, cancels the
	 * like. The answer object is changed and the actions queued; the caller stores the answer.
	 * Past Globals' like limit a toast refuses it and nothing changes.
	 */
	public static boolean likeAnswer(Context context, Answer answer) {
		Globals globals = (Globals) context.getApplicationContext();
		if (!globals.canLike()) {
			showCustomToast(context, R.drawable.ic_launcher, context.getString(R.string.utils_too_many_actions));
			return false;
		}
		globals.recordLikeAction();
		// Example: liked with likes 4, the tap gives likes 3, not liked, and queues a cancel_like,
		// which instead removes a like still waiting for the sync.
		if (answer.isLiked()) {
			answer.setLiked(false);
			answer.setLikes(Math.max(0, answer.getLikes() - 1));
			queueAction(context, "USER_ID_CANCEL_LIKE_answer_id", "USER_ID_LIKE_answer_id", answer.getId());
		} else {
			// Example: unliked with likes 4 and unlikes 2 ends liked with likes 5 and unlikes 1,
			// with cancel_unlike and like queued, or their queued opposites removed.
			if (answer.isUnliked()) {
				answer.setUnliked(false);
				answer.setUnlikes(Math.max(0, answer.getUnlikes() - 1));
				queueAction(context, "USER_ID_CANCEL_UNLIKE_answer_id", "USER_ID_UNLIKE_answer_id", answer.getId());
			}
			answer.setLiked(true);
			answer.setLikes(answer.getLikes() + 1);
			queueAction(context, "USER_ID_LIKE_answer_id", "USER_ID_CANCEL_LIKE_answer_id", answer.getId());
		}
		return true;
	}

	/**
	 * A tap on unlike, the mirror of likeAnswer.
	 */
	public static boolean unlikeAnswer(Context context, Answer answer) {
		Globals globals = (Globals) context.getApplicationContext();
		if (!globals.canLike()) {
			showCustomToast(context, R.drawable.ic_launcher, context.getString(R.string.utils_too_many_actions));
			return false;
		}
		globals.recordLikeAction();
		// A second unlike tap cancels the unlike; an unlike on a liked answer first undoes the
		// like.
		if (answer.isUnliked()) {
			answer.setUnliked(false);
			answer.setUnlikes(Math.max(0, answer.getUnlikes() - 1));
			queueAction(context, "USER_ID_CANCEL_UNLIKE_answer_id", "USER_ID_UNLIKE_answer_id", answer.getId());
		} else {
			if (answer.isLiked()) {
				answer.setLiked(false);
				answer.setLikes(Math.max(0, answer.getLikes() - 1));
				queueAction(context, "USER_ID_CANCEL_LIKE_answer_id", "USER_ID_LIKE_answer_id", answer.getId());
			}
			answer.setUnliked(true);
			answer.setUnlikes(answer.getUnlikes() + 1);
			queueAction(context, "USER_ID_UNLIKE_answer_id", "USER_ID_CANCEL_UNLIKE_answer_id", answer.getId());
		}
		return true;
	}

	/**
	 * Removes a question (and its answers) from Globals' lists and, when fromDatabase, from the
	 * local database. False if that fails.
	 */
	public static boolean removeQuestionLocally(Context context, int questionId, boolean fromDatabase) {
		try {
			Globals globals = (Globals) context.getApplicationContext();
			// Both Globals lists are cleared of the id, since the question may sit in either.
			globals.removeQuestion(questionId);
			globals.removePendingQuestion(questionId);
			if (fromDatabase)
				DatabaseHelper.getInstance(context).deleteQuestion(questionId);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/* ---------- JSON from the server ---------- */

	public static UserProfile userFromJson(JSONObject u) throws JSONException {
		// php_id is required and throws JSONException when absent; every other field falls back to
		// an empty string or 0.
		return new UserProfile(u.getInt("php_id"), u.optString("mccmnc_state", ""), u.optString("state", ""),
				u.optString("state_usa", ""), u.optString("language", ""), u.optInt("year", 0),
				u.optString("created_date", ""), u.optString("username", ""), u.optInt("sex", 0),
				u.optString("accessories_on", ""), u.optInt("rating", 0));
	}

	public static Answer answerFromJson(JSONObject a) throws JSONException {
		// php_id, question_php_id and the nested user are required; the 0/1 flags become booleans
		// (only 1 is true) and isNew starts false, which SyncTask turns on for synced answers.
		return new Answer(a.getInt("php_id"), a.getInt("question_php_id"), a.optString("content", ""),
				a.optString("translated_content", ""), a.optString("created_date", ""), a.optInt("show_location", 0) == 1,
				a.optDouble("latitude", 0.0), a.optDouble("longitude", 0.0), a.optString("address", ""),
				a.optInt("likes", 0), a.optInt("unlikes", 0), a.optInt("is_liked", 0) == 1,
				a.optInt("is_unliked", 0) == 1, a.optInt("is_spam", 0) == 1, userFromJson(a.getJSONObject("user")), false);
	}

	/**
	 * mode as DatabaseHelper's: 0 the user's own question, 1 a question the user answered. Its
	 * "answers" are left for the caller (answerFromJson).
	 */
	public static Question questionFromJson(JSONObject q, int mode) throws JSONException {
		// php_id and the nested user are required; missing coordinates become 0.0, which reads as
		// no location, and missing targets become empty, which isQuestionForUser treats as none.
		return new Question(q.getInt("php_id"), q.optString("interest", ""), q.optInt("sex", 0),
				q.optString("ages", ""), q.optString("content", ""), q.optString("original_content", ""),
				userFromJson(q.getJSONObject("user")), q.optInt("is_follow", 0) == 1, q.optInt("is_unfollow", 0) == 1,
				q.optInt("show_location", 0) == 1, q.optDouble("latitude", 0.0), q.optDouble("longitude", 0.0),
				q.optInt("show_target_location", 0) == 1, q.optDouble("location_latitude", 0.0),
				q.optDouble("location_longitude", 0.0), q.optString("created_date", ""), q.optString("from_state", ""),
				q.optString("from_state_usa", ""), q.optInt("followers", 0), mode, q.optInt("is_spam", 0) == 1);
	}

	/* ---------- sync ---------- */

	/**
	 * Sends the queued ids and changed profile or shop to the server ("sync") and brings back the
	 * score, the rating and new answers to the user's questions. Runs only for a created user,
	 * and, unless force, not while another sync runs.
	 */
	public static void startServerTasks(Context context, boolean force) {
		Globals globals = (Globals) context.getApplicationContext();
		SharedPreferences prefs = prefs(context);
		// No sync without a created user holding a server id; user_id 0 counts as none.
		if (!prefs.getBoolean("is_user_created", false) || prefs.getInt("user_id", 0) == 0)
			return;
		// Without force a running sync blocks a new one; force skips this check.
		if (globals.isActiveFlag() && !force)
			return;
		// Raising the active flag here, before any list is read, is what routes new ids to the
		// secondary lists; moved after the reads, an id could join a primary list already read and
		// then be cleared with it.
		globals.setSecondaryFlag(true);
		globals.setActiveFlag(true);

		// What is sent is read now, so ids queued from here on go to the secondary lists
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("user_id", String.valueOf(prefs.getInt("user_id", 0))));
		// Every action is sent, empty lists as empty strings, with the ids comma-separated as
		// stored.
		for (String[] list : SYNC_LISTS)
			params.add(new BasicNameValuePair(list[0], prefs.getString(list[1] + "_primary", "")));
		// The changed flags decide whether profile and shop fields are sent; either one makes
		// SyncTask pass the current user to updateUserRecords after success.
		boolean profileChanged = prefs.getBoolean("MY_ZENSADEX_CHANGED_FLAG_primary", false);
		boolean shopChanged = prefs.getBoolean("SHOP_CHANGED_FLAG_primary", false);
		if (profileChanged) {
			params.add(new BasicNameValuePair("username", prefs.getString("username", "")));
			params.add(new BasicNameValuePair("email", prefs.getString("email", "")));
		}
		if (shopChanged) {
			params.add(new BasicNameValuePair("accessories", prefs.getString("accessories", "")));
			params.add(new BasicNameValuePair("accessories_on", prefs.getString("accessories_on", "")));
			params.add(new BasicNameValuePair("score_charge", String.valueOf(prefs.getInt("score_charge", 0))));
		}
		// The application context is passed so the task holds no screen while it runs; the URL is
		// the server base plus "sync".
		new SyncTask(context.getApplicationContext(), params, profileChanged || shopChanged)
				.execute(context.getString(R.string.server_url) + "sync");
	}

	/**
	 * Does the request and the inserts off the main thread in doInBackground, then updates prefs
	 * and the active flag on the main thread in onPostExecute.
	 */
	private static class SyncTask extends AsyncTask<String, Void, JSONObject> {

		final Context context;
		final List<BasicNameValuePair> params;
		final boolean profileSent;
		/**
		 * Answers actually inserted by this run, counted in doInBackground and added to
		 * answers_new in onPostExecute.
		 */
		int newAnswers = 0;

		SyncTask(Context theContext, List<BasicNameValuePair> theParams, boolean theProfileSent) {
			context = theContext;
			params = theParams;
			profileSent = theProfileSent;
		}

		@Override
		protected JSONObject doInBackground(String... url) {
			JSONObject reply = new JsonHttpClient().request(url[0], "POST", params);
			try {
				// A null reply or anything but success 1 counts as failure, so the sent lists are
				// kept for the next sync.
				if (reply == null || reply.getInt("success") != 1)
					return null;
				DatabaseHelper db = DatabaseHelper.getInstance(context);
				JSONArray answers = reply.optJSONArray("new_answers");
				if (answers != null) {
					for (int i = 0; i < answers.length(); i++) {
						Answer answer = answerFromJson(answers.getJSONObject(i));
						answer.setNew(true);
						// Already stored answers are skipped and an insert returning -1 is not
						// counted; e.g. 3 new answers of which 1 already exists add 2 to
						// answers_new.
						if (!db.answerExists(answer.getId()) && db.insertAnswer(answer) != -1)
							newAnswers++;
					}
				}
				// After profile or shop changes the stored records are given the current user from
				// prefs.
				if (profileSent)
					db.updateUserRecords(getCurrentUser(context));
			} catch (Exception e) {
				// Any parse or database error also counts as failure and keeps the sent lists.
				return null;
			}
			return reply;
		}

		@Override
		protected void onPostExecute(JSONObject reply) {
			SharedPreferences prefs = prefs(context);
			SharedPreferences.Editor editor = prefs.edit();
			List<String> actions = new ArrayList<String>();
			for (String[] list : SYNC_LISTS)
				actions.add(list[1]);
			// Score and rating are replaced only when the reply has them; otherwise the stored
			// values stay.
			if (reply != null) {
				editor.putInt("score", reply.optInt("score", prefs.getInt("score", 0)));
				editor.putInt("rating", reply.optInt("rating", prefs.getInt("rating", 0)));
				// New answers add to the stored answers_new count rather than replace it.
				editor.putInt("answers_new", prefs.getInt("answers_new", 0) + newAnswers);
			}
			// Sent lists are cleared on success and kept on failure; what came in meanwhile joins them
			for (String action : actions) {
				// Example: sent "3,7" with "9" queued meanwhile; success leaves "9", failure
				// "3,7,9", and an id in both lists is kept once.
				String primary = reply != null ? "" : prefs.getString(action + "_primary", "");
				String secondary = prefs.getString(action + "_secondary", "");
				// An empty secondary list splits into one empty piece, which the length test
				// skips.
				for (String id : secondary.split(",")) {
					if (id.length() > 0 && !containsId(id, primary))
						primary = primary.length() == 0 ? id : primary + "," + id;
				}
				editor.putString(action + "_primary", primary);
				editor.putString(action + "_secondary", "");
			}
			// On success a flag stays set only if it was set again during the sync; on failure it
			// stays set if it was set before or during it.
			for (String flag : new String[] {"SHOP_CHANGED_FLAG", "MY_ZENSADEX_CHANGED_FLAG"}) {
				boolean primary = reply == null && prefs.getBoolean(flag + "_primary", false);
				editor.putBoolean(flag + "_primary", primary || prefs.getBoolean(flag + "_secondary", false));
				editor.putBoolean(flag + "_secondary", false);
			}
			// apply comes before the active flag drops; the other way round, an id added to a
			// primary list in between would be overwritten by the values computed here.
			editor.apply();
			((Globals) context.getApplicationContext()).setActiveFlag(false);
		}
	}
}
