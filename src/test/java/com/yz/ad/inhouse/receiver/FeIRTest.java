/*
 * Robolectric test that sends package-added broadcasts straight to the FeIR receiver and checks
 * two effects. Each install should put a PackageAddedEvent on the bus, in install order. The test
 * server should get exactly one GET built from a saved PromotionRecord, even though the promoted
 * package installs twice.
 */
package com.yz.ad.inhouse.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.puzzle.word.connect.wordlink2.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import gameserver.StandInServer;
import lib.base.ads.install.record.PromotionRecord;
import lib.base.ads.install.record.PromotionStore;
import lib.base.common.event.PackageAddedEvent;

@RunWith(RobolectricTestRunner.class)
public class FeIRTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Package names in arrival order; the last assert compares this list with the three installs,
     * in order.
     */
    private final List<String> added = new ArrayList<>();

    /**
     * greenrobot EventBus calls this after register(this) because it finds public onEvent methods
     * by name. By default it runs on the posting thread.
     */
    public void onEvent(PackageAddedEvent event) {
        added.add(event.packageName);
    }

    private void install(String pkg) {
        // setClass makes the intent explicit, so only FeIR receives it. The data URI carries the
        // package name after the package: scheme.
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).setClass(ctx, FeIR.class));
        // Robolectric queues the broadcast on the main looper; idling it runs the receiver before
        // the next install is sent.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordedInstallReportsActivationOnceAndEveryInstallPostsEvent() throws Exception {
        StandInServer server = TestSupport.startServer(tmp.getRoot());
        PromotionRecord r = new PromotionRecord();
        r.packageName = "com.example.promoted";
        r.trueSlot = "s1";
        r.channelId = "7";
        r.activationUrl = "https://ads.example/act?id=1";
        r.activationToken = "tok";
        // Saved before any install so FeIR can find a record for com.example.promoted;
        // com.example.other has none.
        PromotionStore.save(ctx, r);
        EventBus.getDefault().register(this);
        // An unpromoted package goes first: it must still post an event but must send no request.
        install("com.example.other");
        install("com.example.promoted");
        // A second install of the promoted package; the size check below still expects a single
        // request.
        install("com.example.promoted");
        // await returns as soon as the first request arrives. The extra 300 ms gives a possible
        // second request time to reach the server before the count is checked.
        TestSupport.await(() -> !server.getRequests().isEmpty());
        Thread.sleep(300);
        // Unregistered before the asserts so this instance is not left on the default bus for
        // later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
        assertEquals(1, server.getRequests().size());
        // The query is the record's activation URL followed by its channelId and activationToken;
        // trueSlot does not appear in the checked prefix.
        assertTrue(server.getRequests().get(0).startsWith("GET /act?id=1&channel=7&token=tok"));
        assertEquals(Arrays.asList("com.example.other", "com.example.promoted", "com.example.promoted"), added);
    }
}
