/*
 * Holds the app's fixed lookup tables and a mutable cache of questions and answers, along with
 * timestamp windows that limit follows, likes and request volume. onCreate loads three asset fonts
 * and then fills the country, state, language, topic and four badge-series lists from resources,
 * so every lookup, index and name-array method reads those lists in insertion order, and a
 * position from an indexOf method lines up with the matching getAt method and name array.
 * Questions and answers sit in a main pool and a separate pending pool, each with add, replace,
 * update, remove, search and id-joining operations that scan linearly by id. The limits pair a
 * record call that appends a time or count with a check call that reads the oldest entry or a sum;
 * the check never records, so both calls are needed. Analytics trackers are built on first request
 * and then reused per type.
 */
package com.zensadex;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.Country;
import com.oo.zensadex.model.InterestItem;
import com.oo.zensadex.model.ItemList;
import com.oo.zensadex.model.Language;
import com.oo.zensadex.model.RankBadge;
import com.oo.zensadex.model.TimedCount;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process-wide Application holds the lookup tables and an in-memory cache of questions and
 * answers. Nothing here is persisted, so all of it is lost when the process ends. Only getTracker is
 * synchronized; the lists are plain ArrayLists with raw element types, and each read casts to the
 * type the loaders and add methods put in.
 */
public class Globals extends Application {

    /**
     * Empty; the platform constructs the Application, and all setup waits for onCreate, so until
     * then the fonts are null and every table list is empty.
     */
    public Globals() {
    }

    /**
     * One Tracker per TrackerType, filled on demand by getTracker and touched only while holding
     * this object's lock.
     */
    private HashMap<TrackerType,Tracker> trackers = new HashMap<TrackerType,Tracker>();

    /**
     * ItemList entries from loadCountries in the order added; lookups compare getKind with codes
     * such as "US", getTitle with display names, and return getKey as the country's language.
     */
    private List countries = new ArrayList();

    /**
     * Country model objects for the states, each holding a localized name read by getName and a
     * two-letter code read by getCode.
     */
    private List states = new ArrayList();

    /**
     * Language entries, each a localized name and a code, in loadLanguages order; indexOfLanguage,
     * getLanguageAt and getLanguageNames share these positions.
     */
    private List languages = new ArrayList();

    /**
     * InterestItem entries whose order depends on the is_rtl resource, so a position only means
     * something under the same configuration, while a topic's code is the same in both orders.
     */
    private List topics = new ArrayList();

    /**
     * Badge series a, built so that the element at index n has code "a" followed by n; getSticker
     * and indexOfSticker rely on that alignment between index and code number.
     */
    private List seriesA = new ArrayList();

    /**
     * Badge series b, with the same index-to-code alignment as seriesA.
     */
    private List seriesB = new ArrayList();

    /**
     * Badge series c, with the same index-to-code alignment as seriesA.
     */
    private List seriesC = new ArrayList();

    /**
     * Badge series d, with the same index-to-code alignment as seriesA.
     */
    private List seriesD = new ArrayList();

    /**
     * Main question pool; its order is insertion order until getTopQuestionId or trimQuestions
     * sorts it in place, and getQuestionAt reads whatever order it has at the moment.
     */
    private List questions = new ArrayList();

    /**
     * Answers of all questions in one flat list, tied to a question only by getQuestionId, so
     * removing a question has to sweep this list separately.
     */
    private List answers = new ArrayList();

    private List reservedList = new ArrayList();

    /**
     * A second question pool kept apart from questions; the pending methods mirror the main ones
     * but read and write only the pending lists.
     */
    private List pendingQuestions = new ArrayList();

    /**
     * Answers belonging to the pending pool; removePendingQuestion sweeps a question's entries out
     * of here.
     */
    private List pendingAnswers = new ArrayList();

    /**
     * Boxed Long millisecond times of the latest follows, at most 3 after recordFollowAction,
     * oldest first; canFollow compares the oldest with one minute.
     */
    private List recentBurstTimes = new ArrayList();

    /**
     * Up to 30 follow times, oldest first; canFollow compares the oldest with one hour.
     */
    private List recentHourTimes = new ArrayList();

    /**
     * Up to 5 like times, oldest first; canLike compares the oldest with one minute.
     */
    private List recentShortTimes = new ArrayList();

    /**
     * Up to 60 like times, oldest first; canLike compares the oldest with one hour.
     */
    private List recentLongTimes = new ArrayList();

    /**
     * TimedCount entries, each a time and a count; isWithinRequestBudget sums their counts and
     * removeOldTimedRequests prunes those older than an hour.
     */
    private List requestTimes = new ArrayList();

    /**
     * Starts false and is read only through isActiveFlag and written only through setActiveFlag in
     * this class.
     */
    private boolean activeFlag = false;

    /**
     * Starts false and is read only through isSecondaryFlag and written only through
     * setSecondaryFlag in this class.
     */
    private boolean secondaryFlag = false;

    /**
     * Holds 0.00 until setLastLatitude runs, so a reader cannot tell an unset value from a stored
     * zero.
     */
    private double lastLatitude = 0.00;

    /**
     * Holds 0.00 until setLastLongitude runs, with the same ambiguity as lastLatitude.
     */
    private double lastLongitude = 0.00;

    /**
     * Appends 37 topics, each a localized name, an icon drawable and a two-letter code. Both
     * branches add the same codes with general first; only the order of the rest differs. Nothing
     * clears topics first, so a second call would append a second copy of every entry.
     */
    private void loadTopics() {
        final Resources res = getResources();
        // The boolean resource can differ by configuration and picks the order; getTopic,
        // indexOfTopic and getTopicNames all follow whichever order was chosen here.
        if(getResources().getBoolean(R.bool.is_rtl)) {
            // General is the only topic given icon 0 instead of a drawable, and it is at position
            // 0 in both orders.
            topics.add(new InterestItem(res.getString(R.string.general), 0, "ge"));
            topics.add(new InterestItem(res.getString(R.string.food), R.drawable.ic_topic_food, "fo"));
            topics.add(new InterestItem(res.getString(R.string.fashion), R.drawable.ic_topic_fashion, "fn"));
            topics.add(new InterestItem(res.getString(R.string.internet), R.drawable.ic_topic_internet, "it"));
            topics.add(new InterestItem(res.getString(R.string.mothers), R.drawable.ic_topic_mothers, "ms"));
            topics.add(new InterestItem(res.getString(R.string.art), R.drawable.ic_topic_art, "at"));
            topics.add(new InterestItem(res.getString(R.string.building_making), R.drawable.ic_topic_building, "bm"));
            topics.add(new InterestItem(res.getString(R.string.animals_pets), R.drawable.ic_topic_animals, "ap"));
            topics.add(new InterestItem(res.getString(R.string.health), R.drawable.ic_topic_health, "hh"));
            topics.add(new InterestItem(res.getString(R.string.parenting), R.drawable.ic_topic_parenting, "pg"));
            topics.add(new InterestItem(res.getString(R.string.life_style), R.drawable.ic_topic_lifestyle, "ls"));
            topics.add(new InterestItem(res.getString(R.string.history), R.drawable.ic_topic_history, "hy"));
            topics.add(new InterestItem(res.getString(R.string.vacations), R.drawable.ic_topic_vacations, "vc"));
            topics.add(new InterestItem(res.getString(R.string.nightlife), R.drawable.ic_topic_nightlife, "nl"));
            topics.add(new InterestItem(res.getString(R.string.education), R.drawable.ic_topic_education, "ed"));
            topics.add(new InterestItem(res.getString(R.string.veganism), R.drawable.ic_topic_veganism, "vg"));
            topics.add(new InterestItem(res.getString(R.string.traveling_trekking), R.drawable.ic_topic_traveling, "tt"));
            topics.add(new InterestItem(res.getString(R.string.technology), R.drawable.ic_topic_technology, "tc"));
            topics.add(new InterestItem(res.getString(R.string.tv), R.drawable.ic_topic_tv, "tv"));
            topics.add(new InterestItem(res.getString(R.string.fitness_diet), R.drawable.ic_topic_fitness, "fd"));
            topics.add(new InterestItem(res.getString(R.string.financial), R.drawable.ic_topic_financial, "fl"));
            topics.add(new InterestItem(res.getString(R.string.science), R.drawable.ic_topic_sceince, "sc"));
            topics.add(new InterestItem(res.getString(R.string.music), R.drawable.ic_topic_music, "mc"));
            topics.add(new InterestItem(res.getString(R.string.computing), R.drawable.ic_topic_computing, "co"));
            topics.add(new InterestItem(res.getString(R.string.restaurants), R.drawable.ic_topic_restaurants, "rs"));
            topics.add(new InterestItem(res.getString(R.string.relationships), R.drawable.ic_topic_relationships, "ri"));
            topics.add(new InterestItem(res.getString(R.string.sport), R.drawable.ic_topic_sport, "st"));
            topics.add(new InterestItem(res.getString(R.string.extreme), R.drawable.ic_topic_extreme, "ee"));
            topics.add(new InterestItem(res.getString(R.string.movies), R.drawable.ic_topic_movies, "mo"));
            topics.add(new InterestItem(res.getString(R.string.design), R.drawable.ic_topic_design, "dn"));
            topics.add(new InterestItem(res.getString(R.string.photography), R.drawable.ic_topic_photography, "py"));
            topics.add(new InterestItem(res.getString(R.string.camping), R.drawable.ic_topic_camping, "cg"));
            topics.add(new InterestItem(res.getString(R.string.shopping), R.drawable.ic_topic_shopping, "sg"));
            topics.add(new InterestItem(res.getString(R.string.reading), R.drawable.ic_topic_reading, "rg"));
            topics.add(new InterestItem(res.getString(R.string.career), R.drawable.ic_topic_career, "cr"));
            topics.add(new InterestItem(res.getString(R.string.cars), R.drawable.ic_topic_cars, "cs"));
            topics.add(new InterestItem(res.getString(R.string.culture), R.drawable.ic_topic_culture, "cu"));
        } else {
            // In this branch the topics after general follow the alphabetical order of their
            // resource names, from animals_pets to veganism.
            topics.add(new InterestItem(res.getString(R.string.general), 0, "ge"));
            topics.add(new InterestItem(res.getString(R.string.animals_pets), R.drawable.ic_topic_animals, "ap"));
            topics.add(new InterestItem(res.getString(R.string.art), R.drawable.ic_topic_art, "at"));
            topics.add(new InterestItem(res.getString(R.string.building_making), R.drawable.ic_topic_building, "bm"));
            topics.add(new InterestItem(res.getString(R.string.camping), R.drawable.ic_topic_camping, "cg"));
            topics.add(new InterestItem(res.getString(R.string.career), R.drawable.ic_topic_career, "cr"));
            topics.add(new InterestItem(res.getString(R.string.cars), R.drawable.ic_topic_cars, "cs"));
            topics.add(new InterestItem(res.getString(R.string.computing), R.drawable.ic_topic_computing, "co"));
            topics.add(new InterestItem(res.getString(R.string.culture), R.drawable.ic_topic_culture, "cu"));
            topics.add(new InterestItem(res.getString(R.string.design), R.drawable.ic_topic_design, "dn"));
            topics.add(new InterestItem(res.getString(R.string.education), R.drawable.ic_topic_education, "ed"));
            topics.add(new InterestItem(res.getString(R.string.extreme), R.drawable.ic_topic_extreme, "ee"));
            topics.add(new InterestItem(res.getString(R.string.fashion), R.drawable.ic_topic_fashion, "fn"));
            topics.add(new InterestItem(res.getString(R.string.financial), R.drawable.ic_topic_financial, "fl"));
            topics.add(new InterestItem(res.getString(R.string.fitness_diet), R.drawable.ic_topic_fitness, "fd"));
            topics.add(new InterestItem(res.getString(R.string.food), R.drawable.ic_topic_food, "fo"));
            topics.add(new InterestItem(res.getString(R.string.health), R.drawable.ic_topic_health, "hh"));
            topics.add(new InterestItem(res.getString(R.string.history), R.drawable.ic_topic_history, "hy"));
            topics.add(new InterestItem(res.getString(R.string.internet), R.drawable.ic_topic_internet, "it"));
            topics.add(new InterestItem(res.getString(R.string.life_style), R.drawable.ic_topic_lifestyle, "ls"));
            topics.add(new InterestItem(res.getString(R.string.mothers), R.drawable.ic_topic_mothers, "ms"));
            topics.add(new InterestItem(res.getString(R.string.movies), R.drawable.ic_topic_movies, "mo"));
            topics.add(new InterestItem(res.getString(R.string.music), R.drawable.ic_topic_music, "mc"));
            topics.add(new InterestItem(res.getString(R.string.nightlife), R.drawable.ic_topic_nightlife, "nl"));
            topics.add(new InterestItem(res.getString(R.string.parenting), R.drawable.ic_topic_parenting, "pg"));
            topics.add(new InterestItem(res.getString(R.string.photography), R.drawable.ic_topic_photography, "py"));
            topics.add(new InterestItem(res.getString(R.string.reading), R.drawable.ic_topic_reading, "rg"));
            topics.add(new InterestItem(res.getString(R.string.relationships), R.drawable.ic_topic_relationships, "ri"));
            topics.add(new InterestItem(res.getString(R.string.restaurants), R.drawable.ic_topic_restaurants, "rs"));
            topics.add(new InterestItem(res.getString(R.string.science), R.drawable.ic_topic_sceince, "sc"));
            topics.add(new InterestItem(res.getString(R.string.shopping), R.drawable.ic_topic_shopping, "sg"));
            topics.add(new InterestItem(res.getString(R.string.sport), R.drawable.ic_topic_sport, "st"));
            topics.add(new InterestItem(res.getString(R.string.technology), R.drawable.ic_topic_technology, "tc"));
            topics.add(new InterestItem(res.getString(R.string.traveling_trekking), R.drawable.ic_topic_traveling, "tt"));
            topics.add(new InterestItem(res.getString(R.string.tv), R.drawable.ic_topic_tv, "tv"));
            topics.add(new InterestItem(res.getString(R.string.vacations), R.drawable.ic_topic_vacations, "vc"));
            topics.add(new InterestItem(res.getString(R.string.veganism), R.drawable.ic_topic_veganism, "vg"));
        }
    }

