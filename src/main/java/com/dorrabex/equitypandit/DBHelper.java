/*
 * Keeps a local SQLite store for the app: login rows with salted password hashes and a logged-in
 * flag, plus categories, posts, pricing options, billing, referral, cart and notification rows
 * that hang off them. Keys chain from table to table: a login's Login_id tags its categories,
 * billing, referral, cart and notification rows; a category's Category_db_id tags its posts; a
 * post's Post_db_id tags its pricing rows. Callers usually get the current Login_id from setLogin
 * or getLoginUserId and pass it to the other methods. Sync marks are kept per login for categories
 * and posts, and per category for its posts. Most reads copy cursor columns by position, so they
 * depend on the column order in onCreate.
 */
package com.dorrabex.equitypandit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import com.dorrabex.equitypandit.getter_setter.BillingDetails;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.EquityPriceChild;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.NotificationDetails;
import com.dorrabex.equitypandit.getter_setter.Posts;
import com.dorrabex.equitypandit.getter_setter.ProductDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Each data method opens its own database handle, runs its statements and closes the handle before
 * returning. No handle is kept in a field between calls.
 */
public class DBHelper extends SQLiteOpenHelper{

	/**
	 * onUpgrade only runs when DATABASE_VERSION is raised above the version stored in an existing
	 * file. That run drops and rebuilds every table, so raising this number wipes the stored data.
	 */
	private static final String DATABASE_NAME = "EquityPandit_Dadatabase_1";
	private static final int DATABASE_VERSION = 1;

	private static final String  TABLE_Login = "EP_Login_Details";
	private static final String  TABLE_Category = "EP_Category_Details";
	private static final String  TABLE_Post = "EP_Post_Details";
	/**
	 * This name appears only in onUpgrade's drop list. onCreate builds no table under it.
	 */
	private static final String  TABLE_Update = "EP_Update_Details";
	private static final String  TABLE_Billing = "EP_Billing_Details";
	private static final String TABLE_Pricing = "EP_Pricing_Details";
	private static final String TABLE_Refer = "EP_refer_Details";
	private static final String TABLE_Cart = "EP_Cart_Details";
	private static final String TABLE_Notification = "EP_notification_Details";

	///  Columns for Login Table ///

	private static final String T1_Login_id = "Login_id";
	/**
	 * Position in the login CREATE statement fixes the SELECT * index read by getLoginUser: 0 id,
	 * 1 name, 2 email, 3 password, 4 photo, 5 type, 6 status, 7 category stamp, 8 post stamp, 9
	 * phone.
	 */
	private static final String T1_Login_name = "Login_name";
	private static final String T1_Login_email = "Login_email";
	private static final String T1_Signup_password = "Signup_password";
	private static final String T1_Login_photo_url = "Login_image_path";
	private static final String T1_Login_type = "Login_type";
	private static final String T1_Login_status = "Login_status";
	/**
	 * Both sync stamps live on the login row, so each login has its own pair. New logins start at
	 * 0, and getCategoyTimeStamp / getPostTimeStamp also return 0 when no row matches.
	 */
	private static final String T1_Category_Time_Stamp = "Category_time_stamp";
	private static final String T1_Post_Time_Stamp = "post_time_stamp";
	private static final String T1_Login_phone = "Login_phone_number";

	///  Columns for Category Table ///

	private static final String T2_Category_db_id = "Category_db_id";
	/**
	 * SELECT * index order for categories: 0 local db id, 1 Category_id, 2 title, 3 background, 4
	 * icon, 5 type, 6 position, 7 post time stamp, 8 Login_id. Category_db_id is the local key
	 * that posts point to; Category_id is the value UpdateCategoryToDb and getCategoryByCategoryId
	 * match on.
	 */
	private static final String T2_Category_id = "Category_id";
	private static final String T2_Categoty_name = "Category_title";
	private static final String T2_Category_background = "Category_background";
	private static final String T2_Category_icon = "Category_icon";
	private static final String T2_Category_type = "Category_type";
	private static final String T2_Category_position = "Category_position";
	private static final String T2_Category_Post_Time_Stamp = "Category_Post_Time_Stamp";

	/// Column for Post Table //

	private static final String T3_Post_db_id= "Post_db_id";
	/**
	 * SELECT * index order for posts: 0 Post_db_id, 1 Post_id, 2 name, 3 content, 4 content
	 * without html, 5 image, 6 date, 7 status, 8 type, 9 Category_db_id. Date comes before status
	 * in the table even though the constants list it later.
	 */
	private static final String T3_Post_id= "Post_id";
	private static final String T3_Post_name ="Post_name";
	private static final String T3_Post_content ="Post_content";
	private static final String T3_Post_content_without_html ="Post_content_wirhout_html";
	private static final String T3_Post_image ="Post_image";
	private static final String T3_Post_status ="Post_status";
	private static final String T3_Post_type = "Post_type";
	private static final String T3_Post_date ="Post_date";

	///  Columns for Billing Table ///

	private static final String T5_Billing_name = "Billing_name";
	/**
	 * SELECT * index order for billing: 0 Billing_id, 1 name, 2 last name, 3 address, 4 country, 5
	 * state, 6 city, 7 email, 8 zip, 9 phone, 10 Login_id. getBillingDetailById reads columns 0 to
	 * 9 in this order.
	 */
	private static final String T5_Billing_lname = "Billing_lname";
	private static final String T5_Billing_address = "Billing_address";
	private static final String T5_Billing_country = "Billing_country";
	private static final String T5_Billing_state = "Billing_state";
	private static final String T5_Billing_city = "Billing_city";
	private static final String T5_Billing_email = "Billing_email";
	private static final String T5_Billing_zip = "Billing_zip";
	private static final String T5_Billing_phone = "Billing_phone";
	private static final String T5_Billing_id = "Billing_id";

	///  Columns for Pricing Table ///

	private static final String T6_Price_service_id = "Price_service_id";
	/**
	 * SELECT * index order for pricing: 0 Price_service_id, 1 price, 2 duration, 3 discount, 4
	 * discount price, 5 product id, 6 Post_db_id. Column 6 is how getProductDetails, AddToCart and
	 * deleteCartItem find the owning post.
	 */
	private static final String T6_Price_service_price = "Price_service_price";
	private static final String T6_Price_service_duration = "Price_service_duration";
	private static final String T6_Price_service_discount = "Price_service_discount";
	private static final String T6_Price_service_discount_price = "Price_service_discount_price";
	private static final String T6_Price_service_product_id = "Price_service_product_id";


	///  Columns for refer Table ///

	private static final String T7_ref_id = "ref_id";
	/**
	 * SELECT * index order for referral rows: 0 ref_id, 1 code, 2 ref_by, 3 count, 4 ep_cash, 5
	 * reg_date, 6 share_point, 7 accept_point, 8 android link, 9 ios link, 10 message, 11 max_use,
	 * 12 e_amount, 13 Login_id.
	 */
	private static final String T7_ref_code = "ref_code";
	private static final String T7_ref_by = "ref_by";
	private static final String T7_ref_count = "ref_count";
	private static final String T7_ep_cash = "ep_cash";
	private static final String T7_reg_date = "reg_date";
	private static final String T7_share_point = "share_point";
	private static final String T7_accept_point = "accept_point";
	private static final String T7_android_link = "android_link";
	private static final String T7_ios_link = "ios_link";
	private static final String T7_message = "message";
	private static final String T7_max_use = "max_use";
	private static final String T7_e_amount = "e_amount";

	///  Columns for cart Table ///

	private static final String T8_c_id = "c_id";
	/**
	 * SELECT * index order for the cart: 0 c_id, 1 p_count, 2 c_date, 3 Login_id, 4
	 * Price_service_id. AddToCart reads column 0 and column 1.
	 */
	private static final String T8_product_count = "p_count";
	private static final String T8_c_date = "c_date";

	///  Columns for notification Table ///

	private static final String T9_Noti_db_id = "Noti_db_id";
	/**
	 * SELECT * index order for notifications: 0 Noti_db_id, 1 Post_id, 2 Cat_id, 3 post title, 4
	 * cat title, 5 post type, 6 Login_id, 7 Post_db_id. Only Login_id has a foreign key clause
	 * here; the post and category values are plain integers.
	 */
	private static final String T9_Post_id = "Post_id";
	private static final String T9_Post_db_id = "Post_db_id";
	private static final String T9_Cat_id = 	"Cat_id";
	private static final String T9_Post_title = "Post_title";
	private static final String T9_Cat_title = "Cat_title";
	private static final String T9_Post_type = "Post_type";

