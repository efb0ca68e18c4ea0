/*
 * Shows two locally stored lists: the user's questions (mode 0) and questions carrying the user's
 * own answer (mode 1), each read in pages from DatabaseHelper, filtered by the search text and
 * ordered by php_id descending. Tab buttons and swipe detectors switch modes with slide
 * animations. A long click or the edit action turns on the static AppConstants.selectionMode flag,
 * which decides which menu items show and whether a row click marks the row or opens it. Scrolling
 * to the last row appends the next page, and a one-time onboarding overlay is shown until a
 * preference records that it was seen.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.oo.zensadex.adapter.DrawerAdapter;
import com.oo.zensadex.adapter.QuestionAdapter;
import com.oo.zensadex.adapter.QuestionWithAnswerAdapter;
import com.oo.zensadex.constants.AppConstants;
import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.DrawerItem;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.ConnectionChecker;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the search, scroll, click and long-click listener interfaces, so both lists and the
 * action-bar SearchView call back into this single instance, and each callback branches on mode.
 */
@SuppressWarnings({"unused", "unchecked"})
public class History extends AppCompatActivity implements SearchView.OnQueryTextListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private Button myQuestionsButton;
    private Button myAnswersButton;
    private TextView noItemsText;
    SearchView searchView;
    private View myQuestionsUnderline;
    private View myAnswersUnderline;
    ListView myQuestionsList;
    ListView myAnswersList;
    private RelativeLayout onBoardingLayout;
    private LinearLayout arrowsLayout;
    private LinearLayout onBoardingGeneralLayout;
    QuestionAdapter questionAdapter;
    QuestionWithAnswerAdapter answerAdapter;
    DatabaseHelper database;
    SharedPreferences userPrefs;
    DrawerLayout drawerLayout;
    ListView drawerList;
    private DrawerAdapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    CharSequence originalTitle;
    CharSequence currentTitle;
    private Animation slideInFromRight;
    private Animation slideInFromLeft;
    private Animation slideOutToRight;
    private Animation slideOutToLeft;
    private Globals app;
    private final boolean isDebug = false;
    private final String logTag = getClass().getSimpleName();
    // Page number for the next database query, starting at 1. Both modes share it, and any clean
    // load in loadItems resets it to 1.
    private int page = 1;
    // Holds firstVisibleItem + 1 from the previous onScroll call; the next call compares against
    // it to tell the scroll direction.
    private int lastFirstVisible = 0;
    // 0 selects the questions list and 1 selects the answers list; every branch in the file checks
    // only these two values.
    int mode = 0;
    // Every query in loadItems uses this text, so reloads started by clicks or onResume keep the
    // current filter.
    String searchQuery = "";
    // Set so that the first onScroll call that reaches the list end does not load a page.
    private boolean skipFirstScroll = true;
    // Stays true from the moment a page is requested until the last row leaves view, so one stay
    // at the end adds only one page.
    private boolean loadingMore = false;
    private boolean scrollingDown = true;
    // Set just before the menu is rebuilt in onItemLongClick. onQueryTextChange clears it and
    // skips one reload.
    boolean ignoreQueryChange = false;
    private boolean onBoardingShown = false;
    // Both lists hold Question objects and are only cleared or appended to, never reassigned,
    // because the adapters built in onCreate are given these same instances.
    List questions = new ArrayList();
    List answers = new ArrayList();
    private final int pageSize = 2;
    JsonHttpClient dataCache = new JsonHttpClient();

    @SuppressLint("NewApi")
    private void showDeleteQuestionDialog(final int questionId) {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog2);
        TextView title = (TextView) d.findViewById(R.id.tvDialogTitle);
        TextView text = (TextView) d.findViewById(R.id.tvDialogText);
        title.setText(getString(R.string.delete_question_dialog_title));
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dialog_warning, 0, 0, 0);
        text.setText(getString(R.string.delete_question_dialog_text));
        Button leftButton = (Button) d.findViewById(R.id.btnDialogLeft);
        Button rightButton = (Button) d.findViewById(R.id.btnDialogRight);
        rightButton.setText(getString(R.string.yes));
        leftButton.setText(getString(R.string.no));
        rightButton.setOnClickListener(new DeleteQuestionClickListener(this, questionId, d));
        leftButton.setOnClickListener(new DialogCancelListener(this, d));
        d.show();
    }

    void updateAnswer(Answer answer) {
        for (int i = 0; i < this.answers.size(); i++) {
            // Matches on the user answer's id and copies only likes and unlikes. It stops at the
            // first match and does nothing when there is none.
            if (((Question) this.answers.get(i)).getUserAnswer().getId() == answer.getId()) {
                ((Question) this.answers.get(i)).getUserAnswer().setLikes(answer.getLikes());
                ((Question) this.answers.get(i)).getUserAnswer().setUnlikes(answer.getUnlikes());
                return;
            }
        }
    }

    // Finds the question with the same id in the questions list and copies only its follower
    // count. It stops at the first match and ignores ids that are not loaded.
    void updateQuestion(Question q) {
        for (int i = 0; i < this.questions.size(); i++) {
            if (((Question) this.questions.get(i)).getId() == q.getId()) {
                ((Question) this.questions.get(i)).setFollowers(q.getFollowers());
                return;
            }
        }
    }

    @SuppressLint("NewApi")
    void loadItems(boolean clean, boolean loadOld) {
        if (clean) {
            if (mode == 0) {
                // Only the list of the current mode is cleared, so the other mode's list keeps its
                // rows until that mode loads again.
                this.questions.clear();
            }
            // My answers
            else if (mode == 1) {
                this.answers.clear();
            }
            // Reset page
            this.page = 1;
        }

        if (loadOld || clean) {
            // A query that throws is caught and ignored. On a clean load that leaves the list
            // empty, so the empty text is shown.
            try {
                if (mode == 0) {
                    this.questions.addAll(this.database.queryQuestions(this.searchQuery, "php_id", "DESC", this.page));
                }
                // My answers
                else if (mode == 1) {
                    // Answers are limited to the user_id stored in UserData, with 0 when none is
                    // stored.
                    this.answers.addAll(this.database.queryQuestionsWithUserAnswer(this.searchQuery, "php_id", "DESC", this.page, this.userPrefs.getInt("user_id", 0)));
                }
            } catch (Exception e) {

            }
        }

        // The marked flag is the selection mark. It is wiped only outside selection mode,
        // so refreshes during selection keep the marks.
        if (!AppConstants.selectionMode)
            clearSelection();

        // Mode question & empty
        if ((mode == 0 && this.questions.size() == 0) ||
                mode == 1 && this.answers.size() == 0) {
            // The empty text is chosen from the current mode's list only, so rows in the other
            // list do not hide it.
            noItemsText.setVisibility(View.VISIBLE);
        }
        // Show list
        else {
            noItemsText.setVisibility(View.GONE);
        }
        // Notified in both cases, so an emptied list is told too.
        if (mode == 0) {
            questionAdapter.notifyDataSetChanged();
        } else if (mode == 1) {
            answerAdapter.notifyDataSetChanged();
        }
    }

    private void registerAnimationListeners() {
        // Attaches listeners to the two slide-out animations that the tab switch methods play on
        // the outgoing list; those methods never set the outgoing list's visibility themselves.
        this.slideOutToLeft.setAnimationListener(new HideMyQuestionsListener(this));
        this.slideOutToRight.setAnimationListener(new HideMyAnswersListener(this));

    }

    private void setListTouchListeners() {
        // Each list gets its own swipe detector, built with this activity as both the context and
        // the owner. A swipe on the questions list goes to the answers detector, and a swipe on
        // the answers list goes to the questions detector.
        myQuestionsList.setOnTouchListener(new MyAnswersSwipeDetector(this, this));
        myAnswersList.setOnTouchListener(new MyQuestionsSwipeDetector(this, this));
    }

    // Besides setting the empty text for the current mode, this ends selection mode, clears every
    // mark and rebuilds the menu. Callers run it after loadItems, which has already decided
    // whether the text is visible.
    private void updateEmptyState() {
        AppConstants.selectionMode = false;
        clearSelection();
        ActivityCompat.invalidateOptionsMenu(this);
        if (mode == 0) {
            this.noItemsText.setText(R.string.no_questions);
        } else if (mode == 1) {
            this.noItemsText.setText(R.string.no_answered);
        }
    }

    @SuppressLint("NewApi")
    private void setupDrawer() {
        // Both titles start from the activity title; the setTitle call at the end then replaces
        // currentTitle.
        this.currentTitle = (this.originalTitle = getTitle());
        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_history);
        this.drawerList = (ListView) findViewById(R.id.list_slidermenu_history);

        ArrayList<DrawerItem> navDrawerItems = new ArrayList<>();

        for (int i = 0; i < navMenuTitles.length; ++i) {
            // getResourceId returns -1 for an entry with no icon, so the titles and icons arrays
            // are matched by index.
            navDrawerItems.add(new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }
        // TypedArray must be recycled once it has been read, and all icon ids are copied out
        // before this call.
        navMenuIcons.recycle();

        this.drawerAdapter = new DrawerAdapter(getApplicationContext(),
                navDrawerItems);
        this.drawerList.setAdapter(this.drawerAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The toggle links the drawer open state to the action bar home button. onPostCreate syncs
        // it and onConfigurationChanged forwards to it.
        drawerToggle = new HistoryDrawerToggle(this, this, this.drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

        this.drawerLayout.setDrawerListener(drawerToggle);
        this.drawerList.setOnItemClickListener(new HistoryItemClickListener(this));

        // Select History
        drawerList.setItemChecked(3, true);
        // Drawer rows 3 and 4 stand for the two history tabs; the tab switch methods check row 4
        // for answers and row 3 for questions.
        drawerList.setSelection(3);
        setTitle(navMenuTitles[2]);
    }

    private void clearSelection() {
        // Unmarks rows in both lists whatever the mode, so a mode switch leaves no marks behind.
        // It does not notify the adapters.
        for (Question question : (List<Question>) questions) {
            question.setMarked(false);
        }
        for (Question question : (List<Question>) answers) {
            question.setMarked(false);
        }
    }

    // Checks only the current mode's list. For example, a marked row in answers gives false while
    // mode is 0.
    private boolean hasSelection() {
        // My questions selected
        if (mode == 0) {
            for (Question question : (List<Question>) questions) {
                if (question.isMarked()) {
                    return true;
                }
            }
        }
        // My answers selected
        else if (mode == 1) {
            for (Question q : (List<Question>) answers) {
                if (q.isMarked()) {
                    return true;
                }
            }
        }
        return false;
    }

    final void showOnBoarding() {
        // The same Animation instance is started on all three views so they fade in together.
        // onBoardingShown lets the back key and menu actions close the overlay first.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        this.onBoardingShown = true;

        this.onBoardingGeneralLayout.setVisibility(View.VISIBLE);
        this.onBoardingLayout.setVisibility(View.VISIBLE);
        this.arrowsLayout.setVisibility(View.VISIBLE);

        onBoardingLayout.startAnimation(a);
        onBoardingGeneralLayout.startAnimation(a);
        arrowsLayout.startAnimation(a);
    }

    private void hideOnBoarding() {
        // Animations are cleared before the views are set to GONE. Calling this when the overlay
        // is already hidden changes nothing, which is why onPause and the tab buttons can call it
        // freely.
        this.onBoardingLayout.clearAnimation();
        this.onBoardingLayout.setVisibility(View.GONE);
        this.arrowsLayout.clearAnimation();
        this.onBoardingGeneralLayout.clearAnimation();
        this.arrowsLayout.setVisibility(View.GONE);
        this.onBoardingGeneralLayout.setVisibility(View.GONE);
        this.onBoardingShown = false;
    }

    @SuppressLint("NewApi")
    private void showDeleteSelectedDialog() {
        // Same dialog2 layout as the single-question dialog, with plural texts. The right button
        // deletes every marked row through DeleteAllClickListener, and the left button uses
        // DialogDismissListener.
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog2);
        TextView title = (TextView) d.findViewById(R.id.tvDialogTitle);
        TextView text = (TextView) d.findViewById(R.id.tvDialogText);
        title.setText(getString(R.string.delete_questions_dialog_title));
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dialog_warning, 0, 0, 0);
        text.setText(getString(R.string.delete_questions_dialog_text));
        Button leftButton = (Button) d.findViewById(R.id.btnDialogLeft);
        Button rightButton = (Button) d.findViewById(R.id.btnDialogRight);
        rightButton.setText(getString(R.string.yes));
        leftButton.setText(getString(R.string.no));
        rightButton.setOnClickListener(new DeleteAllClickListener(this, d));
        leftButton.setOnClickListener(new DialogDismissListener(this, d));
        d.show();
    }

    // Search text changed: filter the list
    @Override
    public boolean onQueryTextChange(String query) {
        // The query is stored even when the reload is skipped, so the next load still filters by
        // it.
        this.searchQuery = query;
        if (!ignoreQueryChange) {
            loadItems(true, false);
        } else {
            // Consumes only one change; later edits reload normally.
            ignoreQueryChange = false;
        }
        // Returning false lets the SearchView apply its default handling as well.
        return false;
    }

    // Search submit is not handled
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public void btnHistoryFabOnClick(View view) {
        // Opens the AddQuestion screen; an exception thrown by startActivity is caught and
        // ignored.
        Intent t = new Intent(this, AddQuestion.class);
        try {
            startActivity(t);
        } catch (Exception e) {
        }

    }

    public void btnHistoryMyAnswersOnClick(View view) {
        // Switching tabs first hides onboarding and stores the seen flag, so a tab switch counts
        // as having seen it.
        this.btnOnBoardingOnClick(null);
        // Runs only when coming from mode 0, so tapping the active tab does nothing. The incoming
        // list is made visible before its slide-in starts.
        if (mode == 0) {
            this.myQuestionsButton.setTypeface(null, Typeface.NORMAL);
            this.myAnswersButton.setTypeface(null, Typeface.BOLD);
            this.myAnswersList.setVisibility(View.VISIBLE);
            this.myQuestionsList.startAnimation(slideOutToLeft);
            this.myAnswersList.startAnimation(slideInFromRight);
            this.myQuestionsUnderline.setVisibility(View.GONE);
            this.myAnswersUnderline.setVisibility(View.VISIBLE);
            this.drawerList.setItemChecked(4, true);
            this.drawerList.setSelection(4);
            // mode must change before loadItems, which clears and loads the list of the current
            // mode.
            mode = 1;
            this.loadItems(true, true);
            updateEmptyState();
        }
    }

    public void btnHistoryMyQuestionsOnClick(View v) {
        this.btnOnBoardingOnClick(null);
        // Mirror of btnHistoryMyAnswersOnClick: acts only from mode 1, slides the questions list
        // in from the left and checks drawer row 3.
        if (mode == 1) {
            this.myAnswersButton.setTypeface(null, Typeface.NORMAL);
            this.myQuestionsButton.setTypeface(null, Typeface.BOLD);
            this.myQuestionsList.setVisibility(View.VISIBLE);
            this.myQuestionsList.startAnimation(slideInFromLeft);
            this.myAnswersList.startAnimation(slideOutToRight);
            this.myQuestionsUnderline.setVisibility(View.VISIBLE);
            this.myAnswersUnderline.setVisibility(View.GONE);
            this.drawerList.setItemChecked(3, true);
            this.drawerList.setSelection(3);
            mode = 0;
            this.loadItems(true, true);
            updateEmptyState();
        }
    }

    public void btnOnBoardingOnClick(View view) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this process see true right away.
        SharedPreferences.Editor prefEditor = this.userPrefs.edit();
        prefEditor.putBoolean("on_boarding_history_general", true);
        prefEditor.apply();
        hideOnBoarding();
    }

    public void ivQuestionRowQuestionActionOnClick(View v) {
        // The tapped view's tag holds the question id as an Integer.
        showDeleteQuestionDialog(((Integer) v.getTag()));
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // Back closes things in order: an open drawer, then the onboarding overlay, then selection
        // mode; only when none of these is active does it leave the activity.
        if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
            this.drawerLayout.closeDrawers();
        } else if (this.onBoardingShown) {
            hideOnBoarding();
        } else if (AppConstants.selectionMode) {
            AppConstants.selectionMode = false;
            ActivityCompat.invalidateOptionsMenu(this);
            // A clean reload runs while selection mode is already off, so loadItems clears every
            // mark.
            this.loadItems(true, false);
        } else super.onBackPressed();
    }

    public void onBoardingOnClick(View view) {
        hideOnBoarding();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the drawer toggle so its indicator state is kept after
        // rotation.
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        // Both the application context cast and the later getApplication() cast need the
        // application class to be Globals.
        this.app = (Globals) getApplicationContext();
        // The database helper comes from getInstance with the application context rather than the
        // activity.
        this.database = DatabaseHelper.getInstance(getApplicationContext());
        this.userPrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        ConnectionChecker checker = new ConnectionChecker(getApplicationContext());
        setupDrawer();
        getSupportActionBar().setElevation(0.0F);
        ((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);

        // When ZensadexUtils.checkAppState fails, the activity finishes right after the drawer is
        // set up, before any list or animation fields are set.
        if (!ZensadexUtils.checkAppState(this)) {
            finish();
            return;
        }

        // The mode extra picks the starting tab and defaults to 0.
        this.mode = getIntent().getIntExtra("mode", 0);
        // The flag is static, so it is reset here and selection mode left on by another instance
        // does not carry over.
        AppConstants.selectionMode = false;
        this.slideInFromLeft = AnimationUtils.loadAnimation(this, R.anim.history_in_from_left);
        this.slideInFromRight = AnimationUtils.loadAnimation(this, R.anim.history_in_from_right);

        this.slideOutToLeft = AnimationUtils.loadAnimation(this, R.anim.history_out_to_left);
        this.slideOutToRight = AnimationUtils.loadAnimation(this, R.anim.history_out_to_right);

        this.myQuestionsUnderline = findViewById(R.id.historyMyQuestionsUnderline);
        this.myAnswersUnderline = findViewById(R.id.historyMyAnswersUnderline);

        this.noItemsText = (TextView) findViewById(R.id.tvHistoryNoQuestions);
        noItemsText.setTypeface(app.getHeadingFont());
        this.myQuestionsList = (ListView) findViewById(R.id.lvHistoryMyQuestions);
        this.questionAdapter = new QuestionAdapter(getApplicationContext(),
                R.layout.questionrow, this.questions);
        this.myQuestionsList.setAdapter(questionAdapter);
        this.myQuestionsList.setOnItemClickListener(this);
        this.myQuestionsList.setOnItemLongClickListener(this);
        this.myQuestionsList.setOnScrollListener(this);

        this.myAnswersList = (ListView) findViewById(R.id.lvHistoryMyAnswers);
        this.answerAdapter = new QuestionWithAnswerAdapter(getApplicationContext(), R.layout.questionrow_my_answers, this.answers);
        this.myAnswersList.setAdapter(this.answerAdapter);
        this.myAnswersList.setOnItemClickListener(this);
        this.myAnswersList.setOnItemLongClickListener(this);
        this.myAnswersList.setOnScrollListener(this);
        // The answers list starts hidden; the tab switch shows it.
        this.myAnswersList.setVisibility(View.GONE);

        onBoardingLayout = (RelativeLayout) findViewById(R.id.onBoarding);
        arrowsLayout = (LinearLayout) findViewById(R.id.llArrowsGeneral);
        onBoardingGeneralLayout = (LinearLayout) findViewById(R.id.llOnBoardingGeneral);

        ImageView leftArrow = (ImageView) findViewById(R.id.ivArrowLeft);
        ImageView rightArrow = (ImageView) findViewById(R.id.ivArrowRight);

        // In right-to-left layouts each arrow uses the mirrored drawable and the rotation value
        // passed to wrapDrawable is negated.
        if (getResources().getBoolean(R.bool.is_rtl)) {
            leftArrow.setImageDrawable(ZensadexUtils.wrapDrawable(getResources().getDrawable(R.drawable.arrow_left_on_boarding), -235.0F));
        } else {
            leftArrow.setImageDrawable(ZensadexUtils.wrapDrawable(getResources().getDrawable(R.drawable.arrow_right_on_boarding), 235.0F));
        }

        if (getResources().getBoolean(R.bool.is_rtl)) {
            rightArrow.setImageDrawable(ZensadexUtils.wrapDrawable(getResources().getDrawable(R.drawable.arrow_right_on_boarding), -125.0F));
        } else {
            rightArrow.setImageDrawable(ZensadexUtils.wrapDrawable(getResources().getDrawable(R.drawable.arrow_left_on_boarding), 125.0F));
        }

        TextView onBoardingTitle = (TextView) findViewById(R.id.tvOnBoardingGeneralTitle);
        onBoardingTitle.setTypeface(this.app.getHeadingFont());

        this.myQuestionsButton = (Button) findViewById(R.id.btnHistoryMyQuestions);
        this.myAnswersButton = (Button) findViewById(R.id.btnHistoryMyAnswers);
        this.myQuestionsUnderline.setVisibility(View.VISIBLE);

        setListTouchListeners();
        this.registerAnimationListeners();

        // Start on my answers
        if (this.mode == 1) {
            // mode is set to 0 first so that the guard in btnHistoryMyAnswersOnClick passes. That
            // call also stores the onboarding-seen flag, so the check below then skips the
            // onboarding.
            this.mode = 0;
            btnHistoryMyAnswersOnClick(null);
        }

        // Load old questions
        if (checker.isConnected() && !this.app.isActiveFlag()) {
            // Old questions are fetched only when a connection exists and the app's active flag is
            // false.
            new LoadOldQuestionsTask(this).execute(new String[0]);
        }

        if (!userPrefs.getBoolean("on_boarding_history_general", false)) {
            // The Handler is created here on the main thread, so the runnable started on the
            // background thread can post its work back to the UI thread.
            Handler handler = new Handler();
            Runnable delayedStart = new HistoryOnBoardingDelayRunnable(this, handler);
            new Thread(delayedStart).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        // Edit and search show outside selection mode, and discard and done show inside it;
        // onPrepareOptionsMenu applies the same rule and also hides all four while the drawer is
        // open.
        menu.findItem(R.id.action_edit).setVisible(!AppConstants.selectionMode);
        menu.findItem(R.id.action_search).setVisible(!AppConstants.selectionMode);
        menu.findItem(R.id.action_discard).setVisible(AppConstants.selectionMode);
        menu.findItem(R.id.action_done).setVisible(AppConstants.selectionMode);
        this.searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // The SearchView is a new action view each time the menu is inflated, so its listeners are
        // attached again on every rebuild.
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnQueryTextFocusChangeListener(new HistoryFocusListener(this));
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        // Retrieve question ID
        int questionId = ((Integer) view.findViewById(R.id.tvQuestionRow).getTag());

        boolean isMarked = false;

        // Retrieve question entity to get question state
        if (mode == 0) {
            isMarked = ((Question) questions.get(position)).isMarked();
        } else if (mode == 1) {
            isMarked = ((Question) answers.get(position)).isMarked();
        }

        // AppConstants.selectionMode marks selection mode. Outside it, a click opens the question.
        // Inside it, a click toggles the row's mark.
        if (!AppConstants.selectionMode) {
            Intent questionItem = new Intent(getApplicationContext(), QuestionItem.class);
            questionItem.putExtra("from", "history");
            questionItem.putExtra("question_php_id", String.valueOf(questionId));
            try {
                // An exception thrown by startActivity is caught and ignored.
                startActivity(questionItem);
            } catch (Exception ignored) {
            }
        } else {
            // Select a not selected item
            if (!isMarked) {
                // Marks are stored on the Question at the clicked position in the current mode's
                // list.
                if (mode == 0) {
                    ((Question) questions.get(position)).setMarked(true);
                } else if (mode == 1) {
                    ((Question) answers.get(position)).setMarked(true);
                }
            }
            // Unselect a selected item:
            else {
                if (mode == 0) {
                    ((Question) questions.get(position)).setMarked(false);
                } else if (mode == 1) {
                    ((Question) answers.get(position)).setMarked(false);
                }

                // Check if there are more selected items
                if (!hasSelection()) {
                    // When the last mark is removed, selection mode ends and the menu goes back to
                    // edit and search.
                    AppConstants.selectionMode = false;
                    ActivityCompat.invalidateOptionsMenu(this);
                }
            }
            // No query is run here, only a refresh. If selection mode just ended, loadItems also
            // clears every mark.
            loadItems(false, false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
                                   long id) {
        // A long click only starts selection mode, marking the pressed row; during selection mode
        // it does nothing.
        if (!AppConstants.selectionMode) {
            AppConstants.selectionMode = true;
            if (mode == 0) {
                ((Question) this.questions.get(position)).setMarked(true);
            } else if (mode == 1) {
                ((Question) this.answers.get(position)).setMarked(true);
            }
            // The refresh runs while the flag is already true, so the new mark survives.
            this.loadItems(false, false);
            // The rebuilt menu's SearchView reports an empty query; swallowed, it keeps the mark.
            ignoreQueryChange = true;
            ActivityCompat.invalidateOptionsMenu(this);
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action-bar tap first closes the onboarding overlay.
        if (this.onBoardingShown) {
            hideOnBoarding();
        }

        // The drawer toggle handles the home button first; other items fall through to the switch.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Edit turns on selection mode without marking any row.
                AppConstants.selectionMode = true;
                ActivityCompat.invalidateOptionsMenu(this);
                return true;
            case R.id.action_done:
                AppConstants.selectionMode = false;
                clearSelection();
                ActivityCompat.invalidateOptionsMenu(this);
                return true;
            case R.id.action_discard:
                // Discard asks for confirmation only when the current mode has marked rows; with
                // none it leaves selection mode like done.
                if (hasSelection()) {
                    this.showDeleteSelectedDialog();
                } else {
                    AppConstants.selectionMode = false;
                    clearSelection();
                    ActivityCompat.invalidateOptionsMenu(this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The onboarding overlay is hidden whenever the activity pauses, but the seen flag is not
        // stored, so it can appear again later.
        this.hideOnBoarding();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        this.drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = this.drawerLayout.isDrawerOpen(drawerList);
        menu.findItem(R.id.action_edit).setVisible(
                !AppConstants.selectionMode && !drawerOpen);
        menu.findItem(R.id.action_search).setVisible(
                !AppConstants.selectionMode && !drawerOpen);
        menu.findItem(R.id.action_discard).setVisible(
                AppConstants.selectionMode && !drawerOpen);
        menu.findItem(R.id.action_done).setVisible(
                AppConstants.selectionMode && !drawerOpen);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        SharedPreferences.Editor prefEditor = userPrefs.edit();
        // Resets the stored answers_new counter to 0 and refreshes the drawer adapter, then
        // rebuilds the menu.
        prefEditor.putInt("answers_new", 0);
        prefEditor.apply();
        this.drawerAdapter.notifyDataSetChanged();
        ActivityCompat.invalidateOptionsMenu(this);
        // Runs after onCreate as well, so every return to the screen reloads page 1 of the current
        // mode and leaves selection mode.
        this.loadItems(true, true);
        this.updateEmptyState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True when the last row is visible. For example, with first 7, visible 3 and total 10, 7
        // + 1 + 3 = 11 > 10, so it is true; with first 6 the sum is 10, which is not greater than
        // 10. An empty list gives 0 + 1 + 0 > 0, so it is also true.
        boolean loadMore = firstVisibleItem + 1 + visibleItemCount > totalItemCount;

        // End of the list reached
        if (loadMore) {
            if (this.skipFirstScroll) {
                this.skipFirstScroll = false;
            }
            // Scroll down
            else if (!this.loadingMore && this.scrollingDown) {
                this.loadingMore = true;
                // The page advances before loadItems appends it; the guard on loadingMore means
                // one page per visit to the end.
                ++this.page;
                this.loadItems(false, true);
            }
        } else {
            this.loadingMore = false;
        }
        // Direction compares the current first row with the previous one. An unchanged first row
        // counts as scrolling down, while a smaller one blocks loading until the user scrolls down
        // again.
        this.scrollingDown = firstVisibleItem + 1 >= this.lastFirstVisible;
        this.lastFirstVisible = firstVisibleItem + 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop report the start and stop of this activity to Google Analytics in
        // pairs.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void rlQuestionRowAnswerOnClick(View view) {
        // The clicked row gives the answer id through its own tag and the question id through the
        // tag of its tvQuestionRowAnswer child.
        final int answerId = ((Integer) view.getTag());
        final int questionId = ((Integer) view.findViewById(R.id.tvQuestionRowAnswer).getTag());

        Intent answerItem = new Intent(getApplicationContext(), AnswerItem.class);
        answerItem.putExtra("question_php_id", String.valueOf(questionId));
        answerItem.putExtra("answer_php_id", String.valueOf(answerId));
        answerItem.putExtra("from", "history");
        try {
            startActivity(answerItem);
        } catch (Exception e) {

        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so currentTitle and the support action bar title stay in step, including the
        // call from setupDrawer.
        this.currentTitle = title;
        getSupportActionBar().setTitle(this.currentTitle);
    }

    public void tbQuestionRowFollowOnClick(View view) {
        ToggleButton tb = (ToggleButton) view;
        // The toggle's checked state has already changed when this runs, so checked means follow
        // and unchecked means unfollow.
        int questionId = ((Integer) tb.getTag());

        // The flag is true when the app holds a pending question for this id.
        boolean fromSearch = app.getPendingQuestion(questionId) != null;

        if (tb.isChecked()) {
            // Follow and unfollow get the application context and the fromSearch flag.
            ZensadexUtils.followQuestion(getApplicationContext(), questionId, fromSearch, 0, null);
        } else {
            ZensadexUtils.unfollowQuestion(getApplicationContext(), questionId, fromSearch, null);
        }

        // Refresh list
        this.loadItems(true, false);
    }
}
