/*
 * Collects an email address as the login step before the main screen. The address must pass a
 * blank check, a pattern check and a connectivity check, in that order. It is then written, with
 * the first-run and GCM flags, into the GCM shared preferences, and the activity replaces itself
 * with MainActivity. notificationFragment reads these same keys to decide whether to send the user
 * back here and whether to register with GCM.
 */
package gtu.result.notifier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class loginActivity extends Activity {
	EditText txtEmailId;
	Button btnLogin;
	public static SharedPreferences prefs;
	String strEmailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		txtEmailId = (EditText) findViewById(R.id.activity_login_txtEmailId);
		btnLogin = (Button) findViewById(R.id.activity_login_btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strEmailId = txtEmailId.getText().toString().trim();
				String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+[a-zA-Z0-9-.]*\\.+[a-z]+";
				if (strEmailId.equals("")){
					txtEmailId.setError("Cannot Be Blank");
				}
				else if (!strEmailId.matches(emailPattern)){
					txtEmailId.setError("Invalid Email Id");
				}
				else
				{
					txtEmailId.setError(null);
					if (!CommonUtilities.isConnectingToInternet(loginActivity.this)) {
						CommonUtilities.showAlertDialog(loginActivity.this, "No Internet Connection", "Login Failed", false);
					}
					else{
						prefs = CommonUtilities.getGCMPreferences(getApplicationContext());
						SharedPreferences.Editor Prefeditor = prefs.edit();
						// App_First_Run false keeps notificationFragment from returning here,
						// GCMStatus false makes it register the device, and the info flag triggers
						// its one-time alert.
						Prefeditor.putBoolean("App_First_Run", false);
						Prefeditor.putBoolean("App_First_Run_ShowInfoMessage", true);
						Prefeditor.putBoolean("GCMStatus", false);
						Prefeditor.putString("userEmail", strEmailId);
						Prefeditor.putString("UserName", strEmailId);
						Prefeditor.commit();

						Intent i = new Intent(loginActivity.this, MainActivity.class);
						startActivity(i);
						// Removes the login screen from the back stack so Back from MainActivity
						// does not return to it.
						finish(); 
					}
				}
			}
		});
	}
}
