/*
 * Shows a content frame beside a left drawer list whose titles come from nav_drawer_items. Picking
 * an item swaps in that screen's fragment, marks the item checked, sets the title and hides the
 * drawer. The action bar's home button shows or hides the drawer. Back first walks the result
 * page's history through browserFragment's static canGoBack and goBack, and only then is handled
 * as normal.
 */
package gtu.result.notifier;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: a drawer of screens over a content frame that shows the chosen fragment.
 */
public class MainActivity extends Activity {
	private ListView mDrawerList;
	private String[] mDrawerTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerTitles = getResources().getStringArray(R.array.nav_drawer_items);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, mDrawerTitles));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeDrawerItem(position);
			}
		});
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Only on first creation; on recreation the fragment manager restores the fragment that
		// was showing, so the first screen is not forced back in.
		if (savedInstanceState == null) {
			changeDrawerItem(0);
		}
	}

	/**
	 * 0 the notification list, 1 to 6 the result pages (link 0 to 5), 7 share, 8 about.
	 */
	public void changeDrawerItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = new notificationFragment();
		}
		else if (position <= 6) {
			fragment = new browserFragment();
			Bundle args = new Bundle();
			// Result pages take the drawer position minus one, so position 3 opens link 2.
			args.putInt("link", position - 1);
			fragment.setArguments(args);
		}
		else if (position == 7) {
			fragment = new shareFragment();
		}
		else {
			fragment = new aboutUsFragment();
		}
		// Replace removes whatever was in the frame, and nothing is added to the back stack, so
		// Back does not bring the previous screen back.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		// The titles array must follow the same order as the positions handled above.
		setTitle(mDrawerTitles[position]);
		mDrawerList.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Switches between VISIBLE and GONE, and returning true marks the home press as
			// handled.
			mDrawerList.setVisibility(mDrawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Steps back through the result page's history before leaving the app.
		if (browserFragment.canGoBack()) {
			browserFragment.goBack();
		}
		else {
			super.onBackPressed();
		}
	}
}
