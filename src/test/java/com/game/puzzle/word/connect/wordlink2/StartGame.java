package com.game.puzzle.word.connect.wordlink2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import gameserver.StandInServer;

/**
 * The start: Robolectric is the Android host. Starts the stand-in game server over the sample
 * data in stubs/server-data, launches the game screen, runs the main looper past the splash and
 * prints what the screen shows and what the app sent to Unity. Run with
 * mvn test -Dtest=StartGame (the default test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        StandInServer server = new StandInServer(new File("stubs/server-data"));
        System.out.println("game server: " + server.start());
        // The host's media player plays the splash sound as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Animation frames follow the looper clock, so the splash climbs as time is stepped.
        ShadowChoreographer.setPaused(true);
        try {
            ActivityController<UnityPlayerActivity> controller =
                    Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            UnityPlayerActivity activity = controller.get();
            FrameLayout holder = activity.findViewById(R.id.unity_player_layout);
            System.out.println("Unity view in place: " + (holder.getChildAt(0) != null
                    ? holder.getChildAt(0).getClass().getName() : "none"));
            View splash = activity.findViewById(R.id.splash);
            TextView percent = activity.findViewById(R.id.progress_text);
            String shown = "";
            // 44 steps of 500 ms move the looper clock 22 s in total. Only changes in the splash
            // state are printed.
            for (int step = 1; step <= 44; step++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                // The real sleep gives background threads time to post their work before the next
                // step.
                Thread.sleep(50);
                String now = percent.getText() + ", "
                        + (splash.getVisibility() == View.VISIBLE ? "shown" : "hidden");
                if (!now.equals(shown)) {
                    // Elapsed looper time, for example step 3 prints 1500 ms.
                    System.out.println(step * 500 + " ms: splash " + now);
                    shown = now;
                }
            }
            // Runs whatever is still due without moving the clock further.
            ShadowLooper.idleMainLooper();
            System.out.println("requests answered by the game server:");
            for (String request : server.getRequests()) {
                System.out.println("  " + request);
            }
            System.out.println("sent to Unity:");
            for (String message : TestSupport.unityMessages()) {
                System.out.println("  " + message);
            }
            System.out.println("isHill() = " + UnityPlayerActivity.isHill()
                    + ", getActCfg() = " + UnityPlayerActivity.getActCfg());
            // Runs the lifecycle to the end while the server is still answering.
            controller.pause().stop().destroy();
        } finally {
            // Stopped in finally so a failed run does not leave the server listening.
            server.stop();
        }
    }
}
