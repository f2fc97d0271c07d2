/*
 * Builds and runs the home screen of the Okey game. create lays out the menus, bars and popups as
 * scene2d actors over the full viewport, and wires the profile, gold and gift bars to the menus
 * they open. The user's gold and gift state lives in MApp.data.user and is written back through
 * the game database and a snapshot event after each change. A repeating timer, plus the
 * CONNECTION_READY notification, checks a REST time source and marks a gift ready once
 * BONUS_MILLIS has passed. Bus events drive purchases, rewarded-video payouts and the rewarded
 * popup; the scene registers on the bus in create and resume and unregisters in pause.
 */
package com.zalsabex.okey.game.ui.home;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.base.MGam;
import com.zalsabex.okey.event.AnalyticsEvent;
import com.zalsabex.okey.event.ClickAction;
import com.zalsabex.okey.event.ClickEvent;
import com.zalsabex.okey.event.GameAnalyticsEvent;
import com.zalsabex.okey.event.NotifyAction;
import com.zalsabex.okey.event.NotifyEvent;
import com.zalsabex.okey.event.RewardedAvailableEvent;
import com.zalsabex.okey.event.SaveSnapshotEvent;
import com.zalsabex.okey.game.MainGame;
import com.zalsabex.okey.game.base.BotManager;
import com.zalsabex.okey.game.base.DataHelper;
import com.zalsabex.okey.game.base.GameDynamics;
import com.zalsabex.okey.game.ui.common.HelpPanel;
import com.zalsabex.okey.game.ui.common.MessagePopup;
import com.zalsabex.okey.game.ui.home.component.BonusPopup;
import com.zalsabex.okey.game.ui.home.component.CreditsMenu;
import com.zalsabex.okey.game.ui.home.component.GiftBar;
import com.zalsabex.okey.game.ui.home.component.GiftMenu;
import com.zalsabex.okey.game.ui.home.component.GoldBar;
import com.zalsabex.okey.game.ui.home.component.HomeButtons;
import com.zalsabex.okey.game.ui.home.component.InfoMenu;
import com.zalsabex.okey.game.ui.home.component.OkeyLivePopUp;
import com.zalsabex.okey.game.ui.home.component.PolicyPopup;
import com.zalsabex.okey.game.ui.home.component.ProfileBar;
import com.zalsabex.okey.game.ui.home.component.ProfileMenu;
import com.zalsabex.okey.game.ui.home.component.RewardedVideoPopup;
import com.zalsabex.okey.game.ui.home.component.RoomSelector;
import com.zalsabex.okey.game.ui.home.component.SavedGamePopup;
import com.zalsabex.okey.game.ui.home.component.SettingsMenu;
import com.zalsabex.okey.game.ui.home.component.StoreMenu;
import com.zalsabex.okey.module.SoundModule;
import com.zalsabex.okey.module.StoreModule;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxScene;
import com.squareup.otto.Subscribe;

/**
 * Implements the bonus popup listener so the gold bar refreshes only after a bonus popup closes,
 * not when gold is added.
 */
public class HomeScene extends GdxScene implements BonusPopup.BonusPopupListener {

    final SoundModule soundModule;
    public I18NBundle bundle;

    public HomeButtons homeButtons;
    public SettingsMenu settingsMenu;
    public CreditsMenu creditsMenu;
    public RoomSelector roomSelector;
    public HelpPanel helpPanel;
    public StoreMenu storeMenu;
    public ProfileMenu profileMenu;
    public ProfileBar profileBar;
    public GoldBar goldBar;
    public MessagePopup quitPopup;
    public RewardedVideoPopup rewardedPopup;
    public InfoMenu infoMenu;
    public GiftMenu giftMenu;
    public GiftBar giftBar;
    public BonusPopup bonusPopup;
    public SavedGamePopup savedGamePopup;
    public OkeyLivePopUp okeyLivePopUp;

    /**
     * A Timer owned by this scene, so pause, resume and dispose can stop, restart and clear the
     * gift polling without touching other timers.
     */
    public Timer giftCheckingTimer;

