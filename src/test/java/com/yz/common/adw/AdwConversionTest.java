/*
 * Robolectric tests for the ADWReceiver conversion report. With a campaign and channel set on
 * AdwConversionManager, the broadcast should send a request carrying the campaign and set
 * is_check_adwcvt in the library's PrefStore. It should also record one request for the library
 * and none for AdwHelper. With neither set, no request may reach the server.
 */
package com.yz.common.adw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.game.puzzle.word.connect.wordlink2.TestSupport;
import com.game.puzzle.word.connect.wordlink2.task.AdwHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gameserver.StandInServer;
import lib.base.common.prefs.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class AdwConversionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned only in broadcast and stopped in the After method, so every test must call
     * broadcast first.
     */
    private StandInServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void broadcast(String campaign, String channel) throws Exception {
        // The canned conversion answer is written into the served folder before the server starts.
        TestSupport.serve(tmp.getRoot(), AdwConversionRequest.conversionPath, "{\"converted\":1}");
        server = TestSupport.startServer(tmp.getRoot());
        // These are static, so stop resets both to null to keep values from leaking into the next
        // test.
        AdwConversionManager.campaign = campaign;
        AdwConversionManager.channel = channel;
        ctx.sendBroadcast(new Intent(ctx, ADWReceiver.class));
    }

    @After
    public void stop() {
        server.stop();
        AdwConversionManager.campaign = null;
        AdwConversionManager.channel = null;
    }

    @Test
    public void receiverReportsConversionInLibraryPrefs() throws Exception {
        broadcast("spring", "search");
        // Polls until the library's PrefStore holds true for is_check_adwcvt, instead of sleeping
        // a fixed time.
        TestSupport.await(() -> PrefStore.getInstance(ctx).getBoolean("is_check_adwcvt", false));
        assertTrue(server.getRequests().get(0).contains("campaign=spring"));
        assertEquals(1, AdwConversionManager.getRequestTimes(ctx));
        // The app's AdwHelper counter stays 0; only the library's counter went up.
        assertEquals(0, AdwHelper.getAdwRequestTimes(ctx));
    }

    @Test
    public void withoutCampaignAndChannelSendsNothing() throws Exception {
        broadcast(null, null);
        ShadowLooper.idleMainLooper();
        // Nothing signals that no request is coming, so the test idles the looper and waits half a
        // second before checking that the server saw none.
        Thread.sleep(500);
        assertTrue(server.getRequests().isEmpty());
    }
}
