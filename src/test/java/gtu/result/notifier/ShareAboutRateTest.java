/*
 * Covers the share screen (item 7), whose first button opens the app_fbLink page and whose second
 * opens a share chooser carrying the app's store id. Covers the about screen (item 8), whose rate
 * button shows a dialog that opens the market page. Also covers AppRater's rule of five launches
 * and three days, and its permanent stop after No thanks.
 */
package gtu.result.notifier;

import static gtu.result.notifier.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share screen, the about screen's rate dialog and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class ShareAboutRateTest {
	@Test
	public void shareScreenOpensFacebookPageAndShareChooser() {
		MainActivity activity = startLoggedIn();
		activity.changeDrawerItem(7);
		idle();
		activity.findViewById(R.id.fragment_share_btnFbLike).performClick();
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals(activity.getString(R.string.app_fbLink), facebook.getDataString());

		activity.findViewById(R.id.fragment_share_btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=gtu.result.notifier"));
	}

	@Test
	public void rateUsOpensTheStorePage() {
		MainActivity activity = startLoggedIn();
		activity.changeDrawerItem(8);
		idle();
		activity.findViewById(R.id.about_us_button_rateUs).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=gtu.result.notifier", store.getDataString());
	}

	@Test
	public void ratePromptWaitsForLaunchesAndDaysAndStopsAfterNoThanks() {
		SharedPreferences rater = app().getSharedPreferences("apprater", 0);
		// Twenty launches is already enough, but the first launch is stamped now, so the three-day
		// wait still blocks the dialog.
		rater.edit().putLong("launch_count", 20).commit();
		startLoggedIn();
		assertNull("first launch is today", ShadowAlertDialog.getLatestAlertDialog());

		// The first launch is moved four days back and the count reset, so launches 1 to 4 store
		// counts 1 to 4 and show nothing, and the fifth reaches 5 and prompts.
		long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
		rater.edit().putLong("launch_count", 0).putLong("date_firstlaunch", fourDaysAgo).commit();
		for (int launch = 1; launch < 5; launch++) {
			startLoggedIn();
			assertNull("launch " + launch, ShadowAlertDialog.getLatestAlertDialog());
		}
		startLoggedIn();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No thanks sets dontshowagain, so the next launch shows nothing even though both limits
		// still hold.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// Clearing the record of the latest dialog means the null check sees only what the next
		// launch does.
		ShadowAlertDialog.reset();
		startLoggedIn();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
