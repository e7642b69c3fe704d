package com.game.puzzle.word.connect.wordlink2;

import static org.junit.Assert.fail;

import android.os.AsyncTask;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gameserver.StandInServer;

/** Shared by the tests: server data, waiting for background work, and what Unity was sent. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Writes a plain JSON answer for a request path (and key value) into a server data folder. */
    public static void serve(File dataDir, String path, String json) throws IOException {
        // The path may contain folders, as in "ads/21". The mkdirs result is ignored, so a folder
        // that already exists is fine.
        File file = new File(dataDir, path);
        file.getParentFile().mkdirs();
        // Overwrites any earlier answer at the same path.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the stand-in server over the folder and points the server setting at it. */
    public static StandInServer startServer(File dataDir) throws IOException {
        StandInServer server = new StandInServer(dataDir);
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // A step of 0 runs only tasks already due. The clock stands still, so delayed timeouts
        // never fire while waiting.
        await(condition, 0);
    }

    /** As await, moving the looper clock on by stepMs each round (frames then get drawn). */
    private static void await(BooleanSupplier condition, long stepMs) {
        // The deadline is 10000 ms of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            try {
                // Gives background threads time to post their results to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps waiting until the condition holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits for the background tasks started so far (they run one after another), so that none
     * ends after its test and leaves the activity's static loading flags set for the next one.
     * The clock moves on so that a pending frame (and the sync barrier before it) cannot hold back
     * the tasks' results.
     */
    public static void drainBackgroundTasks() {
        final boolean[] done = {false};
        // An empty task queued behind the earlier ones; its onPostExecute runs only after they
        // have all finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        // A step of 16 ms is about one frame per round.
        await(() -> done[0], 16);
    }

    /** Every message sent to Unity so far, as "gameObject.method(argument)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only INFO lines count; other levels on the Unity tag are skipped.
            if (item.type == android.util.Log.INFO) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    public static boolean unityGot(String method) {
        for (String message : unityMessages()) {
            // The leading dot and the parenthesis match whole method names: ".show(" does not
            // match "x.reshow(1)".
            if (message.contains("." + method + "(")) {
                return true;
            }
        }
        return false;
    }
}
