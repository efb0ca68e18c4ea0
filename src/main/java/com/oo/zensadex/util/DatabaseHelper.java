/*
 * Caches questions and answers in a local SQLite database, keyed by their server id php_id, with
 * each row also holding a flat copy of its author's profile in user_* columns. Callers share one
 * helper obtained from getInstance. The private *ToValues methods turn model objects into rows for
 * insert and update, and the cursorTo* methods rebuild objects from a SELECT * row, so both must
 * match the column lists in onCreate. Listing methods return raw Lists that are paged and can be
 * filtered by a substring of content. Questions are split by their mode column: queryQuestions
 * lists mode 0, and queryQuestionsWithUserAnswer lists mode 1 with the given user's answer
 * attached.
 */
package com.oo.zensadex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteOpenHelper;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.model.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared helper handed out by getInstance; it stays null until the first call creates it.
	 */
	private static DatabaseHelper instance = null;
	
	private DatabaseHelper(Context context) {
		// Sets the database file name and schema version 1; raising the version makes onUpgrade
		// drop both tables on the next open.
		super(context, "zensadexDB.db", null, 1);
	}
	
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context rather than the caller's stops this long-lived
			// helper from holding on to an Activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Needs a cursor positioned on a row that has every questions column, as SELECT * gives;
	 * columns are looked up by name, so the order of the SELECT does not matter.
	 */
	private Question cursorToQuestion(Cursor question_cursor) {
		
		UserProfile user = new UserProfile(
				question_cursor.getInt(question_cursor.getColumnIndex("user_php_id")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_mccmnc_state")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_state")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_state_usa")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_language")), 
				question_cursor.getInt(question_cursor.getColumnIndex("user_year")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_created_date")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_username")), 
				question_cursor.getInt(question_cursor.getColumnIndex("user_sex")), 
				question_cursor.getString(question_cursor.getColumnIndex("user_accessories_on")), 
				question_cursor.getInt(question_cursor.getColumnIndex("user_rating")));

		// Flags are stored as integers and count as true only when exactly 1, so a stored 0 or 2
		// both read back as false.
		Question question = new Question(
				question_cursor.getInt(question_cursor.getColumnIndex("php_id")), 
				question_cursor.getString(question_cursor.getColumnIndex("interest")), 
				question_cursor.getInt(question_cursor.getColumnIndex("sex")),
				question_cursor.getString(question_cursor.getColumnIndex("ages")), 
				question_cursor.getString(question_cursor.getColumnIndex("content")), 
				question_cursor.getString(question_cursor.getColumnIndex("original_content")), 
				user,
				question_cursor.getInt(question_cursor.getColumnIndex("is_follow")) == 1, 
				question_cursor.getInt(question_cursor.getColumnIndex("is_unfollow")) == 1,
				question_cursor.getInt(question_cursor.getColumnIndex("show_location")) == 1, 
				question_cursor.getDouble(question_cursor.getColumnIndex("latitude")),
				question_cursor.getDouble(question_cursor.getColumnIndex("longitude")),
				question_cursor.getInt(question_cursor.getColumnIndex("show_target_location")) == 1,
				question_cursor.getDouble(question_cursor.getColumnIndex("location_latitude")), 
				question_cursor.getDouble(question_cursor.getColumnIndex("location_longitude")),
				question_cursor.getString(question_cursor.getColumnIndex("created_date")), 
				question_cursor.getString(question_cursor.getColumnIndex("from_state")), 
				question_cursor.getString(question_cursor.getColumnIndex("from_state_usa")), 
				question_cursor.getInt(question_cursor.getColumnIndex("followers")), 
				question_cursor.getInt(question_cursor.getColumnIndex("mode")), 
				question_cursor.getInt(question_cursor.getColumnIndex("is_spam")) == 1);

		return question;
	}
	
	/**
	 * Holds only the author columns, so updateUserRecords can overwrite a row's author copy
	 * without touching its question or answer fields; user_created_date is not among them and
	 * keeps its stored value.
	 */
	private ContentValues userToValues(UserProfile user) {
		
		ContentValues values = new ContentValues();
		values.put("user_php_id", user.getPhpId());
		values.put("user_mccmnc_state", user.getMccmncState());
		values.put("user_state", user.getState());
		values.put("user_state_usa", user.getStateUsa());
		values.put("user_language", user.getLanguage());
		values.put("user_year", user.getYear());
		values.put("user_username", user.getUsername());
		values.put("user_sex", user.getSex());
		values.put("user_accessories_on", user.getAccessoriesOn());
		values.put("user_rating", user.getRating());

		return values;
	}
	
	/**
	 * Same mapping as cursorToQuestion but for a full answers row; the author is rebuilt from the
	 * user_* columns of the same row.
	 */
	private Answer cursorToAnswer(Cursor answer_cursor) {
				
		UserProfile user = new UserProfile(
				answer_cursor.getInt(answer_cursor.getColumnIndex("user_php_id")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_mccmnc_state")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_state")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_state_usa")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_language")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("user_year")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_created_date")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_username")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("user_sex")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("user_accessories_on")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("user_rating")));


		Answer answer = new Answer(
				answer_cursor.getInt(answer_cursor.getColumnIndex("php_id")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("question_php_id")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("content")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("translated_content")), 
				answer_cursor.getString(answer_cursor.getColumnIndex("created_date")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("show_location")) == 1, 
				answer_cursor.getDouble(answer_cursor.getColumnIndex("latitude")),
				answer_cursor.getDouble(answer_cursor.getColumnIndex("longitude")),
				answer_cursor.getString(answer_cursor.getColumnIndex("address")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("likes")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("unlikes")), 
				answer_cursor.getInt(answer_cursor.getColumnIndex("is_liked")) == 1,
				answer_cursor.getInt(answer_cursor.getColumnIndex("is_unliked")) == 1,
				answer_cursor.getInt(answer_cursor.getColumnIndex("is_spam")) == 1,
				user,
				answer_cursor.getInt(answer_cursor.getColumnIndex("is_new")) == 1);

		return answer;
	}
			
	/**
	 * Includes php_id, so the stored row keeps the server id as its primary key; booleans are
	 * written as 1 or 0 to match the == 1 test in cursorToAnswer.
	 */
	private ContentValues answerToValues(Answer answer) {
		
		ContentValues values = new ContentValues();
		values.put("php_id", answer.getId());
		values.put("question_php_id", answer.getQuestionId());
		values.put("content", answer.getContent());
		values.put("translated_content", answer.getTranslatedContent());
		values.put("created_date", answer.getCreatedDate());
		values.put("show_location", answer.isShowLocation() ? 1 : 0);
		values.put("latitude", answer.getLocation().latitude);
		values.put("longitude", answer.getLocation().longitude);
		values.put("address", answer.getAddress());
		values.put("likes", answer.getLikes());
		values.put("unlikes", answer.getUnlikes());
		values.put("is_liked", answer.isLiked() ? 1 : 0);
		values.put("is_unliked", answer.isUnliked() ? 1 : 0);
		values.put("is_spam", answer.isSpam() ? 1 : 0);
		values.put("user_php_id", answer.getUser().getPhpId());
		values.put("user_mccmnc_state", answer.getUser().getMccmncState());
		values.put("user_state", answer.getUser().getState());
		values.put("user_state_usa", answer.getUser().getStateUsa());
		values.put("user_language", answer.getUser().getLanguage());
		values.put("user_year", answer.getUser().getYear());
		values.put("user_username", answer.getUser().getUsername());
		values.put("user_sex", answer.getUser().getSex());
		values.put("user_accessories_on", answer.getUser().getAccessoriesOn());
		values.put("user_rating", answer.getUser().getRating());
		values.put("is_new", answer.isNew() ? 1 : 0);

		return values;
	}
	
	/**
	 * Writes two coordinate pairs: latitude and longitude come from getLocation, and
	 * location_latitude and location_longitude come from getTargetLocation.
	 */
	private ContentValues questionToValues(Question question) {
		
		ContentValues values = new ContentValues();
		values.put("php_id", question.getId());
		values.put("interest", question.getInterest());
		values.put("sex", question.getSex());
		values.put("ages", question.getAges());
		values.put("content", question.getContent());
		values.put("original_content", question.getOriginalContent());
		values.put("user_php_id", question.getUser().getPhpId());
		values.put("user_mccmnc_state", question.getUser().getMccmncState());
		values.put("user_state", question.getUser().getState());
		values.put("user_state_usa", question.getUser().getStateUsa());
		values.put("user_language", question.getUser().getLanguage());
		values.put("user_year", question.getUser().getYear());
		values.put("user_username", question.getUser().getUsername());
		values.put("user_sex", question.getUser().getSex());
		values.put("user_accessories_on", question.getUser().getAccessoriesOn());
		values.put("user_rating", question.getUser().getRating());
		values.put("is_follow", question.isFollow() ? 1 : 0);
		values.put("is_unfollow", question.isUnfollow() ? 1 : 0);
		values.put("show_location", question.isShowLocation() ? 1 : 0);
		values.put("latitude", question.getLocation().latitude);
		values.put("longitude", question.getLocation().longitude);
		values.put("show_target_location", question.isShowTargetLocation() ? 1 : 0);
		values.put("location_latitude", question.getTargetLocation().latitude);
		values.put("location_longitude", question.getTargetLocation().longitude);
		values.put("created_date", question.getCreatedDate());
		values.put("from_state", question.getFromState());
		values.put("from_state_usa", question.getFromStateUsa());
		values.put("followers", question.getFollowers());
		values.put("mode", question.getMode());
		values.put("is_spam", question.isSpam() ? 1 : 0);
		
		return values;
	}
	
	/**
	 * php_id is an INTEGER PRIMARY KEY and so aliases the rowid, which means a successful insert
	 * returns the answer's own php_id; an id already stored makes insert return -1. Closing the
	 * database here is harmless to later calls, because the next getReadableDatabase or
	 * getWritableDatabase reopens it.
	 */
	public int insertAnswer(Answer answer) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    int id = (int) db.insert("answers", null, answerToValues(answer));
        db.close();
		return id;
	}
	
	/**
	 * Returns null when no cached question has this php_id.
	 */
	public Question getQuestion(int id) {

		Question question = null;

		SQLiteDatabase db = this.getReadableDatabase();

		// A null column list selects every column, which cursorToQuestion needs.
		Cursor question_cursor = db.query("questions", null, "php_id=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (question_cursor != null) {

			// An id that is not cached leaves the cursor empty and the question null.
			if (question_cursor.moveToFirst())
				question = cursorToQuestion(question_cursor);
		
			question_cursor.close();
		}

		return question;
	}
	
	/**
	 * Joins the ids of the first page of mode 0 questions, highest php_id first, with commas; for
	 * example ids 42, 17 and 5 give "42,17,5", and an empty cache gives an empty string.
	 */
	public String getQuestionIds() {
		String ids = "";
		boolean first = true;
		for (Object object : queryQuestions("", "php_id", "DESC", 1)) {
			Question question = (Question) object;
			if (first) {
				ids = String.valueOf(question.getId());
				first = false;
			} else {
				ids += "," + String.valueOf(question.getId());
			}
		}
		return ids;
	}
	
	/**
	 * page starts at 1 and each page holds 10 rows. sort and order are pasted into the SQL as a
	 * column name and a direction such as DESC, while search is bound as a parameter, so it must
	 * not be null.
	 */
	public List queryAnswers(int question_php_id, String search, String sort, String order, int page) {

		List answers = new ArrayList();
		// Page 3 gives an offset of 20, so the clause reads LIMIT 20, 10 and returns rows 21 to
		// 30.
		int lower = (page - 1) * 10;
		int upper = 10; // LIMIT takes the offset, then a row count
		
		String sql = "";
		String[] args = null;
		if (search.length() == 0) {
			sql = "SELECT * FROM answers WHERE question_php_id = " + String.valueOf(question_php_id) + " ORDER BY " + sort + " " + order + " LIMIT " + lower + ", " + upper;
		} else {
			sql = "SELECT * FROM answers WHERE question_php_id = " + String.valueOf(question_php_id) + " AND content LIKE ? ORDER BY " + sort + " " + order + " LIMIT " + lower + ", " + upper;
			// Wrapping the term in % matches it anywhere in content; for example "cat" matches "my
			// cat sleeps".
			args = new String[] { "%" + search + "%" };
		}

		SQLiteDatabase db = this.getReadableDatabase();
		// args is null when there is no search, because that SQL has no ? to bind.
		Cursor cursor = db.rawQuery(sql, args);

		if (cursor.moveToFirst()) {
			do {
				answers.add(cursorToAnswer(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();

		return answers;
	}
	
	/**
	 * Lists only questions whose mode is 0, 25 to a page; for example page 2 gives LIMIT 25, 25.
	 */
	public List queryQuestions(String search, String sort, String order, int page) {

		List questions = new ArrayList();
		int lower = (page - 1) * 25;
		int upper = 25; // LIMIT takes the offset, then a row count
		
		String sql = "";
		String[] args = null;
		if (search.length() == 0) {
			sql = "SELECT * FROM questions WHERE mode = 0 ORDER BY " + sort + " " + order + " LIMIT " + lower + ", " + upper;
		} else {
			sql = "SELECT * FROM questions WHERE mode = 0 AND content LIKE ? ORDER BY " + sort + " " + order + " LIMIT " + lower + ", " + upper;
			args = new String[] { "%" + search + "%" };
		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);

		if (cursor.moveToFirst()) {
			do {
				questions.add(cursorToQuestion(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();

		return questions;
	}
	
	/**
	 * Lists mode 1 questions 25 to a page and runs one extra answers query per row, so a full page
	 * costs 26 queries on the same database.
	 */
	public List queryQuestionsWithUserAnswer(String search, String sort, String order, int page, int user_php_id) {

		List questions = new ArrayList();
		int lower = (page - 1) * 25;
		int upper = 25; // LIMIT takes the offset, then a row count
		
		String sql = "";
		String[] args = null;
		if (search.length() == 0) {
			sql = "SELECT * FROM questions WHERE mode = 1 ORDER BY " + sort + " " + order + " LIMIT " + lower + ", " + upper;
		} else {
			sql = "SELECT * FROM questions WHERE mode = 1 AND content LIKE ? ORDER BY " + sort + " " + order + " LIMIT " + lower + ", " + upper;
			args = new String[] { "%" + search + "%" };
		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);

		if (cursor.moveToFirst()) {
			do {
				Question question = cursorToQuestion(cursor);
				// Picks that user's highest-php_id answer to this question. A question with none
				// is still listed, with no user answer set.
				Cursor answerCursor = db.rawQuery("SELECT * FROM answers WHERE question_php_id = " + String.valueOf(question.getId()) + " AND user_php_id = " + String.valueOf(user_php_id) + " ORDER BY php_id DESC LIMIT 0,1", null);
				if (answerCursor.moveToFirst()) {
					question.setUserAnswer(cursorToAnswer(answerCursor));
				}
				answerCursor.close();
				questions.add(question);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return questions;
	}
	
	/**
	 * The return value of insert is ignored, so a php_id that is already cached leaves the old row
	 * unchanged; use updateQuestion to replace the fields of an existing row.
	 */
	public void insertQuestion(Question question) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.insert("questions", null, questionToValues(question));
	}
	
	/**
	 * Refreshes the author copy on that user's 50 highest-php_id questions and 50 highest-php_id
	 * answers; older rows keep the profile they were stored with.
	 */
	public void updateUserRecords(UserProfile user) {
		SQLiteDatabase userDB = this.getReadableDatabase();
		String sql = "SELECT * FROM questions WHERE user_php_id = " + String.valueOf(user.getPhpId()) + " ORDER BY php_id DESC LIMIT 0, 50";
		Cursor cursorQ = userDB.rawQuery(sql, null);
		if (cursorQ.moveToFirst()) {
			do {
				int id = cursorQ.getInt(cursorQ.getColumnIndex("php_id"));
				// Each row is updated by its own php_id while the cursor stays open, because the
				// cursor only supplies ids.
				userDB.update("questions", userToValues(user), "php_id = ?", new String[] { String.valueOf(id) });
			} while (cursorQ.moveToNext());
		}
		cursorQ.close();
		
		sql = "SELECT * FROM answers WHERE user_php_id = " + String.valueOf(user.getPhpId()) + " ORDER BY php_id DESC LIMIT 0, 50";
		Cursor cursorA = userDB.rawQuery(sql, null);
		if (cursorA.moveToFirst()) {
			do {
				int id = cursorA.getInt(cursorA.getColumnIndex("php_id"));
				userDB.update("answers", userToValues(user), "php_id = ?", new String[] { String.valueOf(id) });
			} while (cursorA.moveToNext());
		}
		cursorA.close();
	}
	
	/**
	 * Returns the number of rows changed: 1 when the answer is cached and 0 when it is not, in
	 * which case nothing is inserted.
	 */
	public int updateAnswer(Answer answer) {
		SQLiteDatabase answerDB = this.getReadableDatabase();
	    return answerDB.update("answers", answerToValues(answer), "php_id = ?", new String[] { String.valueOf(answer.getId()) });
	}
	
	/**
	 * Returns 1 for a cached question and 0 otherwise; an uncached question is not added.
	 */
	public int updateQuestion(Question question) {
		SQLiteDatabase questionDB = this.getReadableDatabase();
	    return questionDB.update("questions", questionToValues(question), "php_id = ?", new String[] { String.valueOf(question.getId()) });
	}
	
	/**
	 * Returns null when no cached answer has this php_id.
	 */
	public Answer getAnswer(int id) {

		Answer answer = null;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor answer_cursor = db.query("answers", null, "php_id=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (answer_cursor != null) {

			if (answer_cursor.moveToFirst())
				answer = cursorToAnswer(answer_cursor);
		
			answer_cursor.close();
		}

		return answer;
	}
	
	public void closeDatabase(){
	    // getReadableDatabase opens the database if it is closed, so this call always ends with
	    // the database closed.
	    SQLiteDatabase db = this.getReadableDatabase();
		if(db != null && db.isOpen())
			db.close();
	}

	/**
	 * Returns 0 when the question has no cached answers. Otherwise it returns the id of the first
	 * answer in AnswerDateComparator order.
	 */
	public int getFirstAnswerId(int question_php_id) {
		int id = 0;
		List answers = getAnswersForQuestion(question_php_id);
		if (answers.size() != 0) {
			Collections.sort(answers, new AnswerDateComparator());
			id = ((Answer) answers.get(0)).getId();
		}
		return id;
	}
	
	/**
	 * Returns every cached answer for the question with no paging and no ORDER BY, so the row
	 * order is up to SQLite.
	 */
	public List getAnswersForQuestion(int question_php_id) {
		List answers = new ArrayList();
		
		String sql = "SELECT * FROM answers WHERE question_php_id = " + String.valueOf(question_php_id);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			do {
				answers.add(cursorToAnswer(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
	
		return answers;
	}
	
	/**
	 * Uses the same comma format as getQuestionIds, following the order of getAnswersForQuestion,
	 * and gives an empty string when there are no answers.
	 */
	public String getAnswerIdsForQuestion(int question_php_id) {
		String ids = "";
		boolean first = true;
		for (Object object : getAnswersForQuestion(question_php_id)) {
			Answer answer = (Answer) object;
			if (first) {
				ids = String.valueOf(answer.getId());
				first = false;
			} else {
				ids += "," + String.valueOf(answer.getId());
			}
		}
		return ids;
	}
	
	public boolean questionExists(int question_php_id) {
		
		String sql = "SELECT * FROM questions WHERE php_id = " + String.valueOf(question_php_id);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
	/**
	 * The result can only be 0 or 1, because php_id is the primary key.
	 */
	public int countQuestion(int question_php_id) {
		String sql = "SELECT * FROM questions WHERE php_id = " + question_php_id;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Loads every matching row just to count them with getCount.
	 */
	public int countAnswersForQuestion(int question_php_id) {
		String sql = "SELECT * FROM answers WHERE question_php_id = " + question_php_id;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public boolean answerExists(int answer_php_id) {
		String sql = "SELECT * FROM answers WHERE php_id = " + answer_php_id;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0 ? true : false;
	}
	
	public int markAnswersNotNew(int question_php_id) {
		// The column has INTEGER affinity, so the text '0' is stored as the integer 0 and reads
		// back as false in cursorToAnswer. The WHERE clause does not test is_new, so the count
		// covers every answer to the question, including answers that were already 0.
		String sql = "UPDATE answers SET is_new = '0' WHERE question_php_id = " + question_php_id; 

		SQLiteDatabase db = this.getReadableDatabase();
		// The statement returns the number of rows it changed.
		SQLiteStatement statement = db.compileStatement(sql);
		int count = statement.executeUpdateDelete();
		statement.close();
		return count;
	}
	
	/**
	 * No foreign key links the two tables, so the answers are found by question_php_id and deleted
	 * one by one; without this loop they would stay cached.
	 */
	public void deleteQuestion(int question_php_id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete("questions", "php_id = ?", new String[] { String.valueOf(question_php_id) });
		List answers = getAnswersForQuestion(question_php_id);
		for (Object object : answers) {
			Answer answer = (Answer) object;
			deleteAnswer(answer.getId());
		}
	}
	
	public void deleteAnswer(int answer_php_id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
	    db.delete("answers", "php_id = ?", new String[] { String.valueOf(answer_php_id) });
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Booleans use INTEGER columns holding 0 or 1, and php_id as the INTEGER PRIMARY KEY is
		// the rowid, so a second insert with the same id fails.
		database.execSQL("CREATE TABLE questions(php_id INTEGER PRIMARY KEY, interest TEXT, sex INTEGER, ages INTEGER, content TEXT, original_content TEXT, user_php_id INTEGER, user_mccmnc_state TEXT, user_state TEXT, user_state_usa TEXT, user_language TEXT, user_year INTEGER, user_created_date TEXT, user_username TEXT, user_sex INTEGER, user_accessories_on TEXT, user_rating INTEGER, is_follow INTEGER, is_unfollow INTEGER, show_location INTEGER, latitude DOUBLE, longitude DOUBLE, show_target_location INTEGER, location_latitude DOUBLE, location_longitude DOUBLE, created_date TEXT, from_state TEXT, from_state_usa TEXT, followers INTEGER, mode INTEGER, is_spam INTEGER)");
		// question_php_id refers to questions.php_id by value only; nothing in the schema enforces
		// the link.
		database.execSQL("CREATE TABLE answers(php_id INTEGER PRIMARY KEY, question_php_id INTEGER, content TEXT, translated_content TEXT, user_php_id INTEGER, user_mccmnc_state TEXT, user_state TEXT, user_state_usa TEXT, user_language TEXT, user_year INTEGER, user_created_date TEXT, user_username TEXT, user_sex INTEGER, user_accessories_on TEXT, user_rating INTEGER, created_date TEXT, show_location INTEGER, latitude DOUBLE, longitude DOUBLE, address TEXT, likes INTEGER, unlikes INTEGER, is_liked INTEGER, is_unliked INTEGER, is_spam INTEGER, is_new INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping both tables discards the whole cache on any version change, and onCreate then
		// rebuilds empty tables.
		database.execSQL("DROP TABLE IF EXISTS questions");
		database.execSQL("DROP TABLE IF EXISTS answers");
		this.onCreate(database);
	}
}