	/**
	 * The name and version arguments are not passed on. The helper always opens DATABASE_NAME at
	 * DATABASE_VERSION, and only the factory is forwarded.
	 */
	public DBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);

	}

	/**
	 * Runs when the database file is first created. Each child table repeats its parent's key
	 * column under the parent's own column name, such as Login_id or Category_db_id. The join in
	 * getLatestPostDate and the literal where strings like "Login_id=?" rely on those shared
	 * names.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL statement to create Login table
		String query = "CREATE TABLE " + TABLE_Login + " ( " +
				T1_Login_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T1_Login_name + " TEXT, " +
				T1_Login_email + " TEXT, " +
				T1_Signup_password + " TEXT, " +
				T1_Login_photo_url + " TEXT, " +
				T1_Login_type + " TEXT, " +
				T1_Login_status + " TEXT, " +
				T1_Category_Time_Stamp + " INTEGER, " +
				T1_Post_Time_Stamp + " INTEGER, " +
				T1_Login_phone + " TEXT " + " )";

		db.execSQL(query);

		// SQL statement to create Category table
		query = "CREATE TABLE " + TABLE_Category + " ( " +
				T2_Category_db_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T2_Category_id + " INTEGER , " +
				T2_Categoty_name + " TEXT, " +
				T2_Category_background + " TEXT, " +
				T2_Category_icon + " TEXT, " +
				T2_Category_type + " TEXT, " +
				T2_Category_position + " INTEGER , " +
				T2_Category_Post_Time_Stamp + " INTEGER , " +
				T1_Login_id + " INTEGER , " +
				" FOREIGN KEY(" + T1_Login_id + ") REFERENCES " + TABLE_Login + "(" + T1_Login_id + ") " + ")";

		db.execSQL(query);

		// SQL statement to create Refer table
		query = "CREATE TABLE " + TABLE_Refer + " ( " +
				T7_ref_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T7_ref_code + " TEXT, " +
				T7_ref_by+ " TEXT, " +
				T7_ref_count + " INTEGER, " +
				T7_ep_cash + " INTEGER, " +
				T7_reg_date + " TEXT, " +
				T7_share_point + " INTEGER , " +
				T7_accept_point + " INTEGER , " +
				T7_android_link + " TEXT , " +
				T7_ios_link + " TEXT , " +
				T7_message + " TEXT , " +
				T7_max_use + " INTEGER , " +
				T7_e_amount + " INTEGER , " +
				T1_Login_id + " INTEGER , " +
				" FOREIGN KEY(" + T1_Login_id + ") REFERENCES " + TABLE_Login + "(" + T1_Login_id + ") " + ")";

		db.execSQL(query);

		// SQL statement to create Post table
		query = "CREATE TABLE " + TABLE_Post + " ( " +
				T3_Post_db_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T3_Post_id + " INTEGER , " +
				T3_Post_name + " TEXT, " +
				T3_Post_content + " TEXT, " +
				T3_Post_content_without_html + " TEXT, " +
				T3_Post_image + " TEXT, " +
				T3_Post_date + " TEXT , " +
				T3_Post_status + " TEXT , " +
				T3_Post_type + " TEXT , " +
				T2_Category_db_id + " INTEGER , " +
				" FOREIGN KEY(" + T2_Category_db_id + ") REFERENCES " + TABLE_Category + "(" + T2_Category_db_id + ") " + ")";

		db.execSQL(query);

		// SQL statement to create Billing Table
		query = "CREATE TABLE " + TABLE_Billing + " ( " +
				T5_Billing_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T5_Billing_name + " TEXT, " +
				T5_Billing_lname + " TEXT, " +
				T5_Billing_address + " TEXT, " +
				T5_Billing_country + " TEXT, " +
				T5_Billing_state + " TEXT, " +
				T5_Billing_city + " TEXT, " +
				T5_Billing_email + " TEXT, " +
				T5_Billing_zip + " INTEGER , " +
				T5_Billing_phone + " TEXT , " +
				T1_Login_id + " INTEGER , " +
				" FOREIGN KEY(" + T1_Login_id + ") REFERENCES " + TABLE_Login + "(" + T1_Login_id + ") " + ")";

		db.execSQL(query);

		// SQL statement to create Pricing table
		query = "CREATE TABLE " + TABLE_Pricing + " ( " +
				T6_Price_service_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T6_Price_service_price + " INTEGER , " +
				T6_Price_service_duration + " TEXT , " +
				T6_Price_service_discount + " INTEGER , " +
				T6_Price_service_discount_price + " INTEGER , " +
				T6_Price_service_product_id + " INTEGER ," +
				T3_Post_db_id + " INTEGER , " +
				" FOREIGN KEY(" + T3_Post_db_id + ") REFERENCES " + TABLE_Post + "(" + T3_Post_db_id + ") " + " ) ";

		db.execSQL(query);

		// SQL statement to create cart Table
		query = "CREATE TABLE " + TABLE_Cart + " ( " +
				T8_c_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				T8_product_count + " INTEGER , " +
				T8_c_date + " TEXT , " +
				T1_Login_id + " INTEGER , " +
				T6_Price_service_id + " INTEGER , " +
				" FOREIGN KEY(" + T1_Login_id + ") REFERENCES " + TABLE_Login + "(" + T1_Login_id + ")" + ", " +
				" FOREIGN KEY(" + T6_Price_service_id + ") REFERENCES " + TABLE_Pricing + "(" + T6_Price_service_id + ") " + ") ";

		// Each cart row points at both a login and a pricing row. AddToCart matches existing rows
		// on the pair of Price_service_id and Login_id.
		db.execSQL(query);

		// SQL statement to create Notification table
		query = "CREATE TABLE " + TABLE_Notification + " ( " +
				T9_Noti_db_id + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				T9_Post_id + " INTEGER , " +
				T9_Cat_id + " INTEGER , " +
				T9_Post_title + " TEXT , " +
				T9_Cat_title + " TEXT , " +
				T9_Post_type + " TEXT , " +
				T1_Login_id + " INTEGER , " +
				T9_Post_db_id + " INTEGER , " +
				" FOREIGN KEY(" + T1_Login_id + ") REFERENCES " + TABLE_Login + "(" + T1_Login_id + ") " + ")";

		db.execSQL(query);

	}

	/**
	 * The version numbers are ignored. Every table, including one named TABLE_Update, is dropped
	 * and onCreate rebuilds the empty schema, so all local data is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop older tables if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Login);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Category);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Post);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Update);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Billing);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Pricing);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Refer);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Cart);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Notification);

		// create fresh tables
		onCreate(db);
	}

	/**
	 * Inserts a new login row and then finds its id by email rather than using insert's return
	 * value. The phone starts empty and both sync stamps start at "0", which the INTEGER columns
	 * store as 0. A second row with the same email is still inserted, and the lookup then returns
	 * whichever matching row the query yields first. The method returns 0 when nothing is found.
	 */
	public int addLoginEntry(LoginDetails ld){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T1_Login_name, ld.getLoginName());
		cv.put(T1_Login_email, ld.getLoginEmail());
		cv.put(T1_Signup_password, hashPassword(ld.getLoginPassword()));
		cv.put(T1_Login_photo_url, ld.getLoginPhoto());
		cv.put(T1_Login_type, ld.getLoginType());
		cv.put(T1_Login_phone, "");
		cv.put(T1_Login_status, ld.getLoginStatus());
		cv.put(T1_Category_Time_Stamp, "0");
		cv.put(T1_Post_Time_Stamp, "0");

		db.insert(TABLE_Login, null, cv);

		String selectQuery = "SELECT  "+ T1_Login_id +" FROM " + TABLE_Login +" WHERE " + T1_Login_email + "= ? ";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ld.getLoginEmail())});

		String id = "";

		// On a fresh cursor moveToNext lands on the first row, so only one id is read even if the
		// email repeats.
		if(cursor.moveToNext()){
			id = cursor.getString(0).toString();
		}

		cursor.close();
		db.close();

		if(id.isEmpty()){
			id = "0";
		}

		// Example: a found id of "7" returns 7. When nothing is found the empty string was
		// replaced by "0" above, so parseInt never sees an empty value.
		return Integer.parseInt(id);
	}

/**
 * Same insert-then-lookup as addLoginEntry. The only difference is that the phone comes from the
 * LoginDetails instead of being left empty.
 */
public int addLoginEntryFromServer(LoginDetails ld){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T1_Login_name, ld.getLoginName());
		cv.put(T1_Login_email, ld.getLoginEmail());
		cv.put(T1_Signup_password, hashPassword(ld.getLoginPassword()));
		cv.put(T1_Login_photo_url, ld.getLoginPhoto());
		cv.put(T1_Login_type, ld.getLoginType());
		cv.put(T1_Login_phone, ld.getLoginPhone());
		cv.put(T1_Login_status, ld.getLoginStatus());
		cv.put(T1_Category_Time_Stamp, "0");
		cv.put(T1_Post_Time_Stamp, "0");

		db.insert(TABLE_Login, null, cv);

		String selectQuery = "SELECT  "+ T1_Login_id +" FROM " + TABLE_Login +" WHERE " + T1_Login_email + "= ? ";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ld.getLoginEmail())});

		String id = "";

		if(cursor.moveToNext()){
			id = cursor.getString(0).toString();
		}

		cursor.close();
		db.close();

		if(id.isEmpty()){
			id = "0";
		}

		return Integer.parseInt(id);
	}


