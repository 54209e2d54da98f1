/*
 * Copies the app's SQLite database file to and from the app directory, turns its two tables into
 * JSON, and defines the table and column names plus CREATE statements for events and categories.
 * backupDb and restoreDb both need App.checkAppDir to pass and the directory to be writable. They
 * copy the whole file with a FileChannel transfer, in opposite directions. backupAsJson reads each
 * table through tb2JArr into a JSONObject headed by the date and the package version.
 */
package garvario.myreminder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLiteDB {

	static final String DB_Name = "myreminder.DB";
	static final int DB_Virsion = 1;
	
	public final static String dbDateFormat = "yyyy-MM-dd";

	/**
	 * Returns true only when the live database file existed and was copied; errors are logged and
	 * give false. The backup keeps the database's file name, so each backup overwrites the
	 * previous one.
	 */
	public static boolean backupDb(Context con){
		String exportPath = App.getAppDirPath();
		boolean exported = false;
		
		if(App.checkAppDir(con)){
			try {
				File  exportDir = new File(exportPath);
				if ( exportDir.canWrite() ) {
					File currentDB = con.getDatabasePath(DB_Name);
					File backupDB = new File(exportDir, DB_Name);
					if (currentDB.exists()) {
						// Closing in finally releases both files even if the transfer throws; the
						// exception then reaches the outer catch.
						FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel();
						try {
							dst.transferFrom(src, 0, src.size());
						} finally {
							src.close();
							dst.close();
						}
						exported = true;
					}
				}
			} catch (Exception e) {
				ErrorsFile.writeError(con, "SQLiteDB.backupDb() " + e.getMessage());
			}
		}
		return exported;
	}

	/**
	 * Overwrites the live database file with the backup copy. Both files must already exist, or a
	 * toast is shown and false is returned. Errors are shown as toasts instead of logged, so this
	 * needs a thread with a Looper.
	 */
	public static boolean restoreDb(Context con) {
		
		String exportPath = App.getAppDirPath();
		boolean imported = false;
		
		if(App.checkAppDir(con)){
			try {
				File  exportDir = new File(exportPath);
				if ( exportDir.canWrite() ) {
					File currentDB = con.getDatabasePath(DB_Name);
					File backupDB = new File(exportDir, DB_Name);
					if (!backupDB.exists() || !currentDB.exists()) {
						Toast.makeText(con, "File Not Found", Toast.LENGTH_LONG).show();
					}else{
						FileChannel src = new FileInputStream(backupDB).getChannel();
						// Opening for output truncates the live file, which then receives
						// src.size() bytes from the backup.
						FileChannel dst = new FileOutputStream(currentDB).getChannel();
						try {
							dst.transferFrom(src, 0, src.size());
						} finally {
							src.close();
							dst.close();
						}
						imported = true;
					}

				}else{
					Toast.makeText(con, "Cann't Restore", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		return imported;
	}

	/**
	 * Returns true once the header and both table arrays are in jsonMain. Any exception, such as
	 * NameNotFoundException from getPackageInfo or a JSONException, gives false.
	 */
	public static boolean backupAsJson(Context con){
		boolean exported = false;
		try {
			JSONObject jsonMain = new JSONObject();
			
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			String version = info.versionName;
			int vc = info.versionCode;
			
			// Epoch milliseconds at the time of the backup.
			jsonMain.put("date", System.currentTimeMillis());
			jsonMain.put("version_code", vc);
			jsonMain.put("version_name", version);

			JSONArray jArrCategs = new JSONArray();
			tb2JArr(jArrCategs,  con, Categories.TbName);

			JSONArray jArrEvents = new JSONArray();
			tb2JArr(jArrEvents, con, Events.TbName);

			jsonMain.put("Categories",jArrCategs);
			jsonMain.put("Events",  jArrEvents);
			exported = true;
		} catch (Exception e) {}
		return exported;
	}

	/**
	 * Appends one JSONObject per row, keyed by column name. It starts at moveToFirst and loops
	 * until moveToNext returns false. An empty result or a null cursor adds nothing.
	 */
	private static void tb2JArr(JSONArray jArr, Context con, String tbName){

		Cursor curser = null;
		SQLiteHelper sqLiteHelper = new SQLiteHelper(con);
		curser = sqLiteHelper.getCurser("select * from " + tbName);
		if(curser == null) return;
		int columnType;
		if(curser.getCount() > 0){
			curser.moveToFirst();
			do{
				JSONObject rowJson = new JSONObject();
				for(int i = 0; i < curser.getColumnCount(); i ++){
					try {
						columnType = curser.getType(i);
						String columnName = curser.getColumnName(i);
						// Only text, integer and float columns are copied, so null and blob values
						// leave their key out of the row. A column that throws is skipped, and the
						// rest of the row is still added.
						if(columnType == Cursor.FIELD_TYPE_STRING){
							rowJson.put(columnName,  curser.getString(i));
						}else if(columnType == Cursor.FIELD_TYPE_INTEGER){
							rowJson.put(columnName, curser.getInt(i));
						}else if(columnType == Cursor.FIELD_TYPE_FLOAT){
							rowJson.put(columnName, curser.getLong(i));
						}
					} catch (Exception e) {}
				}
				jArr.put(rowJson);
			}while(curser.moveToNext());
		}
		curser.close();
		sqLiteHelper.close();
	}

	/**
	 * Names the events table and its columns; SQL_Create builds the matching statement.
	 */
	public static class Events {

		static final String TbName = "events";

		static final String eve_id = "eve_id";
		static final String eve_cat_id = "eve_cat_id";
		static final String eve_subject = "eve_subject";
		static final String eve_repeat_type = "eve_repeat_type";
		static final String eve_time = "eve_time";
		static final String eve_date = "eve_date";
		static final String eve_day = "eve_day";
		static final String eve_month = "eve_month";
		static final String eve_year = "eve_year";
		static final String eve_days = "eve_days";
		static final String eve_months = "eve_months";
		static final String eve_end_date = "eve_end_date";
		static final String eve_remind = "eve_remind";
		static final String eve_remind_type = "eve_remind_type";
		static final String eve_remind_time = "eve_remind_time";
		static final String eve_snooze_time = "eve_snooze_time";
		static final String eve_dismissed = "eve_dismissed";
		static final String eve_tone = "eve_tone";
		static final String eve_vibration = "eve_vibration";


		/**
		 * IF NOT EXISTS lets this run on an existing database without error. eve_date and
		 * eve_snooze_time default to SQLiteHelper.QuateStr(""), eve_remind defaults to 1, and
		 * eve_remind_type and eve_dismissed default to 0.
		 */
		public static String SQL_Create(){
			return "CREATE TABLE IF NOT EXISTS events ("
					+"eve_id INTEGER PRIMARY KEY AUTOINCREMENT" 
					+",eve_cat_id INTEGER NOT NULL"
					+",eve_subject TEXT"
					+",eve_repeat_type INTEGER NOT NULL"
					+",eve_time INTEGER NOT NULL"
					+",eve_date TEXT default " + SQLiteHelper.QuateStr("")
					+",eve_day INTEGER"
					+",eve_month INTEGER"
					+",eve_year INTEGER"
					+",eve_days TEXT"
					+",eve_months TEXT"
					+",eve_end_date TEXT"
					+",eve_remind INTEGER default 1"
					+",eve_remind_type INTEGER default 0"
					+",eve_remind_time INTEGER"
					+",eve_snooze_time TEXT default " + SQLiteHelper.QuateStr("")
					+",eve_dismissed INTEGER default 0"
					+",eve_tone TEXT"
					+",eve_vibration INTEGER"
					+");";
		}
	}

	public static class Categories {

		static final String TbName = "categories";

		static final String cat_id = "cat_id";
		static final String cat_fixed_id = "cat_fixed_id";
		static final String cat_name = "cat_name";
		static final String cat_color = "cat_color";
		static final String cat_drawable_id = "cat_drawable_id";
		static final String cat_repeat_type = "cat_repeat_type";
		static final String cat_remind_type = "cat_remind_type";
		static final String cat_alarm_tone = "cat_alarm_tone";
		static final String cat_notify_tone = "cat_notify_tone";
		static final String cat_vibration = "cat_vibration";

		/**
		 * cat_fixed_id, cat_color and cat_repeat_type are NOT NULL with no default, so every
		 * insert must supply them; cat_drawable_id defaults to 0.
		 */
		public static String SQL_Create(){
			return "CREATE TABLE IF NOT EXISTS categories ("
					+"cat_id INTEGER PRIMARY KEY AUTOINCREMENT"
					+",cat_fixed_id INTEGER NOT NULL"
					+",cat_name TEXT"
					+",cat_color INTEGER NOT NULL"
					+",cat_drawable_id INTEGER default 0"
					+",cat_repeat_type INTEGER NOT NULL"
					+",cat_remind_type INTEGER"
					+",cat_alarm_tone TEXT"
					+",cat_notify_tone TEXT"
					+",cat_vibration INTEGER"

					+");";
		}
	}
}
