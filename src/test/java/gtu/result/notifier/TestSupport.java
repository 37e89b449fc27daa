/*
 * Steps shared by the tests: the application context, the app's preferences through
 * CommonUtilities, starting the launcher as a logged-in user, letting background tasks and the
 * main looper finish, today's date in the list's format, and adding rows to the notification
 * table.
 */
package gtu.result.notifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Shared steps of the app's tests. */
final class TestSupport {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return CommonUtilities.getGCMPreferences(app());
	}

	/** Starts the launcher as a user who has logged in and whose device is registered. */
	static MainActivity startLoggedIn() {
		// App_First_Run false avoids the move to login, and GCMStatus true keeps the launcher from
		// trying to register.
		prefs().edit().putBoolean("App_First_Run", false).putBoolean("GCMStatus", true)
				.putString("userEmail", "student@example.com").putString("UserName", "student@example.com").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits for the AsyncTasks started so far (they run one after another), then for their results. */
	static void finishAsyncTasks() throws Exception {
		// execute() uses AsyncTask's default serial executor, so this empty task ends after every
		// task queued before it; get throws a TimeoutException after 20 seconds.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute().get(20, TimeUnit.SECONDS);
		// Each onPostExecute is posted to the main looper, so idling it delivers those results.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1, and there is no zero padding, so day 5 of
		// month index 5 gives "5/6/" and then the year.
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	static void storeMessage(String message, String date) {
		SQLiteDatabase db = app().openOrCreateDatabase("mygtudb.db", Context.MODE_PRIVATE, null);
		// "if not exists" lets a test add rows before the app has made the table, and the bound
		// values let messages contain quotes.
		db.execSQL("create table if not exists noti(intMessageid Integer Primary Key AutoIncrement, strMessage text, strMessageDate text, strLastModified DATETIME DEFAULT CURRENT_TIMESTAMP)");
		db.execSQL("insert into noti(strMessage, strMessageDate) values (?, ?)", new Object[] { message, date });
		db.close();
	}
}
