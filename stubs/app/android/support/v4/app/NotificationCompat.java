package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat: its only version on Maven Central (r7)
 * lacks Builder.build(), so the Builder hands on to the framework's Notification.Builder.
 */
public class NotificationCompat {
	public static class Builder extends Notification.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
