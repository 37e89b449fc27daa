/*
 * Lists stored push notifications from the local noti table in two expandable groups, today's rows
 * and all others, and offers delete, share and result actions through a context menu. On creation
 * it sends a user who has not logged in to loginActivity. Otherwise it registers with GCM when
 * GCMStatus is false, builds the list and shows a one-time info alert. A receiver for the
 * DISPLAY_MESSAGE broadcast, which GcmMessageHandler sends after storing a message, rebuilds the
 * list. Each row is the message text and its date joined by "-", and the context menu splits on
 * the last "-" to recover both for deletion.
 */
package gtu.result.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.Calendar;

public class notificationFragment extends Fragment {
	Context _context;
	View _view;
	private SQLiteDatabase db = null;
	private ExpandableListView listView = null;
	/**
	 * Key 0 holds today's group and key 1 the previous group; it is cleared and refilled on every
	 * rebuild.
	 */
	SparseArray<Group> groups = new SparseArray<Group>();
	// Asynctask
	AsyncTask<Void, Void, Void> mRegisterTask;
	public static SharedPreferences prefs;

	public void onResume() {
		// _context is set in onCreateView, which runs before onResume.
		prefs = CommonUtilities.getGCMPreferences(_context);
		boolean App_First_Run = prefs.getBoolean("App_First_Run", true);
		if (App_First_Run) {
			// Closes the host whenever App_First_Run is still true, which is also the default when
			// the key was never written.
			getActivity().finish();
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
		_view = rootView;
		_context = getActivity().getBaseContext();
		
		try {
			AppRater.app_launched(_context);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		// Registered before the login check, so registration happens even when the fragment hands
		// off to login right away.
		_context.registerReceiver(mHandleMessageReceiver, new IntentFilter("gtu.result.notifier.DISPLAY_MESSAGE"));
		
        prefs = CommonUtilities.getGCMPreferences(_context);
        boolean App_First_Run=prefs.getBoolean("App_First_Run", true);
		
		if(App_First_Run){
			Intent i = new Intent(_context, loginActivity.class);
			startActivity(i);
			getActivity().finish();
			// A null view is returned, so no list is built while the login screen takes over.
			rootView = null;
		}
		else{
			boolean GCMStatus = prefs.getBoolean("GCMStatus", false);
			if (!GCMStatus) {
				// loginActivity stores GCMStatus as false, so this runs on each creation until
				// that flag is set to true.
				CommonUtilities.registerDeviceToGCM(getActivity());
			}
			setListView();
			
			// showing an alert message when application is run for first time after user has logged in.
			if(prefs.getBoolean("App_First_Run_ShowInfoMessage", false)){
				// Shown once: the flag is cleared right after, and only a fresh login sets it
				// again.
				CommonUtilities.showAlertDialog(_view.getContext(), "Information", "You should get a thank you message. If you don't get one, then try clearing app data and register the app again.", false);
				SharedPreferences.Editor Prefeditor = prefs.edit();
				Prefeditor.putBoolean("App_First_Run_ShowInfoMessage", false);
				Prefeditor.commit();
			}
			// For showing new version outdated message
			CommonUtilities.checkVersionStatus(_context);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		try {
			// Any exception while unregistering is printed and ignored, so destruction still
			// completes.
			getActivity().unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		super.onDestroy();
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps the device awake while the list is rebuilt from the database.
			WakeLocker.acquire(getActivity().getApplicationContext());
			setListView();
			WakeLocker.release();
		}
	};

	private void setListView() {
		// Opens its own connection and closes it at the end, so callers may invoke it at any time.
		db = _context.openOrCreateDatabase("mygtudb.db", _context.MODE_PRIVATE, null);
		String query = "create table if not exists noti(intMessageid Integer Primary Key AutoIncrement, strMessage text, strMessageDate text, strLastModified DATETIME DEFAULT CURRENT_TIMESTAMP)";
		db.execSQL(query);

		Calendar c = Calendar.getInstance();
		int yy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH);
		int dd = c.get(Calendar.DAY_OF_MONTH);
		// Built exactly as in GcmMessageHandler, so the equality filter below matches the rows
		// stored today.
		String todayDate = dd + "/" + (mm + 1) + "/" + yy;
		// Newest rows come first, ordered by the insert timestamp.
		Cursor cr = db.rawQuery("select * from noti where strMessageDate='" + todayDate + "' order by strLastModified DESC", null);
		groups.clear();
		Group group = new Group("Today's Notifications");
		while (cr.moveToNext()) {
			// Columns 1 and 2 are strMessage and strMessageDate by table order; message "Hi"
			// stored with date d gives the row "Hi-d".
			group.children.add(cr.getString(1) + "-" + cr.getString(2));
		}
		if (group.children.isEmpty()) {
			// The placeholder ends in "- " so that splitting at the last "-" yields exactly the
			// text that onContextItemSelected checks for.
			group.children.add("No New Notifications for today- ");
		}
		cr.close();
		groups.append(0, group);

		// previous month & year
		if (mm == 0) {
			mm = 11;
			yy = yy - 1;
		}
		// Selects every row whose date string is not today's, ordered newest first.
		cr = db.rawQuery("select * from noti where strMessageDate!='" + todayDate + "' order by strLastModified DESC", null);
		Group group1 = new Group("Previous Notifications");
		while (cr.moveToNext()) {
			group1.children.add(cr.getString(1) + "-" + cr.getString(2));
		}
		if (group1.children.isEmpty()) {
			group1.children.add("No Previous Notifications- ");
		}
		cr.close();
		groups.append(1, group1);

		listView = (ExpandableListView) _view.findViewById(R.id.listView);
		MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
		// Only today's group starts expanded.
		listView.expandGroup(0);
		registerForContextMenu(listView);
		if (db != null) {
			db.close();
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.listView) {
			// The menu is built for child rows only.
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);

			if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			}
			else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// Each item's id is its array index, which onContextItemSelected uses to look up
				// the chosen name.
				String[] menuItems = getResources().getStringArray(R.array.itemContextMenuList);
				for (int i = 0; i < menuItems.length; i++) {
					menu.add(Menu.NONE, i, i, menuItems[i]);
				}
			}
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
		}
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int menuItemIndex = item.getItemId();
			String[] menuItems = getResources().getStringArray(R.array.itemContextMenuList);
			String menuItemName = menuItems[menuItemIndex];
			String clickData = listView.getExpandableListAdapter().getChild(group, child).toString();
			String strText = "";
			String strDate = "";
			if (clickData != null && clickData.length() > 0) {
				// Splits at the last "-" because message text may contain dashes; "a-b-d" gives
				// the text "a-b" and the date "d".
				int endIndex = clickData.lastIndexOf("-");
				if (endIndex != -1) {
					strText = clickData.substring(0, endIndex);
					strDate = clickData.substring(endIndex + 1, clickData.length());
				}
			}

