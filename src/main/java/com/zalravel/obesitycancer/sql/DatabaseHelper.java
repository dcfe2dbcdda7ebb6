package com.zalravel.obesitycancer.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalravel.obesitycancer.model.User;
import com.zalravel.obesitycancer.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main User Manager....
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "UserManager.db";
    // User table name
    private static final String TABLE_USER = "userdetails";
    // User Table Columns names

    /**
     * Table of userdetails <<< TABLE_USER ========> Old Table
     */
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_USER_FNAME = "user_fname";
    private static final String COLUMN_USER_LNAME = "user_lname";
    private static final String COLUMN_FLAG = "flag";
    private static final String COLUMN_USER_GENDER = "user_gender";
    private static final String COLUMN_USER_EMAIL = "user_email";
    private static final String COLUMN_USER_PASSWORD = "user_password";
    private static final String COLUMN_USER_DOB = "user_dateofbirth";
    private static final String COLUMN_USER_MOBILENUMBER = "user_mobnumber";
    private static final String COLUMN_USER_LOC = "user_location";

    /*
        Table of users <<<<<< USER_TABLE_NAME ==> New Table
     */

    private static final String USER_TABLE_NAME = "users";

    // User Table Columns names
    private static final String USER_USER_ID = "userId";
    private static final String USER_APP_ID = "appId";
    private static final String USER_APP_VERSION = "appVersion";
    private static final String USER_FIRST_NAME = "firstName";
    private static final String USER_LAST_NAME = "lastName";
    private static final String USER_EMAIL = "email";
    private static final String USER_NAME = "username";
    private static final String USER_PASSWORD = "password";
    private static final String USER_LOCATION = "location";
    private static final String USER_MOBILE_NUMBER = "mobileNumber";
    private static final String USER_DOB = "dateOfBirth";
    private static final String USER_GENDER = "gender";

    // create table sql query (Old one)
    private String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
            + COLUMN_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_USER_FNAME + " TEXT,"
            + COLUMN_USER_LNAME + " TEXT,"
            + COLUMN_USER_GENDER + " TEXT,"
            + COLUMN_USER_EMAIL + " TEXT,"
            + COLUMN_USER_PASSWORD + " TEXT,"
            + COLUMN_USER_DOB + " TEXT,"
            + COLUMN_USER_MOBILENUMBER + " INTEGER,"
            + COLUMN_USER_LOC + " TEXT"
            + ")";

    // create table sql query (New one)

    private String USER_TABLE_SQL = "CREATE TABLE " + USER_TABLE_NAME + "("
            + USER_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + USER_APP_ID + " INTEGER,"
            + USER_APP_VERSION + " TEXT,"
            + USER_NAME + " TEXT,"
            + USER_EMAIL + " TEXT,"
            + USER_FIRST_NAME + " TEXT,"
            + USER_LAST_NAME + " TEXT,"
            + USER_PASSWORD + " TEXT,"
            + USER_LOCATION + " TEXT,"
            + USER_DOB + " TEXT,"
            + USER_MOBILE_NUMBER + " INTEGER,"
            + COLUMN_FLAG + " INTEGER DEFAULT 0,"
            + USER_GENDER + " TEXT"
            + ")";

    // drop table sql query (Old one)
    private String DROP_USER_TABLE = "DROP TABLE IF EXISTS " + TABLE_USER;
    // Drop table is only used in case onUpgrade (New One)
    private String DROP_USER_TABLE_SQL = "DROP TABLE IF EXISTS " + USER_TABLE_NAME;

    /**
     * Constructor
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        // Version 2 makes SQLiteOpenHelper call onUpgrade for any existing file at version 1 and
        // onCreate for a new file; raising it again runs onUpgrade, which discards every row of
        // users.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("onCreate ", "User Table Creating......... "+TABLE_USER);
     // onUpgrade also calls this method, so either table may already exist; plain CREATE TABLE
     // fails on an existing table, hence the existence checks.
     if (!checkTableExists(db,TABLE_USER)){
         db.execSQL(CREATE_USER_TABLE);
         // CREATE_USER_TABLE has no flag column, so it is added straight away; getAllUser filters
         // on flag=0 and updateUser writes flag, and both fail without it.
         db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + COLUMN_FLAG + " INTEGER DEFAULT " + 0 + "");
         Log.d("newVersion DB: ", "Table Name upgraded:  " + TABLE_USER);
     }
     // users gets flag from USER_TABLE_SQL itself, with default 0, so no ALTER is needed here.
     if (!checkTableExists(db,USER_TABLE_NAME)){
         db.execSQL(USER_TABLE_SQL);
     }

    }

    /**
     * Decides existence by looking for a row of type 'table' with exactly this name in
     * sqlite_master. The count alone gives the answer, and the cursor is closed on both paths.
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


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("onUpgrade ", "Table Name........ "+TABLE_USER);
        if (newVersion > oldVersion) {
            // Only users is dropped, so its rows are lost; userdetails and its rows survive
            // because onCreate skips an existing table.
            db.execSQL(DROP_USER_TABLE_SQL);
            onCreate(db);
            db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + COLUMN_FLAG + " INTEGER DEFAULT " + 0 + "");
            Log.d("newVersion DB: ", "Table Name upgraded:  " + TABLE_USER);

        }
    }

    /**
     * This method is to create user record
     *
     * @param user
     */
    public void addUser(UserModel user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // userId is not put, so SQLite assigns it through AUTOINCREMENT.
        values.put(USER_APP_ID, user.getAppId());
        values.put(USER_APP_VERSION, user.getAppVersion());
        values.put(USER_DOB, user.getDateOfBirth());
        values.put(USER_EMAIL, user.getEmail());
        values.put(USER_PASSWORD, user.getPassword());
        values.put(USER_FIRST_NAME, user.getFirstName());
        values.put(USER_GENDER, user.getGender());
        values.put(USER_LAST_NAME, user.getLastName());
        values.put(USER_LOCATION, user.getLocation());
        values.put(USER_MOBILE_NUMBER, user.getMobileNumber());
        values.put(USER_NAME, user.getUsername());
        // Rows stored with flag 0 are the ones getNewAllUser returns; updateNewUser sets flag to
        // 1, which hides the row from that list.
        values.put(COLUMN_FLAG, user.getFlag());
        db.insert(USER_TABLE_NAME, null, values);
        Log.d("User Creation ", "User Successfully added in "+"local table"+" "+USER_TABLE_NAME);
        // Each method closes the database when it finishes; the next getReadableDatabase or
        // getWritableDatabase call reopens it.
        db.close();

    }

    /**
     * This method is to fetch all user and return the list of user records
     *
     * @return list of user
     */

    public List<User> getAllUser() {
        // array of columns to fetch
        String[] columns = {
                COLUMN_USER_ID,
                COLUMN_USER_FNAME,
                COLUMN_USER_LNAME,
                COLUMN_USER_GENDER,
                COLUMN_USER_EMAIL,
                COLUMN_USER_PASSWORD,
                COLUMN_USER_DOB,
                COLUMN_USER_MOBILENUMBER,
                COLUMN_USER_LOC
        };
        // sorting orders
        String sortOrder =
                COLUMN_USER_FNAME + " ASC";
        // Reads the userdetails table, not users, and returns only rows with flag 0, sorted by
        // first name.
        List<User> userList = new ArrayList<User>();

        SQLiteDatabase db = this.getReadableDatabase();

        // query the user table
        /**
         * SQL query equivalent to this query function is
         * SELECT <columns> FROM userdetails WHERE flag=0 ORDER BY user_fname ASC;
         */

        Cursor cursor = db.query(TABLE_USER, //Table to query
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
                // user_id is an AUTOINCREMENT integer key, so its text form always parses as an
                // int.
                user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID))));
                user.setFName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_FNAME)));
                user.setLName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_LNAME)));
                user.setmyGender(cursor.getString(cursor.getColumnIndex(COLUMN_USER_GENDER)));
                user.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
                user.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
                user.setDOB(cursor.getString(cursor.getColumnIndex(COLUMN_USER_DOB)));
                // user_mobnumber has INTEGER affinity, so a value stored as "0123" is kept as 123
                // and read back as "123".
                user.setMobileNumber(cursor.getString(cursor.getColumnIndex(COLUMN_USER_MOBILENUMBER)));
                user.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_USER_LOC)));
                // Adding user record to list
                userList.add(user);

                // These lines log the column-name constants, not the values of the row.
                Log.i(getDatabaseName(), COLUMN_USER_FNAME);
                Log.i(getDatabaseName(), COLUMN_USER_EMAIL);
                Log.i(getDatabaseName(), COLUMN_USER_LNAME);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        // return user list
        return userList;
    }

    /**
     * Returns users rows with flag 0 in ascending userId order. username is not among the fetched
     * columns, so it is never set on the returned models.
     */
    public List<UserModel> getNewAllUser() {
        // array of columns to fetch
        String[] columns = {
                USER_USER_ID,
                USER_APP_ID,
                USER_APP_VERSION,
                USER_FIRST_NAME,
                USER_LAST_NAME,
                USER_GENDER,
                USER_EMAIL,
                USER_PASSWORD,
                USER_DOB,
                USER_MOBILE_NUMBER,
                USER_LOCATION,
                COLUMN_FLAG
        };
        // sorting orders
        String sortOrder =
                USER_USER_ID + " ASC";
        List<UserModel> newUser = new ArrayList<UserModel>();

        SQLiteDatabase db = this.getReadableDatabase();

        // query the user table
        /**
         * SQL query equivalent to this query function is
         * SELECT <columns> FROM users WHERE flag=0 ORDER BY userId ASC;
         */

        Cursor cursor = db.query(USER_TABLE_NAME, //Table to query
                columns,    //columns to return
                "flag=0",        //columns for the WHERE clause
                null,       //The values for the WHERE clause
                null,       //group the rows
                null,       //filter by row groups
                sortOrder); //The sort order


        // Traversing through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                UserModel userModel = new UserModel();
                userModel.setId(cursor.getString(cursor.getColumnIndex(USER_USER_ID)));
                userModel.setAppId(cursor.getString(cursor.getColumnIndex(USER_APP_ID)));
                userModel.setAppVersion(cursor.getString(cursor.getColumnIndex(USER_APP_VERSION)));
                userModel.setFirstName(cursor.getString(cursor.getColumnIndex(USER_FIRST_NAME)));
                userModel.setLastName(cursor.getString(cursor.getColumnIndex(USER_LAST_NAME)));
                userModel.setGender(cursor.getString(cursor.getColumnIndex(USER_GENDER)));
                userModel.setEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL)));
                userModel.setPassword(cursor.getString(cursor.getColumnIndex(USER_PASSWORD)));
                userModel.setDateOfBirth(cursor.getString(cursor.getColumnIndex(USER_DOB)));
                userModel.setMobileNumber(cursor.getString(cursor.getColumnIndex(USER_MOBILE_NUMBER)));
                userModel.setLocation(cursor.getString(cursor.getColumnIndex(USER_LOCATION)));
                userModel.setFlag(cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG)));
                // Adding user record to list
                newUser.add(userModel);

                Log.i(getDatabaseName(), USER_APP_ID);
                Log.i(getDatabaseName(), USER_FIRST_NAME);
                Log.i(getDatabaseName(), USER_MOBILE_NUMBER);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        // return user list
        return newUser;
    }

    /**
     * Never returns null. When no row matches, it returns a fresh UserModel with no fields set.
     * When several rows share the email, the one with the lowest userId is used. Rows are matched
     * whatever their flag.
     */
    public UserModel getUserByEmail(String email) {
        // array of columns to fetch
        String[] columns = {
                USER_USER_ID,
                USER_APP_ID,
                USER_APP_VERSION,
                USER_FIRST_NAME,
                USER_LAST_NAME,
                USER_GENDER,
                USER_EMAIL,
                USER_PASSWORD,
                USER_DOB,
                USER_MOBILE_NUMBER,
                USER_LOCATION,
                COLUMN_FLAG
        };
        // sorting orders
        String sortOrder =
                USER_USER_ID + " ASC";

        // The comparison is an exact, case-sensitive text match, so "A@x" and "a@x" are different
        // emails.
        SQLiteDatabase db = this.getReadableDatabase();

        // query the user table
        /**
         * SQL query equivalent to this query function is
         * SELECT <columns> FROM users WHERE email = ? ORDER BY userId ASC;
         */

        String selection = USER_EMAIL + " = ?";
        Cursor cursor = db.query(USER_TABLE_NAME, //Table to query
                columns,    //columns to return
                selection,        //columns for the WHERE clause
                new String[]{String.valueOf(email)},       //The values for the WHERE clause
                null,       //group the rows
                null,       //filter by row groups
                sortOrder); //The sort order
        // Created before the cursor is read, so a caller gets this empty model when nothing
        // matches.
        UserModel userModel = new UserModel();
        // Read the first matching row only
        if (cursor.moveToFirst()) {
            userModel.setId(cursor.getString(cursor.getColumnIndex(USER_USER_ID)));
            userModel.setAppId(cursor.getString(cursor.getColumnIndex(USER_APP_ID)));
            userModel.setAppVersion(cursor.getString(cursor.getColumnIndex(USER_APP_VERSION)));
            userModel.setFirstName(cursor.getString(cursor.getColumnIndex(USER_FIRST_NAME)));
            userModel.setLastName(cursor.getString(cursor.getColumnIndex(USER_LAST_NAME)));
            userModel.setGender(cursor.getString(cursor.getColumnIndex(USER_GENDER)));
            userModel.setEmail(cursor.getString(cursor.getColumnIndex(USER_EMAIL)));
            userModel.setPassword(cursor.getString(cursor.getColumnIndex(USER_PASSWORD)));
            userModel.setDateOfBirth(cursor.getString(cursor.getColumnIndex(USER_DOB)));
            userModel.setMobileNumber(cursor.getString(cursor.getColumnIndex(USER_MOBILE_NUMBER)));
            userModel.setLocation(cursor.getString(cursor.getColumnIndex(USER_LOCATION)));
            userModel.setFlag(cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG)));

            Log.i(getDatabaseName(), USER_APP_ID);
            Log.i(getDatabaseName(), USER_FIRST_NAME);
            Log.i(getDatabaseName(), USER_MOBILE_NUMBER);
        }
        cursor.close();

        db.close();
        return userModel;
    }

    /**
     * This method to update user record
     *
     * @param user
     */

    public void updateUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_FNAME, user.getFName());
        values.put(COLUMN_USER_LNAME, user.getLName());
        values.put(COLUMN_USER_GENDER, user.getmyGender());
        values.put(COLUMN_USER_EMAIL, user.getEmail());
        values.put(COLUMN_USER_PASSWORD, user.getPassword());
        values.put(COLUMN_USER_DOB, user.getDOB());
        values.put(COLUMN_USER_MOBILENUMBER, user.getMobileNumber());
        values.put(COLUMN_USER_LOC, user.getLocation());
        values.put(COLUMN_FLAG, 1);

        // updating row
        db.update(TABLE_USER, values, COLUMN_USER_ID + " = ?",
                new String[]{String.valueOf(user.getId())});
        Log.d("Table", "User Table Successfully Updated with "+user.getId());
        db.close();
    }

    //update user

    public void updateNewUser(UserModel userModel) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_FIRST_NAME, userModel.getFirstName());
        values.put(USER_LAST_NAME, userModel.getLastName());
        values.put(USER_GENDER, userModel.getGender());
        values.put(USER_EMAIL, userModel.getEmail());
        values.put(USER_PASSWORD, userModel.getPassword());
        values.put(USER_MOBILE_NUMBER, userModel.getMobileNumber());
        values.put(USER_LOCATION, userModel.getLocation());
        values.put(COLUMN_FLAG, 1);

        // updating row
        sqLiteDatabase.update(USER_TABLE_NAME, values, USER_USER_ID + " = ?",
                new String[]{String.valueOf(userModel.getId())});
        sqLiteDatabase.close();
    }


    /**
     * This method is to delete user record
     *
     * @param user
     */
    public void deleteUser(User user) {
        // Removes the userdetails row whose user_id matches user.getId(); the users table is not
        // touched.
        SQLiteDatabase db = this.getWritableDatabase();
        // delete user record by id
        db.delete(TABLE_USER, COLUMN_USER_ID + " = ?",
                new String[]{String.valueOf(user.getId())});
        db.close();
    }

    /**
     * This method to check user exist or not
     *
     * @param email
     * @return true/false
     */
    public boolean checkUser(String email) {

        // array of columns to fetch
        String[] columns = {
                USER_USER_ID
        };
        SQLiteDatabase db = this.getReadableDatabase();

        // selection criteria
        String selection = USER_EMAIL + " = ?";

        // selection argument
        String[] selectionArgs = {email};

        // query user table with condition
        /**
         * SQL query equivalent to this query function is
         * SELECT userId FROM users WHERE email = ?;
         */
        Cursor cursor = db.query(USER_TABLE_NAME, //Table to query
                columns,                //columns to return
                selection,              //columns for the WHERE clause
                selectionArgs,          //The values for the WHERE clause
                null,                   //group the rows
                null,                   //filter by row groups
                null);                  //The sort order
        // Any count above zero means the email is taken, so duplicates still return true.
        int cursorCount = cursor.getCount();
        Log.d("Number of user: ", cursorCount + "");
        cursor.close();
        db.close();

        if (cursorCount > 0) {
            return true;
        }

        return false;
    }

    /**
     * This method to check user exist or not
     *
     * @param email
     * @param password
     * @return true/false
     */
    public boolean checkUser(String email, String password) {

        // array of columns to fetch
        String[] columns = {
                USER_USER_ID
        };
        // Both the email and the password must match exactly as stored text; any one matching row
        // is enough.
        SQLiteDatabase db = this.getReadableDatabase();
        // selection criteria
        String selection = USER_EMAIL + " = ?" + " AND " + USER_PASSWORD + " = ?";

        // selection arguments
        String[] selectionArgs = {email, password};

        // query user table with conditions
        /**
         * SQL query equivalent to this query function is
         * SELECT userId FROM users WHERE email = ? AND password = ?;
         */
        Cursor cursor = db.query(USER_TABLE_NAME, //Table to query
                columns,                    //columns to return
                selection,                  //columns for the WHERE clause
                selectionArgs,              //The values for the WHERE clause
                null,                       //group the rows
                null,                       //filter by row groups
                null);                      //The sort order
        int cursorCount = cursor.getCount();

        cursor.close();
        Log.d("Number of user: ", cursorCount + "");
        db.close();
        if (cursorCount > 0) {
            return true;
        }

        return false;
    }
}
