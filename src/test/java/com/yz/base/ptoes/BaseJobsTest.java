/*
 * Robolectric tests that drive several broadcast and service entry points and check where their
 * data ends up. A com.yz.acton.st.rf broadcast carries stg, str and ststp extras. The tests check
 * the referral keyword reaching UnityPlayerActivity and Unity, the install source that
 * InstallSourceReader reports, and that no KeywordEvent is posted. Two more tests send an action
 * name through the LiSS service to an ActionRegistry listener, and through the HeULR receiver to
 * the CallbackManager callback.
 */
package com.yz.base.ptoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.game.puzzle.word.connect.wordlink2.TestSupport;
import com.game.puzzle.word.connect.wordlink2.UnityPlayerActivity;
import com.yz.base.ptoer.HeULR;
import com.yz.common.adw.InstallSourceReader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import base.sdk.referral.event.KeywordEvent;
import de.greenrobot.event.EventBus;
import gameserver.StandInServer;
import lib.base.action.ActionListener;
import lib.base.action.ActionRegistration;
import lib.base.action.ActionRegistry;
import lib.base.action.ActionRequest;
import lib.base.core.CallbackManager;
import lib.base.core.CoreConfig;

@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shared by three paths: bus keywords, registry action names and callback actions. JUnit makes
     * a new test instance for each method, so every test starts with it empty.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Reached only in installSourceFollowsConfigAndOnlyKeywordsArePosted, the one test that
     * registers with the bus.
     */
    public void onEvent(KeywordEvent event) {
        got.add(event.keyword);
    }

    private void storeConfig(String referrer, boolean stop) {
        // stg gets com.android.vending, str the referrer query and ststp the stop flag. Idling the
        // main looper delivers the broadcast before this method returns.
        ctx.sendBroadcast(new Intent("com.yz.acton.st.rf").putExtra("stg", "com.android.vending")
                .putExtra("str", referrer).putExtra("ststp", stop));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void finishBackgroundWork() {
        TestSupport.drainBackgroundTasks();
    }

    @Test
    public void storeConfigKeywordReachesEngineOnRequery() throws Exception {
        StandInServer server = TestSupport.startServer(tmp.getRoot());
        // Robolectric's media player fails on a source it has no media info for. This gives every
        // source a 1000 ms duration and no prepare delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // %20 decodes to a space, which gives the keyword word fun checked below.
        storeConfig("utm_source=ads&keyword=word%20fun", false);
        ActivityController<UnityPlayerActivity> activity =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The requery's answer is posted to the main looper, so it is idled before the asserts.
        UnityPlayerActivity.requeryRf();
        ShadowLooper.idleMainLooper();
        assertEquals("word fun", UnityPlayerActivity.getUserKeyword());
        assertTrue(TestSupport.unityGot("OnReferKeyword"));
        activity.destroy();
        server.stop();
    }

    @Test
    public void installSourceFollowsConfigAndOnlyKeywordsArePosted() {
        EventBus.getDefault().register(this);
        // The keyword is empty here; with the stop flag false, the install source reads back as
        // com.android.vending.
        storeConfig("utm_source=ads&keyword=", false);
        assertEquals("com.android.vending", InstallSourceReader.getInstallSource(ctx));
        // With the stop flag set, the install source reads back null, even though this referrer
        // has a keyword.
        storeConfig("keyword=cats", true);
        assertNull(InstallSourceReader.getInstallSource(ctx));
        EventBus.getDefault().unregister(this);
        // Neither broadcast put a KeywordEvent on the bus, not even the second one, whose keyword
        // is cats.
        assertTrue(got.isEmpty());
    }

    @Test
    public void liSSReachesRegisteredListener() {
        // Registered under the same action name that the service intent carries in extra_action.
        ActionRegistry.getInstance(ctx).register("test.liss", new ActionListener() {
            @Override
            public void onAction(ActionRegistration registration, ActionRequest request) {
                got.add(request.getAction());
            }
        });
        Intent intent = new Intent(ctx, LiSS.class).putExtra("extra_action", "test.liss");
        // onHandleIntent is called directly on the created service, so the action runs on the test
        // thread.
        Robolectric.buildService(LiSS.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
        // If nothing was delivered, get(0) throws, which also fails the test.
        assertEquals("test.liss", got.get(0));
    }

    @Test
    public void heULRReachesCallback() {
        CallbackManager.getInstance(ctx).setCallback(new CoreConfig.Callback() {
            @Override
            public void onAction(String action) {
                got.add(action);
            }
        });
        // The intent's action string is what the callback is expected to receive.
        ctx.sendBroadcast(new Intent("test.heulr").setClass(ctx, HeULR.class));
        ShadowLooper.idleMainLooper();
        // Cleared before the assert, so a failing check does not leave this callback on the shared
        // CallbackManager for later tests.
        CallbackManager.getInstance(ctx).setCallback(null);
        assertEquals("test.heulr", got.get(0));
    }
}
