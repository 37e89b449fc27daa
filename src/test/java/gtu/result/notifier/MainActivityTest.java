/*
 * Checks three things. Without a login, the launcher starts loginActivity and finishes, and after
 * startLoggedIn it stays and shows listView. The drawer opens with the home button, each kind of
 * screen appears in the content frame, and Back walks the page history before finishing. A result
 * page loads its link behind a progress dialog, reloads with a new dialog, and opens the link in a
 * browser.
 */
package gtu.result.notifier;

import static gtu.result.notifier.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The login gate, the drawer with Back, and the result pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void freshStartOpensLoginAndFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(loginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		MainActivity loggedIn = startLoggedIn();
		assertFalse(loggedIn.isFinishing());
		assertNotNull(loggedIn.findViewById(R.id.listView));
	}

	@Test
	public void drawerShowsEachScreenAndBackStepsThroughThePage() {
		MainActivity activity = startLoggedIn();
		View drawer = activity.findViewById(R.id.left_drawer);
		// The drawer was hidden by the first screen chosen at start, so one home press must make
		// it visible.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, drawer.getVisibility());

		Class<?>[] screens = { notificationFragment.class, browserFragment.class, shareFragment.class, aboutUsFragment.class };
		// Paired with screens: 0 is the list, 1 the first result page, 7 share and 8 about; each
		// pick must hide the drawer again.
		int[] items = { 0, 1, 7, 8 };
		for (int i = 0; i < items.length; i++) {
			activity.changeDrawerItem(items[i]);
			idle();
			assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertEquals(activity.getResources().getStringArray(R.array.nav_drawer_items)[items[i]], activity.getTitle());
			assertEquals(View.GONE, drawer.getVisibility());
		}

		// Position 3 opens a result page, whose WebView history decides what Back does.
		activity.changeDrawerItem(3);
		idle();
		WebView webView = (WebView) activity.findViewById(R.id.fragment_browser_webview);
		ShadowWebView page = shadowOf(webView);
		// While the page can go back, Back calls goBack once and the activity stays; once it
		// cannot, Back finishes the activity.
		page.setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		page.setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void browserLoadsItsLinkReloadsAndOpensInBrowser() {
		MainActivity activity = startLoggedIn();
		activity.changeDrawerItem(4);
		idle();
		// Drawer item 4's page is expected to load the browser_link4 string.
		String link = activity.getString(R.string.browser_link4);
		ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.fragment_browser_webview));
		assertEquals(link, page.getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// Finishing the first load comes before the reload, which must show a new dialog that idle
		// then dismisses.
		page.performSuccessfulPageLoadClientCallbacks();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_Reload));
		Dialog reloading = ShadowDialog.getLatestDialog();
		assertNotSame(progress, reloading);
		assertEquals(link, page.getLastLoadedUrl());
		idle();
		assertFalse(reloading.isShowing());

		// action_Browser must pass the same link on as an ACTION_VIEW intent.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_Browser));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}
}
