/*
 * Exercises background jobs that read from a StandInServer: hill and reward-video configs, level
 * info, test and fixed user-group configs, the home config, gift codes, server time and the cached
 * config string. Responses are registered as files with serve under the temporary folder, which is
 * also the server's root. Each test launches the activity or calls the bridge methods, then waits
 * for Unity messages or stored prefs. count tallies the server's request lines that contain " /"
 * plus a path.
 */
package com.game.puzzle.word.connect.wordlink2.service;

import static com.game.puzzle.word.connect.wordlink2.TestSupport.*;
import static org.junit.Assert.*;

import com.game.puzzle.word.connect.wordlink2.MyApplication;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.game.puzzle.word.connect.wordlink2.adbridge.LevelBridge;
import com.game.puzzle.word.connect.wordlink2.protocol.ValueMessageAlt;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

import gameserver.StandInServer;

/** The jobs that answer from the game server, started as the engine or the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The temporary folder's root, shared by startServer and serve.
     */
    private File data;
    private StandInServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.instance;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        data = tmp.getRoot();
        server = startServer(data);
    }

    @After
    public void tearDown() throws Exception {
        drainBackgroundTasks();
        server.stop();
    }

    private static ActivityController<UnityPlayerActivity> start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private int count(String path) {
        int n = 0;
        for (String request : server.getRequests()) {
            // This is a substring match, so a request for a longer path that begins with this one
            // is counted as well.
            n += request.contains(" /" + path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startFetchesHillRewardVideoAndNextLevel() throws Exception {
        // The hill answer has expired 600, which is stored as expire_time 600000. The reward-video
        // answer has expired 300, which is stored as 300.
        serve(data, "cfg/foo", "{\"result\":1,\"expired\":600,\"config\":{\"hill\":1}}");
        serve(data, "cfg/tve", "{\"expired\":300,\"config\":{\"rv\":7}}");
        serve(data, LevelInfoLoader.levelPath + "/5", "{\"data\":{\"vid\":\"v5\",\"w\":\"CAT\"}}");
        // With 4 levels passed, level 5 is fetched and its vid is stored under lvl_version_id5.
        PrefsHelper.putInt(app, "max_passed_level", 4);
        start();
        await(() -> PrefsHelper.getLong(app, "expire_time") == 600000 && unityGot("OnLevelInfoUpdate")
                && PrefsHelper.getLong(app, "rv_expire_time") == 300);
        assertTrue(UnityPlayerActivity.isHill());
        assertTrue(unityMessages().contains("GameMaster(Clone).OnLevelInfoUpdate(5)"));
        assertEquals("v5", PrefsHelper.getString(app, "lvl_version_id5"));
        assertEquals("{\"rv\":7}", UnityPlayerActivity.getActCfg());

        // Before the stored expiry only a forced check asks the server again.
        assertNull(new HillConfigLoader(app, false).load());
        // The forced load below asks the server a second time.
        assertEquals(1, count("cfg/foo"));
        assertNotNull(new HillConfigLoader(app, true).load());
        assertEquals(2, count("cfg/foo"));
    }

    @Test
    public void levelDataIsVersionedAndServedFromCacheWhenNothingIsNewer() throws Exception {
        String path = LevelInfoLoader.levelPath;
        // With 5 levels passed, level 6 is fetched. The path "/v6" answers with an empty vid.
        serve(data, path + "/6", "{\"data\":{\"vid\":\"v6\",\"w\":\"DOG\"}}");
        serve(data, path + "/v6", "{\"data\":{\"vid\":\"\"}}");
        PrefsHelper.putInt(app, "max_passed_level", 5);
        LevelBridge.reqLevelCf();
        await(() -> unityGot("OnLevelInfoUpdate"));
        assertTrue(unityMessages().contains("GameMaster(Clone).OnLevelInfoUpdate(6)"));

        // The last request carries the stored version "v6", and with an empty vid in the answer
        // the cached data is returned.
        ValueMessageAlt cached = new LevelInfoLoader(app).load("6", "1");
        assertEquals("{\"vid\":\"v6\",\"w\":\"DOG\"}", cached.getValue());
        List<String> requests = server.getRequests();
        assertTrue(requests.get(requests.size() - 1).contains("vid=v6&lev=6"));
        // The cached load sends no second update to Unity.
        assertEquals(1, unityMessages().stream().filter(m -> m.contains("OnLevelInfoUpdate")).count());
        // Level 7 has no data cached and no response served, so the load returns null.
        assertNull(new LevelInfoLoader(app).load("7", "1"));
    }

    @Test
    public void testAndFixedConfigsSetTheGroupAndHomeConfigReachesUnity() throws Exception {
        // The test config's expired 60 is stored as 60, without scaling.
        serve(data, "config/test/query", "{\"result\":1,\"expired\":60,\"group\":\"A\",\"config\":{\"k\":1}}");
        serve(data, "config/fixed/query", "{\"result\":1,\"expired\":90,\"group\":\"B\",\"config\":{\"k\":2}}");
        serve(data, "cont/ulct", "{\"data\":{\"home\":\"spring\"}}");
        start();
        // Returns an empty string at once, before the fetch has answered.
        assertEquals("", UnityPlayerActivity.queryConfig(true));
        await(() -> "A".equals(UnityPlayerActivity.getTestGroup()));
        assertEquals(60, PrefsHelper.getLong(app, UnityPlayerActivity.KEY_TEST_CONFIG_EXPIRE_TIME));
        assertTrue(unityMessages().contains("GameMaster(Clone)/BridgeChecker.OnUserGroupUpdate({\"k\":1})"));

        UnityPlayerActivity.qureyUserGroup(1, 2, 3);
        await(() -> "B".equals(UnityPlayerActivity.getTestGroup()));
        assertEquals("{\"k\":2}", PrefsHelper.getString(app, UnityPlayerActivity.KEY_TEST_CONFIG));
        assertTrue(server.getRequests().toString().contains("level=1&hint=3&error=2"));

        // Returns null at first; the home config then reaches Unity through OnHomeConfigRefresh.
        assertNull(UnityPlayerActivity.getHomeConfig());
        await(() -> unityGot("OnHomeConfigRefresh"));
        assertTrue(unityMessages().contains(
                "GameMaster(Clone)/BridgeChecker.OnHomeConfigRefresh({\"home\":\"spring\"})"));
    }

    @Test
    public void giftCodesAndServerTime() throws Exception {
        serve(data, "cdkey/verify/GIFT1", "{\"coin\":100}");
        serve(data, "cdkey/verify/GIFT2", "{\"hint\":3}");
        start();
        UnityPlayerActivity.verifyGiftCode("GIFT1");
        UnityPlayerActivity.verifyGiftCode("GIFT2");
        // No response is served for this code, so it ends in the error callback.
        UnityPlayerActivity.verifyGiftCode("NOPE");
        UnityPlayerActivity.syncTimestamp();
        await(() -> unityGot("OnGiftCodeVerificationError") && unityGot("OnTimestampSynced"));
        List<String> messages = unityMessages();
        String target = "GameMaster(Clone)/ApplicationStart.OnGiftCodeVerification";
        assertTrue(messages.contains(target + "Callback({\"coin\":100})"));
        assertTrue(messages.contains(target + "Callback({\"hint\":3})"));
        assertTrue(messages.contains(target + "Error()"));
        // The synced server time must fall within 5 s of the local clock.
        assertEquals(System.currentTimeMillis() / 1000, UnityPlayerActivity.serverTimestampInSec, 5);
    }

    @Test
    public void configStringIsCachedForAColdStartWithoutServer() throws Exception {
        ActivityController<UnityPlayerActivity> first = start();
        // A fetch that gets no answer lets the next call fetch again.
        assertNull(UnityPlayerActivity.getConfigString("true"));
        drainBackgroundTasks();
        serve(data, CachedConfigLoader.configPath, "{\"result\":1,\"expired\":99,\"config\":{\"c\":\"one\"}}");
        // The call still returns null because it comes back before the fetch it starts has
        // answered.
        assertNull(UnityPlayerActivity.getConfigString("true"));
        await(() -> first.get().mConfigString != null);
        assertEquals("{\"c\":\"one\"}", first.get().mConfigString);
        // The server is stopped before the second start, so the next value can only come from what
        // the first activity stored.
        server.stop();
        first.pause().stop().destroy();

        start();
        // A new activity returns the stored string without the server.
        assertEquals("{\"c\":\"one\"}", UnityPlayerActivity.getConfigString("false"));
    }
}
