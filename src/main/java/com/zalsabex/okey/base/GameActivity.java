/*
 * Hosts the libGDX game inside an Android activity and connects it to platform services: ads,
 * analytics, an in-app store, Google sign-in with cloud snapshots, the Play install referrer and a
 * connectivity receiver. onCreate builds each helper module and then embeds the game view. The
 * game and the activity talk over an event bus: this activity's @Subscribe methods receive only
 * while it is registered, from onResume to onPause, and results go back to the game through
 * postToGdx. User data is read from an encrypted JSON file once the game posts GAME_INITIALIZED,
 * and the isDataRetrieving flag blocks every save until that read has finished. Saves then happen
 * on each pause and after each verified purchase.
 */
package com.zalsabex.okey.base;

import admost.sdk.base.AdMost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.zalsabex.okey.R;
import com.zalsabex.okey.event.AnalyticsEvent;
import com.zalsabex.okey.event.CheckSnapshotEvent;
import com.zalsabex.okey.event.ClickEvent;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.event.LoadSnapshotEvent;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.event.RewardedAvailableEvent;
import com.zalsabex.okey.event.SaveSnapshotEvent;
import com.zalsabex.okey.event.SignInOutEvent;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.module.AdMostModule;
import com.zalsabex.okey.module.AnalyticsModule;
import com.zalsabex.okey.module.DataModule;
import com.zalsabex.okey.module.GoogleServiceHelper;
import com.zalsabex.okey.module.RedirectModule;
import com.zalsabex.okey.module.StoreModule;
import com.zalsabex.support.common.event.IabAction;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;
import com.zalsabex.support.common.module.FileModule;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.gdx.base.GdxActivity;
import com.squareup.otto.Subscribe;

import hotchemi.android.rate.AppRate;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the store module's listener, turning its inventory and purchase callbacks into
 * IabEvents posted to the game.
 */
public class GameActivity extends GdxActivity implements StoreModule.OnStoreModuleListener {

    /**
     * The same name is used by retrieveData and both saveData overloads, so reads and writes
     * always hit one file.
     */
    public static final String FILE_USER_DATA = "user_data";

    StoreModule storeModule;
    AdMostModule adMostModule;
    AnalyticsModule analyticsModule;
    RedirectModule redirectModule;
    GoogleServiceHelper googleServiceHelper;

    /**
     * Starts true, so any onPause save before the first read finishes is skipped; the reader
     * callback clears it, and retrieveData sets it again before each new read.
     */
    AtomicBoolean isDataRetrieving = new AtomicBoolean(true);
    /**
     * Kept so APP_QUIT can hide the game view before the activity finishes.
     */
    ViewGroup gdxViewContainer;

    /**
     * Held in a field so the listener can read details from, and then close, the same connection;
     * the null check lets a repeated call reuse the existing client.
     */
    InstallReferrerClient referrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MAct is initialized before any module is created, and onDestroy pairs this with
        // MAct.dispose().
        MAct.initialize();

        initAnalytics();
        initGameAnalytics();
        initAdMost();
        initRedirect();
        initAppRateReminder();
        initStore();
        initGoogleServiceHelper();
        initPlayInstallReferrerAndConnect();

