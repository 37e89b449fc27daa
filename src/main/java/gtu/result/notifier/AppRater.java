/*
 * Counts launches and remembers the first launch time in the "apprater" preferences, then asks the
 * user to rate the app once there have been at least five launches and three days have passed.
 * app_launched updates the counters on each start and calls showRateDialog when both limits are
 * met. Rate and No thanks go through dontShowAgain, whose flag makes app_launched return at once
 * on later starts. Remind me later changes nothing, so the next launch that still meets both
 * limits shows the dialog again.
 */
package gtu.result.notifier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been used for a while.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// The count is raised before the check, so the fifth launch stores 5 and can already
		// prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch was recorded, so this launch's time becomes the start
		// of the wait.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// The counters are saved before the check, so they persist whether or not the dialog
		// appears.
		editor.commit();
		// With the first launch at time T, the prompt is allowed from T + 3 × 86,400,000 ms = T +
		// 259,200,000 ms; the 24L makes the product a long.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	/**
	 * Rate opens the app's store page; Rate and No thanks stop the prompt for good when an editor
	 * is given.
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		String appName = context.getString(R.string.app_name);
		new AlertDialog.Builder(context)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName + ", please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						// A Context that is not an Activity can only start an activity with
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						dontShowAgain(editor);
					}
				})
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain(editor);
					}
				})
				.show();
	}

	/**
	 * A null editor, as when the dialog is opened without one, leaves the prompt free to return.
	 */
	private static void dontShowAgain(SharedPreferences.Editor editor) {
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
	}
}
