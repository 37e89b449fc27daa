/*
 * Shows two buttons: one opens the page in the app_fbLink string resource through an ACTION_VIEW
 * intent, and the other calls CommonUtilities.shareApp. Exceptions from either action, such as no
 * installed app being able to handle the link, are printed to standard output and otherwise
 * ignored.
 */
package gtu.result.notifier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class shareFragment extends Fragment {
	Button fbLike;
	Button share;
	Intent i;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Declared final so the share listener can use its context.
		final View rootView = inflater.inflate(R.layout.fragment_share, container, false);
		fbLike = (Button) rootView.findViewById(R.id.fragment_share_btnFbLike);
		share = (Button) rootView.findViewById(R.id.fragment_share_btnShare);
		fbLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(getString(R.string.app_fbLink)));
					startActivity(i);
				}
				catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					CommonUtilities.shareApp(rootView.getContext());
				}
				catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		});
		return rootView;
	}
}
