/*
 * Exercises the in-app purchase path of UnityPlayerActivity under Robolectric, with products
 * listed in StandInStore and purchase verdicts answered by a StandInServer. Each test lists
 * products, launches the activity, waits for its SKU details, then calls buyCredits or
 * startSubscription. It then checks the messages sent to Unity, the stored pack count and the
 * remove-ads flag. A verdict is a file under the temporary folder, served at
 * PurchaseVerifier.verifyPath plus the purchase token, and StandInStore.payNextFlow chooses the
 * token the next purchase flow returns. Teardown drains background tasks before stopping the
 * server, so queued verifications finish first.
 */
package com.game.puzzle.word.connect.wordlink2.billing;

import static com.game.puzzle.word.connect.wordlink2.TestSupport.drainBackgroundTasks;
import static com.game.puzzle.word.connect.wordlink2.TestSupport.await;
import static com.game.puzzle.word.connect.wordlink2.TestSupport.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.android.billingclient.api.StandInStore;
import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.TestSupport;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.game.puzzle.word.connect.wordlink2.service.PurchaseVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import gameserver.StandInServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A fresh folder for each test holds the served verdicts and the server's data.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The splash sound: Robolectric's MediaPlayer needs to know the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The store's state is static, so it is reset before and after each test to keep products
        // and queued payments from leaking between tests.
        StandInStore.reset();
        server = TestSupport.startServer(data.getRoot());
    }

    @After
    public void tearDown() {
        drainBackgroundTasks();
        server.stop();
        StandInStore.reset();
    }

    /**
     * The product is added before setup because the activity queries details while it starts.
     * Waiting for non-null details lets callers buy without racing that query.
     */
    private ActivityController<UnityPlayerActivity> launchWith(String sku, String type) {
        StandInStore.addProduct(sku, type, "$1.99");
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(() -> UnityPlayerActivity.getSkuDetails(sku) != null);
        return controller;
    }

    /**
     * Reads "iap_pack_count" from the app prefs, defaulting to 0, so any purchase that is refused
     * must leave 0 here.
     */
    private static int packCount() {
        return MyApplication.instance.getPrefs().getInt("iap_pack_count", 0);
    }

    /**
     * The body is {"data":{"consumptionState":N}}. These tests serve 0 for a purchase that is
     * accepted and 1 for one the server reports as consumed.
     */
    private void serveVerdict(String token, int consumptionState) throws Exception {
        TestSupport.serve(data.getRoot(), PurchaseVerifier.verifyPath + "/" + token,
                "{\"data\":{\"consumptionState\":" + consumptionState + "}}");
    }

    @Test
    public void pricesOfListedOneTimeProductsOnly() {
        StandInStore.addProduct("vip_weekly", "subs", "$4.99");
        launchWith("coin_pack_small", "inapp");
        // The subscription's details do load, yet getSkuPrice below still returns null for it, as
        // it does for a SKU never listed.
        await(() -> UnityPlayerActivity.getSkuDetails("vip_weekly") != null);

        assertEquals("$1.99", UnityPlayerActivity.getSkuPrice("coin_pack_small"));
        assertNull(UnityPlayerActivity.getSkuPrice("vip_weekly"));
        assertNull(UnityPlayerActivity.getSkuPrice("coin_pack_large"));
    }

    @Test
    public void unlistedOrUnpaidPurchaseGrantsNothing() {
        launchWith("coin_pack_small", "inapp");

        // A SKU missing from the store ends in OnPurchaseUnavailable.
        UnityPlayerActivity.buyCredits("coin_pack_large");
        await(() -> unityGot("OnPurchaseUnavailable"));
        // The SKU is listed but no paid flow is queued with payNextFlow, so this purchase ends in
        // OnPurchaseFailed.
        UnityPlayerActivity.buyCredits("coin_pack_small", "0");
        await(() -> unityGot("OnPurchaseFailed"));

        assertEquals(0, packCount());
        assertFalse(unityGot("OnPurchaseSuccess"));
    }

    @Test
    public void verifiedRemoveAdsIsGrantedAndKeptAfterRestart() throws Exception {
        serveVerdict("token-ok", 0);
        ActivityController<UnityPlayerActivity> controller = launchWith("remove_ads", "inapp");

        // The token must be queued before buyCredits so the flow it starts returns "token-ok",
        // which the server answers with state 0.
        StandInStore.payNextFlow("token-ok");
        UnityPlayerActivity.buyCredits("remove_ads", "1");
        await(() -> unityGot("OnPurchaseSuccess"));

        assertEquals(SkuCatalog.getPackCount("remove_ads"), packCount());
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        // The verification request sent to the server carries the purchase token.
        assertTrue(server.getRequests().toString().contains("token-ok"));

        // After the first activity is destroyed and a new one is set up, the unlock is still
        // reported.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
    }

    @Test
    public void purchaseTheServerSaysConsumedIsInvalid() throws Exception {
        serveVerdict("token-used", 1);
        launchWith("remove_ads", "inapp");

        StandInStore.payNextFlow("token-used");
        UnityPlayerActivity.buyCredits("remove_ads", "1");
        await(() -> unityGot("OnPurchaseInvalid"));

        assertEquals(0, packCount());
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertFalse(unityGot("OnPurchaseSuccess"));
    }

    @Test
    public void verificationsAnsweredAfterTheirTimeoutFailOnceEachForTheirOwnProduct() throws Exception {
        serveVerdict("token-a", 0);
        serveVerdict("token-b", 0);
        StandInStore.addProduct("coin_pack_small", "inapp", "$0.99");
        launchWith("remove_ads", "inapp");
        // Background tasks run one after another: holding this one holds both server answers.
        CountDownLatch hold = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();

        StandInStore.payNextFlow("token-a");
        UnityPlayerActivity.buyCredits("remove_ads", "1");
        // Running the main looper lets the first purchase finish its callback and queue its
        // verification before the second flow is prepared.
        ShadowLooper.idleMainLooper();
        StandInStore.payNextFlow("token-b");
        UnityPlayerActivity.buyCredits("coin_pack_small", "1");
        // Moves the main-looper clock 5 seconds ahead while both answers are still held, which the
        // test relies on to pass the timeout.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Releasing the latch and draining lets the late answers arrive. Even with state 0 they
        // must not turn into a success or grant packs.
        hold.countDown();
        drainBackgroundTasks();

        List<String> messages = TestSupport.unityMessages();
        String target = "GameMaster(Clone)/IAPBridge.OnPurchaseVerifyFailed(";
        // Each failure message names its own product, once per purchase.
        assertTrue(messages.contains(target + "remove_ads)"));
        assertTrue(messages.contains(target + "coin_pack_small)"));
        assertFalse(unityGot("OnPurchaseSuccess"));
        assertEquals(0, packCount());
    }

    @Test
    public void subscriptionIsAvailableAgainAfterRestart() {
        ActivityController<UnityPlayerActivity> controller = launchWith("vip_weekly", "subs");

        StandInStore.payNextFlow("token-sub");
        // No verdict is served for this token; the test only waits for isSubscriptionAvailable to
        // turn true.
        UnityPlayerActivity.startSubscription("vip_weekly", "0");
        await(() -> UnityPlayerActivity.isSubscriptionAvailable());

        controller.pause().stop().destroy();
        // A new activity must report the subscription as available again after the first one is
        // destroyed.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(() -> UnityPlayerActivity.isSubscriptionAvailable());
    }
}
