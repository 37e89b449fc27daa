/*
 * Handles each incoming GCM message by posting a system notification, saving the text in the local
 * noti table and then broadcasting it. onMessageReceived reads the "notification" string and calls
 * createNotification before sending the DISPLAY_MESSAGE broadcast. That order means the row is
 * already stored when notificationFragment's receiver rereads the table. The table schema and the
 * d/m/yyyy date string built here must stay identical to those in notificationFragment, or today's
 * rows will not match its query. The static db field is reassigned on every message and closed at
 * the end of createNotification.
 */
package gtu.result.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Calendar;

public class GcmMessageHandler extends GcmListenerService {
	/**
	 * Every message is posted under this one id, so a new notification replaces the previous one
	 * instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 260192;
	private static SQLiteDatabase db = null;

	@Override
	public void onMessageReceived(String from, Bundle data) {
		// Null when the payload has no "notification" key; that null then becomes the notification
		// text and the stored strMessage.
		String message = data.getString("notification");
		// The sender id arrives as the title parameter, but the title shown is always the app
		// name.
		createNotification(from, message);
		
		// lets a registered receiver (e.g. the notification list) refresh itself
		Intent intent_broadcast = new Intent("gtu.result.notifier.DISPLAY_MESSAGE");
     	intent_broadcast.putExtra("notification", message);
        getApplicationContext().sendBroadcast(intent_broadcast);
     	
	}

	private void createNotification(String title, String body) {
		Context context = getBaseContext();

		// notification part
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(R.drawable.ic_launcher);
			// Open MainActivity when clicked upon the notification
			Intent intent = new Intent(context, MainActivity.class);
			// Brings an existing MainActivity to the front and reuses it rather than stacking a
			// new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			builder.setContentIntent(pendingIntent);
			builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
			builder.setContentTitle(context.getString(R.string.app_name));
			builder.setContentText(body);
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			builder.setWhen(System.currentTimeMillis());

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
		catch (Exception e) {
			// A failure while building or posting the notification is only logged; the database
			// insert below still runs.
			e.printStackTrace();
		}

		

		

		// Database Part
		db = context.openOrCreateDatabase("mygtudb.db", context.MODE_PRIVATE, null);
		// strLastModified defaults to the insert time, and notificationFragment orders its rows by
		// that column.
		String query = "create table if not exists noti(intMessageid Integer Primary Key AutoIncrement, strMessage text, strMessageDate text, strLastModified DATETIME DEFAULT CURRENT_TIMESTAMP)";
		db.execSQL(query);

		Calendar c = Calendar.getInstance();
		int yy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH);
		int dd = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero-based, hence +1, and there is no zero padding: day 5 with MONTH
		// 0 gives "5/1/" followed by the year.
		String todayDate = dd + "/" + (mm + 1) + "/" + yy;

		ContentValues cv = new ContentValues();
		cv.put("strMessage", body);
		cv.put("strMessageDate", todayDate);
		db.insert("noti", null, cv);
		db.close();
	}

}