        // The game view is built last, after every module field is set, because the subscriber
        // methods use adMostModule, analyticsModule, redirectModule and googleServiceHelper
        // without null checks.
        initGame();
    }

    @Override
    protected int getLayoutRes() {
        // This layout must contain the gdx_view_container view that initGame looks up.
        return R.layout.activity_game;
    }

    private void initFabric() {
    }

    private void initFlurry() {
        String flurryKey = getString(R.string.flurry_api_key);
    }

    private void initAnalytics() {
        analyticsModule = new AnalyticsModule(this);
    }

    private void initAdMost() {
        adMostModule = new AdMostModule();
    }

    private void initRedirect() {
        redirectModule = new RedirectModule();
    }

    private void initAppRateReminder() {
        // Rate-dialog conditions are only recorded here and checked later when APP_RATE arrives:
        // no install-day wait, at least 5 launches, and a reminder interval of 2.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .monitor();
    }

    private void initStore() {
        storeModule = new StoreModule();
        // The activity receives inventory and purchase results through the OnStoreModuleListener
        // methods below.
        storeModule.setModuleListener(this);
    }

    private void initGoogleServiceHelper() {
        googleServiceHelper = new GoogleServiceHelper();
        googleServiceHelper.init(this);
    }

    private void initGameAnalytics() {
        // Setup GA for resource transactions
        GameAnalytics.configureAvailableResourceCurrencies("Gold");
        // Resource events sent later from onGameAnalyticsEvent should use this currency and one of
        // these item types, for example "Gold" with "Purchase".
        GameAnalytics.configureAvailableResourceItemTypes("Gameplay", "RewardedVideo", "Bonus", "Purchase");
        GameAnalytics.configureBuild("1.5.8");
        // The currency, item type and build settings are applied before initialization.
        GameAnalytics.initializeWithGameKey(this, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
    }

    private void initPlayInstallReferrerAndConnect() {
        // play store install referrer
        if (referrerClient == null)
            referrerClient = InstallReferrerClient.newBuilder(this).build();

        // The connection is asynchronous; its outcome arrives in onInstallReferrerSetupFinished
        // with a response code.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Details are read only for OK; the other codes handled here do nothing, and
                // unlisted codes fall through the switch silently.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established, receive details using the Install Referrer Library API...
                        try {
                            // getInstallReferrer can throw RemoteException; the values read are
                            // only logged and stored nowhere.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String url = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                            Log.d(TAG, "Play Install Referrer -> referrerUrl:" + url +
                                    " referrerClickTime:"       + referrerClickTime +
                                    " appInstallTime:"          + appInstallTime +
                                    " instantExperienceLaunched:" + instantExperienceLaunched);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // Sits outside the try block, so the connection is closed even when
                        // reading the details threw.
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // API not available on the current Play Store app missing desired library component.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void initGame() {
        // create the libGDX game
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        // Motion sensors are turned off and immersive mode is requested for the game surface.
        configuration.useAccelerometer = false;
        configuration.useCompass = false;
        configuration.useImmersiveMode = true;
        // initializeForView returns a View instead of taking over the content view, so the game
        // can sit inside this activity's layout container.
        View gdxView = initializeForView(new MainGame(), configuration);

        // get our game container view from activity xml
        gdxViewContainer = findViewById(R.id.gdx_view_container);
        // add the gdx view to the activity container
        gdxViewContainer.addView(gdxView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // AdMost receives every lifecycle callback this activity gets, in the same order.
        AdMost.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AdMost.getInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AdMost.getInstance().onPause(this);
        // The receiver and bus subscription are removed on pause, so events posted while paused do
        // not reach this activity.
        unregisterReceivers();
        MAct.getBus().unregister(this);

        // Skipped silently while retrieval is still running, so a pause during the first read
        // never writes the file.
        saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration mirrors onPause; every @Subscribe method here runs only between onResume
        // and onPause.
        MAct.getBus().register(this);
        registerReceivers();
        AdMost.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Modules are released before MAct.dispose(); callbacks that run later check MAct.getBus()
        // for null and return early.
        storeModule.dispose();
        adMostModule.destroyAdMost();
        AdMost.getInstance().onDestroy(this);
        MAct.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the sign-in helper first, whatever its requestCode; a successful
        // sign-in loads the cloud snapshot with needRelaunch set to true.
        googleServiceHelper.onActivityResult(this, requestCode, resultCode, data, new GoogleServiceHelper.SignInListener() {
            @Override
            public void onSignedIn(boolean isSuccess) {
                if (isSuccess)
                    loadSnapshot(true, true);
            }
        });

        // When the store module handles the result, the superclass is not called.
        if (storeModule != null && storeModule.onActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AdMost.getInstance().onBackPressed(this);
    }

    private void saveData() {
        // Returns without writing while data is being retrieved; the file module writes the
        // current MApp.data.user and only logs the outcome.
        if (isDataRetrieving.get()) return;
        MApp.file.writeEncryptedJson(getApplicationContext(), FILE_USER_DATA, MApp.data.user, User.class, new FileModule.OnWriterListener() {
            @Override
            public void onResult(boolean isSuccess) {
                Log.w(TAG, isSuccess + " save");
            }
        });
    }

    private void saveData(FileModule.OnWriterListener callback) {
        // When skipped, the callback is never invoked, so anything the caller placed in it does
        // not run.
        if (isDataRetrieving.get()) return;
        MApp.file.writeEncryptedJson(getApplicationContext(), FILE_USER_DATA, MApp.data.user, User.class, callback);
    }

    private void retrieveData() {
        // Set before the read starts, so saves triggered during the read are skipped.
        isDataRetrieving.set(true);

        // The file module is created lazily if nothing has set it yet.
        if (MApp.file == null)
            MApp.file = new FileModule();

        MApp.file.readEncryptedJson(getApplicationContext(), FILE_USER_DATA, User.class, new FileModule.OnReaderListener() {
            @Override
            public void onResult(Object object) {
                User user = (User) object;

                // A null result, from a missing or unreadable file, leaves any existing MApp.data
                // untouched.
                if (user != null) {
                    // create data module if null
                    if (MApp.data == null)
                        MApp.data = new DataModule();

                    // assign data module user
                    MApp.data.user = user;

                    Log.w(TAG, "true retrieve");
                }
                else {
                    Log.w(TAG, "false retrieve");
                }

                // Both branches clear the flag and post DATA_RETRIEVED, so the game continues even
                // when nothing was read.
                isDataRetrieving.set(false);
                MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.DATA_RETRIEVED));
            }
        });
    }

    private void registerReceivers() {
        // Registration errors are caught and printed, and the activity keeps running.
        if (mConnectivityChangeReceiver == null)
            return;
        try {
            registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs that.
        if (mConnectivityChangeReceiver == null)
            return;
        try {
            unregisterReceiver(mConnectivityChangeReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInventoryReady(Inventory inventory) {
        // Store callbacks can arrive after the bus is gone; they are then dropped.
        if (MAct.getBus() == null) return;
        MAct.getBus().postToGdx(new IabEvent(IabAction.INVENTORY_READY, inventory));
    }

    @Override
    public void onInventoryFail() {
        if (MAct.getBus() == null) return;
        MAct.getBus().postToGdx(new IabEvent(IabAction.INVENTORY_FAIL));
    }

    @Override
    public void onPurchaseVerificationStarted(Purchase purchase) {
    }

    @Override
    public void onPurchaseVerified(final Purchase purchase) {
        // The amount comes from the SKU; if getProductAmount returns 5000, golds rise by 5000, the
        // ads flag is cleared, and the IabEvent carries 5000.
        long productAmount = StoreModule.getProductAmount(purchase.getSku());

        MApp.data.user.incrementGolds(productAmount);
        MApp.data.user.ads = false;

        // The game is told of the purchase, and analytics records it, only after the file write
        // reports back, so the gold change is persisted first.
        saveData(new FileModule.OnWriterListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (MAct.getBus() == null) return;
                MAct.getBus().postToGdx(new IabEvent(IabAction.PURCHASE_VERIFIED, purchase, productAmount));

                analyticsModule.eventStorePurchased(purchase.getSku());
            }
        });
    }

    @Override
    public void onPurchaseFail() {
        if (MAct.getBus() == null) return;
        MAct.getBus().postToGdx(new IabEvent(IabAction.PURCHASE_FAIL));
    }

    @Subscribe
    public void onIabEvent(IabEvent event) {
        // Store requests are ignored if the store module was never created.
        if (storeModule == null) return;
        switch (event.getAction()) {
            case GET_INVENTORY:
                // The inventory query uses the public key string resource.
                storeModule.getInventory(this, getString(R.string.public_key));
                break;
            case PURCHASE_CONSUMABLE_ITEM:
                storeModule.purchaseConsumableItem(this, event.getProductId());
                break;
        }
    }

    @Subscribe
    public void onRewardedAvailable(RewardedAvailableEvent event) {
        // Only events with CHECK status trigger an availability check; other statuses are ignored
        // here.
        if (event.checkStatus == RewardedAvailableEvent.CheckStatus.CHECK) {
            adMostModule.checkRewardedAvailable();
        }
    }

    @Subscribe
    public void onClickEvent(ClickEvent event) {
        switch (event.getAction()) {
            case OPEN_FACEBOOK_PAGE:
                redirectModule.openFacebookPage(this);

                GameAnalytics.addDesignEventWithEventId("User:Click:FacebookWebPage");
                break;
            case OPEN_SNG_PAGE:
                redirectModule.openSngPage(this);

                GameAnalytics.addDesignEventWithEventId("User:Click:SngWebPage");
                break;
            case OPEN_101_GAME:
                redirectModule.open101PlayStore(this);

                GameAnalytics.addDesignEventWithEventId("Popup:Click:PlayStore101");
                break;
            case OPEN_RUMMY_GAME:
                redirectModule.openRummyPlayStore(this);

                GameAnalytics.addDesignEventWithEventId("Popup:Click:PlayStoreRummyOffline");
                break;
            case OPEN_OKEY_CANLI_GAME:
                redirectModule.openOkeyCanliPlayStore(this);

                GameAnalytics.addDesignEventWithEventId("Popup:Click:PlayStoreOkey101Canli");
                break;
            case SHOW_REWARD_VIDEO:
                adMostModule.showRewardedVideo();
                break;
            case OPEN_PRIVACY_POLICY:
                // Falls back to an empty string when the extra has no link.
                String link = event.getExtra().getString("link", "");
                redirectModule.openPrivacyPolicy(this, link);
                break;
            case INIT_ADMOST:
                Bundle data = event.getExtra();
                // Bundle.getBoolean returns false when the key is missing, so consent defaults to
                // not given.
                boolean userConsent = data.getBoolean("user_consent");
                adMostModule.initAdMost(this, userConsent);
                break;
        }
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Events that arrive after the activity is destroyed are ignored.
        if (isDestroyed) return;

        final Bundle data = event.getExtra();
        switch (event.getAction()) {
            case GAME_INITIALIZED:
                retrieveData();
                break;
            case ADS_SHOW_ENDGAME:
                adMostModule.showInterstitial(100);
                break;
            case ADS_SHOW_BACKTOHOME:
                adMostModule.showInterstitial(100);
                // After the back-to-home interstitial, a new rewarded video is requested.
                adMostModule.requestRewardedVideo();
                break;
            case AD_CLOSED:
                immersiveFullScreen(); // show full screen if the game set up that way
                break;
            case APP_QUIT:
                // The game view is hidden before finish() so it is not drawn while the activity
                // closes.
                gdxViewContainer.setVisibility(View.INVISIBLE);
                finish();
                break;
            case APP_RATE:
                try {
                    AppRate.showRateDialogIfMeetsConditions(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case KEYBOARD_HIDDEN:
                // update full screen status
                immersiveFullScreen();
                break;
            case ANALYTICS_HOME_SCREEN:
                analyticsModule.eventHomeScreen();
                break;
            case ANALYTICS_TABLE_SCREEN:
                analyticsModule.eventTableScreen();
                break;
            case ANALYTICS_TABLE_LEVEL:
                // The label comes from the event's extra bundle under the key "label".
                analyticsModule.eventTableLabel(data.getString("label"));
                break;
            case ANALYTICS_TABLE_ITEM:
                analyticsModule.eventTableItem(data.getString("label"));
                break;
            case ANALYTICS_POLICY_ACCEPT:
                analyticsModule.eventPrivacyPolicy("Policy_Accept");
                break;
            case ANALYTICS_POLICY_DENY:
                analyticsModule.eventPrivacyPolicy("Policy_Deny");
                break;
            case ANALYTICS_DEBUG:
                analyticsModule.eventDebug(data.getString("action"), data.getString("label"));
                break;
        }
    }

    @Subscribe
    public void onAnalyticsEvent(AnalyticsEvent event) {
        // Generic events are forwarded unchanged to the analytics module.
        analyticsModule.send(event.category, event.action, event.label, event.isNonInteraction);
    }

    @Subscribe
    public void onGameAnalyticsEvent(final GameAnalyticsEvent event) {
        // Handling is posted with runOnUiThread, which runs the work at once if already on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.eventType) {
                    case Design:
                        GameAnalytics.addDesignEventWithEventId(event.design);
                        break;
                    case Resource:
                        // Maps the game's action to the library flow type: Source to Source, Sink
                        // to Sink, and any other action to Undefined.
                        GAResourceFlowType eventType = event.eventAction == GameAnalyticsEvent.GAEventAction.Source
                                ? GAResourceFlowType.Source : event.eventAction == GameAnalyticsEvent.GAEventAction.Sink
                                ? GAResourceFlowType.Sink : GAResourceFlowType.Undefined;

                        GameAnalytics.addResourceEventWithFlowType(eventType, event.currency, event.amount, event.itemType, event.itemId);
                        break;
                    case Progress:
                        // Start, Complete and Fail map directly; any other action becomes
                        // Undefined.
                        GAProgressionStatus progressionStatus = event.eventAction == GameAnalyticsEvent.GAEventAction.Start
                                ? GAProgressionStatus.Start : event.eventAction == GameAnalyticsEvent.GAEventAction.Complete
                                ? GAProgressionStatus.Complete : event.eventAction == GameAnalyticsEvent.GAEventAction.Fail
                                ? GAProgressionStatus.Fail : GAProgressionStatus.Undefined;

                        GameAnalytics.addProgressionEventWithProgressionStatus(progressionStatus, event.design1, event.design2, event.design3);
                        break;
                }
            }
        });
    }

    @Subscribe
    public void onCheckSnapshotEvent(CheckSnapshotEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A silent sign-in attempt; its result goes to loadSnapshot with needRelaunch
                // false, so a failure posts an UNKNOWN result.
                googleServiceHelper.signInSilently(GameActivity.this, new GoogleServiceHelper.SignInListener() {
                    @Override
                    public void onSignedIn(boolean isSuccess) {
                        loadSnapshot(isSuccess, false);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onSaveSnapshotEvent(final SaveSnapshotEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When not signed in, the save is skipped and nothing is posted back to the game.
                if (!googleServiceHelper.isSignedIn(GameActivity.this)) return;

                googleServiceHelper.saveSnapshot(GameActivity.this, event.saveDataBytes, new GoogleServiceHelper.SnapshotSaveListener() {
                    @Override
                    public void onSaveSnapshot(Task<SnapshotMetadata> task) {
                        Log.d("AndroidLauncher", "save snapshot done!");
                    }
                });
            }
        });
    }

    @Subscribe
    public void onSignInOutEvent(final SignInOutEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.signAction) {
                    case OUT:
                        // A successful sign-out reuses loadSnapshot's not-signed-in path, posting
                        // UNKNOWN with needRelaunch true.
                        googleServiceHelper.signOut(GameActivity.this, new GoogleServiceHelper.SignOutListener() {
                            @Override
                            public void onSignedOut(boolean isSuccess) {
                                if (isSuccess)
                                    loadSnapshot(false, true);
                            }
                        });
                        break;

                    case IN:
                        // Interactive sign-in; its result comes back through onActivityResult.
                        googleServiceHelper.startSignInIntent(GameActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * Posts exactly one LoadSnapshotEvent to the game: UNKNOWN when not signed in, SUCCESS with
     * the bytes and player id, or FAIL with the player id; needRelaunch passes through unchanged.
     */
    public void loadSnapshot(boolean isSignedInSuccess, final boolean isRelaunch) {
        if (!isSignedInSuccess) {
            Log.d("AndroidLauncher", "sign in problem!");
            LoadSnapshotEvent loadSnapshotEventFail = new LoadSnapshotEvent(LoadSnapshotEvent.SnapshotResult.UNKNOWN);
            loadSnapshotEventFail.needRelaunch = isRelaunch;
            MAct.getBus().postToGdx(loadSnapshotEventFail);
        }
        else {
            googleServiceHelper.loadSnapshot(this, new GoogleServiceHelper.SnapshotLoadListener() {
                @Override
                public void onReadSnapshot(Task<byte[]> task, String playerId) {
                    // A null task is treated the same as an unsuccessful one.
                    if (task != null && task.isSuccessful()) {
                        Log.d("AndroidLauncher", "retrieve snapshot done!");
                        LoadSnapshotEvent loadSnapshotEventSuccess = new LoadSnapshotEvent(LoadSnapshotEvent.SnapshotResult.SUCCESS, task.getResult(), playerId);
                        loadSnapshotEventSuccess.needRelaunch = isRelaunch;
                        MAct.getBus().postToGdx(loadSnapshotEventSuccess);
                    }
                    else {
                        LoadSnapshotEvent loadSnapshotEventFail = new LoadSnapshotEvent(LoadSnapshotEvent.SnapshotResult.FAIL, playerId);
                        loadSnapshotEventFail.needRelaunch = isRelaunch;
                        MAct.getBus().postToGdx(loadSnapshotEventFail);
                    }
                }
            });
        }
    }

    /**
     * Created along with the activity and registered for connectivity changes only while resumed.
     */
    private BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MAct.getRest() == null)
                return;

            // On each connectivity change the rest module checks reachability; only a connected
            // result posts CONNECTION_READY, and a lost connection posts nothing.
            MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
                @Override
                public void onResult(boolean isConnected) {
                    Log.w(TAG, "isConnected: " + isConnected);
                    if (MAct.getBus() == null)
                        return;
                    if (isConnected)
                        MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.CONNECTION_READY));
                }
            });
        }
    };
}
