/*
 * Shows a scrolling list of questions taken from the application-wide Globals store. Unless a
 * search is running, questions are filtered by the user's location; they can also be narrowed to
 * one interest, and each page is capped at 25. refreshList rebuilds the first page and
 * loadMoreQuestions appends the next one when onScroll reaches the footer. Both fall back to
 * loadQuestions, which runs at most one FetchQuestionsTask at a time, and only when online. The
 * questions list is the same object the adapter draws, so each change ends in updateListView.
 * onCreate must run first: it redirects to Config, Splash or finish, and binds the views used
 * elsewhere only on its normal path.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.LatLng;
import com.oo.zensadex.adapter.QuestionListAdapter;
import com.oo.zensadex.model.DrawerItem;
import com.oo.zensadex.util.ConnectionChecker;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.QuestionDateComparator;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QuestionsList extends AppCompatActivity
		implements OnRefreshListener, OnQueryTextListener, OnScrollListener, OnItemClickListener {

	/**
	 * Static, so one background thread is shared by every instance of this activity; onBackPressed
	 * uses it to time the double-press exit.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private ImageView arrowAskImage;
	/**
	 * Built in onCreate over the questions list, so in-place edits to that list show up after
	 * notifyDataSetChanged.
	 */
	private com.oo.zensadex.adapter.QuestionListAdapter questionsAdapter;
	private Button addQuestionButton;
	String[] filterNames;
	private com.oo.zensadex.util.LocationService locationTracker;
	private RelativeLayout onBoardingLayout;
	private ConnectionChecker connectionChecker;
	private LinearLayout onBoardingGeneralLayout;
	private LinearLayout onBoardingAskLayout;
	private LinearLayout onBoardingFollowLayout;
	private ImageView arrowGeneralImage;

	/**
	 * Parallel to filterNames: index i says whether filterNames[i] is ticked in the filter dialog.
	 */
	boolean[] filterChecked;
	final String className = getClass().getSimpleName();
	private boolean firstScroll = true;
	private boolean loadingMore = false;
	private boolean scrollingDown = true;
	boolean refreshOnLoad = true;
	private boolean firstLoad = true;
	/**
	 * When true, the next search-text callback is skipped and the flag drops back to false, so
	 * only one change is swallowed.
	 */
	boolean ignoreQueryChange = false;
	boolean filterActive = false;
	/**
	 * True means the next back press only warns; a back press while it is false leaves the screen.
	 */
	boolean warnOnNextBack = true;
	/**
	 * firstVisibleItem + 1 from the previous onScroll call, compared with the new value to tell
	 * the scroll direction.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Used as the dialog id for showDialog and bumped after each use. Android caches a dialog per
	 * id, so a fresh id makes onCreateDialog rebuild it from the current filterNames.
	 */
	private int filterClickCount = 0;
	/**
	 * 0 means no overlay, 1 ask, 2 general, 3 follow; set by the showOnBoarding methods and reset
	 * by hideOnBoarding.
	 */
	private int onBoardingState = 0;

	String searchQuery = "";
	private ListView questionListView;
	String filterSubject = "";
	ProgressBar progressBar;
	SwipeRefreshLayout swipeRefresh;
	TextView emptyText;
	/**
	 * Holds at most 25 entries after refreshList, and grows in steps of up to 25 through
	 * loadMoreQuestions.
	 */
	List questions = new ArrayList<>();
	LatLng currentLocation;
	SearchView searchView;
	com.oo.zensadex.util.JsonHttpClient searchFilter = new com.oo.zensadex.util.JsonHttpClient();
	SharedPreferences userPrefs;
	CharSequence currentTitle;
	CharSequence defaultTitle;
    ListView drawerList;
    DrawerLayout drawerLayout;
	private AsyncTask loadTask = null;
	private ActionBarDrawerToggle drawerToggle;
	private String[] drawerItemNames;
	Globals globals;

    private final boolean unused = false;
    private final int drawerPosition = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.questionslist_menu, menu);

		// The search view's listeners route each keystroke and submit into refreshList through
		// onQueryTextChange and onQueryTextSubmit.
		menu.findItem(R.id.action_search).setVisible(true);
		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(new QuestionsListSearchFocusListener(this));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any action-bar tap first dismisses a visible on-boarding overlay, so the overlay never
		// stays over a dialog or drawer.
		if (onBoardingState != 0)
			hideOnBoarding();

        boolean result;

        // The drawer toggle handles the home icon; only other items reach the switch below.
        if (drawerToggle.onOptionsItemSelected(item))
            result = true;
		else {
			// Handle item selection
			switch (item.getItemId()) {
				case R.id.action_filter:
					// The items are rebuilt before the dialog is shown, because onCreateDialog
					// reads filterNames and filterChecked.
					buildFilterItems();
					showDialog(filterClickCount);
					filterClickCount++;
					break;
				case R.id.action_unfilter:
					clearFilter();
					break;
                default:
                    break;
			}
            result = super.onOptionsItemSelected(item);
		}

        return result;
	}

	/**
	 * Linear scan over every loaded question with no early exit, so each call costs the full list
	 * length; loadMoreQuestions calls it once per candidate.
	 */
	boolean hasQuestion(int id) {
		boolean result = false;

		for (com.oo.zensadex.model.Question question : (List<com.oo.zensadex.model.Question>) questions) {
			if (question.getId() == id)
				result = true;
		}

		return result;
	}

	/**
	 * Location is refreshed before fetching, and the last valid fix is stored in Globals. A new
	 * task starts only when none is running, so a second request while one is running is dropped.
	 * It still overwrites refreshOnLoad.
	 */
	private void loadQuestions(final boolean refresh) {
		if (connectionChecker.isConnected()) {
			currentLocation = ZensadexUtils.getLatLng(locationTracker);
			if (ZensadexUtils.hasValidLocation(currentLocation)) {
				globals.setLastLatitude(currentLocation.latitude);
				globals.setLastLongitude(currentLocation.longitude);
			}

			refreshOnLoad = refresh;

			if (loadTask == null || !loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
				loadTask = new FetchQuestionsTask(this).execute(new String[0]);
		} else {
			// Offline, only a pull-to-refresh has a spinner to stop; a load-more call just shows
			// the toast.
			if (refresh)
				swipeRefresh.setRefreshing(false);
			ZensadexUtils.showCustomToast(getBaseContext(), R.drawable.ic_launcher,
					getString(R.string.check_connection));
		}
	}

	@Override
	public void onRefresh() {
		loadQuestions(true);
	}

	/**
	 * Rebuilds the first page from local data. It then decides whether to ask the server: with 25
	 * or more matches only on the very first load, with a search only when the query passes
	 * validation, and otherwise whenever reload is set.
	 */
	final void refreshList(boolean reload) {
		questions.clear();
		// Pending entries are cleared here before the new page is built; loadMoreQuestions does
		// not clear them.
		globals.clearPending();
		currentLocation = ZensadexUtils.getLatLng(locationTracker);
		List list = globals.searchQuestions(searchQuery);

		// Sorting by the comparator and reversing puts the list in reverse comparator order before
		// the 25-item cut, so the cut keeps the items at that end.
		Collections.sort(list, new QuestionDateComparator());
		Collections.reverse(list);

		for (com.oo.zensadex.model.Question q : (List<com.oo.zensadex.model.Question>) list) {
			// With a search, every match is kept regardless of location. Without one,
			// isQuestionForUser decides. An active filter also requires filterSubject among the
			// question's interests.
			if ((searchQuery.length() != 0 || ZensadexUtils.isQuestionForUser(this, q, currentLocation))
					&& (!filterActive || ZensadexUtils.containsId(q.getInterest(), filterSubject))) {
				questions.add(q);

				// Stops scanning at 25 kept items, so a large store does not cost a full pass.
				if (questions.size() >= 25)
					break;
			}
		}

		if (questions.size() >= 25) {
			// subList is a view over the same list the adapter holds, so later edits through
			// questions still reach the adapter.
			questions = questions.subList(0, 25);
			
			if (firstLoad && reload)
				loadQuestions(true);
		} else if (searchQuery.length() != 0) {
			// Example: query "cat" with 3 local matches and no running task. Validation passes,
			// the query is trimmed, and with reload true the server is asked for more.
			if (ZensadexUtils.validateInput(this, searchQuery, 2500))
				if (loadTask == null || !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					searchQuery = searchQuery.trim();
					
					if (reload)
						loadQuestions(true);
				}
		} else {
			if (reload)
				loadQuestions(true);
		}

		// Cleared after the first rebuild, so the 25-item branch only forces a server load once,
		// and onResume then knows this is a return visit.
		firstLoad = false;

		updateListView();
	}

	/**
	 * Step 1 of on-boarding. The add button is brought in front of the overlay because this hint
	 * points at it.
	 */
	final void showOnBoardingAsk() {
		Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		onBoardingState = 1;

		onBoardingAskLayout.setVisibility(View.VISIBLE);
		onBoardingLayout.setVisibility(View.VISIBLE);
		arrowAskImage.setVisibility(View.VISIBLE);

		onBoardingLayout.startAnimation(animFadeIn);
		onBoardingAskLayout.startAnimation(animFadeIn);
		arrowAskImage.startAnimation(animFadeIn);
		
		addQuestionButton.bringToFront();
	}

	/**
	 * Step 2: the overlay is raised above the list and the add button is hidden until
	 * hideOnBoarding shows it again.
	 */
	final void showOnBoardingGeneral() {
		Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		onBoardingState = 2;

		onBoardingGeneralLayout.setVisibility(View.VISIBLE);
		onBoardingLayout.setVisibility(View.VISIBLE);
		arrowGeneralImage.setVisibility(View.VISIBLE);

		onBoardingLayout.bringToFront();
		onBoardingGeneralLayout.bringToFront();
		arrowGeneralImage.bringToFront();
		onBoardingLayout.startAnimation(animFadeIn);
		onBoardingGeneralLayout.startAnimation(animFadeIn);
		arrowGeneralImage.startAnimation(animFadeIn);
		addQuestionButton.setVisibility(View.GONE);
	}
	
	/**
	 * Step 3 has no arrow image; like step 2 it hides the add button.
	 */
	final void showOnBoardingFollow() {
		Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		onBoardingState = 3;

		onBoardingFollowLayout.setVisibility(View.VISIBLE);
		onBoardingLayout.setVisibility(View.VISIBLE);
		
		onBoardingLayout.bringToFront();
		onBoardingFollowLayout.bringToFront();		
		onBoardingLayout.startAnimation(animFadeIn);
		onBoardingFollowLayout.startAnimation(animFadeIn);
		addQuestionButton.setVisibility(View.GONE);
	}

	/**
	 * Offers only the topics the user enabled in preferences, under keys of the form "check_box"
	 * plus the topic code. Topic index 0 is never offered.
	 */
	private void buildFilterItems() {
		final String[] subjects = globals.getTopicNames();
		ArrayList<Integer> items = new ArrayList<>();

		// Example: five topic names run i from 0 to 3, testing topics 1 to 4. Each hit stores i +
		// 1, so filterNames maps back to subjects at that index.
		for (int i = 0; i < subjects.length - 1; i++)
			if (userPrefs.getBoolean("check_box" + globals.getTopic(i + 1).getCode(),
					false))
				items.add(i + 1);

		filterNames = new String[items.size()];
		filterChecked = new boolean[items.size()];

		for (int i = 0; i < items.size(); i++) {
			filterNames[i] = subjects[items.get(i)];
			// Every box starts unticked, so the dialog never shows a previous filter choice.
			filterChecked[i] = false;
		}
	}

	@SuppressLint("NewApi")
	private void setupDrawer() {
		currentTitle = defaultTitle = getTitle();
		drawerItemNames = getResources().getStringArray(R.array.nav_drawer_items);
		// The icons array runs parallel to the names array by index; it must be recycled once
		// read.
		TypedArray navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_questions_list);
		drawerList = (ListView) findViewById(R.id.list_slidermenu_questions_list);

		ArrayList<DrawerItem> drawerItems = new ArrayList<>();

		for (int i = 0; i < drawerItemNames.length; i++)
			drawerItems.add(new DrawerItem(drawerItemNames[i], navIcons.getResourceId(i, -1)));

		// Recycle the typed array
		navIcons.recycle();

		// Setting the nav drawer list adapter
		com.oo.zensadex.adapter.DrawerAdapter adapter = new com.oo.zensadex.adapter.DrawerAdapter(getApplicationContext(), drawerItems);
		drawerList.setAdapter(adapter);

		// Enabling action bar app icon and behaving it as toggle button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The same string resource is passed for the open and the close description.
		drawerToggle = new QuestionsListDrawerToggle(this, this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

		drawerLayout.setDrawerListener(drawerToggle);
		drawerList.setOnItemClickListener(new QuestionsListItemClickListener(this));
		// Position 1 is marked as this screen; onResume repeats this because the selection can
		// change while away.
		drawerList.setItemChecked(drawerPosition, true);
		drawerList.setSelection(drawerPosition);
		setTitle(drawerItemNames[drawerPosition]);
	}

	/**
	 * Appends the next up-to-25 local questions not already shown, under the same location, search
	 * and filter rules as refreshList.
	 */
	void loadMoreQuestions() {
		List list = new ArrayList<>();
		
		currentLocation = ZensadexUtils.getLatLng(locationTracker);
		List filtered = globals.searchQuestions(searchQuery);

		Collections.sort(filtered, new QuestionDateComparator());
		Collections.reverse(filtered);

		for (com.oo.zensadex.model.Question q : (List<com.oo.zensadex.model.Question>) filtered) {
			if ((searchQuery.length() != 0 || ZensadexUtils.isQuestionForUser(this, q, currentLocation)) && 
					!hasQuestion(q.getId()) && (!filterActive || ZensadexUtils.containsId(q.getInterest(), filterSubject))) {
				list.add(q);

				if (list.size() >= 25)
					break;
			}
		}

		// When local data runs short, a server fetch is started without refresh mode. The local
		// items found so far are still appended right away.
		if (list.size() < 25) {
			loadQuestions(false);
		}

		questions.addAll(list);

		updateListView();
	}

	/**
	 * An empty list swaps in the empty-state text. Otherwise the list is re-sorted in place into
	 * reverse comparator order before the adapter redraws.
	 */
	final void updateListView() {
		if (questions.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			questionListView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			questionListView.setVisibility(View.VISIBLE);
			Collections.sort(questions, new QuestionDateComparator());
			Collections.reverse(questions);
			questionsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears animations before hiding, so a running fade-in cannot leave a view showing. The add
	 * button hidden by steps 2 and 3 is restored.
	 */
	private void hideOnBoarding() {
		onBoardingLayout.clearAnimation();
		onBoardingLayout.setVisibility(View.GONE);
		arrowGeneralImage.clearAnimation();
		onBoardingGeneralLayout.clearAnimation();
		arrowAskImage.clearAnimation();
		onBoardingAskLayout.clearAnimation();
		onBoardingFollowLayout.clearAnimation();

		arrowGeneralImage.setVisibility(View.GONE);
		onBoardingGeneralLayout.setVisibility(View.GONE);
		arrowAskImage.setVisibility(View.GONE);
		onBoardingAskLayout.setVisibility(View.GONE);
		onBoardingFollowLayout.setVisibility(View.GONE);
		addQuestionButton.setVisibility(View.VISIBLE);
		
		onBoardingState = 0;
	}

	/**
	 * Invalidating the menu makes onPrepareOptionsMenu swap the unfilter item back to filter. The
	 * list is rebuilt from local data only.
	 */
	private void clearFilter() {
		filterActive = false;
		ActivityCompat.invalidateOptionsMenu(QuestionsList.this);
		refreshList(false);
	}

	/**
	 * A non-empty query may also trigger a server load. Clearing the text only rebuilds from local
	 * data.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		searchQuery = query;

		if (!ignoreQueryChange)
			refreshList(searchQuery.length() > 0);
		else
			ignoreQueryChange = false;

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchQuery = query;

		if (!ignoreQueryChange)
			refreshList(searchQuery.length() > 0);
		else
			ignoreQueryChange = false;

		return false;
	}

	/**
	 * Moves from the ask hint to the general hint without saving anything.
	 */
	public void btnOnBoardingAskOnClick(View view) {
		hideOnBoarding();
		showOnBoardingGeneral();
	}

	/**
	 * Saving the flag stops onCreate from scheduling the follow hint again.
	 */
	public void btnOnBoardingFollowOnClick(View view) {
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putBoolean("on_boarding_questions_follow",
				true);
		editor.apply();

		hideOnBoarding();
	}

	/**
	 * Saving the flag means later launches skip straight to the follow hint if it is still unseen.
	 */
	public void btnOnBoardingOnClick(View view) {
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putBoolean(
				"on_boarding_questions_list_general", true);
		editor.apply();

		hideOnBoarding();
		showOnBoardingFollow();
	}
	
	public void btnQuestionsListFabOnBoardingOnClick(View view) {
		Intent intent = new Intent(this,
				AddQuestion.class);

		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void btnQuestionsListFabOnClick(View view) {
		Intent intent = new Intent(this,
				AddQuestion.class);

		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 9004, the splash screen started in onCreate, coming back with RESULT_OK
		// keeps this screen. Any other request or result closes it.
		if (requestCode == 9004 && resultCode == RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);
		else
			finish();
	}

	@Override
	public void onBackPressed() {
		// Back unwinds one layer per press, in this order: open drawer, on-boarding overlay,
		// active filter, exit warning, exit.
		if (drawerLayout.isDrawerOpen(drawerList))
			drawerLayout.closeDrawers();
		else {
			if (onBoardingState != 0)
				hideOnBoarding();
			else if (filterActive)
				clearFilter();
			else if (warnOnNextBack) {
				warnOnNextBack = false;
				ZensadexUtils.showToast(this,
						getString(R.string.press_back_again), Toast.LENGTH_SHORT);
				BackWarningResetRunnable enableScroll = new BackWarningResetRunnable(this);
				// The runnable is scheduled 2000 ms later on the shared background thread. A
				// second press before warnOnNextBack is set true again leaves the screen.
				scheduler.schedule(enableScroll, 2000, TimeUnit.MILLISECONDS);
			} else {
				// The stored toast is cleared before leaving.
				ZensadexUtils.setCurrentToast(null);
				super.onBackPressed();
			}
		}
	}

	/**
	 * Tapping the overlay advances one step: 1 goes to 2 and 2 goes to 3. From 3 the overlay just
	 * closes.
	 */
	public void onBoardingOnClick(View view) {
		int stateAtClick = onBoardingState;
		hideOnBoarding();

		if (stateAtClick == 1)
			showOnBoardingGeneral();
		else if (stateAtClick == 2)
			showOnBoardingFollow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The drawer toggle must hear configuration changes so its icon stays in step with the new
		// layout.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TextView onBoardingGeneralTitle;
		TextView onBoardingAskTitle;
		TextView onBoardingFollowTitle;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionslist);
		View progress;
		globals = (Globals) getApplicationContext();
		userPrefs = getSharedPreferences("UserData", MODE_PRIVATE);
		connectionChecker = new ConnectionChecker(getApplicationContext());

		setupDrawer();
		getSupportActionBar().setElevation(0.0F);
		((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);

		// Until first-run setup is done and a user exists, the screen hands over to Config and
		// closes. None of the views below are bound on that path.
		if (userPrefs.getBoolean("is_first_run", true) || !userPrefs.getBoolean("is_user_created", false)) {
			Intent intent = new Intent(this, Config.class);

			try {
				startActivity(intent);
				finish();
			} catch (Exception e) {
			}
		} else {
			// Started for result with request code 9004, which onActivityResult checks.
			if (ZensadexUtils.isSplashDue(getApplicationContext())) {
				Intent intent = new Intent(this, Splash.class);

				try {
					startActivityForResult(intent, 9004);
				} catch (Exception e) {
				}
			}

			// Server tasks start here only when the secondary flag is clear and a connection
			// exists; onResume covers later visits with its own check.
			if (!globals.isSecondaryFlag()) {
				if (connectionChecker.isConnected()) {
					ZensadexUtils.startServerTasks(this, false);
				}
			}

			// When the app-state check fails the activity closes, again before any list views are
			// bound.
			if (!ZensadexUtils.checkAppState(this))
				finish();
			else {
				swipeRefresh = (SwipeRefreshLayout) findViewById(
						R.id.swipeQuestionsList);

				swipeRefresh.setColorScheme(R.color.zensadex_blue, R.color.zensadex_green,
						R.color.zensadex_yellow, R.color.text);
				swipeRefresh.setOnRefreshListener(this);

				questionListView = (ListView) findViewById(R.id.lvQuestionsList);
				questionListView.setOnScrollListener(this);
				emptyText = (TextView) findViewById(R.id.tvQuestionsNoQuestions);
				emptyText.setTypeface(globals.getHeadingFont());
				emptyText.setText(getResources().getString(R.string.loading_questions));

				// The progress bar layout is inflated into its own container and is then also used
				// as the list footer below.
				progress = getLayoutInflater().inflate(R.layout.listprogressbar, (ViewGroup) findViewById(R.id.llQuestionListPb));
				progressBar = (ProgressBar) progress.findViewById(R.id.pbQuestionList);
				onBoardingLayout = (RelativeLayout) findViewById(R.id.onBoarding);
				addQuestionButton = (Button) findViewById(R.id.btnQuestionsListFab);
				onBoardingGeneralLayout = (LinearLayout) findViewById(R.id.llOnBoardingGeneral);
				onBoardingAskLayout = (LinearLayout) findViewById(R.id.llOnBoardingAsk);
				onBoardingFollowLayout = (LinearLayout) findViewById(R.id.llOnBoardingFollow);
				arrowGeneralImage = (ImageView) findViewById(R.id.ivOnBoardingArrowGeneral);
				arrowAskImage = (ImageView) findViewById(R.id.ivOnBoardingArrowAsk);

				// The footer is added before setAdapter, which older list views require. From then
				// on totalItemCount in onScroll counts it. It is not selectable, so a tap on it
				// opens nothing.
				questionListView.addFooterView(progress, null, false);
				questionListView.setOnItemClickListener(this);
				questionsAdapter = new QuestionListAdapter(getApplicationContext(), R.layout.questionrow, 
						questions);
				questionListView.setAdapter(questionsAdapter);

				// Point the on-boarding arrows according to the layout direction
				if (getResources().getBoolean(R.bool.is_rtl)) {
					arrowGeneralImage.setImageDrawable(ZensadexUtils.
							wrapDrawable(getResources().getDrawable(R.drawable.arrow_right_on_boarding), -55.0F));
					arrowAskImage.setImageDrawable(ZensadexUtils.
							wrapDrawable(getResources().getDrawable(R.drawable.arrow_left_on_boarding), -45.0F));
				} else {
					arrowGeneralImage.setImageDrawable(ZensadexUtils.
							wrapDrawable(getResources().getDrawable(R.drawable.arrow_left_on_boarding), 55.0F));
					arrowAskImage.setImageDrawable(ZensadexUtils.
							wrapDrawable(getResources().getDrawable(R.drawable.arrow_right_on_boarding), 45.0F));
				}

				onBoardingGeneralTitle = (TextView) findViewById(R.id.tvOnBoardingGeneralTitle);
				onBoardingAskTitle = (TextView) findViewById(R.id.tvOnBoardingAskTitle);
				onBoardingFollowTitle = (TextView) findViewById(R.id.tvOnBoardingFollowTitle);
				onBoardingGeneralTitle.setTypeface(globals.getHeadingFont());
				onBoardingAskTitle.setTypeface(globals.getHeadingFont());
				onBoardingFollowTitle.setTypeface(globals.getHeadingFont());

				// Only the first unseen step is scheduled, each on its own thread. The Handler is
				// created here on the main thread, where the later view work must run.
				if (!userPrefs.getBoolean("on_boarding_questions_ask_question", false)) {
					final Handler msgHandler = new Handler();
					OnBoardingAskDelayRunnable onBoardingDelayAsk = 
							new OnBoardingAskDelayRunnable(this,
									msgHandler);

					new Thread(onBoardingDelayAsk).start();
				} else if (!userPrefs.getBoolean(
						"on_boarding_questions_list_general", false)) {
					final Handler msgHandler = new Handler();
					OnBoardingGeneralDelayRunnable onBoardingDelayGeneral = 
							new OnBoardingGeneralDelayRunnable(this,
									msgHandler);

					new Thread(onBoardingDelayGeneral).start();
					
				} else if (!userPrefs.getBoolean(
						"on_boarding_questions_follow", false)) {
					final Handler msgHandler = new Handler();
					OnBoardingFollowDelayRunnable onBoardingFollow = 
							new OnBoardingFollowDelayRunnable(this,
									msgHandler);

					new Thread(onBoardingFollow).start();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Built from filterNames and filterChecked as they stand when showDialog first uses this
		// id; filterClickCount keeps ids fresh.
		AlertDialog.Builder filterBuilder = new AlertDialog.Builder(this).setTitle(
				R.string.filter_dialog_title);
		filterBuilder = filterBuilder.setMultiChoiceItems(filterNames, filterChecked,
				new InterestsMultiChoiceListener(this));
		filterBuilder = filterBuilder.setPositiveButton(getResources().
				getString(R.string.done_button),
				new InterestsDialogListener(this));
		filterBuilder = filterBuilder.setNeutralButton(getResources().
				getString(R.string.cancel),
				new InterestsDialogListener(this));
		return filterBuilder.create();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared database instance when this activity goes away.
		DatabaseHelper.getInstance(getApplicationContext()).closeDatabase();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row view's tag holds the question id as an Integer; it is sent as a string extra and
		// also looked up among pending questions.
		Intent intent = new Intent(getApplicationContext(),
				QuestionItem.class);
		intent.putExtra("from", "widget_provider");
		intent.putExtra("question_php_id", String.valueOf(view.findViewById(
				R.id.tvQuestionRow).getTag()));

		// The from_search extra is added only while a search is active and the question is among
		// the pending ones.
		if (searchQuery.length() != 0 && globals.
				findPendingQuestion((Integer) view.findViewById(
						R.id.tvQuestionRow).getTag()) != null)
			intent.putExtra("from_search", "yes");

		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while hidden; onResume creates a new LocationService.
		locationTracker.stopUpdates();
		// The overlay is closed on pause, so it is not left half-animated on return.
		hideOnBoarding();
		globals.trimQuestions();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Filter and unfilter are mutually exclusive, keyed on filterActive, and all three items
		// hide while the drawer is open.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);

		menu.findItem(R.id.action_search).setVisible(!drawerOpen);
		menu.findItem(R.id.action_filter).setVisible(!drawerOpen && !filterActive);
		menu.findItem(R.id.action_unfilter).setVisible(!drawerOpen && filterActive);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new tracker is made on each resume, matching stopUpdates in onPause.
		locationTracker = new com.oo.zensadex.util.LocationService(this);

		// firstLoad is false only after a refreshList has run, so server tasks restart here only
		// on a return visit and not on the first resume.
		if (!firstLoad && !globals.isActiveFlag() && connectionChecker.isConnected()) {
			ZensadexUtils.startServerTasks(this, false);
		}

		// The scroll state is reset so that the first onScroll after returning, which may already
		// see the list end, does not trigger paging.
		firstScroll = true;
		loadingMore = false;
		scrollingDown = true;
		refreshOnLoad = true;
		// Drawer item drawerPosition (1) is this screen; it is marked and its name used as title, the same as in
		// setupDrawer.
		drawerList.setItemChecked(drawerPosition, true);
		drawerList.setSelection(drawerPosition);
		setTitle(drawerItemNames[drawerPosition]);

		// Rebuilds the list each time the screen comes back, with reload allowed.
		refreshList(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page once the end of the list comes into view while scrolling down
		if (firstVisibleItem + 1 + visibleItemCount > totalItemCount)
			if (firstScroll)
				firstScroll = false;
			else {
				// loadingMore latches once per visit to the list end and clears only when the end
				// leaves view. Example: first visible 20, 6 visible, total 26 (25 rows plus
				// footer) gives 27 > 26, so one load fires.
				if (!loadingMore && scrollingDown) {
					loadingMore = true;

					// Paging is skipped while a fetch task runs, but loadingMore stays true, so
					// the next page waits until the end is scrolled out and back.
					if (loadTask == null || !loadTask.getStatus().equals(AsyncTask.Status.RUNNING))
						loadMoreQuestions();
				}
			}
		else
			loadingMore = false;

		// scrollingDown turns false once the first visible row moves up since the last callback, so
		// paging only happens while scrolling down. Example: last position 10, now
		// firstVisibleItem 8 gives 9 < 10, so no load.
		scrollingDown = !(firstVisibleItem + 1 < lastVisibleItem);
		lastVisibleItem = firstVisibleItem + 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {   
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports activity start and stop to Google Analytics for screen tracking.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so the title is shown in the support action bar and kept in currentTitle.
		currentTitle = title;
		getSupportActionBar().setTitle(currentTitle);
	}

	public void tbQuestionRowFollowOnClick(View view) {
		boolean fromSearch = false;
		ToggleButton tbFollow = (ToggleButton) view;
		// The toggle's tag is the question id. Search results that exist only as pending questions
		// are followed with fromSearch set.
		int id = (Integer) tbFollow.getTag();

		if (searchQuery.length() > 0 &&
				globals.getPendingQuestion(id) != null)
			fromSearch = true;

		if (tbFollow.isChecked())
			ZensadexUtils.followQuestion(getApplicationContext(), id, fromSearch, 0, null);
		else
			ZensadexUtils.unfollowQuestion(getApplicationContext(), id, fromSearch, null);

		// Redraws the rows so the follow state is shown again after the change.
		questionsAdapter.notifyDataSetChanged();
	}
}
