/*
 * Opens outside pages from the game: fixed web pages, store listings for related apps by package
 * id, and a privacy policy URL the caller supplies. Each method builds an ACTION_VIEW intent and
 * starts it from the given activity; any exception thrown by startActivity, such as when no app
 * handles the URI, is caught and only printed.
 */
package com.zalsabex.okey.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RedirectModule {

	/**
	 * Fixed page targets and package ids that the view intents below are built from.
	 */
	private static final String FACEBOOK_PAGE = "https://www.facebook.com/examplegamespage";
	private static final String SNG_WEB_PAGE = "http://www.studio.example";
	private static final String SNG_PLAY_STORE_ID = "YOUR_PLAY_STORE_DEVELOPER_ID";
	private static final String OKEY101_APP_PACKAGE = "com.zalsabex.okey101";
	private static final String RUMMY_APP_PACKAGE = "com.zalsabex.rummy";
	private static final String OKEY_CANLI_APP_PACKAGE = "com.zalsabex.okeyextra";
	
	public void openFacebookPage(final Activity activity) {
		final Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE));
		try {
			activity.startActivity(facebookIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openSngPage(final Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SNG_WEB_PAGE));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void open101PlayStore(final Activity activity) {
		// The market: scheme is handled by the store app; if none is installed, startActivity
		// throws and the catch leaves the user on the current screen.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OKEY101_APP_PACKAGE));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openRummyPlayStore(final Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RUMMY_APP_PACKAGE));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openOkeyCanliPlayStore(final Activity activity) {
		// The referrer is URL-encoded so its equals sign stays inside one query value instead of
		// being read as a separate parameter.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OKEY_CANLI_APP_PACKAGE + "&referrer="
				+ Uri.encode("utm_source=okeyoffline")));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openPrivacyPolicy(final Activity activity, final String url) {
		// The URL is parsed before the try, so only failures from startActivity itself are caught.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
