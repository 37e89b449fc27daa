/*
 * Helpers the screens share: the app's private preferences file, a network check, an alert with a
 * single OK button, the share chooser, and two background calls to the server named by
 * R.string.server_url. registerDeviceToGCM gets a registration id, posts it to /register with the
 * stored UserName and userEmail, and sets GCMStatus when the reply is 200. checkVersionStatus
 * reads the newest versionCode from /version and shows a toast when it is above the installed one.
 * Both calls run in an AsyncTask, off the main thread, and only print their errors.
 */
package gtu.result.notifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Preferences, connection check, alerts, sharing, and the calls to the app's server.
 */
public final class CommonUtilities {
	// The app's GCM sender (its project number); the stand-in in stubs/ does not check it
	static final String SENDER_ID = "260192";
	private static final String PREFS_NAME = "gtu.result.notifier";

	/**
	 * UserName, userEmail and GCMStatus are all read from and written to this one file.
	 */
	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns false when there is no active network, or when one exists but is not yet connected.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A status of true shows the info icon and false shows the alert icon; the only button just
	 * dismisses the dialog.
	 */
	public static void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	// GCMStatus is set only when the server answers 200, so a failure is tried again next start.
	public static void registerDeviceToGCM(Activity activity) {
		// The application context is used, so the background task holds no reference to the
		// Activity.
		final Context context = activity.getApplicationContext();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					SharedPreferences prefs = getGCMPreferences(context);
					// Each value is URL-encoded, so an & or = in a name cannot split the form; a
					// missing name or email is sent as empty.
					String body = "name=" + URLEncoder.encode(prefs.getString("UserName", ""), "UTF-8")
							+ "&email=" + URLEncoder.encode(prefs.getString("userEmail", ""), "UTF-8")
							+ "&regId=" + URLEncoder.encode(regId, "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.server_url) + "/register").openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					// Writing the body sends the request, and getResponseCode then waits for the
					// reply's status line.
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						prefs.edit().putBoolean("GCMStatus", true).commit();
					}
					conn.disconnect();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				return null;
			}
		}.execute();
	}

	public static void checkVersionStatus(final Context context) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.server_url) + "/version").openConnection();
					// Only the first whitespace-separated token of the reply is parsed, so "12\n"
					// gives 12; a non-number throws and ends in false below.
					int newest = Integer.parseInt(new Scanner(conn.getInputStream(), "UTF-8").next());
					conn.disconnect();
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Strictly greater, so an equal version gives no toast; with newest 7 and
					// installed 6 the result is true.
					return newest > installed;
				} catch (Exception e) {
					System.out.println(e.toString());
					return false;
				}
			}

			// Runs on the main thread once doInBackground returns, which is where the toast has to
			// be shown.
			@Override
			protected void onPostExecute(Boolean outdated) {
				if (outdated) {
					Toast.makeText(context, "A new version of " + context.getString(R.string.app_name) + " is available, please update it.", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	public static void shareApp(Context context) {
		// The default message is the app name plus the store link built from this package name.
		shareApp(context, context.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
	}

	public static void shareApp(Context context, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// The chooser asks for the target app on every share instead of using a saved default.
		context.startActivity(Intent.createChooser(intent, "Share via"));
	}
}
