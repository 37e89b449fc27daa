/*
 * Runs the launcher against a local HttpServer from AppServer.start on the server_url port. The
 * first test starts once with no server, so the POST fails and GCMStatus stays false. It then
 * starts again with the server running and expects GCMStatus set and a logged body with the email
 * and an id. The second test serves the installed versionCode and then one higher, and expects a
 * toast only for the higher one.
 */
package gtu.result.notifier;

import static gtu.result.notifier.TestSupport.*;
import static org.junit.Assert.*;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import gtu.result.notifier.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Device registration and the version check against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppServerCallsTest {
	/**
	 * The port comes from server_url so the app's requests reach this server; the autoflushing
	 * PrintStream puts each logged line into the buffer at once.
	 */
	private static HttpServer startServer(int newestVersion, ByteArrayOutputStream log) throws Exception {
		int port = Uri.parse(app().getString(R.string.server_url)).getPort();
		return AppServer.start(port, newestVersion, new PrintStream(log, true));
	}

	@Test
	public void registrationReachesTheServerOnceAndIsRetriedAfterAFailure() throws Exception {
		// App_First_Run false keeps the launcher from sending the user to login, and GCMStatus
		// false makes it try registering.
		prefs().edit().putBoolean("App_First_Run", false).putBoolean("GCMStatus", false).putString("userEmail", "student@example.com").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		finishAsyncTasks();
		assertFalse(prefs().getBoolean("GCMStatus", true));

		ByteArrayOutputStream log = new ByteArrayOutputStream();
		HttpServer server = startServer(1, log);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			finishAsyncTasks();
		} finally {
			server.stop(0);
		}
		assertTrue(prefs().getBoolean("GCMStatus", false));
		// (?s) lets .* span the log's lines, and [\w-]+ accepts an id made of word characters and
		// dashes.
		assertTrue(log.toString(), log.toString().matches("(?s).*email=student@example\\.com&regId=[\\w-]+\\s.*"));
	}

	@Test
	public void olderInstalledVersionIsToldToUpdate() throws Exception {
		int installed = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
		for (int newest : new int[] { installed, installed + 1 }) {
			HttpServer server = startServer(newest, new ByteArrayOutputStream());
			try {
				startLoggedIn();
				finishAsyncTasks();
			} finally {
				server.stop(0);
			}
			// Equal versions must leave no toast, and a newer one must produce one.
			assertEquals(newest > installed, ShadowToast.getLatestToast() != null);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().contains("new version"));
	}
}