    /**
     * Fills four series in code order: 25 badges for a, 13 for b, 12 for c and 21 for d. Each
     * badge gets its code, three drawables and a final integer that rises at every step within its
     * series. Because codes are added as a0, a1 and so on, each list index equals the number after
     * the letter.
     */
    private void loadStickerSets() {
        seriesA.add(new RankBadge("a0", R.drawable.a0, R.drawable.a0_b, R.drawable.a0_s, 25));
        seriesA.add(new RankBadge("a1", R.drawable.a1, R.drawable.a1_b, R.drawable.a1_s, 40));
        seriesA.add(new RankBadge("a2", R.drawable.a2, R.drawable.a2_b, R.drawable.a2_s, 50));
        seriesA.add(new RankBadge("a3", R.drawable.a3, R.drawable.a3_b, R.drawable.a3_s, 70));
        seriesA.add(new RankBadge("a4", R.drawable.a4, R.drawable.a4_b, R.drawable.a4_s, 90));
        seriesA.add(new RankBadge("a5", R.drawable.a5, R.drawable.a5_b, R.drawable.a5_s, 115));
        seriesA.add(new RankBadge("a6", R.drawable.a6, R.drawable.a6_b, R.drawable.a6_s, 135));
        seriesA.add(new RankBadge("a7", R.drawable.a7, R.drawable.a7_b, R.drawable.a7_s, 155));
        seriesA.add(new RankBadge("a8", R.drawable.a8, R.drawable.a8_b, R.drawable.a8_s, 170));
        seriesA.add(new RankBadge("a9", R.drawable.a9, R.drawable.a9_b, R.drawable.a9_s, 195));
        seriesA.add(new RankBadge("a10", R.drawable.a10, R.drawable.a10_b, R.drawable.a10_s, 210));
        seriesA.add(new RankBadge("a11", R.drawable.a11, R.drawable.a11_b, R.drawable.a11_s, 225));
        seriesA.add(new RankBadge("a12", R.drawable.a12, R.drawable.a12_b, R.drawable.a12_s, 245));
        seriesA.add(new RankBadge("a13", R.drawable.a13, R.drawable.a13_b, R.drawable.a13_s, 260));
        seriesA.add(new RankBadge("a14", R.drawable.a14, R.drawable.a14_b, R.drawable.a14_s, 285));
        seriesA.add(new RankBadge("a15", R.drawable.a15, R.drawable.a15_b, R.drawable.a15_s, 300));
        seriesA.add(new RankBadge("a16", R.drawable.a16, R.drawable.a16_b, R.drawable.a16_s, 320));
        seriesA.add(new RankBadge("a17", R.drawable.a17, R.drawable.a17_b, R.drawable.a17_s, 335));
        seriesA.add(new RankBadge("a18", R.drawable.a18, R.drawable.a18_b, R.drawable.a18_s, 355));
        seriesA.add(new RankBadge("a19", R.drawable.a19, R.drawable.a19_b, R.drawable.a19_s, 370));
        seriesA.add(new RankBadge("a20", R.drawable.a20, R.drawable.a20_b, R.drawable.a20_s, 390));
        seriesA.add(new RankBadge("a21", R.drawable.a21, R.drawable.a21_b, R.drawable.a21_s, 405));
        seriesA.add(new RankBadge("a22", R.drawable.a22, R.drawable.a22_b, R.drawable.a22_s, 425));
        seriesA.add(new RankBadge("a23", R.drawable.a23, R.drawable.a23_b, R.drawable.a23_s, 440));
        seriesA.add(new RankBadge("a24", R.drawable.a24, R.drawable.a24_b, R.drawable.a24_s, 475));
        // Series b restarts its numbering at 0, so b0 sits at index 0 of seriesB rather than
        // following the a series.
        seriesB.add(new RankBadge("b0", R.drawable.b0, R.drawable.b0_b, R.drawable.b0_s, 10));
        seriesB.add(new RankBadge("b1", R.drawable.b1, R.drawable.b1_b, R.drawable.b1_s, 25));
        seriesB.add(new RankBadge("b2", R.drawable.b2, R.drawable.b2_b, R.drawable.b2_s, 35));
        seriesB.add(new RankBadge("b3", R.drawable.b3, R.drawable.b3_b, R.drawable.b3_s, 50));
        seriesB.add(new RankBadge("b4", R.drawable.b4, R.drawable.b4_b, R.drawable.b4_s, 60));
        seriesB.add(new RankBadge("b5", R.drawable.b5, R.drawable.b5_b, R.drawable.b5_s, 95));
        seriesB.add(new RankBadge("b6", R.drawable.b6, R.drawable.b6_b, R.drawable.b6_s, 110));
        seriesB.add(new RankBadge("b7", R.drawable.b7, R.drawable.b7_b, R.drawable.b7_s, 125));
        seriesB.add(new RankBadge("b8", R.drawable.b8, R.drawable.b8_b, R.drawable.b8_s, 140));
        seriesB.add(new RankBadge("b9", R.drawable.b9, R.drawable.b9_b, R.drawable.b9_s, 150));
        seriesB.add(new RankBadge("b10", R.drawable.b10, R.drawable.b10_b, R.drawable.b10_s, 170));
        seriesB.add(new RankBadge("b11", R.drawable.b11, R.drawable.b11_b, R.drawable.b11_s, 185));
        seriesB.add(new RankBadge("b12", R.drawable.b12, R.drawable.b12_b, R.drawable.b12_s, 205));
        // Series c runs from c0 to c11, giving twelve valid ranks for getSticker.
        seriesC.add(new RankBadge("c0", R.drawable.c0, R.drawable.c0_b, R.drawable.c0_s, 20));
        seriesC.add(new RankBadge("c1", R.drawable.c1, R.drawable.c1_b, R.drawable.c1_s, 40));
        seriesC.add(new RankBadge("c2", R.drawable.c2, R.drawable.c2_b, R.drawable.c2_s, 50));
        seriesC.add(new RankBadge("c3", R.drawable.c3, R.drawable.c3_b, R.drawable.c3_s, 75));
        seriesC.add(new RankBadge("c4", R.drawable.c4, R.drawable.c4_b, R.drawable.c4_s, 90));
        seriesC.add(new RankBadge("c5", R.drawable.c5, R.drawable.c5_b, R.drawable.c5_s, 120));
        seriesC.add(new RankBadge("c6", R.drawable.c6, R.drawable.c6_b, R.drawable.c6_s, 135));
        seriesC.add(new RankBadge("c7", R.drawable.c7, R.drawable.c7_b, R.drawable.c7_s, 150));
        seriesC.add(new RankBadge("c8", R.drawable.c8, R.drawable.c8_b, R.drawable.c8_s, 175));
        seriesC.add(new RankBadge("c9", R.drawable.c9, R.drawable.c9_b, R.drawable.c9_s, 190));
        seriesC.add(new RankBadge("c10", R.drawable.c10, R.drawable.c10_b, R.drawable.c10_s, 210));
        seriesC.add(new RankBadge("c11", R.drawable.c11, R.drawable.c11_b, R.drawable.c11_s, 235));
        // Series d runs from d0 to d20, giving twenty-one valid ranks for getSticker.
        seriesD.add(new RankBadge("d0", R.drawable.d0, R.drawable.d0_b, R.drawable.d0_s, 15));
        seriesD.add(new RankBadge("d1", R.drawable.d1, R.drawable.d1_b, R.drawable.d1_s, 20));
        seriesD.add(new RankBadge("d2", R.drawable.d2, R.drawable.d2_b, R.drawable.d2_s, 35));
        seriesD.add(new RankBadge("d3", R.drawable.d3, R.drawable.d3_b, R.drawable.d3_s, 55));
        seriesD.add(new RankBadge("d4", R.drawable.d4, R.drawable.d4_b, R.drawable.d4_s, 75));
        seriesD.add(new RankBadge("d5", R.drawable.d5, R.drawable.d5_b, R.drawable.d5_s, 100));
        seriesD.add(new RankBadge("d6", R.drawable.d6, R.drawable.d6_b, R.drawable.d6_s, 130));
        seriesD.add(new RankBadge("d7", R.drawable.d7, R.drawable.d7_b, R.drawable.d7_s, 155));
        seriesD.add(new RankBadge("d8", R.drawable.d8, R.drawable.d8_b, R.drawable.d8_s, 175));
        seriesD.add(new RankBadge("d9", R.drawable.d9, R.drawable.d9_b, R.drawable.d9_s, 210));
        seriesD.add(new RankBadge("d10", R.drawable.d10, R.drawable.d10_b, R.drawable.d10_s, 220));
        seriesD.add(new RankBadge("d11", R.drawable.d11, R.drawable.d11_b, R.drawable.d11_s, 235));
        seriesD.add(new RankBadge("d12", R.drawable.d12, R.drawable.d12_b, R.drawable.d12_s, 255));
        seriesD.add(new RankBadge("d13", R.drawable.d13, R.drawable.d13_b, R.drawable.d13_s, 270));
        seriesD.add(new RankBadge("d14", R.drawable.d14, R.drawable.d14_b, R.drawable.d14_s, 280));
        seriesD.add(new RankBadge("d15", R.drawable.d15, R.drawable.d15_b, R.drawable.d15_s, 300));
        seriesD.add(new RankBadge("d16", R.drawable.d16, R.drawable.d16_b, R.drawable.d16_s, 320));
        seriesD.add(new RankBadge("d17", R.drawable.d17, R.drawable.d17_b, R.drawable.d17_s, 345));
        seriesD.add(new RankBadge("d18", R.drawable.d18, R.drawable.d18_b, R.drawable.d18_s, 355));
        seriesD.add(new RankBadge("d19", R.drawable.d19, R.drawable.d19_b, R.drawable.d19_s, 370));
        seriesD.add(new RankBadge("d20", R.drawable.d20, R.drawable.d20_b, R.drawable.d20_s, 400));
    }

    /**
     * Removes every answer whose question id matches in a single pass; within this class it is
     * reached only through removeQuestion, while trimQuestions runs its own copy of the loop.
     */
    private void removeAnswersByQuestion(int id) {
        // remove with an int removes by index. i-- steps back so the element that shifts into slot
        // i is also tested; without it, two adjacent answers of the same question would leave the
        // second behind.
        for (int i = 0; i < answers.size(); i++) {
            if(((Answer)answers.get(i)).getQuestionId() == id)
                answers.remove(i--);
        }
    }