			if (menuItemName.equals("Delete")) {
				// Placeholder rows have no database record, so they are refused here by comparing
				// against the text before the last "-".
				if (!strText.equals("No New Notifications for today") && !strText.equals("No Previous Notifications")) {
					deleteNoti(_context, strText, strDate);
				}
				else {
					Toast.makeText(_context, "Unable to Delete Notification", Toast.LENGTH_LONG).show();
				}
			}
			else if (menuItemName.equals("Share")) {
				if (!strText.equals("No New Notifications for today") && !strText.equals("No Previous Notifications")) {
					CommonUtilities.shareApp(getActivity(), strText);
				}
				else {
					CommonUtilities.shareApp(getActivity());
				}
			}
			else if (menuItemName.equals("Check Result")) {
				((MainActivity) getActivity()).changeDrawerItem(1);
			}
		}
		// Returns the superclass result even when an action above has handled the item.
		return super.onContextItemSelected(item);
	}

	private void deleteNoti(Context _context, String strMsg, String date) {
		SQLiteDatabase db = _context.openOrCreateDatabase("mygtudb.db", _context.MODE_PRIVATE, null);
		String query = "create table if not exists noti(intMessageid Integer Primary Key AutoIncrement, strMessage text, strMessageDate text, strLastModified DATETIME DEFAULT CURRENT_TIMESTAMP)";
		db.execSQL(query);
		// Removes every row with this exact text and date, so identical messages from the same day
		// are all deleted together.
		db.delete("noti", "strMessage=? and strMessageDate=?", new String[] { strMsg, date });
		Toast.makeText(_context, "Notification Deleted Successfully", Toast.LENGTH_LONG).show();
		// setListView opens and closes its own connection; the close below acts on this one.
		setListView();
		if (db != null) {
			db.close();
		}
	}
}