    /**
     * The scene that opened this one; show uses TABLE to request a back-to-home ad and SPLASH to
     * run the privacy policy flow and the Okey Live popup.
     */
    public MainGame.SceneNames from_scene;

    public HomeScene(GdxGame game, MainGame.SceneNames from_scene) {
        super(game);
        soundModule = MGam.sound;
        this.from_scene = from_scene;
    }

    @Override
    public void create() {
        super.create();

        Gdx.gl.glClearColor(0, 0, 0, 1);

        setBackgroundImage(assetModule.getTexture("home/home_bg.jpg"));

        bundle = assetModule.getBundle("strings");

        homeButtons = new HomeButtons(this);
        homeButtons.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(homeButtons);

        settingsMenu = new SettingsMenu(this);
        // Starts one world height below the visible area, so the settings menu is off screen until
        // it is moved into view; the room selector and store menu are placed the same way.
        settingsMenu.setBounds(0, -getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(settingsMenu);

        creditsMenu = new CreditsMenu();
        creditsMenu.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(creditsMenu);

        roomSelector = new RoomSelector(getGame());
        roomSelector.setBounds(0, -getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(roomSelector);

        storeMenu = new StoreMenu();
        storeMenu.setBounds(0, -getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(storeMenu);

        profileMenu = new ProfileMenu();
        addActor(profileMenu);

        profileBar = new ProfileBar();
        // The profile bar's invisible button covers the bar, so a tap anywhere on it plays a click
        // and opens the profile menu.
        profileBar.getInvisibleButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                profileMenu.navigate();
            }
        });
        addActor(profileBar);

        goldBar = new GoldBar();
        goldBar.setPosition(148, 0);
        goldBar.getInvisibleButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                storeMenu.navigate();
            }
        });
        addActor(goldBar);

        giftMenu = new GiftMenu();
        addActor(giftMenu);
        giftBar = new GiftBar();
        giftBar.setPosition(getViewport().getWorldWidth() - 143, 0);
        giftBar.getInvisibleButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();

                // A pending gift is paid at once: the bonus depends on the user's level, the gift
                // and its sender are cleared, and the bar returns to the no-gift state. The gold
                // bar is not updated here; onBonusPopupClosed does that.
                if (MApp.data.user.hasGift) {
                    long amount = GameDynamics.getBonus(MApp.data.user.level);
                    MApp.data.user.incrementGolds(amount);
                    MApp.data.user.hasGift = false;
                    MApp.data.user.giftSender = null;
                    bonusPopup.show(amount);
                    giftBar.setNoGift();
                    soundModule.playBonus();
                    ((MainGame) getGame()).database.user = MApp.data.user;
                    ((MainGame) getGame()).database.saveUser();

                    // Save snapshot
                    MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));

                    // Analytics
                    MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Source, "Gold", amount, "Bonus", "Hourly"));
                } else {
                    // With no gift pending, the tap toggles the gift menu. Opening it also asks
                    // the time source how long remains until the next gift, and that message fills
                    // the menu later.
                    if (giftMenu.isOpened()) {
                        giftMenu.close();
                    } else {
                        giftMenu.show();
                        checkGiftOnClick();

                        MAct.getBus().postToMain(new AnalyticsEvent("Button", "ButtonPressed_gift", null));
                    }
                }
            }
        });
        addActor(giftBar);

        infoMenu = new InfoMenu();
        infoMenu.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(infoMenu);

        // The help panel is built into this scene with full-viewport bounds. It is added after the
        // home buttons, which is why their game popup must be raised again afterwards.
        helpPanel = new HelpPanel.Builder().with(this).into(this)
                .bounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight())
                .build();

        // keep the game popup above the help panel
        homeButtons.gamePopup.toFront();

        // Registering this scene as listener is what makes onBonusPopupClosed run, refreshing the
        // chip count and playing the accept sound.
        bonusPopup = new BonusPopup(this);
        bonusPopup.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        bonusPopup.setBonusPopupListener(this);
        addActor(bonusPopup);

        rewardedPopup = new RewardedVideoPopup(this);
        rewardedPopup.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(rewardedPopup);

        // A single permanent quit popup, reused by every back press. Accepting exits the app and
        // posts APP_QUIT; cancelling does nothing.
        quitPopup = new MessagePopup();
        quitPopup.setMessage(bundle.get("QuitApp"));
        quitPopup.setIsPermanent(true);
        addActor(quitPopup);
        quitPopup.setPopupListener(new MessagePopup.MessagePopupListener() {
            @Override
            public void onMessagePopupAccept(MessagePopup popup) {
                Gdx.app.exit();
                MAct.getBus().postToMain(new NotifyEvent(NotifyAction.APP_QUIT));
            }

            @Override
            public void onMessagePopupCancel(MessagePopup popup) {

            }
        });

        savedGamePopup = new SavedGamePopup(HomeScene.this);
        savedGamePopup.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
        addActor(savedGamePopup);

        // Bars start from the stored user. The gift bar is switched on only if a gift is already
        // pending; otherwise it waits for the first checkGift.
        profileBar.setUser(MApp.data.user);
        goldBar.setChip(MApp.data.user.chips);
        if (MApp.data.user.hasGift)
            giftBar.setHaveGift(MApp.data.user.giftSender);

        // Check gift bar in every 20 sec.
        giftCheckingTimer = new Timer();
        // The first check runs after 1 second and then repeats every 20 seconds until the timer is
        // stopped or cleared.
        giftCheckingTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                checkGift();
            }
        }, 1, 20);

        // Registration lets the @Subscribe methods below receive IAB, notify and
        // rewarded-availability events; pause undoes it and resume repeats it.
        MAct.getBus().register(this);

        // analytics
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_HOME_SCREEN));
        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Scene:Home:Start"));

        // Ask for an app rating when a connection is available
        rateReminding();

        // Okey Live popup
        okeyLivePopUp = new OkeyLivePopUp();
        // Added last, so this popup is drawn above every actor added before it.
        okeyLivePopUp.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(okeyLivePopUp);
    }

    @Override
    public void onBonusPopupClosed() {
        goldBar.setChip(MApp.data.user.chips);
        soundModule.playGiftAccept();
    }

    @Override
    public void show() {
        super.show();

        soundModule.playMusic();
        if (from_scene == MainGame.SceneNames.TABLE) {
            if (MApp.data.user.ads && !DataHelper.IsAdsShowInEndGame) {
                MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_BACKTOHOME));
            }
        } else if (from_scene == MainGame.SceneNames.SPLASH) {
            managePrivacyPolicy();
        }

        if (((MainGame) getGame()).database.gameState.tableData != null) {
            savedGamePopup.showState(((MainGame) getGame()).database.gameState);
        } else if (from_scene == MainGame.SceneNames.SPLASH) {
            okeyLivePopUp.navigate();
        }
    }

    @Override
    public void resume() {
        // finishLoading blocks until every queued asset is loaded, so the scene resumes with its
        // textures and bundle in place.
        if (assetModule.manager != null)
            assetModule.manager.finishLoading();
        super.resume();
        // Re-registers after pause unregistered, guarded in case the bus is not available.
        if (MAct.getBus() != null)
            MAct.getBus().register(this);

        soundModule.playMusic();

        // Restarts the gift polling that pause stopped; scheduled tasks keep their settings.
        giftCheckingTimer.start();
    }

    @Override
    public void pause() {
        super.pause();
        if (MAct.getBus() != null)
            MAct.getBus().unregister(this);

        soundModule.pauseMusic();

        giftCheckingTimer.stop();
    }

    @Override
    public void dispose() {
        // Clearing removes the scheduled gift task, so checkGift is not queued again after the
        // scene is gone.
        giftCheckingTimer.clear();
        storeMenu.close();
        super.dispose();
    }

    @Override
    public void backPress() {
        // The back key always opens the quit confirmation instead of leaving directly.
        quitPopup.navigate();
    }

    /**
     * Pays a rewarded-video bonus. It uses the same add, popup, save and snapshot sequence as the
     * gift bar, but tags the analytics source as RewardedVideo/WatchEarn.
     */
    private void giveBonus(long amount) {
        MApp.data.user.incrementGolds(amount);
        bonusPopup.show(amount);
        soundModule.playBonus();
        ((MainGame) getGame()).database.user = MApp.data.user;
        ((MainGame) getGame()).database.saveUser();

        // Save snapshot
        MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));

        // Analytics
        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Source, "Gold", amount, "RewardedVideo", "WatchEarn"));
    }

    /**
     * Polls for a gift using time from the REST module rather than the device clock. The result is
     * applied inside postRunnable, so user data and actors change on the render thread. A failed
     * time request changes nothing.
     */
    private void checkGift() {
        if (isDestroyed())
            return;

        MAct.getRest().getGoogleTime(new RestModule.TimeCallback() {
            @Override
            public void onResult(boolean isSuccess, final long currentTime) {
                if (!isDestroyed() && isCreated() && isSuccess) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            long lastGiftMillis = MApp.data.user.lastGiftTime;
                            if (MApp.data.user.hasGift) {
                                giftBar.setHaveGift(MApp.data.user.giftSender);
                            } else if (lastGiftMillis == -1 || (currentTime - lastGiftMillis) >= GameDynamics.BONUS_MILLIS) {
                                MApp.data.user.hasGift = true;
                                // The sender shown on the bar is one freshly generated bot.
                                MApp.data.user.giftSender = BotManager.generateBots(1).get(0);
                                MApp.data.user.lastGiftTime = currentTime;

                                giftBar.setHaveGift(MApp.data.user.giftSender);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the gift menu with the wait until the next gift, or with a no-connection message when
     * the time request fails. Destruction is checked inside the runnable because the scene may be
     * disposed before the callback arrives.
     */
    private void checkGiftOnClick() {
        if (isDestroyed())
            return;

        MAct.getRest().getGoogleTime(new RestModule.TimeCallback() {
            @Override
            public void onResult(final boolean isSuccess, final long currentTime) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed())
                            return;

                        if (isSuccess) {
                            long lastGiftMillis = MApp.data.user.lastGiftTime;
                            // For example, with BONUS_MILLIS 3,600,000 and 600,000 ms elapsed,
                            // 3,000,000 ms remain. When lastGiftTime is -1, the elapsed value is
                            // about the whole current time, so the result is negative and is shown
                            // as zero.
                            long remainingTime = GameDynamics.BONUS_MILLIS - (currentTime - lastGiftMillis);
                            if (remainingTime < 0) {
                                remainingTime = 0;
                            }

                            // The same remaining time is split into hour, minute and second parts
                            // for the "timeForDailyGift" format.
                            String hour = StringUtil.timePeriod(remainingTime, "hour");
                            String minute = StringUtil.timePeriod(remainingTime, "min");
                            String second = StringUtil.timePeriod(remainingTime, "sec");
                            giftMenu.setMessage(bundle.format("timeForDailyGift", hour, minute, second));
                        } else {
                            giftMenu.setMessage(bundle.get("noConnectionForGift"));
                            soundModule.playNotification();
                        }
                    }
                });
            }
        });
    }

    private void rateReminding() {
        // Asks for a rating only when a connection is confirmed and the scene still exists.
        MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
            @Override
            public void onResult(boolean isConnected) {
                if (isConnected && !isDestroyed())
                    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.APP_RATE));
            }
        });
    }

    /**
     * Handles billing results. Each purchase message uses a new MessagePopup added to the stage,
     * and event types not listed are ignored.
     */
    @Subscribe
    public void onIabEvent(IabEvent event) {
        switch (event.getAction()) {
            case INVENTORY_READY:
                storeMenu.setProductViews(event.getInventory());
                break;
            case INVENTORY_FAIL:
                storeMenu.showErrorMessage();
                break;
            case PURCHASE_VERIFIED:
                // The chip count is read back from the user for display, then the user is saved
                // and snapshotted. The message amount comes from StoreModule for the SKU, while
                // analytics uses event.amount.
                goldBar.setChip(MApp.data.user.chips);
                MessagePopup messagePopup = new MessagePopup();
                messagePopup.setLabelSize(14);
                addActor(messagePopup);
                messagePopup.showMessageOnly(bundle.format("purchaseSuccessMessageForGolds", StringUtil.reducedDecimal(StoreModule.getProductAmount(event.getPurchase().getSku()))));
                soundModule.playGolds();
                ((MainGame) getGame()).database.user = MApp.data.user;
                ((MainGame) getGame()).database.saveUser();

                // Save snapshot
                MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));

                // Analytics
                MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Source, "Gold", event.amount, "Purchase", event.getPurchase().getSku()));
                break;
            case PURCHASE_FAIL:
                messagePopup = new MessagePopup();
                messagePopup.setLabelSize(14);
                addActor(messagePopup);
                messagePopup.showMessageOnly(bundle.get("purchaseFailMessage"));
                soundModule.playNotification();
                break;
            default:
                break;
        }
    }

    /**
     * Ignored once the scene is destroyed. Notify actions not listed fall through with no effect.
     */
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (isDestroyed())
            return;

        switch (event.getAction()) {
            case CONNECTION_READY:
                // A new connection triggers a gift check at once instead of waiting up to 20
                // seconds for the timer.
                checkGift();
                break;
            case REWARDED_VIDEO_COMPLETED:
                rewardedPopup.close();
                // The reward depends on the user's level and is paid through giveBonus after the
                // rewarded popup closes.
                long amount = GameDynamics.getVideoReward(MApp.data.user.level);
                giveBonus(amount);
                break;
            case REWARDED_VIDEO_ERROR:
                MessagePopup messagePopup = new MessagePopup();
                messagePopup.setLabelSize(13);
                addActor(messagePopup);
                messagePopup.showMessageOnly(bundle.get("tryAgainLaterToWatchEarn"));
                break;
        }
    }

    @Subscribe
    public void onRewardedAvailable(RewardedAvailableEvent event) {
        // The popup appears only for a final RESULT that reports a video as available; any other
        // status is only logged.
        if (event.checkStatus == RewardedAvailableEvent.CheckStatus.RESULT && event.isAvailable) {
            rewardedPopup.show();
        } else {
            Gdx.app.debug(HomeScene.class.getSimpleName(), "rewarded not available");
        }
    }

    /**
     * Ad initialisation is posted only once consent is known. For states -1 and 1 it is posted at
     * once with the stored choice; for state 0 it waits until the user answers the popup. Any
     * other state value posts nothing.
     */
    public void managePrivacyPolicy() {
        int state = MApp.data.user.getPrivacyPolicyState();
        // 0: not shown yet, -1: denied, 1: accepted
        switch (state) {
            case 0:
                new PolicyPopup().into(HomeScene.this).withListener(new PolicyPopup.PolicyPopupListener() {
                    @Override
                    public void onAccept(PolicyPopup popup) {
                        // Stores acceptance before posting INIT_ADMOST with user_consent true;
                        // onDeny stores denial and posts false.
                        MApp.data.user.acceptPrivacyPolicy();

                        Bundle data = new Bundle();
                        data.putBoolean("user_consent", true);
                        MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, data));

                        // Analytics
                        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_POLICY_ACCEPT));
                        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Popup:PrivacyPolicy:Policy_Accept"));
                    }

                    @Override
                    public void onDeny(PolicyPopup popup) {
                        MApp.data.user.denyPrivacyPolicy();

                        Bundle data = new Bundle();
                        data.putBoolean("user_consent", false);
                        MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, data));

                        // Analytics
                        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_POLICY_DENY));
                        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Popup:PrivacyPolicy:Policy_Deny"));
                    }

                    @Override
                    public void onLink(PolicyPopup popup, String link) {
                        // The tapped link is passed on in a Bundle for OPEN_PRIVACY_POLICY to
                        // open; consent is unchanged.
                        Bundle data = new Bundle();
                        data.putString("link", link);
                        MAct.getBus().postToMain(new ClickEvent(ClickAction.OPEN_PRIVACY_POLICY, data));
                    }
                }).show();
                break;
            case -1:
                Bundle data = new Bundle();
                data.putBoolean("user_consent", false);
                MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, data));
                break;
            case 1:
                // The switch cases share one scope, so this case reuses the data variable declared
                // under -1, with a fresh Bundle assigned.
                data = new Bundle();
                data.putBoolean("user_consent", true);
                MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, data));
                break;
        }
    }
}
