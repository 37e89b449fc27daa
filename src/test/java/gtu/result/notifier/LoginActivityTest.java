/*
 * Presses loginActivity's login button in three situations. A blank or malformed email sets an
 * error on the field and starts nothing. With no active network, an alert titled "No Internet
 * Connection" appears and nothing is stored. Once online again, the email and App_First_Run false
 * are saved, MainActivity is started and the login screen finishes.
 */
package gtu.result.notifier;

import static gtu.result.notifier.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen's checks, the offline alert and a good login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void loginChecksTheEmailAndTheConnection() {
		loginActivity activity = Robolectric.buildActivity(loginActivity.class).setup().get();
		EditText email = (EditText) activity.findViewById(R.id.activity_login_txtEmailId);
		// Each pair holds the typed text and the error it must give: spaces alone count as blank,
		// and an address with no dot after the @ is refused.
		String[][] refused = { { "  ", "Cannot Be Blank" }, { "student@example", "Invalid Email Id" } };
		for (String[] attempt : refused) {
			email.setText(attempt[0]);
			activity.findViewById(R.id.activity_login_btnLogin).performClick();
			assertEquals(attempt[1], email.getError());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
		// Keeps the default network so it can be put back once the offline case is done.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		email.setText("student@example.com");
		activity.findViewById(R.id.activity_login_btnLogin).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(alert).getTitle());
		assertFalse(prefs().contains("userEmail"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The field still holds the good email, so this press differs from the offline one only in
		// the network.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		activity.findViewById(R.id.activity_login_btnLogin).performClick();
		assertFalse(prefs().getBoolean("App_First_Run", true));
		assertEquals("student@example.com", prefs().getString("userEmail", null));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