    /**
     * Reached through removePendingQuestion; the main answers list is left untouched.
     */
    private void removePendingAnswersByQuestion(int id) {
        // Same index step-back as removeAnswersByQuestion, applied to pendingAnswers.
        for (int i = 0; i < pendingAnswers.size(); i++) {
            if(((Answer)pendingAnswers.get(i)).getQuestionId() == id)
                pendingAnswers.remove(i--);
        }
    }

    /**
     * Scans the whole array without stopping at a match and returns true if any element equals
     * val; a null val gives false because equals is called on the array element.
     */
    private boolean isAlwaysOfferedCountry(String val) {
        boolean flag = false;
        for (String res : com.oo.zensadex.constants.AppConstants.alwaysOfferedCountries) {
            if(res.equals(val))
                flag = true;
        }
        return flag;
    }

    /**
     * Same check as isAlwaysOfferedCountry, over AppConstants.alwaysOfferedUsStates.
     */
    private boolean isAlwaysOfferedUsState(String val) {
        boolean flag = false;
        for (String res : com.oo.zensadex.constants.AppConstants.alwaysOfferedUsStates) {
            if(res.equals(val))
                flag = true;
        }
        return flag;
    }

    /**
     * Appends 254 countries and territories, each built from a localized title, a two-letter code,
     * a language code and zero or more numeric strings. Entries such as the one coded AQ carry no
     * numeric strings; the special cases in getCountryCodeFromCarrier name NF, GU, GF and MQ,
     * whose entries here also carry none.
     */
    private void loadCountries() {
        final Resources res = getResources();

        // This is the first entry, so getCountryName falls back to its title, indexOfCountry
        // returns its position on a miss, and its code AF is the default of the carrier and number
        // lookups.
        countries.add(new ItemList(res.getString(R.string.afghanistan), "AF", "fa", "412"));
        countries.add(new ItemList(res.getString(R.string.albania), "AL", "sq", "276"));
        countries.add(new ItemList(res.getString(R.string.algeria), "DZ", "ar", "603"));
        countries.add(new ItemList(res.getString(R.string.american_samoa), "AS", "en", "544"));
        countries.add(new ItemList(res.getString(R.string.andorra), "AD", "ca", "213"));
        countries.add(new ItemList(res.getString(R.string.angola), "AO", "pt", "631"));
        countries.add(new ItemList(res.getString(R.string.anguilla), "AI", "en", "365"));
        countries.add(new ItemList(res.getString(R.string.antarctica), "AQ", "en"));
        countries.add(new ItemList(res.getString(R.string.antigua_and_barbuda), "AG", "en", "344"));
        countries.add(new ItemList(res.getString(R.string.argentina), "AR", "es", "722"));
        countries.add(new ItemList(res.getString(R.string.armenia), "AM", "ru", "283"));
        countries.add(new ItemList(res.getString(R.string.aruba), "AW", "nl", "363"));
        countries.add(new ItemList(res.getString(R.string.ascension_island), "AC", "en"));
        countries.add(new ItemList(res.getString(R.string.australia), "AU", "en", "505"));
        countries.add(new ItemList(res.getString(R.string.austria), "AT", "de", "232"));
        countries.add(new ItemList(res.getString(R.string.azerbaijan), "AZ", "az", "400"));
        countries.add(new ItemList(res.getString(R.string.bahamas), "BS", "en", "364"));
        countries.add(new ItemList(res.getString(R.string.bahrain), "BH", "ar", "426"));
        countries.add(new ItemList(res.getString(R.string.bangladesh), "BD", "bn", "470"));
        countries.add(new ItemList(res.getString(R.string.barbados), "BB", "en", "342"));
        countries.add(new ItemList(res.getString(R.string.belarus), "BY", "be", "257"));
        countries.add(new ItemList(res.getString(R.string.belgium), "BE", "nl", "206"));
        countries.add(new ItemList(res.getString(R.string.belize), "BZ", "en", "702"));
        countries.add(new ItemList(res.getString(R.string.benin), "BJ", "fr", "616"));
        countries.add(new ItemList(res.getString(R.string.bermuda), "BM", "en", "350"));
        countries.add(new ItemList(res.getString(R.string.bhutan), "BT", "en", "402"));
        countries.add(new ItemList(res.getString(R.string.bolivia), "BO", "es", "736"));
        countries.add(new ItemList(res.getString(R.string.bosnia_and_herzegovina), "BA", "hr", "218"));
        countries.add(new ItemList(res.getString(R.string.botswana), "BW", "en", "652"));
        countries.add(new ItemList(res.getString(R.string.bouvet_island), "BV", "en"));
        countries.add(new ItemList(res.getString(R.string.brazil), "BR", "pt", "724"));
        countries.add(new ItemList(res.getString(R.string.british_indian_ocean_territory), "IO", "en"));
        countries.add(new ItemList(res.getString(R.string.british_virgin_islands), "VG", "en", "348"));
        countries.add(new ItemList(res.getString(R.string.brunei), "BN", "ms", "528"));
        countries.add(new ItemList(res.getString(R.string.bulgaria), "BG", "bg", "284"));
        countries.add(new ItemList(res.getString(R.string.burkina_faso), "BF", "fr", "613"));
        countries.add(new ItemList(res.getString(R.string.burundi), "BI", "fr", "642"));
        countries.add(new ItemList(res.getString(R.string.cambodia), "KH", "fr", "456"));
        countries.add(new ItemList(res.getString(R.string.cameroon), "CM", "fr", "624"));
        countries.add(new ItemList(res.getString(R.string.canada), "CA", "en", "302"));
        countries.add(new ItemList(res.getString(R.string.canary_islands), "IC", "es"));
        countries.add(new ItemList(res.getString(R.string.cape_verde), "CV", "pt", "625"));
        countries.add(new ItemList(res.getString(R.string.caribbean_netherlands), "BQ", "nl"));
        countries.add(new ItemList(res.getString(R.string.cayman_islands), "KY", "en", "346"));
        countries.add(new ItemList(res.getString(R.string.central_african_republic), "CF", "fr", "623"));
        countries.add(new ItemList(res.getString(R.string.ceuta_and_melilla), "EA", "es"));
        countries.add(new ItemList(res.getString(R.string.chad), "TD", "fr", "622"));
        countries.add(new ItemList(res.getString(R.string.chile), "CL", "es", "730"));
        countries.add(new ItemList(res.getString(R.string.china), "CN", "zh-CN", "460"));
        countries.add(new ItemList(res.getString(R.string.christmas_island), "CX", "en"));
        countries.add(new ItemList(res.getString(R.string.clipperton_island), "CP", "en"));
        countries.add(new ItemList(res.getString(R.string.cocos_islands), "CC", "ms"));
        countries.add(new ItemList(res.getString(R.string.colombia), "CO", "es", "732"));
        countries.add(new ItemList(res.getString(R.string.comoros), "KM", "ar", "654"));
        countries.add(new ItemList(res.getString(R.string.congo_drc), "CD", "fr", "630"));
        countries.add(new ItemList(res.getString(R.string.congo), "CG", "fr", "629"));
        countries.add(new ItemList(res.getString(R.string.cook_islands), "CK", "en", "548"));
        countries.add(new ItemList(res.getString(R.string.costa_rica), "CR", "es", "712"));
        countries.add(new ItemList(res.getString(R.string.cote_divoire), "CI", "fr", "612"));
        countries.add(new ItemList(res.getString(R.string.croatia), "HR", "hr", "219"));
        countries.add(new ItemList(res.getString(R.string.cuba), "CU", "es", "368"));
        countries.add(new ItemList(res.getString(R.string.curacao), "CW", "nl"));
        countries.add(new ItemList(res.getString(R.string.cyprus), "CY", "el", "280"));
        countries.add(new ItemList(res.getString(R.string.czech_republic), "CZ", "cs", "230"));
        countries.add(new ItemList(res.getString(R.string.denmark), "DK", "da", "238"));
        countries.add(new ItemList(res.getString(R.string.diego_garcia), "DG", "en"));
        countries.add(new ItemList(res.getString(R.string.djibouti), "DJ", "fr", "638"));
        countries.add(new ItemList(res.getString(R.string.dominica), "DM", "en", "366"));
        countries.add(new ItemList(res.getString(R.string.dominican_republic), "DO", "es", "370"));
        countries.add(new ItemList(res.getString(R.string.ecuador), "EC", "es", "740"));
        countries.add(new ItemList(res.getString(R.string.egypt), "EG", "ar", "602"));
        countries.add(new ItemList(res.getString(R.string.el_salvador), "SV", "es", "706"));
        countries.add(new ItemList(res.getString(R.string.equatorial_guinea), "GQ", "es", "627"));
        countries.add(new ItemList(res.getString(R.string.eritrea), "ER", "ar", "657"));
        countries.add(new ItemList(res.getString(R.string.estonia), "EE", "et", "248"));
        countries.add(new ItemList(res.getString(R.string.ethiopia), "ET", "ar", "636"));
        countries.add(new ItemList(res.getString(R.string.falkland_islands), "FK", "en", "750"));
        countries.add(new ItemList(res.getString(R.string.faroe_islands), "FO", "da", "288"));
        countries.add(new ItemList(res.getString(R.string.fiji), "FJ", "en", "542"));
        countries.add(new ItemList(res.getString(R.string.finland), "FI", "fi", "244"));
        countries.add(new ItemList(res.getString(R.string.france), "FR", "fr", "208"));
        countries.add(new ItemList(res.getString(R.string.french_guiana), "GF", "fr"));
        countries.add(new ItemList(res.getString(R.string.french_polynesia), "PF", "fr", "547"));
        countries.add(new ItemList(res.getString(R.string.french_southern_territories), "TF", "fr"));
        countries.add(new ItemList(res.getString(R.string.gabon), "GA", "fr", "628"));
        countries.add(new ItemList(res.getString(R.string.gambia), "GM", "en", "607"));
        countries.add(new ItemList(res.getString(R.string.georgia), "GE", "ka", "282"));
        countries.add(new ItemList(res.getString(R.string.germany), "DE", "de", "262"));
        countries.add(new ItemList(res.getString(R.string.ghana), "GH", "en", "620"));
        countries.add(new ItemList(res.getString(R.string.gibraltar), "GI", "es", "266"));
        countries.add(new ItemList(res.getString(R.string.greece), "GR", "el", "202"));
        countries.add(new ItemList(res.getString(R.string.greenland), "GL", "da", "290"));
        countries.add(new ItemList(res.getString(R.string.grenada), "GD", "en", "352"));
        countries.add(new ItemList(res.getString(R.string.guadeloupe), "GP", "fr", "340"));
        countries.add(new ItemList(res.getString(R.string.guam), "GU", "en"));
        countries.add(new ItemList(res.getString(R.string.guatemala), "GT", "es", "704"));
        countries.add(new ItemList(res.getString(R.string.guernsey), "GG", "en"));
        countries.add(new ItemList(res.getString(R.string.guinea), "GN", "fr", "611"));
        countries.add(new ItemList(res.getString(R.string.guinea_bissau), "GW", "pt", "632"));
        countries.add(new ItemList(res.getString(R.string.guyana), "GY", "en", "738"));
        countries.add(new ItemList(res.getString(R.string.haiti), "HT", "ht", "372"));
        countries.add(new ItemList(res.getString(R.string.heard_mcdonald_islands), "HM", "en"));
        countries.add(new ItemList(res.getString(R.string.honduras), "HN", "es", "708"));
        countries.add(new ItemList(res.getString(R.string.hong_kong), "HK", "zh-CN", "454"));
        countries.add(new ItemList(res.getString(R.string.hungary), "HU", "hu", "216"));
        countries.add(new ItemList(res.getString(R.string.iceland), "IS", "is", "274"));
        // Some entries carry more than one numeric string, as here and for NL, GB and US;
        // getCountryCodeByNumber takes the first entry in this order whose containsItem accepts
        // the prefix.
        countries.add(new ItemList(res.getString(R.string.india), "IN", "hi", "404", "405"));
        countries.add(new ItemList(res.getString(R.string.indonesia), "ID", "id", "510"));
        countries.add(new ItemList(res.getString(R.string.iran), "IR", "fa", "432"));
        countries.add(new ItemList(res.getString(R.string.iraq), "IQ", "ar", "418"));
        countries.add(new ItemList(res.getString(R.string.ireland), "IE", "ga", "272"));
        countries.add(new ItemList(res.getString(R.string.isle_of_man), "IM", "en"));
        countries.add(new ItemList(res.getString(R.string.israel), "IL", "iw", "425"));
        countries.add(new ItemList(res.getString(R.string.italy), "IT", "it", "222"));
        countries.add(new ItemList(res.getString(R.string.jamaica), "JM", "en", "338"));
        countries.add(new ItemList(res.getString(R.string.japan), "JP", "ja", "440"));
        countries.add(new ItemList(res.getString(R.string.jersey), "JE", "en"));
        countries.add(new ItemList(res.getString(R.string.jordan), "JO", "ar", "416"));
        countries.add(new ItemList(res.getString(R.string.kazakhstan), "KZ", "ru", "401"));
        countries.add(new ItemList(res.getString(R.string.kenya), "KE", "sw", "639"));
        countries.add(new ItemList(res.getString(R.string.kiribati), "KI", "en", "545"));
        countries.add(new ItemList(res.getString(R.string.kosovo), "XK", "sq", "212"));
        countries.add(new ItemList(res.getString(R.string.kuwait), "KW", "ar", "419"));
        countries.add(new ItemList(res.getString(R.string.kyrgyzstan), "KG", "ru", "437"));
        countries.add(new ItemList(res.getString(R.string.laos), "LA", "fr", "457"));
        countries.add(new ItemList(res.getString(R.string.latvia), "LV", "lv", "247"));
        countries.add(new ItemList(res.getString(R.string.lebanon), "LB", "ar", "415"));
        countries.add(new ItemList(res.getString(R.string.lesotho), "LS", "en", "651"));
        countries.add(new ItemList(res.getString(R.string.liberia), "LR", "en", "618"));
        countries.add(new ItemList(res.getString(R.string.libya), "LY", "ar", "606"));
        countries.add(new ItemList(res.getString(R.string.liechtenstein), "LI", "de", "295"));
        countries.add(new ItemList(res.getString(R.string.lithuania), "LT", "lt", "246"));
        countries.add(new ItemList(res.getString(R.string.luxembourg), "LU", "fr", "270"));
        countries.add(new ItemList(res.getString(R.string.macau), "MO", "zh-CN", "455"));
        countries.add(new ItemList(res.getString(R.string.macedonia), "MK", "mk", "294"));
        countries.add(new ItemList(res.getString(R.string.madagascar), "MG", "fr", "646"));
        countries.add(new ItemList(res.getString(R.string.malawi), "MW", "en", "650"));
        countries.add(new ItemList(res.getString(R.string.malaysia), "MY", "ms", "502"));
        countries.add(new ItemList(res.getString(R.string.maldives), "MV", "en", "472"));
        countries.add(new ItemList(res.getString(R.string.mali), "ML", "fr", "610"));
        countries.add(new ItemList(res.getString(R.string.malta), "MT", "mt", "278"));
        countries.add(new ItemList(res.getString(R.string.marshall_islands), "MH", "en", "551"));
        countries.add(new ItemList(res.getString(R.string.martinique), "MQ", "fr"));
        countries.add(new ItemList(res.getString(R.string.mauritania), "MR", "ar", "609"));
        countries.add(new ItemList(res.getString(R.string.mauritius), "MU", "ht", "617"));
        countries.add(new ItemList(res.getString(R.string.mayotte), "YT", "fr"));
        countries.add(new ItemList(res.getString(R.string.mexico), "MX", "es", "334"));
        countries.add(new ItemList(res.getString(R.string.micronesia), "FM", "en", "550"));
        countries.add(new ItemList(res.getString(R.string.moldova), "MD", "ro", "259"));
        countries.add(new ItemList(res.getString(R.string.monaco), "MC", "fr"));
        countries.add(new ItemList(res.getString(R.string.mongolia), "MN", "tr", "428"));
        countries.add(new ItemList(res.getString(R.string.montenegro), "ME", "sr", "297"));
        countries.add(new ItemList(res.getString(R.string.montserrat), "MS", "en", "354"));
        countries.add(new ItemList(res.getString(R.string.morocco), "MA", "ar", "604"));
        countries.add(new ItemList(res.getString(R.string.mozambique), "MZ", "pt", "643"));
        countries.add(new ItemList(res.getString(R.string.myanmar), "MM", "en", "414"));
        countries.add(new ItemList(res.getString(R.string.namibia), "NA", "af", "649"));
        countries.add(new ItemList(res.getString(R.string.nauru), "NR", "en", "536"));
        countries.add(new ItemList(res.getString(R.string.nepal), "NP", "en", "429"));
        countries.add(new ItemList(res.getString(R.string.netherlands), "NL", "nl", "204", "362"));
        countries.add(new ItemList(res.getString(R.string.new_caledonia), "NC", "fr", "546"));
        countries.add(new ItemList(res.getString(R.string.new_zealand), "NZ", "en", "530"));
        countries.add(new ItemList(res.getString(R.string.nicaragua), "NI", "es", "710"));
        countries.add(new ItemList(res.getString(R.string.niger), "NE", "fr", "614"));
        countries.add(new ItemList(res.getString(R.string.nigeria), "NG", "en", "621"));
        countries.add(new ItemList(res.getString(R.string.niue), "NU", "en", "555"));
        countries.add(new ItemList(res.getString(R.string.norfolk_island), "NF", "en"));
        countries.add(new ItemList(res.getString(R.string.north_korea), "KP", "ko", "467"));
        countries.add(new ItemList(res.getString(R.string.northern_mariana_islands), "MP", "en"));
        countries.add(new ItemList(res.getString(R.string.norway), "NO", "no", "242"));
        countries.add(new ItemList(res.getString(R.string.oman), "OM", "ar", "422"));
        countries.add(new ItemList(res.getString(R.string.pakistan), "PK", "ur", "410"));
        countries.add(new ItemList(res.getString(R.string.palau), "PW", "en", "552"));
        countries.add(new ItemList(res.getString(R.string.panama), "PA", "es", "714"));
        countries.add(new ItemList(res.getString(R.string.papua_new_guinea), "PG", "en", "537"));
        countries.add(new ItemList(res.getString(R.string.paraguay), "PY", "es", "744"));
        countries.add(new ItemList(res.getString(R.string.peru), "PE", "es", "716"));
        countries.add(new ItemList(res.getString(R.string.philippines), "PH", "en", "515"));
        countries.add(new ItemList(res.getString(R.string.pitcairn_islands), "PN", "en"));
        countries.add(new ItemList(res.getString(R.string.poland), "PL", "pl", "260"));
        countries.add(new ItemList(res.getString(R.string.portugal), "PT", "pt", "268"));
        countries.add(new ItemList(res.getString(R.string.puerto_rico), "PR", "es", "330"));
        countries.add(new ItemList(res.getString(R.string.qatar), "QA", "ar", "427"));
        countries.add(new ItemList(res.getString(R.string.reunion), "RE", "en", "647"));
        countries.add(new ItemList(res.getString(R.string.romania), "RO", "ro", "226"));
        countries.add(new ItemList(res.getString(R.string.russia), "RU", "ru", "250"));
        countries.add(new ItemList(res.getString(R.string.rwanda), "RW", "fr", "635"));
        countries.add(new ItemList(res.getString(R.string.saint_barthelemy), "BL", "fr"));
        countries.add(new ItemList(res.getString(R.string.saint_helena), "SH", "en"));
        countries.add(new ItemList(res.getString(R.string.saint_kitts_and_nevis), "KN", "en", "356"));
        countries.add(new ItemList(res.getString(R.string.saint_lucia), "LC", "en", "358"));
        countries.add(new ItemList(res.getString(R.string.saint_martin), "MF", "en"));
        countries.add(new ItemList(res.getString(R.string.saint_pierre_and_miquelon), "PM", "fr", "308"));
        countries.add(new ItemList(res.getString(R.string.saint_vincent_grenadines), "VC", "en", "360"));
        countries.add(new ItemList(res.getString(R.string.samoa), "WS", "en", "549"));
        countries.add(new ItemList(res.getString(R.string.san_marino), "SM", "it", "292"));
        countries.add(new ItemList(res.getString(R.string.sao_tome), "ST", "en", "626"));
        countries.add(new ItemList(res.getString(R.string.saudi_arabia), "SA", "ar", "420"));
        countries.add(new ItemList(res.getString(R.string.senegal), "SN", "fr", "608"));
        countries.add(new ItemList(res.getString(R.string.serbia), "RS", "sr", "220"));
        countries.add(new ItemList(res.getString(R.string.seychelles), "SC", "en", "633"));
        countries.add(new ItemList(res.getString(R.string.sierra_leone), "SL", "en", "619"));
        countries.add(new ItemList(res.getString(R.string.singapore), "SG", "en", "525"));
        countries.add(new ItemList(res.getString(R.string.sint_maarten), "SX", "nl"));
        countries.add(new ItemList(res.getString(R.string.slovakia), "SK", "sk", "231"));
        countries.add(new ItemList(res.getString(R.string.slovenia), "SI", "sl", "293"));
        countries.add(new ItemList(res.getString(R.string.solomon_islands), "SB", "en", "540"));
        countries.add(new ItemList(res.getString(R.string.somalia), "SO", "ar", "637"));
        countries.add(new ItemList(res.getString(R.string.south_africa), "ZA", "af", "655"));
        countries.add(new ItemList(res.getString(R.string.south_georgia_south_sandwich_islands), "GS", "en"));
        countries.add(new ItemList(res.getString(R.string.south_korea), "KR", "ko", "450"));
        countries.add(new ItemList(res.getString(R.string.south_sudan), "SS", "en", "659"));
        countries.add(new ItemList(res.getString(R.string.spain), "ES", "es", "214"));
        countries.add(new ItemList(res.getString(R.string.sri_lanka), "LK", "ta", "413"));
        countries.add(new ItemList(res.getString(R.string.sudan), "SD", "ar", "634"));
        countries.add(new ItemList(res.getString(R.string.suriname), "SR", "nl", "746"));
        countries.add(new ItemList(res.getString(R.string.svalbard_and_jan_mayen), "SJ", "en"));
        countries.add(new ItemList(res.getString(R.string.swaziland), "SZ", "en", "653"));
        countries.add(new ItemList(res.getString(R.string.sweden), "SE", "sv", "240"));
        countries.add(new ItemList(res.getString(R.string.switzerland), "CH", "de", "228"));
        countries.add(new ItemList(res.getString(R.string.syria), "SY", "ar", "417"));
        countries.add(new ItemList(res.getString(R.string.taiwan), "TW", "zh-CN", "466"));
        countries.add(new ItemList(res.getString(R.string.tajikistan), "TJ", "ru", "436"));
        countries.add(new ItemList(res.getString(R.string.tanzania), "TZ", "sw", "640"));
        countries.add(new ItemList(res.getString(R.string.thailand), "TH", "th", "520"));
        countries.add(new ItemList(res.getString(R.string.timor_leste), "TL", "pt", "514"));
        countries.add(new ItemList(res.getString(R.string.togo), "TG", "fr", "615"));
        countries.add(new ItemList(res.getString(R.string.tokelau), "TK", "en"));
        countries.add(new ItemList(res.getString(R.string.tonga), "TO", "en", "539"));
        countries.add(new ItemList(res.getString(R.string.trinidad_and_tobago), "TT", "en", "374"));
        countries.add(new ItemList(res.getString(R.string.tristan_da_cunha), "TA", "en"));
        countries.add(new ItemList(res.getString(R.string.tunisia), "TN", "ar", "605"));
        countries.add(new ItemList(res.getString(R.string.turkey), "TR", "tr", "286"));
        countries.add(new ItemList(res.getString(R.string.turkmenistan), "TM", "ru", "438"));
        countries.add(new ItemList(res.getString(R.string.turks_and_caicos_islands), "TC", "en", "376"));
        countries.add(new ItemList(res.getString(R.string.tuvalu), "TV", "en", "553"));
        countries.add(new ItemList(res.getString(R.string.us_outlying_islands), "UM", "en"));
        countries.add(new ItemList(res.getString(R.string.us_virgin_islands), "VI", "en"));
        countries.add(new ItemList(res.getString(R.string.uganda), "UG", "en", "641"));
        countries.add(new ItemList(res.getString(R.string.ukraine), "UA", "uk", "255"));
        countries.add(new ItemList(res.getString(R.string.united_arab_emirates), "AE", "ar", "424"));
        countries.add(new ItemList(res.getString(R.string.united_kingdom), "GB", "en", "234", "235"));
        // The carrier strings that getCountryCodeFromCarrier maps straight to GU begin with 310 or
        // 311, and they are matched there before any prefix reaches this entry.
        countries.add(new ItemList(res.getString(R.string.united_states), "US", "en", "310", "311", "312", "313", "316"));
        countries.add(new ItemList(res.getString(R.string.uruguay), "UY", "es", "748"));
        countries.add(new ItemList(res.getString(R.string.uzbekistan), "UZ", "ru", "434"));
        countries.add(new ItemList(res.getString(R.string.vanuatu), "VU", "en", "541"));
        countries.add(new ItemList(res.getString(R.string.vatican_city), "VA", "it", "225"));
        countries.add(new ItemList(res.getString(R.string.venezuela), "VE", "es", "734"));
        countries.add(new ItemList(res.getString(R.string.vietnam), "VN", "vi", "452"));
        countries.add(new ItemList(res.getString(R.string.wallis_and_futuna), "WF", "fr"));
        countries.add(new ItemList(res.getString(R.string.western_sahara), "EH", "ar"));
        countries.add(new ItemList(res.getString(R.string.yemen), "YE", "ar", "421"));
        countries.add(new ItemList(res.getString(R.string.zambia), "ZM", "en", "645"));
        countries.add(new ItemList(res.getString(R.string.zimbabwe), "ZW", "en", "648"));
    }