/**
 * Checks every login row whatever its type. It reports the result as the literal strings "match"
 * or "not match" instead of a boolean, so callers must compare against those exact texts.
 */
public String CheckEmail(String valid_email){

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  " + T1_Login_email + " FROM " + TABLE_Login +" WHERE " + T1_Login_email + "= ? ";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(valid_email)});

		String match = "not match";
		if(cursor.getCount() > 0){
			match = "match";
		}

		System.out.println(TABLE_Login + " checking all email");
		cursor.close();
		db.close();

		return match;
	}

/**
 * Returns the stored "salt:hash" text for an account of type 'other', or "" when none matches. The
 * text is meant for passwordMatches, not for direct comparison. An empty result has no colon, so
 * passwordMatches returns false for it.
 */
public String getPassword(String login_email){

	SQLiteDatabase db = this.getReadableDatabase();

	String selectQuery = "SELECT  " + T1_Signup_password + " FROM " + TABLE_Login +" WHERE " + T1_Login_email + "= ? AND " + T1_Login_type+" = 'other'";

	Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(login_email)});

	String password = "";

	if(cursor.moveToNext()){
		password = cursor.getString(0);
	}

	cursor.close();
	db.close();

	return password;

}

/* Passwords are stored as "salt:hash" (PBKDF2), never in clear; passwordMatches checks one against a stored value. */
private static String hashPassword(String password){

	// A fresh 16-byte salt is drawn on each call, so hashing the same password twice gives two
	// different stored strings. Two stored values therefore can't be compared with each other;
	// check a typed password with passwordMatches instead.
	byte[] salt = new byte[16];
	new SecureRandom().nextBytes(salt);
	// Worked length: 16 salt bytes give 24 Base64 characters and the 32-byte hash gives 44, so
	// each stored value is 24 + 1 + 44 = 69 characters.
	return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + pbkdf2(password, salt);
}

/**
 * Splits at the first colon, re-derives the hash from the candidate password with the recorded
 * salt, and compares the two Base64 texts as byte arrays. It gives the same answer as long as
 * hashPassword and pbkdf2 keep the same iteration count, key length and algorithm.
 */
public static boolean passwordMatches(String stored, String password){

	int colon = stored.indexOf(':');
	// A value with no colon cannot hold a salt, so it is rejected at once instead of being
	// decoded.
	if(colon < 0){
		return false;
	}
	byte[] salt = Base64.decode(stored.substring(0, colon), Base64.NO_WRAP);
	return MessageDigest.isEqual(stored.substring(colon + 1).getBytes(), pbkdf2(password, salt).getBytes());
}

/**
 * Derives a 256-bit key with PBKDF2-HMAC-SHA1 over 10000 iterations and returns it as unwrapped
 * Base64. Changing any of these three parameters makes every hash already stored fail to match in
 * passwordMatches.
 */
private static String pbkdf2(String password, byte[] salt){

	try {
		// String.valueOf turns a null password into the text "null", so a null input is hashed
		// rather than throwing here.
		PBEKeySpec spec = new PBEKeySpec(String.valueOf(password).toCharArray(), salt, 10000, 256);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		return Base64.encodeToString(hash, Base64.NO_WRAP);
	} catch (GeneralSecurityException e) {
		// Missing algorithm support surfaces as an unchecked exception, so callers of hashPassword
		// don't need a throws clause.
		throw new IllegalStateException(e);
	}
}

/**
 * Marks every row with this email as logged in (status 1) and returns the first matching id, or 0
 * if the email is unknown. It does not clear the status of other logins.
 */
public int setLogin(String login_email){

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery =  "SELECT  " + T1_Login_id + " FROM " + TABLE_Login +" WHERE " + T1_Login_email + " = ? ";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(login_email)});

		String id = "";

		if (cursor.moveToFirst()) {

			id = cursor.getString(0);

			// The update runs only inside the found-row branch, so an unknown email changes
			// nothing.
			String updateQuery =  "UPDATE   " + TABLE_Login + " SET "+ T1_Login_status + " = 1 "+ " WHERE " + T1_Login_email + " = ? ";
			db.execSQL(updateQuery, new Object[]{String.valueOf(login_email)});

		}

		cursor.close();
		db.close();

		if(id.isEmpty()){
			id = "0";
		}

		return Integer.parseInt(id);
	}

/**
 * Returns the id of the first row whose status is 1, or 0 when no one is logged in. Callers use
 * this id as the Login_id for most other methods.
 */
