package com.zalsabex.okey.module;

import android.app.Activity;

import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.event.RewardedAvailableEvent;

import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostAdListener;
import admost.sdk.base.AdMostInterstitial;

/**
 * Interstitial and rewarded video ads through AdMost. Results go to the game with postToGdx; the
 * bus is shared, so GameActivity's subscriber sees AD_CLOSED too (on the libGDX thread).
 * Nothing shows before initAdMost, which the privacy-policy answer triggers.
 */
public class AdMostModule {

	private static final String APP_ID = "YOUR_ADMOST_APP_ID";
	private static final String INTERSTITIAL_ZONE = "YOUR_INTERSTITIAL_ZONE_ID";
	private static final String REWARDED_ZONE = "YOUR_REWARDED_ZONE_ID";

	private AdMostInterstitial interstitial;
	private AdMostInterstitial rewarded;
	private boolean rewardedShowing;

	/**
	 * Without a bus the event is dropped.
	 */
	private static void post(Object event) {
		if (MAct.getBus() != null)
			MAct.getBus().postToGdx(event);
	}

	public void initAdMost(Activity activity, boolean userConsent) {
		// This runs once; later calls do nothing until destroyAdMost clears the fields.
		if (interstitial != null)
			return;
		AdMost.getInstance().init(activity, APP_ID, userConsent);

		interstitial = new AdMostInterstitial(activity, INTERSTITIAL_ZONE, false, new AdMostAdListener() {
			@Override
			public void onAction(int action) {
				if (action == CLOSED) {
					post(new NotifyEvent(NotifyAction.AD_CLOSED));
					// A new ad is loaded after each close so the next one is ready.
					interstitial.refreshAd();
				}
			}
		});
		// COMPLETED comes before CLOSED, so the reward is handed out before AD_CLOSED resets
		// the table's pending watch.
		rewarded = new AdMostInterstitial(activity, REWARDED_ZONE, true, new AdMostAdListener() {
			@Override
			public void onAction(int action) {
				if (action == COMPLETED) {
					post(new NotifyEvent(NotifyAction.REWARDED_VIDEO_COMPLETED));
				} else if (action == FAILED && rewardedShowing) {
					rewardedShowing = false;
					post(new NotifyEvent(NotifyAction.REWARDED_VIDEO_ERROR));
				} else if (action == CLOSED) {
					rewardedShowing = false;
					post(new NotifyEvent(NotifyAction.AD_CLOSED));
					// Loads the next rewarded video.
					requestRewardedVideo();
				}
			}
		});
		interstitial.refreshAd();
		rewarded.refreshAd();
	}

	/** Shows an interstitial with the given chance in percent, only to users with ads. */
	public void showInterstitial(int percent) {
		if (interstitial == null || MApp.data == null || MApp.data.user == null || !MApp.data.user.ads)
			return;
		// With percent 30, this shows when random * 100 < 30, about 3 calls in 10. A percent of 0
		// never shows and 100 always passes.
		if (Math.random() * 100 >= percent)
			return;
		// If nothing is loaded, this call shows nothing and only requests an ad for a later one.
		if (interstitial.isLoaded())
			interstitial.show();
		else
			interstitial.refreshAd();
	}

	public void requestRewardedVideo() {
		if (rewarded != null && !rewarded.isLoaded())
			rewarded.refreshAd();
	}

	public void showRewardedVideo() {
		if (rewarded == null || !rewarded.isLoaded()) {
			// The error is posted at once so the game does not wait for a video that will not
			// come.
			post(new NotifyEvent(NotifyAction.REWARDED_VIDEO_ERROR));
			requestRewardedVideo();
			return;
		}
		// This is set before show() so that a FAILED during the show gets reported.
		rewardedShowing = true;
		rewarded.show();
	}

	/** Answers with a RewardedAvailableEvent RESULT; asks for a new video when none is ready. */
	public void checkRewardedAvailable() {
		RewardedAvailableEvent event = new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.RESULT);
		event.isAvailable = rewarded != null && rewarded.isLoaded();
		post(event);
		if (!event.isAvailable)
			requestRewardedVideo();
	}

	public void destroyAdMost() {
		if (interstitial != null)
			interstitial.destroy();
		if (rewarded != null)
			rewarded.destroy();
		// Clearing the fields lets initAdMost run again.
		interstitial = null;
		rewarded = null;
	}
}
