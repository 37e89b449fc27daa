/*
 * Checks the notification list on the launcher's first screen, built from the noti table. With no
 * rows it shows placeholders, and stored messages fall under today or earlier. The list is rebuilt
 * when a DISPLAY_MESSAGE broadcast arrives. It also checks the long-press menu's delete, share and
 * check-result actions. Last, a push sent to GcmMessageHandler must post a system notification,
 * broadcast the text and store it so a new launcher lists it under today.
 */
package gtu.result.notifier;

import static gtu.result.notifier.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The stored messages, the row actions and a received push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {
	/**
	 * Indexes of the context menu's items, in the order the menu lists them.
	 */
	private static final int DELETE = 0, SHARE = 1, CHECK_RESULT = 2;

	private static ExpandableListAdapter rows(MainActivity activity) {
		return ((ExpandableListView) activity.findViewById(R.id.listView)).getExpandableListAdapter();
	}

	/** A long press on the row at flatPosition, then the context menu's choice. */
	private static void rowAction(MainActivity activity, int flatPosition, int choice) {
		// Flat positions count visible rows from the top, headings included. The tests use 1 for
		// today's first row and 3 for the row under the second heading, which is the placeholder
		// when no older messages exist.
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listView);
		list.expandGroup(1);
		idle();
		assertTrue(list.showContextMenuForChild(list.getChildAt(flatPosition)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	@Test
	public void listGroupsMessagesByDayAndRebuildsOnBroadcast() {
		// The flag makes the launcher show the Information dialog once and then clear it.
		prefs().edit().putBoolean("App_First_Run_ShowInfoMessage", true).commit();
		MainActivity activity = startLoggedIn();
		assertEquals("Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(prefs().getBoolean("App_First_Run_ShowInfoMessage", true));
		// Each row reads as message, dash, date; the placeholders carry a blank date.
		assertEquals("No New Notifications for today- ", rows(activity).getChild(0, 0));
		assertEquals("No Previous Notifications- ", rows(activity).getChild(1, 0));

		storeMessage("Winter results declared", today());
		// Dates use the same day/month/year form as today(), so a fixed past day lands in the
		// second group.
		storeMessage("Summer results declared", "5/6/2025");
		// The broadcast carries no text, so the rebuilt list must come from the database.
		activity.sendBroadcast(new Intent("gtu.result.notifier.DISPLAY_MESSAGE"));
		idle();
		assertEquals("Today's Notifications", ((Group) rows(activity).getGroup(0)).string);
		assertEquals("Winter results declared-" + today(), rows(activity).getChild(0, 0));
		assertEquals("Summer results declared-5/6/2025", rows(activity).getChild(1, 0));
	}

	@Test
	public void rowActionsDeleteShareAndCheckResult() {
		storeMessage("Winter results declared", today());
		MainActivity activity = startLoggedIn();

		// Delete on the placeholder fails with a toast. Share on row 1 sends the message text.
		// Deleting row 1 then brings back today's placeholder, and check result on it opens a
		// result page titled "Check Result".
		rowAction(activity, 3, DELETE);
		assertEquals("Unable to Delete Notification", ShadowToast.getTextOfLatestToast());

		rowAction(activity, 1, SHARE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Winter results declared", share.getStringExtra(Intent.EXTRA_TEXT));

		rowAction(activity, 1, DELETE);
		assertEquals("Notification Deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("No New Notifications for today- ", rows(activity).getChild(0, 0));

		rowAction(activity, 1, CHECK_RESULT);
		idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof browserFragment);
		assertEquals("Check Result", activity.getTitle());
	}

	@Test
	public void pushPostsNotificationStoresAndBroadcasts() {
		// GcmListenerService.onStartCommand hands these extras to onMessageReceived as a received
		// push from the "from" sender.
		Intent push = new Intent(app(), GcmMessageHandler.class).putExtra("from", "260192").putExtra("notification", "Winter results declared");
		Robolectric.buildService(GcmMessageHandler.class, push).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app().getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getNotification(GcmMessageHandler.NOTIFICATION_ID);
		assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Winter results declared", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the posted notification must open MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		Intent broadcast = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("gtu.result.notifier.DISPLAY_MESSAGE", broadcast.getAction());
		assertEquals("Winter results declared", broadcast.getStringExtra("notification"));
		// The handler dated the message today, so a new launcher shows it first in today's group.
		assertEquals("Winter results declared-" + today(), rows(startLoggedIn()).getChild(0, 0));
	}
}
