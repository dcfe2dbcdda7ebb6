package com.zalravel.obesitycancer.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two score tables, userscores and scores, in their own file, UserScoresManager.db, separate
 * from the user database.
 */
public class DatabaseHelperScores extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "UserScoresManager.db";
    // User table name
    private static final String TABLE_USERSCORES = "userscores";
    // User Table Columns names
    // Table of userScores
    private static final String COLUMN_ATTEMPT_ID = "attempt_id";
    private static final String COLUMN_USER_SCORE = "user_score";
    private static final String COLUMN_FLAG = "flag";
    private static final String COLUMN_USER_TIME = "user_time";

    /**
     * Table of scores
     */

    private static final String USERSCORES_TABLE_NAME = "scores";

    // UserScores Table Columns names
    private static final String USER_SCORE_ID = "scoreId";
    private static final String USER_ID = "id";
    private static final String USER_EMAIL = "email";
    private static final String USER_APP_ID = "appId";
    private static final String USER_APP_VERSION = "appVersion";
    private static final String USER_SCORE = "score";
    private static final String USER_DATE_TIME = "dateTime";
    // create table userScore sql query
    private String CREATE_USERSCORES_TABLE = "CREATE TABLE " + TABLE_USERSCORES + "("
            + COLUMN_ATTEMPT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_SCORE + " INTEGER,"
            + COLUMN_USER_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL"
            + ")";


    /**
     * In scores the AUTOINCREMENT key is id, while scoreId is ordinary text supplied by the
     * caller. updateNewUserScore matches on scoreId, so all rows that share a scoreId are updated
     * together.
     */
    private String USERSCORES_TABLE_SQL = "CREATE TABLE " + USERSCORES_TABLE_NAME + "("
            + USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + USER_SCORE_ID + " TEXT,"
            + USER_EMAIL + " TEXT,"
            + USER_APP_ID + " INTEGER,"
            + USER_APP_VERSION + " TEXT,"
            + USER_SCORE + " TEXT,"
            + COLUMN_FLAG + " INTEGER DEFAULT 0,"

            + USER_DATE_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL"
            + ")";

    // drop table sql query
    private String DROP_USERSCORES_TABLE = "DROP TABLE IF EXISTS " + TABLE_USERSCORES;
    private String DROP_SCORES_TABLE = "DROP TABLE IF EXISTS " + USERSCORES_TABLE_NAME;

    /**
     * Constructor
     *
     * @param context
     */
    public DatabaseHelperScores(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("onCreate ", "User Score Table Creating......... " + TABLE_USERSCORES);

        // onUpgrade also calls this method, so each table is created only when it is absent.
        if (!checkTableExists(db, TABLE_USERSCORES)) {
            db.execSQL(CREATE_USERSCORES_TABLE);
            // CREATE_USERSCORES_TABLE has no flag column; getAllScores filters on it and
            // updateScore writes it, so it is added here.
            db.execSQL("ALTER TABLE " + TABLE_USERSCORES + " ADD COLUMN " + COLUMN_FLAG + " INTEGER DEFAULT " + 0 + " ");
            Log.d("newVersion Table ====: ", "Table Name " + TABLE_USERSCORES);
        }

        if (!checkTableExists(db, USERSCORES_TABLE_NAME)) {
            db.execSQL(USERSCORES_TABLE_SQL);

        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {
            // Only scores is dropped on upgrade, so its rows are lost; userscores rows survive
            // because onCreate skips an existing table.
            db.execSQL(DROP_SCORES_TABLE);
            onCreate(db);
            db.execSQL("ALTER TABLE " + TABLE_USERSCORES + " ADD COLUMN " + COLUMN_FLAG + " INTEGER DEFAULT " + 0 + " ");
            Log.d("newVersion Table ====: ", "Table Name " + TABLE_USERSCORES);

        }


    }

    /**
     * Decides existence by looking for a row of type 'table' with exactly this name in
     * sqlite_master; the cursor is closed on both paths.
     */
    private boolean checkTableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    //for adding score

    public void addScore(ScoresModel scoresModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        Log.d("AddScore", "Saved Score Model:" +scoresModel);
        values.put(USER_SCORE_ID, scoresModel.getScoreId());
        values.put(USER_SCORE, scoresModel.getScore());
        values.put(USER_EMAIL, scoresModel.getEmail());
        values.put(USER_APP_ID, scoresModel.getAppId());
        values.put(USER_APP_VERSION, scoresModel.getAppVersion());
        // An explicit null here does not fall back to CURRENT_TIMESTAMP. The NOT NULL constraint
        // rejects the row, and insert returns -1 without throwing.
        values.put(USER_DATE_TIME, scoresModel.getDateTime());
        // Rows inserted with flag 0 are the ones getAllNewScores returns until updateNewUserScore
        // sets flag to 1.
        values.put(COLUMN_FLAG, scoresModel.getFlag());

        // insert row
        db.insert(USERSCORES_TABLE_NAME, null, values);
        db.close();

    }

    /**
     * This method is to fetch all user scores and return the list of user records
     *
     * @return list
     */
    public List<User> getAllScores() {
        // array of columns to fetch
        String[] columns = {
                COLUMN_ATTEMPT_ID,
                COLUMN_USER_SCORE,
                COLUMN_USER_TIME,
                COLUMN_FLAG
        };
        // sorting orders
        String sortOrder =
                COLUMN_ATTEMPT_ID + " ASC";
        // Returns userscores rows with flag 0, oldest attempt first, packed into User objects.
        List<User> scoreList = new ArrayList<User>();

        SQLiteDatabase db = this.getReadableDatabase();

        // query the user table
        /**
         * SQL query equivalent to this query function is
         * SELECT <columns> FROM userscores WHERE flag=0 ORDER BY attempt_id ASC;
         */

        Cursor cursor = db.query(TABLE_USERSCORES, //Table to query
                columns,    //columns to return
                "flag=0",        //columns for the WHERE clause
                null,       //The values for the WHERE clause
                null,       //group the rows
                null,       //filter by row groups
                sortOrder); //The sort order


        // Traversing through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                // attempt_id is an AUTOINCREMENT integer, so parsing its text form as an int
                // always succeeds.
                user.setAId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ATTEMPT_ID))));
                user.setScore(cursor.getString(cursor.getColumnIndex(COLUMN_USER_SCORE)));
                // When the default applied, user_time holds UTC text in the form "YYYY-MM-DD
                // HH:MM:SS".
                user.setCreatedAt(cursor.getString(cursor.getColumnIndex(COLUMN_USER_TIME)));
                user.setFlag(cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG)));

                // Adding user record to list
                scoreList.add(user);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return user list
        return scoreList;
    }

    /*
    Fetches the scores not yet flagged (flag=0), newest first
     */


    public List<ScoresModel> getAllNewScores() {
        // array of columns to fetch
        String[] columns = {
                USER_ID,
                USER_SCORE_ID,
                USER_EMAIL,
                USER_APP_ID,
                USER_APP_VERSION,
                USER_SCORE,
                USER_DATE_TIME,

        };
        // sorting orders
        String sortOrder =
                USER_ID + " DESC";

        // flag is not among the fetched columns, so the returned models keep whatever flag a new
        // ScoresModel holds.
        List<ScoresModel> scoreList = new ArrayList<ScoresModel>();

        SQLiteDatabase db = this.getReadableDatabase();

        // query the user table
        /**
         * SQL query equivalent to this query function is
         * SELECT <columns> FROM scores WHERE flag=0 ORDER BY id DESC;
         */

        Cursor cursor = db.query(USERSCORES_TABLE_NAME, //Table to query
                columns,    //columns to return
                "flag=0",        //columns for the WHERE clause
                null,       //The values for the WHERE clause
                null,       //group the rows
                null,       //filter by row groups
                sortOrder); //The sort order


        // Traversing through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScoresModel scoresModel = new ScoresModel();
                scoresModel.setId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                scoresModel.setScoreId(cursor.getString(cursor.getColumnIndex(USER_SCORE_ID)));
                scoresModel.setAppId(cursor.getString(cursor.getColumnIndex(USER_APP_ID)));
                scoresModel.setEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL)));
                scoresModel.setAppVersion(cursor.getString(cursor.getColumnIndex(USER_APP_VERSION)));
                scoresModel.setDateTime(cursor.getString(cursor.getColumnIndex(USER_DATE_TIME)));
                scoresModel.setScore(cursor.getString(cursor.getColumnIndex(USER_SCORE)) );

                // Adding user record to list
                scoreList.add(scoresModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return user list
        return scoreList;
    }


    //fetch all score by email id

    public List<ScoresModel> getAllLocalScore(String email) {
        // array of columns to fetch
        String[] columns = {
                USER_ID,
                USER_SCORE_ID,
                USER_APP_ID,
                USER_APP_VERSION,

                USER_SCORE,
                USER_DATE_TIME,
        };


        // sorting orders
        String sortOrder =
                USER_ID + " DESC ";

        // Unlike getAllNewScores, this ignores flag and returns both flagged and unflagged rows
        // for the email, newest id first. email itself is not fetched, so it stays unset on the
        // models.
        List<ScoresModel> scoreList = new ArrayList<ScoresModel>();

        SQLiteDatabase db = this.getReadableDatabase();

        // query the user table
        /**
         * SQL query equivalent to this query function is
         * SELECT <columns> FROM scores WHERE email = ? ORDER BY id DESC;
         */
        String selection = USER_EMAIL + " = ?";
        Cursor cursor = db.query(USERSCORES_TABLE_NAME, //Table to query
                columns,    //columns to return
                selection,        //columns for the WHERE clause
                new String[]{String.valueOf(email)},       //The values for the WHERE clause
                null,       //group the rows
                null,       //filter by row groups
                sortOrder); //The sort order


        // Traversing through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScoresModel scoresModel = new ScoresModel();
                scoresModel.setId(cursor.getString(cursor.getColumnIndex(USER_ID)));
                scoresModel.setScoreId(cursor.getString(cursor.getColumnIndex(USER_SCORE_ID)));
                scoresModel.setAppId(cursor.getString(cursor.getColumnIndex(USER_APP_ID)));
                scoresModel.setAppVersion(cursor.getString(cursor.getColumnIndex(USER_APP_VERSION)));
                scoresModel.setDateTime(cursor.getString(cursor.getColumnIndex(USER_DATE_TIME)));

                scoresModel.setScore(cursor.getString(cursor.getColumnIndex(USER_SCORE)));

                // Adding user record to list
                scoreList.add(scoresModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return user list
        return scoreList;
    }

    /**
     * This method to update user score
     *
     * @param user
     */

    public void updateScore(User user) {
        // Matches on attempt_id from user.getAId(). Setting flag to 1 removes the row from
        // getAllScores results.
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("UpdateScore", "Score ID:" + user.getId());
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_SCORE, user.getScore());
        values.put(COLUMN_USER_TIME, user.getDateTime());
        values.put(COLUMN_FLAG, 1);

        // updating row
        db.update(TABLE_USERSCORES, values, COLUMN_ATTEMPT_ID + " = ?",
                new String[]{String.valueOf(user.getAId())});
        db.close();
    }


    /**
     * Only flag changes, to 1; the score, email and time stay as stored. A scoreId that matches no
     * row changes nothing.
     */
    public void updateNewUserScore(ScoresModel scoresModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Log.d("ScoreModel", "======= "+scoresModel);
        values.put(COLUMN_FLAG, 1);

        // updating row
        db.update(USERSCORES_TABLE_NAME, values, USER_SCORE_ID + " = ?",
                new String[]{String.valueOf(scoresModel.getScoreId())});
        db.close();
    }

    /**
     * Moves every scores row stored under the fixed address in the where-args to the logged-in
     * user's email. Rows under any other email stay as they are, so running it again changes
     * nothing.
     */
    public void updateScoreEmailOnLogin(LoggedInUser loggedInUser) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Log.d("ScoreModel", "Default Email ID Updated: "+loggedInUser.getEmailId());

        values.put(USER_EMAIL, loggedInUser.getEmailId());


        db.update(USERSCORES_TABLE_NAME, values, USER_EMAIL + " = ?",
                new String[]{"placeholder@mail.example"});
        db.close();
    }



    /**
     * This method is to delete user record
     *
     * @param user
     */
    public void deleteUser(User user) {
        // Removes the userscores row whose attempt_id matches user.getAId(); the scores table is
        // not touched.
        SQLiteDatabase db = this.getWritableDatabase();
        // delete user record by id
        db.delete(TABLE_USERSCORES, COLUMN_ATTEMPT_ID + " = ?",
                new String[]{String.valueOf(user.getAId())});
        db.close();
    }


}
