/*
 * Shows one of six configured web pages in a WebView, with a spinner dialog shown until the page
 * finishes loading. onCreateView fills the link table from string resources, applies the WebView
 * settings and loads the entry chosen by the "link" argument. The WebView sits in a static field
 * so the static canGoBack and goBack can reach it without an instance, which requires onCreateView
 * to have run first. The options menu either reloads the current URL through loadUrl or hands it
 * to an external app.
 */
package gtu.result.notifier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class browserFragment extends Fragment {
	private Bundle savedInstanceState;
	/**
	 * Static, so it refers to the WebView of whichever instance ran onCreateView most recently.
	 */
	private static WebView wv_result;
	/**
	 * Filled from six string resources on every onCreateView; valid indices are 0 to 5.
	 */
	private String[] strLink = new String[6];

	// index into strLink selecting which site the browser opens
	private int link;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		strLink[0]=getString(R.string.browser_link1);
		strLink[1]=getString(R.string.browser_link2);
		strLink[2]=getString(R.string.browser_link3);
		strLink[3]=getString(R.string.browser_link4);
		strLink[4]=getString(R.string.browser_link5);
		strLink[5]=getString(R.string.browser_link6);
		
		if (getArguments() != null) {
			// With no arguments or no "link" key, link stays 0, the first site; a value outside 0
			// to 5 makes strLink[link] throw.
			link = getArguments().getInt("link", 0);
		}

		View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
		setHasOptionsMenu(true);

		wv_result = (WebView) rootView.findViewById(R.id.fragment_browser_webview);
		WebSettings webSettings = wv_result.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		// The settings above are applied before this first load so they take effect for it.
		loadUrl(strLink[link]);
		return rootView;
	}

	public void loadUrl(String url) {

		// A new dialog is created on every call, reloads included, and is closed only by
		// onPageFinished or by the user cancelling it.
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle("Please wait");
		dialog.setMessage("Loading Page...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		wv_result.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The client is replaced on each call so that onPageFinished dismisses this call's dialog.
		wv_result.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView instead of passing it to another
				// app.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		wv_result.loadUrl(url);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		wv_result.saveState(outState);
	}
	
	public static boolean canGoBack(){
		// An exception, such as wv_result still being null before any instance was created, is
		// logged and reported as false.
		try {
			if(wv_result.canGoBack()){
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void goBack(){
		// Unlike canGoBack, there is no guard here, so a call before any onCreateView throws.
		wv_result.goBack();
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_browser, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean fResult;
		switch (item.getItemId()) {
		case R.id.action_Reload:
			// Reloading goes through loadUrl, so the spinner dialog and the client are recreated.
			loadUrl(wv_result.getUrl());
			fResult = true;
			break;
			
		case R.id.action_Browser:
			// Opens the current page in whichever app handles ACTION_VIEW for that URL.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(wv_result.getUrl()));
			startActivity(i);
			fResult = true;
			break;
			
		default:
			fResult = super.onOptionsItemSelected(item);
		}
		return fResult;
	}

}
