/*
 * Shows the about-us screen, whose rate button opens AppRater's rating dialog for the hosting
 * activity. Any exception thrown while showing that dialog is printed to standard output and
 * otherwise ignored, so the fragment stays on screen.
 */
package gtu.result.notifier;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class aboutUsFragment extends Fragment {
	Context _context;
	Button btn_rateus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_aboutus, container, false);
		_context = getActivity().getBaseContext();
		btn_rateus = (Button) rootView.findViewById(R.id.about_us_button_rateUs);
		btn_rateus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					AppRater.showRateDialog(getActivity(),null);
				}
				catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		});
		return rootView;
	}
}
