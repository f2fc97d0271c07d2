/*
 * Exercises the gold store through the running app: opening it from the menu or the gold bar, the
 * unpaid and refused purchase paths, and a verified purchase that grants gold, turns ads off and
 * is saved. Purchases either arrive by an IabEvent on the bus, as a pack button sends them, or by
 * calling onPurchaseVerified on the activity directly; BillingService's static switches choose the
 * billing answer.
 */
package com.zalsabex.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.vending.billing.BillingService;
import com.gameanalytics.sdk.GameAnalytics;
import com.zalsabex.okey.base.GameActivity;
import com.zalsabex.okey.base.MAct;
import com.zalsabex.okey.base.MApp;
import com.zalsabex.okey.game.base.User;
import com.zalsabex.okey.game.ui.home.HomeScene;
import com.zalsabex.okey.module.StoreModule;
import com.zalsabex.support.common.event.IabAction;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.iab.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

public class StoreTest extends AppHarness {

    /** Launches and answers the first-launch popups, so the home menu takes taps. */
    private HomeScene home() throws Exception {
        HomeScene home = launch();
        tap("Accept");
        // The fixed-point tap below goes out only once the policy prompt is gone.
        waitFor(() -> label("Accept") == null);
        touches.run("tap 370 190"); // the Okey Live popup's close button
        waitFor(() -> !home.okeyLivePopUp.isVisible());
        return home;
    }

    private HomeScene openStore() throws Exception {
        HomeScene home = home();
        tap("Store");
        // The $0.99 label shows the packs are in, and no running actions means the menu has
        // finished opening.
        waitFor(() -> label("$0.99") != null && !home.storeMenu.hasActions());
        return home;
    }

    @Test
    public void storeOpensFromMenuAndGoldBarWithPacksOrItsErrorMessage() throws Exception {
        HomeScene home = openStore();
        for (String text : new String[]{"10K", "35K", "75K", "200K", "500K", "$2.99", "$4.99", "$9.99", "$19.99"})
            assertNotNull(text, label(text));

        touches.run("tap 454 242"); // the store's close button
        waitFor(() -> !home.storeMenu.isVisible());
        // With billing down, tapping the gold bar brings the error message in place of the pack
        // list, hence no $0.99 label.
        BillingService.available = false;
        tap(home.goldBar.getInvisibleButton());
        waitFor(() -> label(home.bundle.get("storeErrorMessage")) != null);
        assertNull(label("$0.99"));
    }

    @Test
    public void buyingAPackIsAnsweredUnpaid() throws Exception {
        HomeScene home = openStore();
        long chips = MApp.data.user.chips;

        tap("$0.99");

        waitFor(() -> label(home.bundle.get("purchaseFailMessage")) != null);
        // Unchanged chips and a still-true ads flag show that the unpaid answer granted nothing.
        assertEquals(chips, MApp.data.user.chips);
        assertTrue(MApp.data.user.ads);
    }

    @Test
    public void aVerifiedPurchaseAddsGoldsTurnsAdsOffAndIsSaved() throws Exception {
        // The popups are left open; the purchase goes straight to the activity, not through the
        // store menu.
        HomeScene home = launch();
        long chips = MApp.data.user.chips;

        activity.onPurchaseVerified(new Purchase("gold_pack_2", "{}", "signature"));

        waitFor(() -> label(home.bundle.format("purchaseSuccessMessageForGolds", "35K")) != null);
        assertEquals(chips + 35000, MApp.data.user.chips);
        // 36K is the 1000 starting gold plus the 35000 just added.
        assertNotNull(label("36K"));
        assertFalse(MApp.data.user.ads);
        User[] saved = new User[1];
        // The read hands the user to a callback, so a one-slot array carries it out of the lambda.
        MApp.file.readEncryptedJson(activity, GameActivity.FILE_USER_DATA, User.class, o -> saved[0] = (User) o);
        assertEquals(chips + 35000, saved[0].chips);
        assertFalse(saved[0].ads);
        // Waited for, since the GameAnalytics event may land frames after the label.
        waitFor(() -> GameAnalytics.EVENTS.contains("resource Source Gold 35000.0 Purchase gold_pack_2"));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsModule").stream()
                .anyMatch(l -> l.msg.equals("Store / Purchased / gold_pack_2")));
    }

    @Test
    public void purchasesTheCheckRefusesAndBillingDownFail() throws Exception {
        HomeScene home = openStore();
        long chips = MApp.data.user.chips;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PrivateKey otherKey = generator.generateKeyPair().getPrivate();

        // a paid answer signed with a key that is not the store's
        refused(home, otherKey);
        // StoreModule gives gold_pack_9 no amount.
        assertEquals(0, StoreModule.getProductAmount("gold_pack_9"));
        BillingService.available = false;
        // With billing down and no key, no purchase answer is set, and the same fail message must
        // show.
        refused(home, null);

        // Neither refused path changed the chips or the ads flag.
        assertEquals(chips, MApp.data.user.chips);
        assertTrue(MApp.data.user.ads);
    }

    /** Buys gold_pack_1 (as a pack's button does), the billing answer a paid purchase signed with key, if any. */
    private void refused(HomeScene home, PrivateKey key) throws Exception {
        // A null key skips setting a next purchase, leaving the billing answer to
        // BillingService.available.
        if (key != null) {
            String json = "{\"orderId\":\"o1\",\"productId\":\"gold_pack_1\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(json.getBytes(StandardCharsets.UTF_8));
            // The JSON is signed as UTF-8 bytes with SHA1withRSA, and the signature is
            // Base64-encoded without line breaks.
            BillingService.setNextPurchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        }
        // The same bus event a pack button posts, so the whole purchase path runs.
        MAct.getBus().postToMain(new IabEvent(IabAction.PURCHASE_CONSUMABLE_ITEM, "gold_pack_1"));
        String fail = home.bundle.get("purchaseFailMessage");
        waitFor(() -> label(fail) != null);
        // Closing the message matters: refused runs twice, and a message left up would satisfy the
        // second call's wait at once.
        tap("OK");
        waitFor(() -> label(fail) == null);
    }
}