    /**
     * Appends the 50 states in alphabetical order of their resource names, each with its
     * two-letter code; indexOfState, getStateAt and both state-name methods share these positions.
     */
    private void loadStates() {
        final Resources res = getResources();

        // First state, so getState returns it and indexOfState returns its position 0 when a code
        // is unknown.
        states.add(new Country(res.getString(R.string.alabama), "AL"));
        states.add(new Country(res.getString(R.string.alaska), "AK"));
        states.add(new Country(res.getString(R.string.arizona), "AZ"));
        states.add(new Country(res.getString(R.string.arkansas), "AR"));
        states.add(new Country(res.getString(R.string.california), "CA"));
        states.add(new Country(res.getString(R.string.colorado), "CO"));
        states.add(new Country(res.getString(R.string.connecticut), "CT"));
        states.add(new Country(res.getString(R.string.delaware), "DE"));
        states.add(new Country(res.getString(R.string.florida), "FL"));
        states.add(new Country(res.getString(R.string.georgia_us), "GA"));
        states.add(new Country(res.getString(R.string.hawaii), "HI"));
        states.add(new Country(res.getString(R.string.idaho), "ID"));
        states.add(new Country(res.getString(R.string.illinois), "IL"));
        states.add(new Country(res.getString(R.string.indiana), "IN"));
        states.add(new Country(res.getString(R.string.iowa), "IA"));
        states.add(new Country(res.getString(R.string.kansas), "KS"));
        states.add(new Country(res.getString(R.string.kentucky), "KY"));
        states.add(new Country(res.getString(R.string.louisiana), "LA"));
        states.add(new Country(res.getString(R.string.maine), "ME"));
        states.add(new Country(res.getString(R.string.maryland), "MD"));
        states.add(new Country(res.getString(R.string.massachusetts), "MA"));
        states.add(new Country(res.getString(R.string.michigan), "MI"));
        states.add(new Country(res.getString(R.string.minnesota), "MN"));
        states.add(new Country(res.getString(R.string.mississippi), "MS"));
        states.add(new Country(res.getString(R.string.missouri), "MO"));
        states.add(new Country(res.getString(R.string.montana), "MT"));
        states.add(new Country(res.getString(R.string.nebraska), "NE"));
        states.add(new Country(res.getString(R.string.nevada), "NV"));
        states.add(new Country(res.getString(R.string.new_hampshire), "NH"));
        states.add(new Country(res.getString(R.string.new_jersey), "NJ"));
        states.add(new Country(res.getString(R.string.new_mexico), "NM"));
        states.add(new Country(res.getString(R.string.new_york), "NY"));
        states.add(new Country(res.getString(R.string.north_carolina), "NC"));
        states.add(new Country(res.getString(R.string.north_dakota), "ND"));
        states.add(new Country(res.getString(R.string.ohio), "OH"));
        states.add(new Country(res.getString(R.string.oklahoma), "OK"));
        states.add(new Country(res.getString(R.string.oregon), "OR"));
        states.add(new Country(res.getString(R.string.pennsylvania), "PA"));
        states.add(new Country(res.getString(R.string.rhode_island), "RI"));
        states.add(new Country(res.getString(R.string.south_carolina), "SC"));
        states.add(new Country(res.getString(R.string.south_dakota), "SD"));
        states.add(new Country(res.getString(R.string.tennessee), "TN"));
        states.add(new Country(res.getString(R.string.texas), "TX"));
        states.add(new Country(res.getString(R.string.utah), "UT"));
        states.add(new Country(res.getString(R.string.vermont), "VT"));
        states.add(new Country(res.getString(R.string.virginia), "VA"));
        states.add(new Country(res.getString(R.string.washington), "WA"));
        states.add(new Country(res.getString(R.string.west_virginia), "WV"));
        states.add(new Country(res.getString(R.string.wisconsin), "WI"));
        states.add(new Country(res.getString(R.string.wyoming), "WY"));
    }

