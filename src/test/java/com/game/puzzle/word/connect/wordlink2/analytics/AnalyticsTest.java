package com.game.puzzle.word.connect.wordlink2.analytics;

import static com.game.puzzle.word.connect.wordlink2.TestSupport.drainBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.TestSupport;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.game.puzzle.word.connect.wordlink2.service.SyncService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import gameserver.StandInServer;
import sdk.core.callback.listener.EventListener;
import sdk.core.setup.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Draining comes first, so no background task ends after the server is gone or carries
        // static loading flags into the next test.
        drainBackgroundTasks();
        // server is set only when start ran; the flag test and the sync test never start it.
        if (server != null) {
            server.stop();
        }
    }

    private void start() throws Exception {
        // The splash sound: Robolectric's MediaPlayer needs to know the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = TestSupport.startServer(tmp.getRoot());
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static int logged(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by prefix, so longer messages that begin with the expected text are counted
            // too.
            if (item.msg.startsWith(start)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startLogsLoginWithStoredPackCount() throws Exception {
        // The pack count is stored before the activity starts, and the login event logged at
        // startup carries it as totalCount.
        MyApplication.instance.getPrefs().edit().putInt("iap_pack_count", 7).apply();
        start();
        assertEquals(1, logged("FirebaseAnalytics", "login {totalCount=7}"));
    }

    @Test
    public void sdkStartForwardsItsNamedEvents() throws Exception {
        start();
        EventListener listener = SdkManager.getInstance(ctx).getConfig().getEventListener();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        listener.onEvent("sdk_event", bundle);
        // An event with an empty name must log nothing; the check below for a message starting
        // with a space catches an empty name followed by its parameters.
        listener.onEvent("", bundle);
        // onEvents joins its parts with slashes and logs them under the Analytics tag.
        listener.onEvents("a", "b", "c");
        assertEquals(1, logged("FirebaseAnalytics", "sdk_event {k=v}"));
        assertEquals(0, logged("FirebaseAnalytics", " "));
        assertEquals(1, logged("Analytics", "a/b/c"));
    }

    @Test
    public void facebookEventsLogValueParamsAndPrice() throws Exception {
        start();
        // The JSON parameter string appears in the log as a map, so {"k":"v"} is logged as {k=v}.
        UnityPlayerActivity.logEvent("x", "2.5", "{\"k\":\"v\"}");
        UnityPlayerActivity.purchaseSuccess("pack_1", "4.99");
        assertEquals(1, logged("AppEvents", "x 2.5 {k=v}"));
        assertEquals(1, logged("AppEvents", "purchase 4.99 USD"));
    }

    @Test
    public void behaviourLogFlagIsTheDefaultsValue() {
        // Needs no activity: the flag is read straight from its default value.
        assertTrue(UnityPlayerActivity.isUserBehaviorLogEnable());
    }

    /** Moves the last upload time back, as if that much time had passed. */
    private void minutesPass(int minutes) {
        SharedPreferences sp = ctx.getSharedPreferences("WORDTOUR", Context.MODE_PRIVATE);
        long last = sp.getLong("ONLINE_LOG_LAST_TIME", 0);
        // The 60000L literal keeps the product in long arithmetic; 10 minutes moves the time back
        // 600000 ms.
        sp.edit().putLong("ONLINE_LOG_LAST_TIME", last - minutes * 60000L).apply();
    }

    @Test
    public void syncUploadsOnlineLogAtMostEveryTenMinutesAndReportsEachTime() {
        Robolectric.buildIntentService(SyncService.class).create().handleIntent();
        minutesPass(1);
        // Only one minute has passed, so this run reports but does not upload, which gives 1
        // upload and 2 reports.
        Robolectric.buildIntentService(SyncService.class).create().handleIntent();
        assertEquals(1, logged("OnlineLog", "upload"));
        assertEquals(1, logged("Analytics", "online_log/upload/"));
        assertEquals(2, logged("Analytics", "sync/report/"));
        // The skipped run left the last upload time alone, so it is now 11 minutes back and the
        // third run uploads again.
        minutesPass(10);
        Robolectric.buildIntentService(SyncService.class).create().handleIntent();
        assertEquals(2, logged("OnlineLog", "upload"));
    }
}
