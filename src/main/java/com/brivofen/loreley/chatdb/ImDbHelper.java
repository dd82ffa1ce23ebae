/*
 * Stores instant-message texts, cached profiles of other users and per-user sent/received max ids
 * in a local SQLite database. Every text and profile row is tagged with the current user's uid,
 * which is read from preferences. One shared helper comes from getInstance and lazily opens a
 * writable database that every query and write reuses until closeDatabase releases both the
 * database and the helper. Writes first try an update keyed on the row's identity columns and
 * insert only when nothing matched, returning -2 for an update. Batch saves run that in one
 * transaction and report outcomes as JSON arrays. Reads build WHERE clauses from enum choices
 * mapped through lazily built ordinal tables, turn cursor rows into ImTextDb or OtherUserInfo
 * objects, and close the cursor.
 */
package com.brivofen.loreley.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivofen.loreley.im.extra.MaxIdInfo;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImDbHelper extends SQLiteOpenHelper {
	/**
	 * Single shared helper handed out by getInstance; closeDatabase clears it so the next
	 * getInstance builds a new one.
	 */
	private static ImDbHelper instance;
	/**
	 * Cached table from SortOrder ordinal to the case label switched on in orderSuffix;
	 * getSortOrderSwitchMap builds it on first use.
	 */
	private static int[] sortOrderSwitchMap;
	private static int[] timeRangeSwitchMap;
	private static String databaseName = "imData.db";
	/**
	 * Writable handle opened lazily by getDatabase and shared by every query; it is null until
	 * first use and again after closeDatabase.
	 */
	private SQLiteDatabase database;
	private final String imTableName;
	/**
	 * These public column-name fields only mirror the schema; the SQL strings in this class spell
	 * out the literals, so changing a field alters no query.
	 */
	public final String idColumn;
	public final String msgIdColumn;
	public final String msgContentColumn;
	public final String msgFromColumn;
	public final String msgToColumn;
	public final String msgTimeColumn;
	public final String readStatusColumn;
	public final String msgTypeColumn;
	public final String msgShowColumn;
	public final String msgOwnerColumn;
	public final String otherUserTableName;
	public final String otherUserIdColumn;
	public final String otherUidColumn;
	public final String nicknameColumn;
	public final String genderColumn;
	public final String isBlockedColumn;
	public final String isFollowedColumn;
	public final String accountTypeColumn;
	public final String avatarUrlColumn;
	public final String avatarThumbUrlColumn;
	public final String timeStampColumn;
	public final String timeColumn;
	public final String isShowColumn;
	public final String updateTimeStampsColumn;
	/**
	 * Same column name as msgOwnerColumn, used here for the otherUserInfo table.
	 */
	public final String otherMsgOwnerColumn;
	public final String srIdsTableName;
	public final String srIdColumn;
	public final String srUidColumn;
	public final String sentMaxIdColumn;
	public final String receivedMaxIdColumn;
	/**
	 * Context from the first getInstance call, used on each query to read the current uid from
	 * preferences.
	 */
	private Context context;

	private ImDbHelper(Context context) {
		// Version 7: opening a file stored with a lower version makes the framework call
		// onUpgrade, which empties all three tables.
		super(context, databaseName, null, 7);
		this.imTableName = "imTextData";
		this.idColumn = "id";
		this.msgIdColumn = "msg_id";
		this.msgContentColumn = "msg_content";
		this.msgFromColumn = "msg_from";
		this.msgToColumn = "msg_to";
		this.msgTimeColumn = "msg_time";
		this.readStatusColumn = "read_status";
		this.msgTypeColumn = "msg_type";
		this.msgShowColumn = "msg_show";
		this.msgOwnerColumn = "msg_owner";
		this.otherUserTableName = "otherUserInfo";
		this.otherUserIdColumn = "id";
		this.otherUidColumn = "uid";
		this.nicknameColumn = "nickname";
		this.genderColumn = "gender";
		this.isBlockedColumn = "is_blocked";
		this.isFollowedColumn = "is_followed";
		this.accountTypeColumn = "account_type";
		this.avatarUrlColumn = "avatar_url";
		this.avatarThumbUrlColumn = "avatar_thumb_url";
		this.timeStampColumn = "time_stamp";
		this.timeColumn = "time";
		this.isShowColumn = "is_show";
		this.updateTimeStampsColumn = "update_time_stamps";
		this.otherMsgOwnerColumn = "msg_owner";
		this.srIdsTableName = "sRIds";
		this.srIdColumn = "id";
		this.srUidColumn = "uid";
		this.sentMaxIdColumn = "sentMaxId";
		this.receivedMaxIdColumn = "receivedMaxId";
		this.context = context;
	}

	private synchronized long insertText(SQLiteDatabase database, ContentValues contentValues) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; the batch saves use -1
		// to sort a row into the failed list.
		return database.insert("imTextData", "id", contentValues);
	}

	// Returns -2 when an existing row was updated, otherwise the result of the insert.
	private synchronized long updateOrInsertText(SQLiteDatabase database, ImTextDb im) {
		long result;
		ContentValues contentValues = new ContentValues();
		fillTextValues(contentValues, im);
		// A text is identified by msg_id, sender, recipient and owner together, so the same msg_id
		// can exist for other pairs or other owners.
		if (database.update("imTextData", contentValues, "msg_id=? and msg_from=? and msg_to=? and msg_owner=?", new String[]{
		        String.valueOf(im.getId()), im.getFrom(), im.getTo(), getMyUid()}) == 0) {
			result = insertText(database, contentValues);
		} else {
			result = -2L;
		}
		return result;
	}

	// Returns -2 when an existing row was updated, otherwise the result of the insert.
	private synchronized long updateOrInsertOtherUser(SQLiteDatabase database, OtherUserInfo oUser) {
		long result;
		ContentValues contentValues = new ContentValues();
		fillOtherUserValues(contentValues, oUser);
		// Profiles are keyed by uid plus owner, so each logged-in account keeps its own copy of
		// another user's profile.
		if (database.update("otherUserInfo", contentValues, "uid=?and msg_owner=?", new String[]{oUser.getUid(), getMyUid()}) == 0) {
			result = insertOtherUser(database, contentValues);
		} else {
			result = -2L;
		}
		return result;
	}

	private static ImTextDb readText(Cursor c) {
		// Columns are looked up by name, so the cursor must contain each listed column; every
		// query in this class passes a null projection and gets all columns.
		return new ImTextDb(c.getInt(c.getColumnIndex("msg_id")), c.getString(c.getColumnIndex("msg_content")), c.getString(c
		        .getColumnIndex("msg_from")), c.getString(c.getColumnIndex("msg_to")), c.getString(c.getColumnIndex("msg_time")),
		        c.getString(c.getColumnIndex("read_status")), c.getString(c.getColumnIndex("msg_type")));
	}

	/**
	 * Creates the helper on the first call with that context; later calls return the same object
	 * and ignore their argument.
	 */
	public static final synchronized ImDbHelper getInstance(Context context) {
		ImDbHelper result;
		if (instance == null) {
			instance = new ImDbHelper(context);
			result = instance;
		} else {
			result = instance;
		}
		return result;
	}

	private void fillTextValues(ContentValues contentValues, ImTextDb im) {
		contentValues.put("msg_id", Integer.valueOf(im.getId()));
		contentValues.put("msg_content", im.getContent());
		contentValues.put("msg_from", im.getFrom());
		contentValues.put("msg_to", im.getTo());
		contentValues.put("msg_time", im.getTime());
		contentValues.put("read_status", im.getReadStatus());
		contentValues.put("msg_type", im.getType());
		// msg_show is always written as 1 and msg_owner as the current uid, so each stored text
		// belongs to the account logged in at save time.
		contentValues.put("msg_show", Integer.valueOf(1));
		contentValues.put("msg_owner", getMyUid());
	}

	private synchronized void fillOtherUserValues(ContentValues contentValues, OtherUserInfo oUser) {
		contentValues.put("uid", oUser.getUid());
		contentValues.put("nickname", oUser.getNickname());
		contentValues.put("gender", Integer.valueOf(oUser.getGender()));
		contentValues.put("is_blocked", Integer.valueOf(oUser.getIsBlocked()));
		contentValues.put("is_followed", Integer.valueOf(oUser.getIsFollowed()));
		contentValues.put("account_type", oUser.getAccountType());
		contentValues.put("avatar_url", oUser.getAvatarUrl());
		contentValues.put("avatar_thumb_url", oUser.getAvatarThumbUrl());
		contentValues.put("time_stamp", Integer.valueOf(oUser.getTimeStamp()));
		contentValues.put("time", oUser.getTime());
		contentValues.put("is_show", Integer.valueOf(oUser.getIsShow()));
		contentValues.put("update_time_stamps", Integer.valueOf(oUser.getUpdateTimeStamps()));
		contentValues.put("msg_owner", getMyUid());
	}

	private synchronized long insertOtherUser(SQLiteDatabase database, ContentValues contentValues) {
		return database.insert("otherUserInfo", "uid", contentValues);
	}

	/**
	 * Example: DOWN_DESC has ordinal 0, maps to 1 and gives " desc"; UP_ASC maps to 2 and gives "
	 * asc". An entry left at 0 falls to the default, which is also descending.
	 */
	private static String orderSuffix(SortOrder sortOrder) {
		String orderFlag;
		switch (getSortOrderSwitchMap()[sortOrder.ordinal()]) {
			case 1: {
				orderFlag = " desc";
				break;
			}
			case 2: {
				orderFlag = " asc";
				break;
			}
			default: {
				orderFlag = " desc";
				break;
			}
		}
		return orderFlag;
	}

	/**
	 * Reads every row in cursor order and then closes the cursor, so the caller must not use it
	 * afterwards.
	 */
	private synchronized List<ImTextDb> readTexts(Cursor c) {
		List<ImTextDb> listImTextDb = new ArrayList<ImTextDb>();
		for (int i = 0; i < c.getCount(); i++) {
			if (c.moveToPosition(i)) {
				listImTextDb.add(readText(c));
			}
		}
		if (!c.isClosed()) {
			c.close();
		}
		return listImTextDb;
	}

	/**
	 * Opening waits until the first database call, and onCreate or onUpgrade runs inside that
	 * first getWritableDatabase; the handle is then reused.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		if (this.database == null) {
			this.database = getWritableDatabase();
		}
		return this.database;
	}

	private static OtherUserInfo readOtherUser(Cursor c) {
		return new OtherUserInfo(c.getString(c.getColumnIndex("uid")), c.getString(c.getColumnIndex("nickname")), c.getString(c
		        .getColumnIndex("avatar_url")), c.getInt(c.getColumnIndex("gender")), c.getInt(c.getColumnIndex("is_blocked")),
		        c.getInt(c.getColumnIndex("is_followed")), c.getString(c.getColumnIndex("account_type")), c.getString(c
		                .getColumnIndex("avatar_thumb_url")), c.getInt(c.getColumnIndex("time_stamp")), c.getString(c
		                .getColumnIndex("time")), c.getInt(c.getColumnIndex("is_show")));
	}

	/**
	 * Reads the uid from preferences on every call, so after an account switch later queries see
	 * that account's rows.
	 */
	private String getMyUid() {
		return PreferenceUtils.getString2(this.context, "spNameUser", "my_uid", "");
	}

	// Maps SortOrder ordinals to switch case labels.
	private static int[] getSortOrderSwitchMap() {
		int[] orderFlags = sortOrderSwitchMap;
		if (orderFlags == null) {
			orderFlags = new int[SortOrder.values().length];
			try {
				// Each try/catch lets the table be built even when a constant is missing; an entry
				// left at 0 sends that value to the switch default.
				orderFlags[SortOrder.DOWN_DESC.ordinal()] = 1;
			} catch (NoSuchFieldError localNoSuchFieldError1) {
			}
			try {
				orderFlags[SortOrder.UP_ASC.ordinal()] = 2;
			} catch (NoSuchFieldError localNoSuchFieldError2) {
			}
			sortOrderSwitchMap = orderFlags;
		}
		return orderFlags;
	}

	// Maps TimeRange ordinals to switch case labels.
	private static int[] getTimeRangeSwitchMap() {
		int[] timeRanges = timeRangeSwitchMap;
		if (timeRanges == null) {
			timeRanges = new int[TimeRange.values().length];
			try {
				// TIME_ALL maps to 1 (uid only), TIME_OUT to 2 (updated before the cutoff) and
				// TIME_IN to 3 (updated after it), matching the cases in findOtherUser.
				timeRanges[TimeRange.TIME_ALL.ordinal()] = 1;
			} catch (NoSuchFieldError localNoSuchFieldError1) {
			}
			try {
				timeRanges[TimeRange.TIME_IN.ordinal()] = 3;
			} catch (NoSuchFieldError localNoSuchFieldError2) {
			}
			try {
				timeRanges[TimeRange.TIME_OUT.ordinal()] = 2;
			} catch (NoSuchFieldError localNoSuchFieldError3) {
			}
			timeRangeSwitchMap = timeRanges;
		}
		return timeRanges;
	}

	/**
	 * Counts the returned rows rather than using COUNT(*); the query is capped at 100 rows, so the
	 * result never exceeds 100.
	 */
	public final int countMessages(Boolean readStatus, String key, String from) {
		Cursor cur;
		ArrayList<String> arrayArg;
		String[] queryArgs;
		String whereClause = null;
		arrayArg = new ArrayList<String>();
		if (readStatus != null) {
			if (readStatus.booleanValue()) {
				whereClause = "read_status =?";
				arrayArg.add("1");
			} else {
				whereClause = "read_status =?";
				arrayArg.add("0");
			}
		}
		// The sender filter is added only when a read-status filter already exists; with
		// readStatus null the from argument has no effect.
		if (from != null && whereClause != null) {
			whereClause =
			        new StringBuilder(String.valueOf(whereClause)).append(" and msg_from=?").toString();
			arrayArg.add(from);
		}
		if (key != null) {
			// msg_from>? or msg_from<? matches every sender other than key. For example,
			// readStatus false, from a and key b give read_status =? and msg_from=? and(msg_from>?
			// or msg_from<?) and msg_owner=? with the arguments 0, a, b, b and the uid.
			whereClause = whereClause == null ? "(msg_from>? or msg_from<?)"
			        : new StringBuilder(whereClause).append(" and(msg_from>? or msg_from<?)").toString();
			arrayArg.add(key);
			arrayArg.add(key);
		}
		// The owner condition is always appended, so arrayArg is never empty and queryArgs is
		// never null at the query.
		whereClause = whereClause == null ? "msg_owner=?"
		        : new StringBuilder(whereClause).append(" and msg_owner=?").toString();
		arrayArg.add(getMyUid());
		queryArgs = null;
		if (arrayArg.size() != 0) {
			queryArgs = new String[arrayArg.size()];
			arrayArg.toArray(queryArgs);
		}
		cur =
		        getDatabase().query("imTextData", null, whereClause, queryArgs, null, null, null, String.valueOf(100));
		int result = cur.getCount();
		cur.close();
		return result;
	}

	/**
	 * Sets read_status to 1 on unread texts sent from from to to and returns the number of rows
	 * changed; the owner match binds the to argument, so only rows stored under that account
	 * change.
	 */
	public final int markTextRead(String from, String to) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("read_status", "1");
		return getDatabase().update("imTextData", contentValues,
		        "read_status=? and msg_from=? and msg_to=? and msg_owner=?", new String[]{"0", from, to, to});
	}

	/**
	 * Uses the same update-then-insert steps as updateOrInsertOtherUser: -2 for an update, the new
	 * row id for an insert, -1 if the insert fails.
	 */
	public final synchronized long saveOtherUserInfo(OtherUserInfo oUser) {
		long result;
		ContentValues contentValues = new ContentValues();
		fillOtherUserValues(contentValues, oUser);
		SQLiteDatabase database = getDatabase();
		if (database.update("otherUserInfo", contentValues, "uid=?and msg_owner=?", new String[]{
		        oUser.getUid(), getMyUid()}) == 0) {
			result = insertOtherUser(getDatabase(), contentValues);
		} else {
			result = -2L;
		}
		return result;
	}

	/**
	 * Finds only a text the current user sent, since msg_from and msg_owner must both equal the
	 * stored uid; it returns the first match, or null when none exists.
	 */
	public final synchronized ImTextDb findTextById(int imId) {
		ImTextDb imTextDb;
		String my_uid = PreferenceUtils.getString2(this.context, "spNameUser", "my_uid", "");
		Cursor cursor = getDatabase().query("imTextData", null, "msg_id=? and msg_from=? and msg_owner=?", new String[] {
		        String.valueOf(imId), my_uid, my_uid}, null, null, null);
		if (cursor.moveToFirst()) {
			imTextDb = readText(cursor);
		} else {
			imTextDb = null;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return imTextDb;
	}

	public final synchronized OtherUserInfo findOtherUser(TimeRange timeRange, String uid) {
		OtherUserInfo otherUserInfo;
		List<String> sArray = new ArrayList<String>();
		String prepareWhereClause = null;
		switch (getTimeRangeSwitchMap()[timeRange.ordinal()]) {
			case 1: {
				prepareWhereClause = "uid=?";
				sArray.add(uid);
				break;
			}
			case 2: {
				prepareWhereClause = "uid=? and update_time_stamps<?";
				sArray.add(uid);
				// The cutoff is now in seconds minus one day. At 1,000,000 s it is 913,600, so a
				// profile updated at 950,000 is TIME_IN and one updated at 900,000 is TIME_OUT.
				sArray.add(String.valueOf(System.currentTimeMillis() / 1000L - 86400L));
				break;
			}
			case 3: {
				prepareWhereClause = "uid=? and update_time_stamps>?";
				sArray.add(uid);
				sArray.add(String.valueOf(System.currentTimeMillis() / 1000L - 86400L));
				break;
			}
		}
		String whereClause =
		        new StringBuilder(String.valueOf(prepareWhereClause)).append("and msg_owner=?").toString();
		// The owner uid is always the last argument, after the ones added by the chosen case.
		sArray.add(getMyUid());
		String[] queryArgs = new String[sArray.size()];
		for (int i = 0; i < queryArgs.length; i++) {
			queryArgs[i] = sArray.get(i);
		}
		Cursor cursor = getDatabase().query("otherUserInfo", null, whereClause, queryArgs, null, null, null);
		if (cursor.moveToFirst()) {
			otherUserInfo = readOtherUser(cursor);
		} else {
			otherUserInfo = null;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return otherUserInfo;
	}

	/**
	 * The sRIds row is keyed by uid alone, with no owner column. The returned text reports which
	 * path ran; it is null only when the insert returned -1.
	 */
	public final synchronized String updateOrInsertSrIds(MaxIdInfo maxIdInfo) {
		String result;
		ContentValues contentValues = new ContentValues();
		contentValues.put("uid", maxIdInfo.getUid());
		contentValues.put("sentMaxId", Integer.valueOf(maxIdInfo.getSentMaxId()));
		contentValues.put("receivedMaxId", Integer.valueOf(maxIdInfo.getReceivedMaxId()));
		int update = getDatabase().update("sRIds", contentValues, "uid=?", new String[]{maxIdInfo.getUid()});
		new StringBuilder("updateOrInsertSRUid  update==>").append(update).toString();
		AppUtils.log();
		if (update == 0) {
			// this.database was set by the getDatabase call above, so it is non-null here.
			long insert = this.database.insert("sRIds", "uid", contentValues);
			new StringBuilder("updateOrInsertSRUid  insert==>").append(insert).toString();
			AppUtils.log();
			if (insert == -1) {
				result = null;
			} else {
				result = "update fail & insert suc";
			}
		} else {
			result = "update suc & insert fail";
		}
		return result;
	}

	/**
	 * Builds a conversation list: rows are read in msg_time order, and a row is kept only if
	 * isSameConversation, given the current uid, is false against every row kept so far. With
	 * DOWN_DESC each conversation keeps its first row in that order. Each row is compared with
	 * every kept row.
	 */
	public final synchronized List<ImTextDb> listTexts(SortOrder sortOrder) {
		List<ImTextDb> listTextDb;
		listTextDb = new ArrayList<ImTextDb>();
		Cursor cur =
		        getDatabase().query("imTextData", null, "msg_owner=?", new String[]{getMyUid()}, null, null, "msg_time"
		                + orderSuffix(sortOrder));
		String my_uid = PreferenceUtils.getString2(this.context, "spNameUser", "my_uid", "");
		for (int i = 0; i < cur.getCount(); i++) {
			if (cur.moveToPosition(i)) {
				ImTextDb oDb = readText(cur);
				int j = 0;
				while (j < listTextDb.size() && !oDb.isSameConversation(listTextDb.get(j), my_uid)) {
					j++;
				}
				if (j == listTextDb.size()) {
					listTextDb.add(oDb);
				}
			}
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return listTextDb;
	}

	/**
	 * Only the current uid's rows, as in findOtherUser: TIME_IN keeps rows less than 86400 s old,
	 * TIME_OUT rows more than 86400 s old, TIME_ALL every row. A NULL update_time_stamps makes
	 * parseLong throw.
	 */
	public final synchronized List<OtherUserInfo> listOtherUsers(TimeRange timeRange, SortOrder sortOrder) {
		List<OtherUserInfo> listOtherUser;
		listOtherUser = new ArrayList<OtherUserInfo>();
		Cursor cur =
		        getDatabase().query("otherUserInfo", null, "msg_owner=?", new String[]{getMyUid()}, null, null, "update_time_stamps"
		                + orderSuffix(sortOrder));
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			// A profile exactly 86400 s old is skipped by both TIME_OUT and TIME_IN, so it appears
			// only under TIME_ALL.
			if (timeRange == TimeRange.TIME_OUT) {
				if (System.currentTimeMillis()
				        / 1000L
				        - Long.parseLong(cur.getString(cur.getColumnIndex("update_time_stamps"))) <= 86400L) {
					continue;
				}
			} else if (timeRange == TimeRange.TIME_IN) {
				if (System.currentTimeMillis()
				        / 1000L
				        - Long.parseLong(cur.getString(cur.getColumnIndex("update_time_stamps"))) >= 86400L) {
					continue;
				}
			}
			listOtherUser.add(readOtherUser(cur));
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return listOtherUser;
	}

	public final synchronized List<ImTextDb> listChatHistory(String key, String who, SortOrder sortOrder) {
		// Returns at most 10 texts exchanged between key and who in either direction, owned by the
		// current uid, in msg_time order.
		return readTexts(getDatabase().query("imTextData", null,
		        "((msg_from=? and msg_to=?) or (msg_from=? and msg_to=?)) and msg_owner=?",
		        new String[]{key, who, who, key, getMyUid()}, null, null, "msg_time" + orderSuffix(sortOrder),
		        String.valueOf(10)));
	}

	/**
	 * Pages through the same conversation: BIGGER takes texts after lastTime, and any other value
	 * takes texts before it, at most 10 rows. msg_time is a TEXT column, so the bound lastTime is
	 * compared as text.
	 */
	public final synchronized List<ImTextDb> listChatHistoryByTime(String key, String who, String lastTime, TimeDirection timeDirection, SortOrder sortOrder) {
		String arg;
		if (timeDirection == TimeDirection.BIGGER) {
			arg =
			        "((msg_from=? and msg_to=?) or (msg_from=? and msg_to=?)) and msg_time>? and msg_owner=?";
		} else {
			arg =
			        "((msg_from=? and msg_to=?) or (msg_from=? and msg_to=?)) and msg_time<? and msg_owner=?";
		}
		return readTexts(getDatabase().query("imTextData", null, arg, new String[]{key, who, who, key, lastTime, getMyUid()},
		        null, null, "msg_time" + orderSuffix(sortOrder), String.valueOf(10)));
	}

	/**
	 * Closes the shared handle and the helper and clears instance, so the next getInstance creates
	 * a new helper that reopens the file on first use.
	 */
	public final synchronized void closeDatabase() {
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
			this.database = null;
		}
		instance.close();
		instance = null;
	}

	/**
	 * Returns true only when exactly one row with that sender, recipient, msg_id and owner was
	 * removed; no match returns false.
	 */
	public final synchronized boolean deleteText(ImTextDb imTextDb) {
		boolean result;
		SQLiteDatabase sq = getDatabase();
		String[] sa =
		        new String[]{imTextDb.from, imTextDb.to, String.valueOf(imTextDb.id), getMyUid()};
		if (sq.delete("imTextData", "msg_from=? and msg_to=? and msg_id=? and msg_owner=?", sa) == 1) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Deletes every text between the current uid and key, in either direction, stored under the
	 * current uid; returns true if at least one row was removed.
	 */
	public final synchronized boolean deleteChatWith(String key) {
		boolean result;
		String my_uid = PreferenceUtils.getString2(this.context, "spNameUser", "my_uid", "");
		String msg_from = "msg_from";
		String msg_to = "msg_to";
		String msg_from2 = "msg_from";
		String msg_to2 = "msg_to";
		String msg_owner = "msg_owner";
		int delete = getDatabase().delete("imTextData", new StringBuilder("((").append(msg_from).append("=? and ").append(msg_to).append("=?")
				.append(")or(").append(msg_from2).append("=? and ").append(msg_to2).append("=?").append(")) and ")
				.append(msg_owner).append("=?").toString(), new String[] {my_uid, key, key, my_uid, my_uid});
		if (delete > 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * All rows share one transaction committed at the end. results[0], [1] and [2] hold JSON
	 * arrays of msg_id, msg_from and msg_to for updated, inserted and failed texts; an empty list
	 * still returns three empty arrays.
	 */
	public final synchronized String[] saveTexts(List<? extends ImTextDb> list) {
		long resultLong;
		JSONObject object;
		getDatabase().beginTransaction();
		String[] results = new String[3];
		JSONArray updatedArray = new JSONArray();
		JSONArray insertedArray = new JSONArray();
		JSONArray failedArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			resultLong = updateOrInsertText(getDatabase(), list.get(i));
			try {
				// -2 marks an update from updateOrInsertText, -1 a failed insert, and any other
				// value the id of a new row.
				if (resultLong == -2) {
					object = new JSONObject();
					object.put("msg_id", list.get(i).getId());
					object.put("msg_from", list.get(i).getFrom());
					object.put("msg_to", list.get(i).getTo());
					updatedArray.put(object);
				} else if (resultLong == -1) {
					object = new JSONObject();
					object.put("msg_id", list.get(i).getId());
					object.put("msg_from", list.get(i).getFrom());
					object.put("msg_to", list.get(i).getTo());
					failedArray.put(object);
				} else {
					object = new JSONObject();
					object.put("msg_id", list.get(i).getId());
					object.put("msg_from", list.get(i).getFrom());
					object.put("msg_to", list.get(i).getTo());
					insertedArray.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// endTransaction commits only because setTransactionSuccessful was called first; without
		// it every row in the batch would be rolled back.
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
		results[0] = updatedArray.toString();
		results[1] = insertedArray.toString();
		results[2] = failedArray.toString();
		return results;
	}

	/**
	 * Single-text counterpart of saveTexts: -2 for an update, the row id for an insert, -1 on
	 * insert failure.
	 */
	public final synchronized long saveText(ImTextDb imTextDb) {
		long result;
		ContentValues contentValues = new ContentValues();
		fillTextValues(contentValues, imTextDb);
		SQLiteDatabase database = getDatabase();
		if (database.update("imTextData", contentValues,
		        "msg_id =? and msg_from=? and msg_to=? and msg_owner=?", new String[]{
		                String.valueOf(imTextDb.getId()), imTextDb.getFrom(), imTextDb.getTo(), getMyUid()}) == 0) {
			result = insertText(getDatabase(), contentValues);
		} else {
			result = -2L;
		}
		return result;
	}

	/**
	 * Profile of uid updated within the last 86400 s, or null.
	 */
	public final synchronized OtherUserInfo findActiveOtherUser(String uid) {
		return findOtherUser(TimeRange.TIME_IN, uid);
	}

	/**
	 * Returns the sRIds row for the current uid, or null when none exists; if several rows match,
	 * the first one returned is used.
	 */
	public final MaxIdInfo getSrIds() {
		String uid = PreferenceUtils.getString2(this.context, "spNameUser", "my_uid", "");
		Cursor cursor = getDatabase().query("sRIds", null, "uid=?", new String[]{uid}, null, null, null);
		MaxIdInfo maxIdInfo = null;
		if (cursor.moveToFirst()) {
			maxIdInfo =
			        new MaxIdInfo(cursor.getString(cursor.getColumnIndex("uid")), cursor.getInt(cursor.getColumnIndex("sentMaxId")), cursor.getInt(cursor.getColumnIndex("receivedMaxId")));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return maxIdInfo;
	}

	/**
	 * Works like saveTexts for profiles, recording uid and nickname per row; an empty list returns
	 * null without opening a transaction.
	 */
	public final synchronized String[] saveOtherUsers(List<OtherUserInfo> list) {
		JSONObject object;
		String[] results = null;
		if (list.size() > 0) {
			getDatabase().beginTransaction();
			results = new String[3];
			JSONArray updatedArray = new JSONArray();
			JSONArray insertedArray = new JSONArray();
			JSONArray failedArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				long resultLong = updateOrInsertOtherUser(getDatabase(), list.get(i));
				try {
					if (resultLong == -2) {
						object = new JSONObject();
						object.put("uid", list.get(i).getUid());
						object.put("nickname", list.get(i).getNickname());
						updatedArray.put(object);
					} else if (resultLong == -1) {
						object = new JSONObject();
						object.put("uid", list.get(i).getUid());
						object.put("nickname", list.get(i).getNickname());
						failedArray.put(object);
					} else {
						object = new JSONObject();
						object.put("uid", list.get(i).getUid());
						object.put("nickname", list.get(i).getNickname());
						insertedArray.put(object);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			getDatabase().setTransactionSuccessful();
			getDatabase().endTransaction();
			results[0] = updatedArray.toString();
			results[1] = insertedArray.toString();
			results[2] = failedArray.toString();
		}
		return results;
	}

	@Override
	public final synchronized void onCreate(SQLiteDatabase database) {
		// IF NOT EXISTS lets onUpgrade call this again without failing on tables that already
		// exist.
		String sql =
		        "CREATE TABLE IF NOT EXISTS imTextData(id integer primary key autoincrement,msg_id INTEGER,msg_content TEXT,msg_from TEXT,msg_to TEXT,msg_time TEXT,read_status TEXT,msg_type TEXT,msg_show INTEGER,msg_owner TEXT)";
		database.execSQL(sql);
		new StringBuilder("onCreate-------sql--\u300b").append(sql).toString();
		AppUtils.log();
		String sRSql =
		        "CREATE TABLE IF NOT EXISTS sRIds(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,sentMaxId INTEGER,receivedMaxId INTEGER)";
		database.execSQL(sRSql);
		new StringBuilder("onCreate-------sRSql--\u300b").append(sRSql).toString();
		AppUtils.log();
		// The TimeRange filters compare update_time_stamps with the current time in seconds minus
		// 86400.
		String oSql =
		        "CREATE TABLE IF NOT EXISTS otherUserInfo(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,nickname TEXT,gender INTEGER,is_blocked INTEGER,is_followed INTEGER,account_type TEXT,avatar_url TEXT,avatar_thumb_url TEXT,time_stamp INTEGER,time TEXT,is_show INTEGER,update_time_stamps INTEGER,msg_owner TEXT)";
		database.execSQL(oSql);
		new StringBuilder("onCreate-------oSql--\u300b").append(oSql).toString();
		AppUtils.log();
	}

	@Override
	public final synchronized void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Upgrades keep the existing schema: all rows in the three tables are deleted, and
		// onCreate only adds tables that are missing. Errors from the deletes, such as a missing
		// table, are ignored.
		try {
			int deleteCount1 = database.delete("imTextData", null, null);
			int deleteCount2 = database.delete("sRIds", null, null);
			int deleteCount3 = database.delete("otherUserInfo", null, null);
			new StringBuilder("onUpgrade IM_TB_NAMECount---->").append(deleteCount1).append(" S_R_TB_NAMECount---->")
					.append(deleteCount2).append(" O_TB_NAMECount---->").append(deleteCount3).toString();
			AppUtils.log();
		} catch (Exception e) {
		}
		onCreate(database);
	}

	/**
	 * listChatHistoryByTime tests only for BIGGER; SMALLER and null both select the earlier-than
	 * query.
	 */
	public static enum TimeDirection {
		BIGGER, SMALLER;
	}

	/**
	 * A constant without an entry in getSortOrderSwitchMap sorts descending.
	 */
	public static enum SortOrder {
		DOWN_DESC, UP_ASC;
	}

	/**
	 * A constant without an entry in getTimeRangeSwitchMap matches no case in findOtherUser.
	 */
	public static enum TimeRange {
		TIME_ALL, TIME_OUT, TIME_IN;
	}
}