    /**
     * Appends 64 languages, each a localized name and a code. Some codes carry a region, such as
     * zh-CN and zh-TW, and the lookups compare codes with exact equality, so "zh" alone matches
     * neither of them.
     */
    private void loadLanguages() {
        final Resources res = getResources();

        languages.add(new Language(res.getString(R.string.afrikaans), "af"));
        languages.add(new Language(res.getString(R.string.albanian), "sq"));
        languages.add(new Language(res.getString(R.string.arabic), "ar"));
        languages.add(new Language(res.getString(R.string.azerbaijani), "az"));
        languages.add(new Language(res.getString(R.string.basque), "eu"));
        languages.add(new Language(res.getString(R.string.bengali), "bn"));
        languages.add(new Language(res.getString(R.string.belarusian), "be"));
        languages.add(new Language(res.getString(R.string.bulgarian), "bg"));
        languages.add(new Language(res.getString(R.string.catalan), "ca"));
        languages.add(new Language(res.getString(R.string.chinese_simplified), "zh-CN"));
        languages.add(new Language(res.getString(R.string.chinese_traditional), "zh-TW"));
        languages.add(new Language(res.getString(R.string.croatian), "hr"));
        languages.add(new Language(res.getString(R.string.czech), "cs"));
        languages.add(new Language(res.getString(R.string.danish), "da"));
        languages.add(new Language(res.getString(R.string.dutch), "nl"));
        languages.add(new Language(res.getString(R.string.english), "en"));
        languages.add(new Language(res.getString(R.string.esperanto), "eo"));
        languages.add(new Language(res.getString(R.string.estonian), "et"));
        languages.add(new Language(res.getString(R.string.filipino), "tl"));
        languages.add(new Language(res.getString(R.string.finnish), "fi"));
        languages.add(new Language(res.getString(R.string.french), "fr"));
        languages.add(new Language(res.getString(R.string.galician), "gl"));
        languages.add(new Language(res.getString(R.string.georgian), "ka"));
        languages.add(new Language(res.getString(R.string.german), "de"));
        languages.add(new Language(res.getString(R.string.greek), "el"));
        languages.add(new Language(res.getString(R.string.gujarati), "gu"));
        languages.add(new Language(res.getString(R.string.haitian_creole), "ht"));
        languages.add(new Language(res.getString(R.string.hebrew), "iw"));
        languages.add(new Language(res.getString(R.string.hindi), "hi"));
        languages.add(new Language(res.getString(R.string.hungarian), "hu"));
        languages.add(new Language(res.getString(R.string.icelandic), "is"));
        languages.add(new Language(res.getString(R.string.indonesian), "id"));
        languages.add(new Language(res.getString(R.string.irish), "ga"));
        languages.add(new Language(res.getString(R.string.italian), "it"));
        languages.add(new Language(res.getString(R.string.japanese), "ja"));
        languages.add(new Language(res.getString(R.string.kannada), "kn"));
        languages.add(new Language(res.getString(R.string.korean), "ko"));
        languages.add(new Language(res.getString(R.string.latin), "la"));
        languages.add(new Language(res.getString(R.string.latvian), "lv"));
        languages.add(new Language(res.getString(R.string.lithuanian), "lt"));
        languages.add(new Language(res.getString(R.string.macedonian), "mk"));
        languages.add(new Language(res.getString(R.string.malay), "ms"));
        languages.add(new Language(res.getString(R.string.maltese), "mt"));
        languages.add(new Language(res.getString(R.string.norwegian), "no"));
        languages.add(new Language(res.getString(R.string.persian), "fa"));
        languages.add(new Language(res.getString(R.string.polish), "pl"));
        languages.add(new Language(res.getString(R.string.portuguese), "pt"));
        languages.add(new Language(res.getString(R.string.romanian), "ro"));
        languages.add(new Language(res.getString(R.string.russian), "ru"));
        languages.add(new Language(res.getString(R.string.serbian), "sr"));
        languages.add(new Language(res.getString(R.string.slovak), "sk"));
        languages.add(new Language(res.getString(R.string.slovenian), "sl"));
        languages.add(new Language(res.getString(R.string.spanish), "es"));
        languages.add(new Language(res.getString(R.string.swahili), "sw"));
        languages.add(new Language(res.getString(R.string.swedish), "sv"));
        languages.add(new Language(res.getString(R.string.tamil), "ta"));
        languages.add(new Language(res.getString(R.string.telugu), "te"));
        languages.add(new Language(res.getString(R.string.thai), "th"));
        languages.add(new Language(res.getString(R.string.turkish), "tr"));
        languages.add(new Language(res.getString(R.string.ukrainian), "uk"));
        languages.add(new Language(res.getString(R.string.urdu), "ur"));
        languages.add(new Language(res.getString(R.string.vietnamese), "vi"));
        languages.add(new Language(res.getString(R.string.welsh), "cy"));
        languages.add(new Language(res.getString(R.string.yiddish), "yi"));
    }

    /**
     * Set in onCreate from the grobold.ttf asset; getHeadingFont returns null before that.
     */
    private Typeface headingFont;

    /**
     * Reads by position, so the topic found there depends on the is_rtl order; a position outside
     * 0 to getTopicCount() minus 1 throws IndexOutOfBoundsException.
     */
    public com.oo.zensadex.model.InterestItem getTopic(int position) { return (com.oo.zensadex.model.InterestItem) topics.get(position); }

    /**
     * Set in onCreate from the roboto_medium.ttf asset; getMediumFont returns null before that.
     */
    private Typeface mediumFont;

    /**
     * Builds the tracker for a type the first time it is asked for and returns the cached one
     * afterwards. Because the method holds the lock across the containsKey check and the put, two
     * threads cannot each create a tracker for the same type.
     */
    synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER takes its settings from the app_tracker XML resource; every other type
            // gets a tracker built from a fixed string id.
            if (trackerId == TrackerType.APP_TRACKER)
                t = analytics.newTracker(R.xml.app_tracker);
            else
                t = analytics.newTracker("UA-00000000-0");

            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    /**
     * Builds the code from series and rank and returns the first badge with that code; ("c", 7)
     * looks for "c7" in seriesC. A rank with no badge, such as ("b", 13), or a series other than a
     * to d gives null, and a null series throws NullPointerException in the string switch.
     */
    public RankBadge findSticker(String series, int rank) {
        switch (series) {
                case "a":
                    for (Object s : seriesA) {
                        RankBadge sticker = (RankBadge) s;
                        if(sticker.getCode().equals(series + String.valueOf(rank)))
                            return (RankBadge) s;
                    }
                break;
                case "b":
                    for (Object s : seriesB) {
                        RankBadge sticker = (RankBadge) s;
                        if(sticker.getCode().equals(series + String.valueOf(rank)))
                            return (RankBadge) s;
                    }
                break;
                case "c":
                    for (Object s : seriesC) {
                        RankBadge sticker = (RankBadge) s;
                        if(sticker.getCode().equals(series + String.valueOf(rank)))
                            return (RankBadge) s;
                    }
                break;
                case "d":
                    for (Object s : seriesD) {
                        RankBadge sticker = (RankBadge) s;
                        if(sticker.getCode().equals(series + String.valueOf(rank)))
                            return (RankBadge) s;
                    }
                break;
        }
        return null;
    }