public int getLoginUserId(){

	SQLiteDatabase db = this.getReadableDatabase();

	String selectQuery =  "SELECT  " + T1_Login_id + " FROM " + TABLE_Login +" WHERE " + T1_Login_status + " = 1 ";

	Cursor cursor = db.rawQuery(selectQuery, null);

	String id = "";

	if (cursor.moveToFirst()) {

		id = cursor.getString(0);
	}

	cursor.close();
	db.close();

	if(id.isEmpty()){
		id = "0";
	}

	return Integer.parseInt(id);
}

	public void saveUserPhone(int id , String name , String phone){

		SQLiteDatabase db = this.getWritableDatabase();

		// Phone and name are bound as parameters in that order, matching the two placeholders. The
		// id is an int, so it is concatenated into the text.
		String updateQuery =  "UPDATE   " + TABLE_Login + " SET "+ T1_Login_phone + " = ? , " + T1_Login_name + " = ? " + " WHERE " + T1_Login_id + " =  " + id ;
		db.execSQL(updateQuery, new Object[]{String.valueOf(phone), String.valueOf(name)});

		db.close();

	}

	/**
	 * Fills only name, email, photo, phone and type. If the id has no row, an empty LoginDetails
	 * comes back rather than null.
	 */
	public LoginDetails getLoginDetail( int id){

		SQLiteDatabase db = this.getReadableDatabase();

		LoginDetails ld = new LoginDetails();

		String selectQuery = "SELECT  "+ T1_Login_name + " , " + T1_Login_email  + " , " + T1_Login_photo_url+" , "+T1_Login_phone+" , "+T1_Login_type+" FROM "
				+ TABLE_Login +" WHERE " + T1_Login_id + " = " + id;

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			ld.setLoginName(cursor.getString(0));
			ld.setLoginEmail(cursor.getString(1));
			ld.setLoginPhoto(cursor.getString(2));
			ld.setLoginPhone(cursor.getString(3));
			ld.setLoginType(cursor.getString(4));
		}

		cursor.close();
		db.close();

		return ld;
	}

	/**
	 * Sets status to 0 for this id, after which getLoginUserId and getLoginUser no longer return
	 * it.
	 */
	public void setLogOut(int id){

		SQLiteDatabase db = this.getWritableDatabase();

		String updateQuery = "UPDATE   " + TABLE_Login + " SET " + T1_Login_status + " = 0 "+ " WHERE " + T1_Login_id + " = " + id + " ";
		db.execSQL(updateQuery);

		db.close();
	}

	/**
	 * Inserts each category as a new row tagged with the login id, with its post sync stamp at 0.
	 * Nothing is checked for duplicates, so calling it twice with the same list doubles the rows.
	 */
	public void addCategoryToDb(List<Categories> categoryArry, int id) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (int i=0; i<categoryArry.size(); i++){

			Categories cobject = categoryArry.get(i);

			ContentValues cv = new ContentValues();
			cv.put(T2_Category_id, cobject.getCategoryId());
			cv.put(T2_Categoty_name, cobject.getCategoryName());
			cv.put(T2_Category_background, cobject.getCategoryBackground());
			cv.put(T2_Category_icon, cobject.getCategoryIcon());
			cv.put(T2_Category_position, cobject.getCategoryPosition());
			cv.put(T2_Category_type, cobject.getCategoryType());
			cv.put(T2_Category_Post_Time_Stamp, 0);
			cv.put(T1_Login_id,id);

			db.insert(TABLE_Category, null, cv);
		}

		db.close();
	}

	public List<Categories> getAllCategories(int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Categories come back sorted by their stored position, lowest first.
		String selectQuery = "SELECT  " + " * " + " FROM " + TABLE_Category +" WHERE " + T1_Login_id + " = "+ id + " ORDER BY "+T2_Category_position+" ASC";

		List<Categories> CatList = new ArrayList<Categories>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			Categories aobject = new Categories();
			// Values are read as strings and parsed. A null position or stamp column would make
			// parseInt throw, but rows written by addCategoryToDb always hold numbers there.
			aobject.setCategoryDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setCategoryId(Integer.parseInt(cursor.getString(1)));
			aobject.setCategoryName(cursor.getString(2));
			aobject.setCategoryBackground(cursor.getString(3));
			aobject.setCategoryIcon(cursor.getString(4));
			aobject.setCategoryType(cursor.getString(5));
			aobject.setCategoryPosition(Integer.parseInt(cursor.getString(6)));
			aobject.setCategoryPostTimeStamp(Integer.parseInt(cursor.getString(7)));
			CatList.add(aobject);
		}

		cursor.close();
		db.close();
		return CatList;
	}

	/**
	 * Bulk insert of posts under one Category_db_id. Status is forced to "publish" whatever the
	 * source says.
	 */
	public void addPostToDb(List<Posts> postList, int id) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (int i=0; i<postList.size(); i++){

			Posts cobject = postList.get(i);

			ContentValues cv = new ContentValues();
			cv.put(T3_Post_id, cobject.getPostId());
			cv.put(T3_Post_name, cobject.getPostName());
			cv.put(T3_Post_content, cobject.getPostContent());
			cv.put(T3_Post_content_without_html, cobject.getPostContentWithoutHtml());
			cv.put(T3_Post_image, cobject.getPostImage());
			cv.put(T3_Post_status, "publish");
			cv.put(T3_Post_type, cobject.getPostType());
			cv.put(T3_Post_date, cobject.getPostDate());
			cv.put(T2_Category_db_id,id);

			db.insert(TABLE_Post, null, cv);
		}

		db.close();
	}

	/**
	 * Only the image column (index 5) is copied into each Posts object; the other fields stay at
	 * their defaults.
	 */
	public List<Posts> getPostByCategoryId(int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  " + " * " + " FROM " + TABLE_Post +" WHERE " + T2_Category_db_id + " = "
				+ id + " AND " + T3_Post_status + " = 'publish'  ORDER BY "+ T3_Post_date+" DESC";

		List<Posts> postList = new ArrayList<Posts>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			Posts aobject = new Posts();
			aobject.setPostImage(cursor.getString(5));
			postList.add(aobject);
		}

		cursor.close();
		db.close();
		return postList;
	}

	/**
	 * Returns the ten newest published posts of a category. The order compares the stored date
	 * text, so it is chronological only when dates use a sortable format.
	 */
	public List<Posts> getRecentPostByCategoryId(int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  " + " * " + " FROM " + TABLE_Post +" WHERE " + T2_Category_db_id + " = "
				+ id + " AND " + T3_Post_status + " = 'publish' ORDER BY "+ T3_Post_date+" DESC LIMIT 10";
		//getting only first 10 post from limit

		List<Posts> postList = new ArrayList<Posts>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			Posts aobject = new Posts();
			aobject.setPostDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setPostId(Integer.parseInt(cursor.getString(1)));
			aobject.setPostName(cursor.getString(2));
			Log.e("title", cursor.getString(2));
			aobject.setPostContent(cursor.getString(3));
			aobject.setPostContentWithoutHtml(cursor.getString(4));
			aobject.setPostImage(cursor.getString(5));
			aobject.setPostDate(cursor.getString(6));
			aobject.setPoststatus(cursor.getString(7));
			aobject.setPostType(cursor.getString(8));

			postList.add(aobject);
		}

		Log.e("query", selectQuery + "\n recent count : " + cursor.getCount());

		cursor.close();
		db.close();
		return postList;
	}

	/**
	 * In SQLite, LIMIT -1 means no row cap. With the same ordering and filter as
	 * getRecentPostByCategoryId, the two methods split a category's published posts with no
	 * overlap: with 25 posts, recent gets 10 and earlier gets 15.
	 */
	public List<Posts> getEarlierPostByCategoryId(int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  " + " * " + " FROM " + TABLE_Post + " WHERE " + T2_Category_db_id + " = " + id + " AND " + T3_Post_status + " = 'publish'  ORDER BY " + T3_Post_date + " DESC LIMIT -1 OFFSET 10"; // skip the first 10 records

		List<Posts> postList = new ArrayList<Posts>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			Posts aobject = new Posts();
			aobject.setPostDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setPostId(Integer.parseInt(cursor.getString(1)));
			aobject.setPostName(cursor.getString(2));
			aobject.setPostContent(cursor.getString(3));
			aobject.setPostContentWithoutHtml(cursor.getString(4));
			aobject.setPostImage(cursor.getString(5));
			aobject.setPostDate(cursor.getString(6));
			aobject.setPoststatus(cursor.getString(7));
			aobject.setPostType(cursor.getString(8));

			postList.add(aobject);
		}

		Log.e("query", selectQuery + "\n earlier count : " + cursor.getCount());

		cursor.close();
		db.close();
		return postList;
	}



	/**
	 * Always inserts a new billing row for the login. Updating an existing one goes through
	 * updateBillingDetailToDb with its Billing_id.
	 */
	public void addBillingDetailToDb(BillingDetails bd , int id){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T5_Billing_name, bd.getBillingName());
		cv.put(T5_Billing_lname, bd.getBillinglname());
		cv.put(T5_Billing_address, bd.getBillingAddress());
		cv.put(T5_Billing_country, bd.getBillingCountry());
		cv.put(T5_Billing_state, bd.getBillingState());
		cv.put(T5_Billing_city, bd.getBillingCity());
		cv.put(T5_Billing_email, bd.getBillingEmail());
		cv.put(T5_Billing_zip, bd.getBillingZip());
		cv.put(T5_Billing_phone, bd.getBillingPhone());
		cv.put(T1_Login_id, id);

		db.insert(TABLE_Billing, null, cv);

		db.close();

	}

	/**
	 * Returns null when the login has no billing row. If several exist, the loop keeps
	 * overwriting, so the last row read wins.
	 */
	public BillingDetails getBillingDetailById(int id){

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  " + " * " + " FROM " + TABLE_Billing +" WHERE " + T1_Login_id + " = " + id;

		BillingDetails bd = null;

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			bd = new BillingDetails();
			bd.setBillingId(Integer.parseInt(cursor.getString(0)));
			bd.setBillingName(cursor.getString(1));
			bd.setBillinglname(cursor.getString(2));
			bd.setBillingAddress(cursor.getString(3));
			bd.setBillingCountry(cursor.getString(4));
			bd.setBillingState(cursor.getString(5));
			bd.setBillingCity(cursor.getString(6));
			bd.setBillingEmail(cursor.getString(7));
			// A null zip column would make parseInt throw here.
			bd.setBillingZip(Integer.parseInt(cursor.getString(8)));
			bd.setBillingPhone(cursor.getString(9));
		}

		if(cursor.getCount() == 0){
			cursor.close();
			db.close();
			return null;
		}else{
			cursor.close();
			db.close();
			return bd;
		}
	}

	/**
	 * Rewrites every billing field except Login_id, matching on the Billing_id taken from
	 * getBillingDetailById.
	 */
	public void updateBillingDetailToDb(BillingDetails bd , int billingId){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T5_Billing_name, bd.getBillingName());
		cv.put(T5_Billing_lname, bd.getBillinglname());
		cv.put(T5_Billing_address, bd.getBillingAddress());
		cv.put(T5_Billing_country, bd.getBillingCountry());
		cv.put(T5_Billing_city, bd.getBillingCity());
		cv.put(T5_Billing_email, bd.getBillingEmail());
		cv.put(T5_Billing_state, bd.getBillingState());
		cv.put(T5_Billing_phone, bd.getBillingPhone());
		cv.put(T5_Billing_zip, bd.getBillingZip());

		String where="Billing_id=?";
		String[] whereArgs = {String.valueOf(billingId)};

		db.update(TABLE_Billing,cv,where,whereArgs);
		db.close();

	}

	/**
	 * Updates display fields of categories already stored for this login, matched by Category_id.
	 * Categories not yet stored are not inserted, and the post sync stamp is left untouched.
	 */
	public void UpdateCategoryToDb(List<Categories> categorieList, int id) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (int i=0; i<categorieList.size(); i++){

			Categories cobject = categorieList.get(i);

			ContentValues cv = new ContentValues();
			cv.put(T2_Categoty_name, cobject.getCategoryName());
			cv.put(T2_Category_background, cobject.getCategoryBackground());
			cv.put(T2_Category_icon, cobject.getCategoryIcon());
			cv.put(T2_Category_type, cobject.getCategoryType());
			cv.put(T2_Category_position, cobject.getCategoryPosition());

			String where="Category_id=? AND Login_id=? ";
			String[] whereArgs = {String.valueOf(cobject.getCategoryId()),String.valueOf(id)};

			db.update(TABLE_Category,cv,where,whereArgs);
		}

		db.close();
	}

	/**
	 * Reads the login row's post sync stamp; 0 when the id has no row.
	 */
	public int getPostTimeStamp(int id){

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  "+ T1_Post_Time_Stamp + " FROM " + TABLE_Login +" WHERE " + T1_Login_id + " = " + id ;

		Cursor cursor = db.rawQuery(selectQuery, null);

		int time = 0;

		while(cursor.moveToNext()){
			time = Integer.parseInt(cursor.getString(0));
		}

		cursor.close();
		db.close();

		return time;
	}

	public int getCategoyTimeStamp(int id){

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  "+ T1_Category_Time_Stamp + " FROM " + TABLE_Login +" WHERE " + T1_Login_id + " = " + id;

		Cursor cursor = db.rawQuery(selectQuery, null);

		int time = 0;

		while(cursor.moveToNext()){
			time = Integer.parseInt(cursor.getString(0));
		}

		cursor.close();
		db.close();

		return time;
	}

	/**
	 * Overwrites the login's post sync stamp. A value passed here is what getPostTimeStamp returns
	 * next.
	 */
	public void updatePostTimeStamp(int posTimeStamp , int id){

		SQLiteDatabase db = this.getWritableDatabase();

		String updateQuery =  "UPDATE   " + TABLE_Login + " SET "+ T1_Post_Time_Stamp + " = " + posTimeStamp + "  WHERE " + T1_Login_id + " = " + id ;
		db.execSQL(updateQuery);

		db.close();

	}

	public void updateCaterogyTimeStamp(int categoryTimeStamp , int id){

		SQLiteDatabase db = this.getWritableDatabase();

		String updateQuery =  "UPDATE   " + TABLE_Login + " SET "+ T1_Category_Time_Stamp + " = " + categoryTimeStamp + "  WHERE " + T1_Login_id + " = " + id ;
		db.execSQL(updateQuery);

		db.close();
	}

	/**
	 * Same as the login-level stamp, but stored per category row and keyed by Category_db_id.
	 */
	public int getCategoyPostTimeStamp(int id){

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  "+ T2_Category_Post_Time_Stamp + " FROM " + TABLE_Category +" WHERE " + T2_Category_db_id + " = " + id;

		Cursor cursor = db.rawQuery(selectQuery, null);

		int time = 0;

		while(cursor.moveToNext()){
			time = Integer.parseInt(cursor.getString(0));
		}

		cursor.close();
		db.close();

		return time;
	}

	public void updateCategoyPostTimeStamp(int posTimeStamp , int id){

		SQLiteDatabase db = this.getWritableDatabase();

		String updateQuery =  "UPDATE   " + TABLE_Category + " SET "+ T2_Category_Post_Time_Stamp
				+ " = " + posTimeStamp + "  WHERE " + T2_Category_db_id + " = " + id ;
		db.execSQL(updateQuery);

		db.close();
	}

	/**
	 * Single-post insert that returns the new Post_db_id. SQLiteDatabase.insert returns -1 on
	 * failure, so -1 comes back in that case.
	 */
	public int addPostToDb(Posts cobject , int postCategoryDbId){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T3_Post_id, cobject.getPostId());
		cv.put(T3_Post_name, cobject.getPostName());
		cv.put(T3_Post_content, cobject.getPostContent());
		cv.put(T3_Post_content_without_html, cobject.getPostContentWithoutHtml());
		cv.put(T3_Post_image, cobject.getPostImage());
		cv.put(T3_Post_status, "publish");
		cv.put(T3_Post_type, cobject.getPostType());
		cv.put(T3_Post_date, cobject.getPostDate());
		cv.put(T2_Category_db_id,postCategoryDbId);

		long id = db.insert(TABLE_Post, null, cv);

		db.close();

		return (int) id;

	}

	/**
	 * Finds the local row by server Post_id plus Category_db_id and rewrites it. The return value
	 * is that Post_db_id, or 0 when no row matches, and in that case nothing is inserted. The
	 * caller must fall back to addPostToDb.
	 */
	public int UpdatePostToDb(Posts cobject , int postCategoryDbId){

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery =  "SELECT  " + T3_Post_db_id + " FROM " + TABLE_Post +" WHERE " + T3_Post_id + " = ? AND " + T2_Category_db_id + " = ? ";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cobject.getPostId()), String.valueOf(postCategoryDbId)});

		int id = 0;

		if (cursor.moveToNext()) {

			id = Integer.parseInt(cursor.getString(0));

			ContentValues cv = new ContentValues();
			cv.put(T3_Post_id, cobject.getPostId());
			cv.put(T3_Post_name, cobject.getPostName());
			cv.put(T3_Post_content, cobject.getPostContent());
			cv.put(T3_Post_content_without_html, cobject.getPostContentWithoutHtml());
			cv.put(T3_Post_image, cobject.getPostImage());
			cv.put(T3_Post_status, "publish");
			cv.put(T3_Post_type, cobject.getPostType());
			cv.put(T3_Post_date, cobject.getPostDate());
			cv.put(T2_Category_db_id, postCategoryDbId);
			cv.put(T3_Post_status, "publish");


			String where="Post_db_id=?";
			String[] whereArgs = {String.valueOf(id)};

			db.update(TABLE_Post,cv,where,whereArgs);
		}
		cursor.close();
		db.close();

		return id;

	}

	/**
	 * Looks up a category by its type for one login. An empty Categories object comes back when
	 * none matches; if several match, the last row read wins.
	 */
	public Categories getCategoryDbIdByCategotyType(String categoryType,int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Category +" WHERE " + T2_Category_type + " = ? AND "+ T1_Login_id + " = ?";

		Categories aobject = new Categories();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(categoryType), String.valueOf(id)});

		while(cursor.moveToNext()){
			aobject.setCategoryDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setCategoryId(Integer.parseInt(cursor.getString(1)));
			aobject.setCategoryName(cursor.getString(2));
			aobject.setCategoryBackground(cursor.getString(3));
			aobject.setCategoryIcon(cursor.getString(4));
			aobject.setCategoryType(cursor.getString(5));
			aobject.setCategoryPosition(Integer.parseInt(cursor.getString(6)));
			aobject.setCategoryPostTimeStamp(Integer.parseInt(cursor.getString(7)));
		}

		cursor.close();
		db.close();
		return aobject;

	}

	/**
	 * Deletes the post rows outright, but leaves any pricing rows that point at them.
	 * deletePricePostByPostId removes both.
	 */
	public void deletePostByPostId(int postId , int catDBid) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "DELETE FROM " + TABLE_Post +" WHERE " + T3_Post_id + " = " +
				postId + "  AND " + T2_Category_db_id + " = " + catDBid ;

		db.execSQL(selectQuery);
		db.close();
	}

	//delete post by relation
	public void deletePricePostByPostId(int postId , int catDBid) {

		SQLiteDatabase db = this.getReadableDatabase();

		// post_id is server id used for post delete
		// post_db_id is local database id

	    /*Delete from pricing table
	    1.get post_db_id by post_id in that category
	    2.delete pricing table data by that post_db_id*/

		String selectQuery;
		// The local id has to be read before the post row is deleted, because afterwards it can no
		// longer be looked up to find the pricing rows. If nothing matches, post_db_id stays 0.
		selectQuery =  "SELECT  " + T3_Post_db_id + " FROM " + TABLE_Post +" WHERE " + T3_Post_id + " = ? AND " + T2_Category_db_id + " = ? ";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId), String.valueOf(catDBid)});

		int post_db_id = 0;

		if (cursor.moveToNext()) {

			post_db_id = Integer.parseInt(cursor.getString(0));
		}
		cursor.close();

		selectQuery =  "DELETE FROM " + TABLE_Post +" WHERE " + T3_Post_id + " = " +
				postId + "  AND " + T2_Category_db_id + " = " + catDBid ;

		db.execSQL(selectQuery);

		selectQuery =  "DELETE FROM " + TABLE_Pricing +" WHERE " + T3_Post_db_id + " = " +
				post_db_id ;

		db.execSQL(selectQuery);

		db.close();

	}

	/**
	 * A soft delete: the status becomes 'trash' and the row stays. All the post readers filter on
	 * 'publish', so trashed posts drop out of them.
	 */
	public void updatePostStatusByPostId(int postId , int catDBid) {

		SQLiteDatabase db = this.getWritableDatabase();

		String updateQuery =  "UPDATE   " + TABLE_Post + " SET "+ T3_Post_status + " = 'trash'  WHERE "
				+ T3_Post_id + " = " + postId + "  AND " + T2_Category_db_id + " = " + catDBid  ;

		db.execSQL(updateQuery);

		db.close();
	}

	/**
	 * Joins each post to its category to keep only this login's posts, and returns the greatest
	 * date text, or "" when there are none. Unlike the list readers, trashed posts are included.
	 */
	public String getLatestPostDate(int login_id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + T3_Post_date + " FROM " + TABLE_Post +" as tpost , "+TABLE_Category + " as tcat"
				+" WHERE " + "tpost."+T2_Category_db_id + " = " + "tcat."+T2_Category_db_id +" AND "
				+ "tcat."+T1_Login_id + " = " + login_id+"  ORDER BY "+ T3_Post_date+"  DESC ";

		String latestRecord = "";
		Log.e("getLatestPostDate", ""+selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			latestRecord = cursor.getString(0);
			Log.e("getLatestPostDate", ""+latestRecord);
		}

		cursor.close();
		db.close();

		return latestRecord;
	}

	/**
	 * The subquery resolves the post's Category_db_id, and the outer query loads that category. No
	 * match yields an empty Categories rather than null.
	 */
	public Categories getCategoryByPostid(int post_id, int postdb_id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Category +" WHERE " + T2_Category_db_id + " = ( "

				+"SELECT  "+ T2_Category_db_id + " FROM " + TABLE_Post +" WHERE " + T3_Post_id + " = " + post_id
				+ " AND   "+T3_Post_db_id+" = '" + postdb_id+"')";

		Categories aobject = new Categories();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			aobject.setCategoryDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setCategoryId(Integer.parseInt(cursor.getString(1)));
			aobject.setCategoryName(cursor.getString(2));
			aobject.setCategoryBackground(cursor.getString(3));
			aobject.setCategoryIcon(cursor.getString(4));
			aobject.setCategoryType(cursor.getString(5));
			aobject.setCategoryPosition(Integer.parseInt(cursor.getString(6)));
			aobject.setCategoryPostTimeStamp(Integer.parseInt(cursor.getString(7)));
		}

		cursor.close();
		db.close();
		return aobject;
	}

	/**
	 * Inserts each post and then its pricing children. Each child is tied to its parent by the
	 * rowid that insert returned, so parent and children must be written in this order.
	 */
	public void addPricePostToDb(ArrayList<Posts> list1 , int cat_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < list1.size(); i++) {

			Posts cobject = list1.get(i);

			ContentValues cv = new ContentValues();
			cv.put(T3_Post_id, cobject.getPostId());
			cv.put(T3_Post_name, cobject.getPostName());
			cv.put(T3_Post_content, cobject.getPostContent());
			// The without-html column receives getPostContent(), the same value as the content
			// column. The list version also stores no image.
			cv.put(T3_Post_content_without_html, cobject.getPostContent());
			cv.put(T3_Post_status, "publish");
			cv.put(T3_Post_type, cobject.getPostType());
			cv.put(T3_Post_date, cobject.getPostDate());
			cv.put(T2_Category_db_id,cat_id);

			long id = db.insert(TABLE_Post, null, cv);

			List<EquityPriceChild> ch_list1 = new ArrayList<EquityPriceChild>();
			ch_list1.addAll(list1.get(i).getItems());

			for(int j=0;j<ch_list1.size();j++){
				EquityPriceChild childobject = ch_list1.get(j);
				ContentValues cv1 = new ContentValues();
				cv1.put(T6_Price_service_price, childobject.getPrice());
				cv1.put(T6_Price_service_duration, childobject.getDuration());
				cv1.put(T6_Price_service_discount, childobject.getDiscountPercnt());
				cv1.put(T6_Price_service_discount_price, childobject.getDiscount());
				cv1.put(T6_Price_service_product_id, childobject.getProductId());
				cv1.put(T3_Post_db_id, (int) id);
				db.insert(TABLE_Pricing, null, cv1);
			}

		}

		db.close();
	}

	/**
	 * Single-post version of the bulk insert above. It also stores the image and returns the new
	 * Post_db_id.
	 */
	public int addPricePostToDb(Posts cobject , int cat_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T3_Post_id, cobject.getPostId());
		cv.put(T3_Post_name, cobject.getPostName());
		cv.put(T3_Post_content, cobject.getPostContent());
		cv.put(T3_Post_content_without_html, cobject.getPostContent());
		cv.put(T3_Post_image, cobject.getPostImage());
		cv.put(T3_Post_status, "publish");
		cv.put(T3_Post_type, cobject.getPostType());
		cv.put(T3_Post_date, cobject.getPostDate());
		cv.put(T2_Category_db_id,cat_id);

		int id = (int) db.insert(TABLE_Post, null, cv);

		List<EquityPriceChild> ch_list1 = new ArrayList<EquityPriceChild>();
		ch_list1.addAll(cobject.getItems());

		for(int j=0;j<ch_list1.size();j++){
			EquityPriceChild childobject = ch_list1.get(j);
			ContentValues cv1 = new ContentValues();
			cv1.put(T6_Price_service_price, childobject.getPrice());
			cv1.put(T6_Price_service_duration, childobject.getDuration());
			cv1.put(T6_Price_service_discount, childobject.getDiscountPercnt());
			cv1.put(T6_Price_service_discount_price, childobject.getDiscount());
			cv1.put(T6_Price_service_product_id, childobject.getProductId());
			cv1.put(T3_Post_db_id, id);

			db.insert(TABLE_Pricing, null, cv1);
		}

		db.close();
		return id;
	}

	/**
	 * Loads the published posts of one type in a category, oldest date first, and fills only id,
	 * server id, name and type. For each post a second query loads its pricing rows.
	 */
	public List<Posts> getPricePostdata(String postType, int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  " + " * " + " FROM " + TABLE_Post +" WHERE "
				+ T3_Post_type + " = ? AND " + T2_Category_db_id + " = "
				+ id + " AND " + T3_Post_status + " = 'publish'  ORDER BY "+ T3_Post_date+" ASC";
		List<Posts> postList = new ArrayList<Posts>();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postType)});

		while(cursor.moveToNext()){
			Posts aobject = new Posts();
			aobject.setPostDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setPostId(Integer.parseInt(cursor.getString(1)));
			aobject.setPostName(cursor.getString(2));
			aobject.setPostType(cursor.getString(8));

			// Pricing columns 3 and 4 are read back into the discount-percent and discount
			// setters, mirroring how the insert methods write getDiscountPercnt and getDiscount.
			String selectQuery1 =  "SELECT  " + " * " + " FROM " + TABLE_Pricing +" WHERE "
					+ T3_Post_db_id + " = " + cursor.getString(0);
			Log.e("select query", selectQuery1);

			List<EquityPriceChild> child_list = new ArrayList<EquityPriceChild>();

			Cursor cursor1 = db.rawQuery(selectQuery1, null);
			while(cursor1.moveToNext()){

				EquityPriceChild chobject = new EquityPriceChild();
				chobject.setPrice(Integer.parseInt(cursor1.getString(1)));
				chobject.setDuration(cursor1.getString(2));
				chobject.setDiscountPercent(Integer.parseInt(cursor1.getString(3)));
				chobject.setProductId(Integer.parseInt(cursor1.getString(5)));
				chobject.setDiscount(Integer.parseInt(cursor1.getString(4)));
				child_list.add(chobject);

			}
			cursor1.close();
			aobject.setItems(child_list);
			postList.add(aobject);
		}

		Log.e("query", selectQuery + " recent count : " + cursor.getCount());

		cursor.close();
		db.close();
		return postList;
	}


	//its only for child table
	public List<EquityPriceChild> getChildPricePostdata(int id) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Same query and field mapping as the per-post loop in getPricePostdata, but for a single
		// Post_db_id.
		String selectQuery1 =  "SELECT  " + " * " + " FROM " + TABLE_Pricing +" WHERE "
				+ T3_Post_db_id + " = " + id;
		Log.e("select query", selectQuery1);

		List<EquityPriceChild> child_list = new ArrayList<EquityPriceChild>();

		Cursor cursor1 = db.rawQuery(selectQuery1, null);
		while(cursor1.moveToNext()){

			EquityPriceChild chobject = new EquityPriceChild();
			chobject.setPrice(Integer.parseInt(cursor1.getString(1)));
			chobject.setDuration(cursor1.getString(2));
			chobject.setDiscountPercent(Integer.parseInt(cursor1.getString(3)));
			chobject.setProductId(Integer.parseInt(cursor1.getString(5)));
			chobject.setDiscount(Integer.parseInt(cursor1.getString(4)));
			child_list.add(chobject);

		}

		cursor1.close();
		db.close();
		return child_list;
	}

	// pricepost to the db just like addpricepostdb fucntion
	public int UpdatePricePostToDb(Posts cobject , int postCategoryDbId){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T3_Post_id, cobject.getPostId());
		cv.put(T3_Post_name, cobject.getPostName());
		cv.put(T3_Post_content, cobject.getPostContent());
		cv.put(T3_Post_content_without_html, cobject.getPostContent());
		cv.put(T3_Post_image, cobject.getPostImage());
		cv.put(T3_Post_status, "publish");
		cv.put(T3_Post_type, cobject.getPostType());
		cv.put(T3_Post_date, cobject.getPostDate());

		int id = 0;

		// Works as a replace: update the post row, delete all its pricing rows, then insert the
		// new children. An option missing from the new list is gone afterwards. The method returns
		// 0 and writes nothing when the post isn't stored yet.
		String selectQuery =  "SELECT  " + T3_Post_db_id + " FROM " + TABLE_Post +" WHERE " + T3_Post_id + " = "
				+ cobject.getPostId() + " AND  "+T2_Category_db_id+"  = '" + postCategoryDbId+"'";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToNext()) {

			id = Integer.parseInt(cursor.getString(0));

			String where="Post_db_id=?";
			String[] whereArgs = {String.valueOf(id)};

			db.update(TABLE_Post,cv,where,whereArgs);

			selectQuery =  "DELETE FROM " + TABLE_Pricing +" WHERE " + T3_Post_db_id + " = " +
					id ;

			db.execSQL(selectQuery);

			List<EquityPriceChild> ch_list1 = new ArrayList<EquityPriceChild>();
			ch_list1.addAll(cobject.getItems());

			for(int j=0;j<ch_list1.size();j++){
				EquityPriceChild childobject = ch_list1.get(j);
				ContentValues cv1 = new ContentValues();
				cv1.put(T6_Price_service_price, childobject.getPrice());
				cv1.put(T6_Price_service_duration, childobject.getDuration());
				cv1.put(T6_Price_service_discount, childobject.getDiscountPercnt());
				cv1.put(T6_Price_service_discount_price, childobject.getDiscount());
				cv1.put(T6_Price_service_product_id, childobject.getProductId());
				cv1.put(T3_Post_db_id, id);

				db.insert(TABLE_Pricing, null, cv1);
			}
		}
		cursor.close();
		db.close();

		return id;
	}


	/**
	 * Creates a referral row with the given code and date. Every other numeric column is 0 and the
	 * texts are empty, so getShareDetails can parse it before UpdateShareDetails fills the
	 * settings.
	 */
	public void addRefferalDetails(int login_id, String result , String date){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T7_ref_code, result);
		cv.put(T7_ep_cash, 0);
		cv.put(T7_ref_by, "");
		cv.put(T7_ref_count, 0);
		cv.put(T7_reg_date, date);
		cv.put(T1_Login_id, login_id);
		cv.put(T7_share_point, 0);
		cv.put(T7_accept_point, 0);
		cv.put(T7_max_use, 0);
		cv.put(T7_android_link, "");
		cv.put(T7_ios_link, "");
		cv.put(T7_e_amount, 0);
		cv.put(T7_message, "");

		db.insert(TABLE_Refer, null, cv);
		db.close();
	}

	/**
	 * Returns null when no row has status 1. The password field receives the stored salt:hash
	 * text, not the clear password.
	 */
	public LoginDetails getLoginUser() {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Login +" WHERE " + T1_Login_status + " = 1 ";

		LoginDetails ld = new LoginDetails();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			ld.setLoginId(Integer.parseInt(cursor.getString(0)));
			ld.setLoginEmail(cursor.getString(2));
			ld.setLoginPhone(cursor.getString(9));
			ld.setLoginPhoto(cursor.getString(4));
			ld.setLoginStatus(Integer.parseInt(cursor.getString(6)));
			ld.setLoginType(cursor.getString(5));
			ld.setLoginName(cursor.getString(1));
			ld.setLoginPassword(cursor.getString(3));
		}

		db.close();
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}else{
			cursor.close();
			return ld;
		}
	}

	/**
	 * Finds the pricing row for a product id and copies its figures. The product name is then
	 * taken from the post named in column 6. The null check looks at the second query, so an
	 * unknown product (postid 0, which no AUTOINCREMENT row gets) returns null.
	 */
	public ProductDetails getProductDetails(int product_id1) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Pricing +" WHERE " + T6_Price_service_product_id + " = " + product_id1 ;
		ProductDetails ep = new ProductDetails();

		Cursor cursor = db.rawQuery(selectQuery, null);
		int postid=0;
		while(cursor.moveToNext()){
			ep.setPrice(Integer.parseInt(cursor.getString(1)));
			ep.setDuration(cursor.getString(2));
			ep.setDiscountPercent(Integer.parseInt(cursor.getString(3)));
			ep.setDiscount(Integer.parseInt(cursor.getString(4)));
			ep.setProductName("");
			postid = Integer.parseInt(cursor.getString(6));

		}

		selectQuery = "SELECT Post_name FROM " + TABLE_Post + " WHERE " + T3_Post_db_id + " = " + postid;

		cursor.close();
		cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			ep.setProductName(cursor.getString(0));

		}

		db.close();
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}else{
			cursor.close();
			return ep;
		}
	}

	/**
	 * Returns null when the login has no referral row. Column 11 (max_use) is read before columns
	 * 8 to 10 because the setters don't follow table order; the index, not the position of the
	 * line, decides the field.
	 */
	public ReferDetail getShareDetails(int loginId) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Refer +" WHERE " + T1_Login_id + " = "+ loginId;

		ReferDetail sd = new ReferDetail();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			sd.setReferId(Integer.parseInt(cursor.getString(0)));
			sd.setReferCode(cursor.getString(1));
			sd.setReferBy(cursor.getString(2));
			sd.setReferCount(Integer.parseInt(cursor.getString(3)));
			sd.setEpCash(Integer.parseInt(cursor.getString(4)));
			sd.setRegistrationDate(cursor.getString(5));
			sd.setShareAmount(Integer.parseInt(cursor.getString(6)));
			sd.setAcceptAmount(Integer.parseInt(cursor.getString(7)));
			sd.setMaxUse(Integer.parseInt(cursor.getString(11)));
			sd.setAndroidLink(cursor.getString(8));
			sd.setIosLink(cursor.getString(9));
			sd.setMessage(cursor.getString(10));
			sd.setE_amount(Integer.parseInt(cursor.getString(12)));
		}

		db.close();
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}else{
			cursor.close();
			return sd;
		}
	}

	/**
	 * Updates only the settings columns (points, max use, links, message, e_amount). Code, ref_by,
	 * count, ep_cash and reg_date keep their values.
	 */
	public void UpdateShareDetails(ReferDetail object , int loginid){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(T7_share_point, object.getShareAmount());
		cv.put(T7_accept_point, object.getAcceptAmount());
		cv.put(T7_max_use, object.getMaxUse());
		cv.put(T7_android_link, object.getAndroidLink());
		cv.put(T7_ios_link, object.getIosLink());
		cv.put(T7_message, object.getMessage());
		cv.put(T7_e_amount, object.getE_amount());


		String where="Login_id=?";
		String[] whereArgs = {String.valueOf(loginid)};

		db.update(TABLE_Refer,cv,where,whereArgs);

		db.close();
	}

	/**
	 * Adds the row's accept_point to ep_cash, copies accept_point into e_amount and records who
	 * referred. Example: ep_cash 50 and accept_point 20 give ep_cash 70 and e_amount 20. Running
	 * it again would add 20 more.
	 */
	public void updateAcceptAmount(int loginId, String code) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		int cash=0;
		int referal_cash=0;

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Refer +" WHERE " + T1_Login_id + " = "+ loginId;

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			cash=Integer.parseInt(cursor.getString(4));
			referal_cash=Integer.parseInt(cursor.getString(7));
		}

		int total= cash+referal_cash;

		cv.put(T7_e_amount, referal_cash);
		cv.put(T7_ep_cash, total);
		cv.put(T7_ref_by, code);

		String where="Login_id=?";
		String[] whereArgs = {String.valueOf(loginId)};

		db.update(TABLE_Refer,cv,where,whereArgs);

		cursor.close();
		db.close();

	}

	/**
	 * Column 6 of the last pricing row with this product id is the Post_db_id. That value is what
	 * existing cart rows are matched on and what a new row stores in Price_service_id, so
	 * deleteCartItem must derive it the same way.
	 */
	public void AddToCart(int product_id , ProductDetails pd, int ld,int status,int count_new) {

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Pricing +" WHERE " + T6_Price_service_product_id + " = " + product_id ;

		Cursor cursor = db.rawQuery(selectQuery, null);
		int postid=0;
		while(cursor.moveToNext()){
			postid=Integer.parseInt(cursor.getString(6));
		}

		ContentValues cv = new ContentValues();

		int count = 1;

		selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Cart +" WHERE " + T6_Price_service_id + " = " + postid
				+ " and " + T1_Login_id + " = " + ld;  // existing cart rows for this item and user

		cursor.close();
		cursor = db.rawQuery(selectQuery, null);
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		String strDate = sdfDate.format(now);

		while(cursor.moveToNext()){

			// With status 0 the stored count goes up by one; otherwise it is replaced by
			// count_new. Example: stored 2 becomes 3 with status 0, or 5 with status 1 and
			// count_new 5. The date is refreshed either way.
			count =Integer.parseInt(cursor.getString(1));
			String cid =cursor.getString(0);

			//setting count accord to status
			if(status == 0) {
				count++;
			}else{
				count = count_new;
			}

			cv.put(T8_product_count, count); // count value update to cart table
			cv.put(T8_c_date, strDate);



			String where="c_id=?";
			String[] whereArgs = {String.valueOf(cid)};

			db.update(TABLE_Cart,cv,where,whereArgs);
		}

		// With no existing row, a new one is inserted with count 1 whatever status and count_new
		// say.
		if(cursor.getCount() == 0){

			cv.put(T6_Price_service_id, postid);
			cv.put(T8_product_count, 1);
			cv.put(T8_c_date, strDate);
			cv.put(T1_Login_id, ld);
			db.insert(TABLE_Cart, null, cv);

		}

		cursor.close();
		db.close();
	}

	/**
	 * Derives the same key AddToCart stores and deletes the last matching cart row for this login.
	 * With no match, c_id stays 0, which no AUTOINCREMENT row has, so nothing is deleted.
	 */
	public void deleteCartItem(int post_id, int loginId) {

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Pricing +" WHERE " + T6_Price_service_product_id + " = " + post_id ;

		Cursor cursor = db.rawQuery(selectQuery, null);
		int postid=0;
		while(cursor.moveToNext()){
			postid=Integer.parseInt(cursor.getString(6));
		}

		String query = "SELECT "+T8_c_id+" from "+TABLE_Cart+" where "+T1_Login_id+" = "+loginId+" and "+T6_Price_service_id+" = "+postid;
		Cursor c1 = db.rawQuery(query, null);
		int c_id = 0;
		while (c1.moveToNext()) {

			c_id = Integer.parseInt(c1.getString(0));
		}

		db.delete(TABLE_Cart,T8_c_id+" = ?", new String[] {String.valueOf(c_id)});
		c1.close();
		cursor.close();
		db.close();

	}

	/**
	 * Inserts a referral row with every field from the given object. Unlike addRefferalDetails, no
	 * defaults are filled in, so the object's values go in as they are.
	 */
	public void addShareDetails(ReferDetail object, int loginid   ) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(T7_ref_code, object.getReferCode());
		cv.put(T7_ep_cash, object.getEpCash());
		cv.put(T7_ref_by, object.getReferBy());
		cv.put(T7_ref_count, object.getReferCount());
		cv.put(T7_share_point, object.getShareAmount());
		cv.put(T7_reg_date, object.getRegistrationDate());
		cv.put(T1_Login_id, loginid);
		cv.put(T7_accept_point, object.getAcceptAmount());
		cv.put(T7_max_use, object.getMaxUse());
		cv.put(T7_android_link, object.getAndroidLink());
		cv.put(T7_ios_link, object.getIosLink());
		cv.put(T7_message, object.getMessage());
		cv.put(T7_e_amount, object.getE_amount());

		db.insert(TABLE_Refer, null, cv);

		db.close();
	}

	public List<EquityPriceChild> getpostChildList(int PostdbId) {

		// Same query and mapping as getChildPricePostdata. It opens a writable handle for a
		// read-only query.
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery1 =  "SELECT  " + " * " + " FROM " + TABLE_Pricing +" WHERE "
				+ T3_Post_db_id + " = " + PostdbId;
		Log.e("", "getpostchildlist query: " + selectQuery1);

		List<EquityPriceChild> child_list = new ArrayList<EquityPriceChild>();

		Cursor cursor1 = db.rawQuery(selectQuery1, null);

		while(cursor1.moveToNext()){

			EquityPriceChild chobject = new EquityPriceChild();
			Log.e("", ",......sDuration: "+cursor1.getString(2));
			chobject.setPrice(Integer.parseInt(cursor1.getString(1)));
			chobject.setDuration(cursor1.getString(2));
			chobject.setDiscountPercent(Integer.parseInt(cursor1.getString(3)));
			chobject.setProductId(Integer.parseInt(cursor1.getString(5)));
			chobject.setDiscount(Integer.parseInt(cursor1.getString(4)));
			child_list.add(chobject);

		}

		cursor1.close();
		db.close();
		return child_list;
	}


	/* Code for update login  details starts here */

	public void updatePassword(String password, String email){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		// The new password is salted and hashed like at sign-up. Every row with this email gets
		// the same new value.
		cv.put(T1_Signup_password, hashPassword(password));

		String where="Login_email=?";
		String[] whereArgs = {String.valueOf(email)};

		db.update(TABLE_Login,cv,where,whereArgs);

		db.close();

	}

	public void updateEPCash(String ep_cash, String loginid){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		// parseInt throws NumberFormatException for non-numeric text, before anything is written.
		cv.put(T7_ep_cash, Integer.parseInt(ep_cash));

		String where="Login_id=?";
		String[] whereArgs = {String.valueOf(loginid)};

		db.update(TABLE_Refer,cv,where,whereArgs);

		db.close();

	}

	/**
	 * Matches the Category_id together with the login. An empty Categories object comes back when
	 * nothing matches.
	 */
	public Categories getCategoryByCategoryId(int category_id , int id){

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery =  "SELECT  " + " * " + " FROM " + TABLE_Category +" WHERE "
				+ T2_Category_id + " = " + category_id +" and  " + T1_Login_id +" = "+ id;

		Categories aobject = new Categories();

		Cursor cursor = db.rawQuery(selectQuery, null);

		while(cursor.moveToNext()){
			aobject.setCategoryDbId(Integer.parseInt(cursor.getString(0)));
			aobject.setCategoryId(Integer.parseInt(cursor.getString(1)));
			aobject.setCategoryName(cursor.getString(2));
			aobject.setCategoryBackground(cursor.getString(3));
			aobject.setCategoryIcon(cursor.getString(4));
			aobject.setCategoryType(cursor.getString(5));
			aobject.setCategoryPosition(Integer.parseInt(cursor.getString(6)));
			aobject.setCategoryPostTimeStamp(Integer.parseInt(cursor.getString(7)));
		}

		cursor.close();
		db.close();
		return aobject;

	}

	/**
	 * Stores one notification row for the login. Nothing is checked for duplicates.
	 */
	public void addToNotification(NotificationDetails ndd1 , int login_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(T1_Login_id, login_id);
		cv.put(T9_Post_id, ndd1.getPost_id());
		cv.put(T9_Post_db_id, ndd1.getPost_db_id());
		cv.put(T9_Cat_id, ndd1.getCat_id());
		cv.put(T9_Post_title, ndd1.getPost_title());
		cv.put(T9_Cat_title, ndd1.getCat_title());
		cv.put(T9_Post_type, ndd1.getPost_type());

		db.insert(TABLE_Notification, null, cv);
		db.close();
	}


	public List<NotificationDetails> getNotificationsGroup(int login_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Counts notification rows per category for one login. Example: three rows with Cat_id 4
		// and one with Cat_id 7 give two entries, (3, 4) and (1, 7).
		String selectQuery1 =  "SELECT  " + " COUNT( " + T9_Cat_id + " ) , "+T9_Cat_id+ " FROM " + TABLE_Notification +" WHERE "
				+ T1_Login_id + " = " + login_id + " GROUP BY "+T9_Cat_id;

		List<NotificationDetails> noti_list = new ArrayList<NotificationDetails>();

		Cursor cursor1 = db.rawQuery(selectQuery1, null);

		while(cursor1.moveToNext()){

			NotificationDetails chobject = new NotificationDetails();
			chobject.setCat_Count(Integer.parseInt(cursor1.getString(0)));
			chobject.setCat_id(Integer.parseInt(cursor1.getString(1)));

			Log.e("", " query: "+cursor1.getString(1));

			noti_list.add(chobject);

		}

		cursor1.close();
		db.close();
		return noti_list;
	}

	/**
	 * Fills every field except the row's own id and Login_id. Column 7 holds Post_db_id because it
	 * was added last in the table definition.
	 */
	public List<NotificationDetails> getNotifications(int login_id,int Cat_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery1 =  "SELECT  " + " * " + " FROM " + TABLE_Notification +" WHERE "
				+ T1_Login_id + " = " + login_id + " AND "+T9_Cat_id+" = "+Cat_id;

		List<NotificationDetails> noti_list = new ArrayList<NotificationDetails>();

		Cursor cursor1 = db.rawQuery(selectQuery1, null);

		while(cursor1.moveToNext()){

			NotificationDetails chobject = new NotificationDetails();
			chobject.setPost_id(Integer.parseInt(cursor1.getString(1)));
			chobject.setCat_id(Integer.parseInt(cursor1.getString(2)));
			chobject.setPost_title(cursor1.getString(3));
			chobject.setCat_title(cursor1.getString(4));
			chobject.setPost_type(cursor1.getString(5));
			chobject.setPost_db_id(Integer.parseInt(cursor1.getString(7)));

			noti_list.add(chobject);

		}

		cursor1.close();
		db.close();
		return noti_list;
	}

	public void deletenotificationByCategory(int Cat_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		// No login filter: rows with this category id are removed for all logins.
		db.delete(TABLE_Notification,T9_Cat_id+" = ?", new String[] {String.valueOf(Cat_id)});
		db.close();
	}

	public void deletenotificationByPost(int Post_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Matches the Post_id alone, so rows for every login and category that share this post id
		// are removed.
		db.delete(TABLE_Notification,T9_Post_id+" = ?", new String[] {String.valueOf(Post_id)});
		db.close();
	}

}