    public List searchAnswers(int questionId, String query) {
        // The result is always a new list. An empty query matches every answer of the question,
        // because contains("") is always true.
        List retList = new ArrayList();
        for (Object p : answers) {
            Answer answer = (Answer) p;
            // contains is case-sensitive, so a query of "Cat" does not match content holding only
            // "cat".
            if(answer.getQuestionId() == questionId && answer.getContent().contains(query))
                retList.add(answer);
        }
        return retList;
    }

    /**
     * Set in onCreate from the Lato-Light.ttf asset; getLightFont returns null before that.
     */
    private Typeface lightFont;

    public List searchQuestions(String query) {
        List retList;
        // An empty query returns the stored questions list itself, not a copy, so changing the
        // result changes the shared list. Any other query returns a new list of questions whose
        // getContent contains the query. A null query throws at length().
        if(query.length() == 0)
            retList = questions;
        else {
            retList = new ArrayList();
            for (Object a : questions) {
                com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question)a;
                // Case-sensitive substring test, the same as in searchAnswers.
                if(question.getContent().contains(query))
                    retList.add(question);
            }
        }
        return retList;
    }

    /**
     * Empties both pending lists at once; the main questions and answers stay as they are.
     */
    public void clearPending() {
        pendingQuestions.clear();
        pendingAnswers.clear();
    }

    /**
     * Stored as given, with no range check; getLastLatitude returns it unchanged.
     */
    public void setLastLatitude(double latitude) { this.lastLatitude = latitude; }

    /**
     * getString throws JSONException when "followers" is missing, and nothing changes in that
     * case. Only the first question with the id is updated.
     */
    public void updateFollowers(int id, JSONObject json)  throws JSONException {
        // The json object is read only once a question with the id is found, so an id that matches
        // no question leaves json unread and raises nothing, whatever keys it holds.
        for (int i = 0; i < questions.size(); i++) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question) questions.get(i);
            if (question.getId() == id) {
                question.setFollowers(ZensadexUtils.parseIntOrZero(json.getString("followers")));
                break;
            }
        }
    }

    public void addAnswer(Answer answer) {
        // No duplicate check. replaceAnswer is the variant that updates an answer with a known id.
        answers.add(answer);
    }

    public void addQuestion(com.oo.zensadex.model.Question question) {
        // Adds only when no question has the same id. A newer object with an existing id is ignored
        // here; replaceQuestion swaps it in.
        if(getQuestion(question.getId()) == null)
            questions.add(question);
    }

    /**
     * Unlike the other update methods, this replaces every match instead of stopping at the first,
     * in both questions and answers. All copies referring to the profile's id end up holding the same
     * object.
     */
    public void applyTag(com.oo.zensadex.model.UserProfile profile) {
        for (int i = 0; i < questions.size(); i++) {
            if(((com.oo.zensadex.model.Question)questions.get(i)).getUser().getId() == profile.getId())
                ((com.oo.zensadex.model.Question)questions.get(i)).setUser(profile);
        }
        for (int j = 0; j < answers.size(); j++) {
            if(((Answer)answers.get(j)).getUser().getId() == profile.getId())
                ((Answer)answers.get(j)).setUser(profile);
        }
    }

    /**
     * Same result as getQuestion(id) != null: a linear scan that stops at the first question with
     * the id.
     */
    public boolean hasQuestion(int id) {
        boolean flag = false;
        for (Object a : questions) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question)a;
            if(question.getId() == id) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Plain setter; nothing else in this class acts on the flag.
     */
    public void setActiveFlag(boolean flag) { activeFlag = flag; }

    /**
     * Treats rank as a list index rather than a code number, which finds the same badge as
     * findSticker only because loadStickerSets adds codes in index order. A rank past the end,
     * such as 12 for series c, throws IndexOutOfBoundsException where findSticker would return
     * null, and an unknown series gives null.
     */
    public com.oo.zensadex.model.RankBadge getSticker(String series, int rank) {
        com.oo.zensadex.model.RankBadge ret;
        switch (series) {
                case "a":
                    ret = (com.oo.zensadex.model.RankBadge) seriesA.get(rank);
                break;
                case "b":
                    ret = (com.oo.zensadex.model.RankBadge) seriesB.get(rank);
                break;
                case "c":
                    ret = (com.oo.zensadex.model.RankBadge) seriesC.get(rank);
                break;
                case "d":
                    ret = (com.oo.zensadex.model.RankBadge) seriesD.get(rank);
                break;
                default:
                    ret = null;
                break;
        }
        return ret;
    }

    /**
     * Appends with no duplicate check, so the same id can appear twice; replacePendingAnswer is
     * the form that updates an existing id.
     */
    public void addPendingAnswer(Answer answer) { pendingAnswers.add(answer); }

    /**
     * Stored as given, with no range check; getLastLongitude returns it unchanged.
     */
    public void setLastLongitude(double longitude) { this.lastLongitude = longitude; }

    /**
     * Checks only pendingQuestions, so the same id may also sit in questions.
     */
    public void addPendingQuestion(com.oo.zensadex.model.Question question) {
        // findPendingQuestion returns the first pending question with the id, so a second object
        // with that id is not added and the one already held stays in place.
        if(findPendingQuestion(question.getId()) == null)
            pendingQuestions.add(question);
    }

    /**
     * Same scan as hasQuestion, over pendingQuestions; equivalent to findPendingQuestion(id) !=
     * null.
     */
    public boolean hasPendingQuestion(int id) {
        boolean flag = false;
        for (Object a : pendingQuestions) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question)a;
            if(question.getId() == id) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * likes is set before "unlikes" is read. If "unlikes" is missing, getString throws after the
     * likes count has already changed. Only the first answer with the id is updated.
     */
    public void updateAnswerLikes(int id, JSONObject json) throws JSONException {
        // As in updateFollowers, json is read only after an answer with the id is found, so an id
        // that matches no answer leaves json unread and throws nothing.
        for (int i = 0; i < answers.size(); i++) {
            Answer answer = (Answer) answers.get(i);
            if (answer.getId() == id) {
                answer.setLikes(ZensadexUtils.parseIntOrZero(json.getString("likes")));
                answer.setUnlikes(ZensadexUtils.parseIntOrZero(json.getString("unlikes")));
                break;
            }
        }
    }

    /**
     * Plain setter; isSecondaryFlag is the only reader in this class.
     */
    public void setSecondaryFlag(boolean flag) {
        this.secondaryFlag = flag;
    }

    public String joinQuestionIds() {
        boolean flag = true;
        // One flag spans both loops, so no comma leads even when questions is empty and
        // pendingQuestions is not. Example: questions 4 and 9 with pending 12 give "4,9,12"; both
        // lists empty give "". An id held in both lists appears twice, since addPendingQuestion
        // checks only pendingQuestions.
        String ret = "";
        // Main questions come first, in their current list order, which an earlier sort by
        // getTopQuestionId or trimQuestions may have changed.
        for (Object a : questions) {
            int questionId = ((com.oo.zensadex.model.Question)a).getId();
            if(flag) {
                ret = String.valueOf(questionId);
                flag = false;
            }
            else
                ret += "," + String.valueOf(questionId);
        }
        for (Object a : pendingQuestions) {
            int questionId = ((com.oo.zensadex.model.Question)a).getId();
            if(flag) {
                ret = String.valueOf(questionId);
                flag = false;
            }
            else
                ret += "," + String.valueOf(questionId);
        }
        return ret;
    }

    public List searchPendingAnswers(int questionId, String query) {
        // Same rules as searchAnswers, over pendingAnswers. An empty query returns all of the
        // question's pending answers.
        List retList = new ArrayList();
        for (Object p : pendingAnswers) {
            Answer answer = (Answer) p;
            if(answer.getQuestionId() == questionId && answer.getContent().contains(query))
                retList.add(answer);
        }
        return retList;
    }

    /**
     * Returns the stored series list itself, so a caller that adds or removes badges changes what
     * findSticker, getSticker and indexOfSticker see afterwards. A series other than a to d gives
     * null.
     */
    public List getStickerSeries(String series) {
        List ret;
        switch (series) {
                case "a":
                    ret = seriesA;
                break;
                case "b":
                    ret = seriesB;
                break;
                case "c":
                    ret = seriesC;
                break;
                case "d":
                    ret = seriesD;
                break;
                default:
                    ret = null;
                break;
        }
        return ret;
    }

    /**
     * Returns the id of whichever question QuestionDateComparator places first, reading position 0
     * only after the sort.
     */
    public int getTopQuestionId() {
        int ret = 0;
        if(questions.size() != 0) {
            // Sorting changes the order of the shared questions list as a side effect, which shifts
            // what getQuestionAt returns. An empty list gives 0, which cannot be told apart from a
            // question whose id is 0.
            Collections.sort(questions, new com.oo.zensadex.util.QuestionDateComparator());
            ret = ((com.oo.zensadex.model.Question)questions.get(0)).getId();
        }
        return ret;
    }

    /**
     * Splits the code after its first character: "d15" becomes series "d" and the number parsed
     * from "15", and findSticker then looks for "d" followed by that number. An empty code throws
     * StringIndexOutOfBoundsException at substring(0, 1).
     */
    public com.oo.zensadex.model.RankBadge findStickerByCode(String code) {
        return findSticker(code.substring(0, 1), ZensadexUtils.parseIntOrZero(code.substring(1, code.length())));
    }

    /**
     * Returns the first question with the id, or null; addQuestion relies on this null to keep ids
     * unique in the main pool.
     */
    public com.oo.zensadex.model.Question getQuestion(int id) {
        for (Object a : questions) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question)a;
            if(question.getId() == id)
                return question;
        }
        return null;
    }

    /**
     * Replaces the first answer with the same id in place, keeping its position. Otherwise the answer
     * is appended at the end.
     */
    public void replaceAnswer(Answer answer) {
        boolean found = false;
        for (int i = 0; i < answers.size(); i++) {
            Answer temp = (Answer) answers.get(i);
            if(temp.getId() == answer.getId()) {
                answers.set(i, answer);
                found = true;
                break;
            }
        }
        if(!found)
            answers.add(answer);
    }

    /**
     * Only replaces. A question whose id is not present is dropped, unlike replaceAnswer, which
     * appends.
     */
    public void replaceQuestion(com.oo.zensadex.model.Question question) {
        for (int i = 0; i < questions.size(); i++) {
            com.oo.zensadex.model.Question temp = (com.oo.zensadex.model.Question) questions.get(i);
            if(temp.getId() == question.getId()) {
                questions.set(i, question);
                break;
            }
        }
    }

    /**
     * Returns the position of the badge whose code equals the argument exactly within its series;
     * because positions equal code numbers, "a9" gives 9. A code that is not found, or whose first
     * letter is not a to d, gives 0, the same as the position of a0, b0, c0 or d0. An empty code
     * throws at substring(0, 1).
     */
    public int indexOfSticker(String code) {
        switch (code.substring(0, 1)) {
                case "a":
                    for (int i = 0; i < seriesA.size(); i++) {
                        RankBadge badge = (RankBadge) seriesA.get(i);
                        if(badge.getCode().equals(code))
                            return i;
                    }
                break;
                case "b":
                    for (int i = 0; i < seriesB.size(); i++) {
                        RankBadge badge = (RankBadge) seriesB.get(i);
                        if(badge.getCode().equals(code))
                            return i;
                    }
                break;
                case "c":
                    for (int i = 0; i < seriesC.size(); i++) {
                        RankBadge badge = (RankBadge) seriesC.get(i);
                        if(badge.getCode().equals(code))
                            return i;
                    }
                break;
                case "d":
                    for (int i = 0; i < seriesD.size(); i++) {
                        RankBadge badge = (RankBadge) seriesD.get(i);
                        if(badge.getCode().equals(code))
                            return i;
                    }
                break;
        }
        return 0;
    }

    /**
     * Same lookup as findPendingQuestion; both return the first pending question with the id, or
     * null.
     */
    public com.oo.zensadex.model.Question getPendingQuestion(int id) {
        for (Object a : pendingQuestions) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question)a;
            if(question.getId() == id)
                return question;
        }
        return null;
    }

    public void trimQuestions() {
        // Sorting reorders the shared questions list in place, so indices from getQuestionAt change
        // after this call. Whatever question QuestionDateComparator puts first is dropped until 200
        // remain, and that question's answers go with it. Pending questions and pending answers are not
        // touched.
        Collections.sort(questions, new com.oo.zensadex.util.QuestionDateComparator());
        // With 203 questions this loop runs three times, each pass removing the question at
        // position 0 after the sort along with its answers; with 200 or fewer nothing is removed,
        // but the list is still reordered.
        while(questions.size() > 200) {
            int questionId = ((com.oo.zensadex.model.Question)questions.get(0)).getId();
            // remove with an int removes by index. i-- steps back so the answer that shifts into
            // slot i is checked too; otherwise the second of two adjacent answers of the same question
            // would be skipped.
            for (int i = 0; i < answers.size(); i++) {
                Answer answer = (Answer) answers.get(i);
                if (answer.getQuestionId() == questionId)
                    answers.remove(i--);
            }
            // Removing position 0 brings the next question in sorted order to the front for the
            // next pass, so the list does not need sorting again inside the loop.
            questions.remove(0);
        }
    }

    /**
     * Replaces an answer with a matching id and never adds one.
     */
    public void updateAnswer(Answer answer) {
        for (int i = 0; i < answers.size(); i++) {
            Answer temp = (Answer) answers.get(i);
            if(temp.getId() == answer.getId()) {
                answers.set(i, answer);
                break;
            }
        }
    }

    /**
     * Replaces the first pending question with the same id in place, and drops a question whose id
     * is absent, just as replaceQuestion does for the main pool.
     */
    public void replacePendingQuestion(com.oo.zensadex.model.Question question) {
        for (int i = 0; i < pendingQuestions.size(); i++) {
            com.oo.zensadex.model.Question temp = (com.oo.zensadex.model.Question) pendingQuestions.get(i);
            if(temp.getId() == question.getId()) {
                pendingQuestions.set(i, question);
                break;
            }
        }
    }

    /**
     * Used by addPendingQuestion to keep ids unique within pendingQuestions; the main questions
     * list is not checked.
     */
    public com.oo.zensadex.model.Question findPendingQuestion(int id) {
        for (Object a : pendingQuestions) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question)a;
            if(id == question.getId())
                return question;
        }
        return null;
    }

    /**
     * The same upsert as replaceAnswer, over pendingAnswers.
     */
    public void replacePendingAnswer(Answer answer) {
        boolean found = false;
        for (int i = 0; i < pendingAnswers.size(); i++) {
            Answer temp = (Answer) pendingAnswers.get(i);
            if(temp.getId() == answer.getId()) {
                pendingAnswers.set(i, answer);
                found = true;
                break;
            }
        }
        if(!found)
            pendingAnswers.add(answer);
    }

    public boolean isActiveFlag() { return activeFlag; }

    // A few carrier codes belong to territories; the rest are resolved by their three-digit prefix
    public String getCountryCodeFromCarrier(String carrier) {
        String ret;
        // An empty carrier gives the default "AF"; a null carrier throws NullPointerException at
        // length().
        if(carrier.length() == 0)
            ret = "AF";
        else {
            String prefix;
            try {
                // A carrier of one or two characters makes substring throw; the catch prints the
                // trace and returns "AF", so short input never reaches either switch.
                prefix = carrier.substring(0, 3);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                return "AF";
            }
            int index;
            // The whole carrier string is compared here, not the prefix, so "310032" is a special
            // case while "3100321" falls through to the prefix lookup.
            switch (carrier) {
                    case "31059":
                        index = 1;
                    break;
                    case "34011":
                        index = 9;
                    break;
                    case "34012":
                        index = 10;
                    break;
                    case "50510":
                        index = 0;
                    break;
                    case "310032":
                        index = 3;
                    break;
                    case "310033":
                        index = 4;
                    break;
                    case "310140":
                        index = 5;
                    break;
                    case "310370":
                        index = 6;
                    break;
                    case "310470":
                        index = 7;
                    break;
                    case "311250":
                        index = 8;
                    break;
                    case "338050":
                        index = 2;
                    break;
                    default:
                        index = -1;
                    break;
            }
            // The index groups the special carriers by result: 0 gives NF, 1 and 2 give BM, 3 to 8
            // give GU, 9 gives GF and 10 gives MQ. A new special carrier needs a case in both
            // switches.
            switch (index) {
                    case 0:
                        ret = "NF";
                    break;
                    case 1:
                    case 2:
                        ret = "BM";
                    break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        ret = "GU";
                    break;
                    case 9:
                        ret = "GF";
                    break;
                    case 10:
                        ret = "MQ";
                    break;
                    default:
                        // Any other carrier falls back to its first three characters, so "23410"
                        // is looked up as "234".
                        ret = getCountryCodeByNumber(prefix);
                    break;
            }
        }
        return ret;
    }

    public boolean isSecondaryFlag() { return secondaryFlag; }

    /**
     * Walks the countries in loadCountries order and returns the code of the first entry whose
     * containsItem accepts the prefix, or "AF" when none does.
     */
    public String getCountryCodeByNumber(String prefix) {
        String ret = null;
        boolean found = false;
        for (int i = 0; i < countries.size(); i++) {
            ItemList item = (ItemList) countries.get(i);
            if(item.containsItem(prefix)) {
                found = true;
                ret = item.getKind();
                break;
            }
        }
        if(!found)
            ret = "AF";
        return ret;
    }

    /**
     * Replaces a pending answer with a matching id and never adds one.
     */
    public void updatePendingAnswer(Answer answer) {
        for (int i = 0; i < pendingAnswers.size(); i++) {
            Answer temp = (Answer) pendingAnswers.get(i);
            if(temp.getId() == answer.getId()) {
                pendingAnswers.set(i, answer);
                break;
            }
        }
    }

    /**
     * Any failure, including an index out of range, yields null instead of throwing. The order
     * comes from the last sort done by getTopQuestionId or trimQuestions, or from insertion order if
     * neither has run.
     */
    public com.oo.zensadex.model.Question getQuestionAt(int index) {
        com.oo.zensadex.model.Question ret;
        try{
            ret = (com.oo.zensadex.model.Question)questions.get(index);
        }
        catch(Exception ex){
            ret = null;
        }
        return ret;
    }

    public double getLastLatitude() { return lastLatitude; }

    /**
     * Returns the position of the first country with this code, or 0 when none has it; 0 is also
     * the position of the AF entry, so a miss looks the same as AF.
     */
    public int indexOfCountry(String code) {
        int ret = 0;
        for (int i = 0; i < countries.size(); i++) {
            if(((ItemList)countries.get(i)).getKind().equals(code)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Linear scan with the same result as getAnswer(id) != null.
     */
    public boolean hasAnswer(int id) {
        boolean flag = false;
        for (Object p : answers) {
            Answer answer = (Answer)p;
            if(answer.getId() == id) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public double getLastLongitude() { return lastLongitude; }

    /**
     * Returns 0 on a miss, the same position as the first state.
     */
    public int indexOfState(String code) {
        int ret = 0;
        for (int i = 0; i < states.size(); i++) {
            if(((Country)states.get(i)).getCode().equals(code)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Linear scan with the same result as getPendingAnswer(id) != null.
     */
    public boolean hasPendingAnswer(int id) {
        boolean flag = false;
        for (Object p : pendingAnswers) {
            Answer answer = (Answer)p;
            if(answer.getId() == id) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public String joinAnswerIds(int questionId) {
        // The ids come in the order they sit in answers, comma separated. A question with no answers
        // gives "".
        boolean flag = true;
        String ret = "";
        for (Object p : getAnswersByQuestion(questionId)) {
            int postId = ((Answer)p).getId();
            if(flag) {
                ret = String.valueOf(postId);
                flag = false;
            }
            else
                ret += "," + String.valueOf(postId);
        }
        return ret;
    }

    /**
     * Returns the display name of the first language whose code equals the argument exactly; with
     * no match the result is the fixed string "en".
     */
    public String getLanguageForCode(String code) {
        String result = null;
        boolean found = false;
        for (Object o : languages) {
            Language item = (Language) o;
            if(item.getCode().equals(code)) {
                found = true;
                result = item.getName();
                break;
            }
        }
        if(!found)
            result = "en";
        return result;
    }

    public Typeface getHeadingFont() { return headingFont; }

    /**
     * Appends the current time to both follow windows, first dropping the oldest entry of any full
     * window, so recentHourTimes stays at 30 or fewer and recentBurstTimes at 3 or fewer. It
     * records even when canFollow would refuse, because the check is a separate call.
     */
    public void recordFollowAction() {
        Calendar cal = Calendar.getInstance();
        if(recentHourTimes.size() >= 30)
            recentHourTimes.remove(0);
        // The long from getTimeInMillis is autoboxed to Long, and canFollow casts it back with
        // (Long).
        recentHourTimes.add(cal.getTimeInMillis());
        if(recentBurstTimes.size() >= 3)
            recentBurstTimes.remove(0);
        recentBurstTimes.add(cal.getTimeInMillis());
    }

    public Typeface getMediumFont() { return mediumFont; }

    public String joinPendingAnswerIds(int questionId) {
        // The ids come in the order they sit in pendingAnswers. A question with no pending answers gives
        // "".
        boolean flag = true;
        String ret = "";
        for (Object p : getPendingAnswersByQuestion(questionId)) {
            int postId = ((Answer)p).getId();
            if(flag) {
                ret = String.valueOf(postId);
                flag = false;
            }
            else
                ret += "," + String.valueOf(postId);
        }
        return ret;
    }

    public Typeface getLightFont() { return lightFont; }

    /**
     * Returns the localized name of the first topic with the code; with no match the result is the
     * fixed string "ge".
     */
    public String getTopicNameByCode(String code) {
        String ret = null;
        boolean found = false;
        for (Object t : topics) {
            InterestItem topic = (InterestItem) t;
            if(topic.getCode().equals(code)) {
                ret = topic.getName();
                found = true;
                break;
            }
        }
        if(!found)
            ret = "ge";
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        headingFont = Typeface.createFromAsset(getAssets(), "grobold.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        lightFont = Typeface.createFromAsset(getAssets(), "Lato-Light.ttf");
        // The loaders only read resources and append, and none reads another's list, so their
        // relative order does not matter; none clears its list, so each relies on running once.
        loadCountries();
        loadStates();
        loadLanguages();
        loadTopics();
        loadStickerSets();
    }

    // At most 3 follows within a minute and 30 within an hour
    public boolean canFollow() {
        Calendar cal = Calendar.getInstance();
        // Refuses only when a window is full and its oldest entry is still inside that window.
        // With follows at 0 s, 20 s and 40 s the burst window is full, so at 50 s the oldest is 50
        // s old and the result is false, while at 61 s it is true. Nothing is recorded here.
        return!(recentBurstTimes.size() >= 3 && (cal.getTimeInMillis() - (Long) recentBurstTimes.get(0)) < DateUtils.MINUTE_IN_MILLIS) && !(recentHourTimes.size() >= 30 && (cal.getTimeInMillis() - (Long) recentHourTimes.get(0)) < DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Returns the first answer with the id, or null when none has it.
     */
    public Answer getAnswer(int id) {
        Answer ret = null;
        for (Object p : answers) {
            Answer answer = (Answer)p;
            if(answer.getId() == id) {
                ret = answer;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first pending answer with the id, or null when none has it.
     */
    public Answer getPendingAnswer(int id) {
        Answer ret = null;
        for (Object p : pendingAnswers) {
            Answer answer = (Answer)p;
            if(answer.getId() == id) {
                ret = answer;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns getKey of the first country whose getKind equals the code, or "en" when none does.
     */
    public String getCountryLanguage(String code) {
        String result = null;
        boolean found = false;
        for (Object o : countries) {
            ItemList item = (ItemList) o;
            if(item.getKind().equals(code)) {
                result = item.getKey();
                found = true;
                break;
            }
        }
        if(!found)
            result = "en";
        return result;
    }

    /**
     * recordRequest calls this first; isWithinRequestBudget does not, so a caller checking the
     * budget alone must prune here first or counts older than an hour still add to the total.
     */
    public void removeOldTimedRequests() {
        Calendar cal = Calendar.getInstance();
        Iterator it = requestTimes.iterator();
        while(it.hasNext()){
            TimedCount request = (TimedCount) it.next();
            // The test is strictly greater than an hour, so an entry exactly one hour old is
            // kept. Iterator.remove is used because removing through the list inside this loop
            // would throw ConcurrentModificationException.
            if((cal.getTimeInMillis() - request.getTimestamp()) > DateUtils.HOUR_IN_MILLIS)
                it.remove();
        }
    }

    /**
     * Compares against the localized titles read from resources, so the name must equal the
     * current locale's string exactly, case included; an unknown name gives an empty string.
     */
    public String getCountryCodeByName(String name) {
        String ret = null;
        boolean found = false;
        for (Object c : countries) {
            ItemList item = (ItemList) c;
            if(item.getTitle().equals(name)) {
                found = true;
                ret = item.getKind();
                break;
            }
        }
        if(!found)
            ret = "";
        return ret;
    }

    /**
     * A new list of titles in countries order, so position i matches getCountryAt(i) and the
     * result of indexOfCountry.
     */
    public List getCountryNames() {
        List ret = new ArrayList();
        for (Object c : countries) {
            ItemList item = (ItemList) c;
            ret.add(item.getTitle());
        }
        return ret;
    }

    /**
     * The local list shadows the answers field, which is reached as this.answers. The list is new,
     * but it holds the stored Answer objects, so changing an answer through it changes the cache.
     */
    public List getAnswersByQuestion(int questionId) {
        List answers = new ArrayList();
        for(Object p : this.answers){
            Answer answer = (Answer) p;
            if(answer.getQuestionId() == questionId)
                answers.add(answer);
        }
        return answers;
    }

    /**
     * Same as getAnswersByQuestion over pendingAnswers; the list is new but shares the stored
     * Answer objects.
     */
    public List getPendingAnswersByQuestion(int questionId) {
        List answers = new ArrayList();
        for(Object p : this.pendingAnswers){
            Answer answer = (Answer) p;
            if(answer.getQuestionId() == questionId)
                answers.add(answer);
        }
        return answers;
    }

    /**
     * Keeps list order. The result holds the given code plus every country whose code appears in
     * AppConstants.alwaysOfferedCountries, each only once even when both apply.
     */
    public List filterCountries(String countryFilter) {
        // The local list shadows the countries field, which is read as this.countries; a null
        // countryFilter throws at equals.
        List countries = new ArrayList();
        for (Object c : this.countries) {
            ItemList item = (ItemList) c;
            if(countryFilter.equals(item.getKind()) || this.isAlwaysOfferedCountry(item.getKind()))
                countries.add(item);
        }
        return countries;
    }

    /**
     * Same titles and order as getCountryNames, as an array sized from the current list.
     */
    public String[] getCountryNameArray() {
        String[] ret = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            ItemList item = (ItemList) countries.get(i);
            ret[i] = item.getTitle();
        }
        return ret;
    }

    /**
     * Same rolling scheme as recordFollowAction: the hour window keeps at most 60 times and the
     * minute window at most 5, each dropping its oldest entry before the new time is added.
     */
    public void recordLikeAction() {
        Calendar cal = Calendar.getInstance();
        if(recentLongTimes.size() >= 60)
            recentLongTimes.remove(0);
        recentLongTimes.add(cal.getTimeInMillis());
        if(recentShortTimes.size() >= 5)
            recentShortTimes.remove(0);
        recentShortTimes.add(cal.getTimeInMillis());
    }

    /**
     * Counts in place without building a list; the result equals
     * getAnswersByQuestion(questionId).size().
     */
    public int countAnswersByQuestion(int questionId) {
        int ret = 0;
        for (Object p : answers) {
            Answer answer = (Answer)p;
            ret = answer.getQuestionId() == questionId ? ret + 1 : ret;
        }
        return ret;
    }

    public int getNewestAnswerId(int questionId) {
        int ret = 0;
        List answers = this.getAnswersByQuestion(questionId);
        if(answers.size() != 0) {
            // This sorts the new list returned by getAnswersByQuestion, so answers keeps its order. The
            // result is 0 when the question has no answers.
            Collections.sort(answers, new com.oo.zensadex.util.AnswerDateComparator());
            ret = ((Answer)answers.get(0)).getId();
        }
        return ret;
    }

    /**
     * A new list of state names in states order, matching getStateAt positions.
     */
    public List getStateNames() {
        List ret = new ArrayList();
        for (Object s : states) {
            Country item = (Country) s;
            ret.add(item.getName());
        }
        return ret;
    }

    /**
     * Keeps list order. The result holds the given code plus every state whose code appears in
     * AppConstants.alwaysOfferedUsStates, each only once.
     */
    public List filterStates(String stateFilter) {
        List ret = new ArrayList();
        for (Object s : states) {
            Country item = (Country) s;
            if(stateFilter.equals(item.getCode()) || this.isAlwaysOfferedUsState(item.getCode()))
                ret.add(item);
        }
        return ret;
    }

    /**
     * Only the first answer with this id is removed.
     */
    public void removeAnswer(int id) {
        for (int i = 0; i < answers.size(); i++) {
            Answer answer = (Answer) answers.get(i);
            if(answer.getId() == id) {
                answers.remove(i);
                break;
            }
        }
    }

    /**
     * Same names and order as getStateNames, as an array sized from the current list.
     */
    public String[] getStateNameArray() {
        String[] ret = new String[states.size()];
        for (int i = 0; i < states.size(); i++) {
            Country item = (Country) states.get(i);
            ret[i] = item.getName();
        }
        return ret;
    }

    /**
     * Only the first pending answer with this id is removed.
     */
    public void removePendingAnswer(int id) {
        for (int i = 0; i < pendingAnswers.size(); i++) {
            Answer answer = (Answer) pendingAnswers.get(i);
            if(answer.getId() == id) {
                pendingAnswers.remove(i);
                break;
            }
        }
    }

    public int getNewestPendingAnswerId(int questionId) {
        int ret = 0;
        List answers = this.getPendingAnswersByQuestion(questionId);
        if(answers.size() != 0) {
            // This sorts a fresh list, so pendingAnswers keeps its order. The result is 0 when the
            // question has no pending answers.
            Collections.sort(answers, new com.oo.zensadex.util.AnswerDateComparator());
            ret = ((Answer)answers.get(0)).getId();
        }
        return ret;
    }

    /**
     * Names in loadLanguages order, so index i matches getLanguageAt(i) and indexOfLanguage.
     */
    public String[] getLanguageNames() {
        String[] ret = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            Language item = (Language) languages.get(i);
            ret[i] = item.getName();
        }
        return ret;
    }

    /**
     * Gives 37 after onCreate in either topic order, and 0 before it.
     */
    public int getTopicCount() { return topics.size(); }

    /**
     * Prunes entries older than an hour, then records the count only if it fits the budget. With
     * 3000 and 1500 recorded in the last hour, recordRequest(400) records and brings the total to
     * 4900, and a following recordRequest(200) would reach 5100 and is not recorded; the caller
     * gets no sign of the skip.
     */
    public void recordRequest(int count) {
        this.removeOldTimedRequests();
        if(this.isWithinRequestBudget(count)) {
            Calendar cal = Calendar.getInstance();
            requestTimes.add(new TimedCount(cal.getTimeInMillis(), count));
        }
    }

    // The counts recorded in the last hour plus the new one may not exceed 5000
    public boolean isWithinRequestBudget(int count) {
        // The parameter is reused as the running total. With stored counts of 3000 and 1500, a
        // count of 500 gives 5000 and passes, because the test is less than or equal, while 501
        // gives 5001 and fails.
        for(Object r : requestTimes){
            TimedCount request = (TimedCount) r;
            count += request.getCount();
        }
        return count <= 5000;
    }

    /**
     * Names in the current topic order, which follows is_rtl, so index i matches getTopic(i).
     */
    public String[] getTopicNames() {
        String[] ret = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            InterestItem item = (InterestItem) topics.get(i);
            ret[i] = item.getName();
        }
        return ret;
    }

    /**
     * Returns 0 on a miss, the same as the position of the first language.
     */
    public int indexOfLanguage(String code) {
        int ret = 0;
        for (int i = 0; i < languages.size(); i++) {
            if(((Language)languages.get(i)).getCode().equals(code)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns null for an unknown code, unlike getCountryName and getState, which fall back to the
     * first entry.
     */
    public ItemList getCountry(String code) {
        ItemList ret = null;
        for (Object c : countries) {
            ItemList item = (ItemList) c;
            if(item.getKind().equals(code)) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns 0 on a miss, which is also the position of general in both topic orders.
     */
    public int indexOfTopic(String code) {
        int ret = 0;
        for (int i = 0; i < topics.size(); i++) {
            if(((InterestItem)topics.get(i)).getCode().equals(code)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Only the first question with the id is removed. Its answers are removed even when no question
     * had that id.
     */
    public void removeQuestion(int id) {
        for (int i = 0; i < questions.size(); i++) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question) questions.get(i);
            if(question.getId() == id) {
                questions.remove(i);
                break;
            }
        }
        this.removeAnswersByQuestion(id);
    }

    // At most 5 likes within a minute and 60 within an hour
    public boolean canLike() {
        Calendar cal = Calendar.getInstance();
        // With likes at 0, 10, 20, 30 and 40 s the minute window is full, so at 45 s the oldest is
        // 45 s old and liking is refused, while at 61 s it is allowed. The hour window refuses
        // only once 60 likes are held and the oldest is under an hour old.
        return !(recentShortTimes.size() >= 5 && (cal.getTimeInMillis() - (Long) recentShortTimes.get(0)) < DateUtils.MINUTE_IN_MILLIS) && !(recentLongTimes.size() >= 60 && (cal.getTimeInMillis() - (Long) recentLongTimes.get(0)) < DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Falls back to the title of the first country, the AF entry, when the code is unknown; before
     * onCreate the list is empty and get(0) throws.
     */
    public String getCountryName(String code) {
        String ret = null;
        boolean found = false;
        for (Object c : countries) {
            ItemList item = (ItemList) c;
            if(item.getKind().equals(code)) {
                ret = item.getTitle();
                found = true;
                break;
            }
        }
        if(!found)
            ret = ((ItemList)countries.get(0)).getTitle();
        return ret;
    }

    /**
     * Returns the first state with the code, or the first state of all on a miss, so the result is
     * not null once states is loaded; before onCreate get(0) throws IndexOutOfBoundsException.
     */
    public com.oo.zensadex.model.Country getState(String code) {
        com.oo.zensadex.model.Country ret = null;
        for (Object c : states) {
            Country item = (Country) c;
            if(item.getCode().equals(code)) {
                ret = item;
                break;
            }
        }
        if(ret == null)
            ret = (com.oo.zensadex.model.Country) states.get(0);
        return ret;
    }

    /**
     * Only the first pending question with the id is removed. Its pending answers are removed in any
     * case.
     */
    public void removePendingQuestion(int id) {
        for (int i = 0; i < pendingQuestions.size(); i++) {
            com.oo.zensadex.model.Question question = (com.oo.zensadex.model.Question) pendingQuestions.get(i);
            if(question.getId() == id) {
                pendingQuestions.remove(i);
                break;
            }
        }
        this.removePendingAnswersByQuestion(id);
    }

    /**
     * Valid indices are 0 to 253 after onCreate; anything else throws IndexOutOfBoundsException.
     */
    public ItemList getCountryAt(int index) { return (ItemList) countries.get(index); }

    /**
     * Valid indices are 0 to 49 after onCreate; anything else throws IndexOutOfBoundsException.
     */
    public com.oo.zensadex.model.Country getStateAt(int index) { return (com.oo.zensadex.model.Country) states.get(index); }

    /**
     * Valid indices are 0 to 63 after onCreate; anything else throws IndexOutOfBoundsException.
     */
    public Language getLanguageAt(int index) { return (Language) languages.get(index); }
}
